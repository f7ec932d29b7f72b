/*
 * Sends alarm-host control commands and parameter writes to the server, and puts some of them
 * behind a password popup. Each request wraps typed params in a JSONstr with a method name and is
 * posted to the command endpoint through getNetDate, with the caller's position as the last
 * argument. netSuccess then shows a result message and dismisses the loading popup. Model 16
 * control, putData and putDataMF1 share one lazily built password popup, its widget fields and the
 * isOpen visibility flag. curIndex, cmd and cmdStr are left holding the device and command of the
 * most recent request.
 */
package com.telromex.unialarm;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.activity.alarm_f01.AlarmHostAllSettingF01Activity;
import com.telromex.unialarm.activity.alarm_mf1.AlarmHostAllSettingMF1Activity;
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.Device1189;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.ParamPutF01;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.ArrayList;
import java.util.List;

public class BaseSearchActivity extends BaseActivity {

    /**
     * Device of the last command sent by any control method; the model 19 branch also edits its
     * protect status through this reference.
     */
    protected DeviceBean curIndex;
    /**
     * Request type of the last deviceControl1289 call.
     */
    protected String cmdStr;
    /**
     * Numeric command of the last deviceControl or deviceControl858 call.
     */
    protected int cmd;
    //858主机
    protected PopupWindow popPass858;
    protected View btnSure;
    protected View btnCannecl;
    protected EditText etPass;
    protected ImageView btnSee;
    /**
     * False means the password is masked; it is shared by all three prompt flows because they use
     * the same popup.
     */
    private boolean isOpen;

    /**
     * Requires loadPop to be non-null, since it is not checked here.
     */
    public void loadingWindowShow(View parent){
        loadPop.showAtLocation(parent, Gravity.CENTER,0,0);
    }


    /**
     * Sends a remoteControl command with the given password as paraValue and no popup;
     * deviceControl calls it for model 16 once a password is known, whether cached or just typed.
     * Cmd becomes paraID as a decimal string, so 5 is sent as "5".
     */
    public void deviceControl858(final int Cmd, int position, DeviceBean mDeviceBean, String psw) {
        if (loadPop != null) {
            loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
        curIndex = mDeviceBean;
        cmd = Cmd;
        JSONstr<RemoteControl> nstr = new JSONstr<>();
        nstr.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(mDeviceBean.getDeviceId());
        control.setParaID(Cmd + "");
        control.setParaValue(psw);
        nstr.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, position);
    }


    /**
     * 设备控制
     *
     * @param cmd
     * @param position
     * @param mDeviceBean
     */
    public void deviceControl(final int cmd, int position, DeviceBean mDeviceBean) {
        // Model 16 needs a password: a cached one sends the command at once, otherwise the popup
        // asks for one. The method returns after this branch, so the generic path below never runs
        // for model 16. getDeviceModel must not be null.
        if (mDeviceBean.getDeviceModel().equals("16")) {
            String pw = DevicePass858Utils.findPw(this, mDeviceBean);
            if (TextUtils.isEmpty(pw)) {
                // The popup and its eye-button listener are built only once; later calls from any
                // of the prompt flows reuse them.
                if (popPass858 == null) {
                    popPass858 = PopWindowInstance.createInputPw858(this);
                    etPass = popPass858.getContentView().findViewById(R.id.input1);
                    btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
                    btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
                    btnSee = popPass858.getContentView().findViewById(R.id.btn_see);
                    btnSee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Visible text is masked again and masked text is revealed; since
                            // isOpen starts false, the first tap reveals the password.
                            if (isOpen) {
                                etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                btnSee.setImageResource(R.drawable.switch_on);
                            } else {
                                etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                btnSee.setImageResource(R.drawable.switch_off);
                            }
                            // Puts the cursor back at the end after the transformation changes.
                            etPass.setSelection(etPass.getText().length());
                            isOpen = !isOpen;
                        }
                    });
                }

                // Registered again on every call so the click uses this call's cmd, position and
                // device rather than those of the first prompt. The typed text is cached before
                // sending, so the next command for this device skips the popup.
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemLog.out("----------no="+mDeviceBean.getDeviceNo());
                        //更新缓存
                        DevicePass858Utils.update(BaseSearchActivity.this,mDeviceBean,etPass.getText().toString());
                        deviceControl858(cmd, position, mDeviceBean, etPass.getText().toString());
                        popPass858.dismiss();
                    }
                });

                btnCannecl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popPass858.dismiss();
                    }
                });

                //如果密码不为空，先填充密码
                if (!TextUtils.isEmpty(pw)) {
                    etPass.setText(pw);
                    etPass.setSelection(etPass.getText().length());
                    SystemLog.out("----------------pass filled");
                }else{
                    // Clears text left from an earlier prompt before the reused popup is shown.
                    etPass.setText("");
                }
                popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else{
                // With a cached password the command goes out without prompting.
                deviceControl858(cmd, position, mDeviceBean, pw);
            }
            return;
        }
        // Path for every model except 16: show loading, record the command, then build a
        // remoteControl request whose paraValue depends on the model.
        if (loadPop != null) {
            loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
        curIndex = mDeviceBean;
        this.cmd = cmd;
        JSONstr<RemoteControl> nstr = new JSONstr<>();
        nstr.setMethod("remoteControl");
        RemoteControl control = new RemoteControl();
        control.setDeviceId(mDeviceBean.getDeviceId());
        control.setParaID(cmd + "");
        // Model 18 sends 65535 as paraValue only for undefence; other commands leave paraValue
        // unset.
        if (mDeviceBean.getDeviceModel().equals("18")) {
            if (cmd == ConstantUrl.AlarmHostControl.undefence) {
                control.setParaValue(65535 + "");
            }
        }
        // Model 19 always sends 65535 and updates the device's protect status locally before the
        // request goes out. Undefence gives "0", out-home defence gives "2" and in-home defence
        // gives "3"; any other command leaves the status unchanged.
        if (mDeviceBean.getDeviceModel().equals("19")) {
            control.setParaValue(65535 + "");
            nstr.setParams(control);
            if (cmd == ConstantUrl.AlarmHostControl.undefence) {
                curIndex.setProtectStatus(String.valueOf(0));
            } else if (cmd == ConstantUrl.AlarmHostControl.out_home_denfence) {
                curIndex.setProtectStatus("2");
            } else if (cmd == ConstantUrl.AlarmHostControl.in_home_denfence) {
                curIndex.setProtectStatus("3");
            }
            // Lets a subclass redraw with the new status at once; nothing in this class reverts
            // the status if the request later fails.
            adapterUpdaer();
        }
        nstr.setParams(control);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, position);
    }

    //流程
    //1、先判断缓存密码
    //2、密码不为空，填充，弹出输入框，确定有直接操作
    //3、如果没有，弹出输入框，输入后操作(way:1 进入设置；其他 写参数)
    public void putData(DeviceBean mDeviceBean, String regeditAddress, String regeditValue, int position, int way) {
        // The cached pw only fills the field; the entry is always checked against pw_right. That
        // is the device's own password or, if that is empty, the last six characters of its
        // number, so deviceNo "AB1234567890" gives "567890". A deviceNo shorter than six
        // characters makes substring throw.
        String pw = DevicePass858Utils.findPw(this, mDeviceBean);
        String pw_right_u = mDeviceBean.getPassword();
        final String pw_right = TextUtils.isEmpty(pw_right_u) ?
                (mDeviceBean.getDeviceNo().substring(mDeviceBean.getDeviceNo().length() - 6, mDeviceBean.getDeviceNo().length())) : pw_right_u;

        // Same one-time popup set-up as in deviceControl; whichever method runs first builds it.
        if (popPass858 == null) {
            popPass858 = PopWindowInstance.createInputPw858(this);
            etPass = popPass858.getContentView().findViewById(R.id.input1);
            btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
            btnSee = popPass858.getContentView().findViewById(R.id.btn_see);
            btnSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOpen) {
                        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_on);
                    } else {
                        etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_off);
                    }
                    etPass.setSelection(etPass.getText().length());
                    isOpen = !isOpen;
                }
            });
        }
        // A wrong entry shows an error toast and leaves the popup open for another try. A correct
        // one is cached, then way 1 opens the F01 settings screen and any other value writes one
        // register.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemLog.out("-----------------checking pw");
                if (!etPass.getText().toString().equals(pw_right)) {
                    Toast(getMyText(R.string.mi_ma_cuo_wu));
                    return;
                }
                //更新缓存
                DevicePass858Utils.update(BaseSearchActivity.this,mDeviceBean,etPass.getText().toString());
                SystemLog.out("-------------------pw updated");
                if (way == 1) {
                    popPass858.dismiss();
                    startActivity(new Intent(BaseSearchActivity.this, AlarmHostAllSettingF01Activity.class)
                            .putExtra("device", mDeviceBean));
                } else {
                    popPass858.dismiss();
                    JSONstr<ParamPutF01> nstr = new JSONstr<>();
                    nstr.setMethod("writeRegeditPara ");
                    ParamPutF01 param = new ParamPutF01();
                    param.setDeviceId(mDeviceBean.getDeviceId());
                    param.setRegeditAddress(regeditAddress);
                    param.setRegeditValue(regeditValue);
                    nstr.setParams(param);
                    getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, position);
                    // Shown after the request is queued and dismissed by netSuccess when the reply
                    // arrives; loadPop is not null-checked on this path.
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }
        });

        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass858.dismiss();
            }
        });



        // Prefilled from the cache, but still compared with pw_right, so a stale cached password
        // must be retyped before confirm succeeds.
        if (!TextUtils.isEmpty(pw)) {
            etPass.setText(pw);
            etPass.setSelection(etPass.getText().length());
            SystemLog.out("----------------pass filled");
        } else {
            etPass.setText("");
        }
        popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    //流程
    //1、先判断缓存密码
    //2、密码不为空，填充，弹出输入框，确定有直接操作
    //3、如果没有，弹出输入框，输入后操作(way:1 进入设置；其他 写参数)
    public void putDataMF1(DeviceBean mDeviceBean, String regeditAddress, String regeditValue, int position, int way) {
        // Same password check and cache flow as putData, but for MF1 hosts. The settings screen
        // also gets the device id as an extra, and a write is sent as setSinglePara with a
        // one-item parameter list.
        String pw = DevicePass858Utils.findPw(this, mDeviceBean);
        String pw_right_u = mDeviceBean.getPassword();
        final String pw_right = TextUtils.isEmpty(pw_right_u) ?
                (mDeviceBean.getDeviceNo().substring(mDeviceBean.getDeviceNo().length() - 6, mDeviceBean.getDeviceNo().length())) : pw_right_u;

        if (popPass858 == null) {
            popPass858 = PopWindowInstance.createInputPw858(this);
            etPass = popPass858.getContentView().findViewById(R.id.input1);
            btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
            btnSee = popPass858.getContentView().findViewById(R.id.btn_see);
            btnSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOpen) {
                        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_on);
                    } else {
                        etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        btnSee.setImageResource(R.drawable.switch_off);
                    }
                    etPass.setSelection(etPass.getText().length());
                    isOpen = !isOpen;
                }
            });
        }
        // On success the cache is updated before the popup closes, so the next prompt for this
        // device is prefilled with the accepted password.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemLog.out("-----------------checking pw");
                if (!etPass.getText().toString().equals(pw_right)) {
                    Toast(getMyText(R.string.mi_ma_cuo_wu));
                    return;
                }
                //更新缓存
                DevicePass858Utils.update(BaseSearchActivity.this,mDeviceBean,etPass.getText().toString());
                SystemLog.out("-------------------pw updated");
                if (way == 1) {
                    popPass858.dismiss();
                    startActivity(new Intent(BaseSearchActivity.this, AlarmHostAllSettingMF1Activity.class)
                            .putExtra("device", mDeviceBean).putExtra("device_id", mDeviceBean.getDeviceId()));
                } else {
                    popPass858.dismiss();
                    // The register address and value become the paraID and paraValue of a single
                    // MultiGet entry.
                    List<MultiGet> list = new ArrayList<>();
                    MultiGet get = new MultiGet();
                    get.setParaID(regeditAddress);
                    get.setParaValue(regeditValue);
                    list.add(get);
                    JSONstr<MultiParam2> nstr = new JSONstr<>();
                    nstr.setMethod("setSinglePara");
                    MultiParam2 param = new MultiParam2();
                    param.setDeviceId(mDeviceBean.getDeviceId());
                    param.setParaList(list);
                    nstr.setParams(param);
                    getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, position);
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }
        });

        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass858.dismiss();
            }
        });
        // Clears leftover text when nothing is cached, since the popup is shared.
        if (!TextUtils.isEmpty(pw)) {
            etPass.setText(pw);
            etPass.setSelection(etPass.getText().length());
            SystemLog.out("----------------pass filled");
        } else {
            etPass.setText("");
        }
        popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
    /**
     * 设备控制
     *
     * @param mDeviceBean
     * @param type
     */
    public void deviceControl1289(DeviceBean mDeviceBean, String type, int position) {
        // Sends a guard control request through the 1189G method with no password step. type is
        // sent as requestType and kept in cmdStr, while operator and guard zone are fixed
        // constants.
        if (loadPop != null) {
            loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
        curIndex = mDeviceBean;
        cmdStr = type;
        JSONstr<Device1189> nstr = new JSONstr<>();
        nstr.setMethod("1189G");
        Device1189 device = new Device1189();
        device.setDeviceId(mDeviceBean.getDeviceId());
        device.setOperator(0xa6);
        device.setRequestType(type);
        device.setMsgType("guardControlRequest");
        device.setGuardZone(0xffff);
        nstr.setParams(device);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, position);
    }


    /**
     * Handles successful replies to the requests above after BaseActivity's own handling.
     */
    @Override
    public void netSuccess(String responseStr, int flag) {
        super.netSuccess(responseStr, flag);
        // Expects a JSON object whose result member carries a code; MyCodeUitls.getToastStr maps
        // that code to a message.
        JSONObject object = JSON.parseObject(responseStr);
        //解析result
        Result baseBean = JSON.parseObject(object.getString("result"), Result.class);
        String str = (String) MyCodeUitls.getToastStr(this, baseBean.getCode());
        // The message is shown only when flag is 40; other flags get no toast here.
        if (flag == 40) {
            Toast(str);
        }
        // The loading popup is dismissed whatever the flag or code, if it is still showing.
        if (loadPop != null && loadPop.isShowing()) {
            loadPop.dismiss();
        }
    }

    /**
     * Empty hook called by deviceControl after a model 19 status change; subclasses can override
     * it to refresh their views.
     */
    public void adapterUpdaer() {

    }

}
