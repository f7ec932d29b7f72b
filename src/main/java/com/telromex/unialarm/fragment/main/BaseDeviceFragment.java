/*
 * Sends remote-control and parameter-write commands for alarm devices from a fragment, and handles
 * the reply by turning the result code into a message. The control methods pick a request shape by
 * the device's model string, build a JSONstr with a method name and a params object, and post it
 * to ConstantUrl.HOST_NAME plus "command?" through getNetDate. For some models a password must be
 * supplied first: a single lazily created PopupWindow (popPass858) is shared by every method, and
 * each call rebinds its confirm and cancel buttons so they act on that call's device and command.
 * Entered passwords are saved with DevicePass858Utils and read back to prefill or skip the prompt;
 * netSuccess closes the loading window when a reply arrives.
 */
package com.telromex.unialarm.fragment.main;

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
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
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
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for device-list fragments: keeps the last target device and command in protected fields,
 * and owns the password popup and its view handles so that all password-gated actions reuse one
 * window.
 */
public class BaseDeviceFragment extends BaseFragment {
    /**
     * Last command id sent by deviceControl, deviceControl858 or deviceControl801; deviceControl
     * also reads it back to choose the local protect status for models 19 and 22.
     */
    protected int cmd;
    /**
     * Device targeted by the most recent control call, set before each request is posted.
     */
    protected DeviceBean curIndex;
    //保存cmd
    protected String cmdStr;
    //密码输入框
    protected PopupWindow popPass858;
    /**
     * Password field, confirm, cancel and show/hide buttons of popPass858; they are looked up once
     * when the popup is built and are null until then.
     */
    protected EditText etPass;
    protected View btnSure, btnCannecl;
    protected ImageView btnSee;
    /**
     * Show/hide state of the password field, shared by every call because the show/hide listener
     * is attached only once; false (the default) means the text is masked, so the first tap
     * reveals it.
     */
    private boolean isOpen;

    //****************848密码机 被控

    /**
     * 密码机 控制
     *
     * @param cmd
     * @param device
     * @param paraValue
     */
    public void deviceControl858(int cmd, int pos, DeviceBean device, String paraValue) {
        // Whether the loading window is shown depends only on its being non-null; the request is
        // posted either way.
        if (loadingWindow != null)
            loadingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        this.curIndex = device;
        this.cmd = cmd;
        JSONstr nstr = new JSONstr();
        nstr.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device.getDeviceId());
        // The command id travels as a string in paraID, e.g. cmd 3 becomes "3", and paraValue
        // carries the password or value the caller passes.
        remoteControl.setParaID(cmd + "");
        remoteControl.setParaValue(paraValue);
        nstr.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos, baseActivity);
    }

    /**
     * Refresh hook called after deviceControl changes a device's protect status locally; empty in
     * this class, so a subclass override can redraw its list.
     */
    public  void adapterUpdaer(){}

    //****************801 被控

    /**
     * 设备控制
     *
     * @param cmd
     * @param device
     */
    public void deviceControl(final int cmd, final int pos, final DeviceBean device) {
        // Model "16" is sent through deviceControl858 and models "25"/"27" through
        // deviceControl801, both with a password; every other model is sent at once with no
        // prompt.
        if (device.getDeviceModel().equals("16")) {
            //如果是密码机需要先输入密码
            final String pw = DevicePass858Utils.findPw(baseActivity, device);
            if (TextUtils.isEmpty(pw)) {
                // The popup and its views are built only on the first call; later calls reuse
                // them, which is why the button listeners below are set on every call rather than
                // here.
                if (popPass858 == null) {
                    popPass858 = PopWindowInstance.createInputPw858(baseActivity);
                    etPass = (EditText) popPass858.getContentView().findViewById(R.id.input1);
                    btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
                    btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
                    btnSee = (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
                    btnSee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When revealed, tapping masks the text again and shows switch_on;
                            // when masked, it reveals the text and shows switch_off, then flips
                            // isOpen.
                            if (isOpen) {
                                etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                btnSee.setImageResource(R.drawable.switch_on);
                            } else {
                                etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                btnSee.setImageResource(R.drawable.switch_off);
                            }
                            // Changing the transformation method resets the cursor, so it is moved
                            // back to the end of the text.
                            etPass.setSelection(etPass.getText().length());
                            isOpen = !isOpen;
                        }

                    });
                }

                // Rebinding on each call makes confirm act on this call's cmd, pos and device,
                // replacing any listener left by an earlier call or another method.
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemLog.out("----------no=" + device.getDeviceNo());
                        // Whatever the user typed is stored without being checked, and that same
                        // text is then sent as paraValue; the device's reply decides whether it
                        // was right.
                        DevicePass858Utils.update(baseActivity, device, etPass.getText().toString());
                        deviceControl858(cmd, pos, device, etPass.getText().toString());
                        popPass858.dismiss();
                    }
                });
                btnCannecl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the popup; no request is sent and nothing is saved.
                        popPass858.dismiss();
                    }
                });

                if (!TextUtils.isEmpty(pw)) {
                    etPass.setText(pw);
                    etPass.setSelection(etPass.getText().length());
                } else
                    etPass.setText("");
                // The popup is shown centred over rootView and stays open until confirm or cancel
                // dismisses it.
                popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else {
                deviceControl858(cmd, pos, device, pw);

            }
        } else if (device.getDeviceModel().equals("25") || device.getDeviceModel().equals("27")) {
            //如果是密码机需要先输入密码
            final String pw = DevicePass858Utils.findPw(baseActivity, device);
            if (TextUtils.isEmpty(pw)) {
                if (popPass858 == null) {
                    popPass858 = PopWindowInstance.createInputPw858(baseActivity);
                    etPass = (EditText) popPass858.getContentView().findViewById(R.id.input1);
                    btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
                    btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
                    btnSee = (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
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

                // Same prompt flow as model 16, but confirm sends through deviceControl801, which
                // also sets an empty paraValue2.
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemLog.out("----------no=" + device.getDeviceNo());
                        DevicePass858Utils.update(baseActivity, device, etPass.getText().toString());
                        deviceControl801(cmd, pos, device, etPass.getText().toString());
                        popPass858.dismiss();
                    }
                });
                btnCannecl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popPass858.dismiss();
                    }
                });

                if (!TextUtils.isEmpty(pw)) {
                    etPass.setText(pw);
                    etPass.setSelection(etPass.getText().length());
                } else
                    etPass.setText("");
                popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else {
                deviceControl801(cmd, pos, device, pw);

            }
        } else {
            if (loadingWindow != null)
                loadingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            this.curIndex = device;
            this.cmd = cmd;
            JSONstr nstr = new JSONstr();
            nstr.setMethod("remoteControl");
            RemoteControl remoteControl = new RemoteControl();
            remoteControl.setDeviceId(device.getDeviceId());
            remoteControl.setParaID(cmd + "");
            // Model "18" sends 65535 as paraValue only with command 3; for other commands
            // paraValue is left unset.
            if (device.getDeviceModel().equals("18") && cmd == 3) {
                remoteControl.setParaValue(65535 + "");
            }
            // For models "19" and "22" the protect status is updated on the device bean before the
            // request is sent: cmd 3 gives "0", cmd 1 gives "2", cmd 2 gives "3", any other cmd
            // leaves it as is, and adapterUpdaer is then called.
            if (device.getDeviceModel().equals("19") || device.getDeviceModel().equals("22")) {
                remoteControl.setParaValue(65535 + "");
                nstr.setParams(remoteControl);
                if (this.cmd == 3)
                    curIndex.setProtectStatus(String.valueOf(0));
                else if (this.cmd == 1)
                    curIndex.setProtectStatus("2");
                else if (this.cmd == 2)
                    curIndex.setProtectStatus("3");
                adapterUpdaer();
            }
            nstr.setParams(remoteControl);
            getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos, baseActivity);
        }
    }

    /**
     * 设备控制801V2
     *
     * @param cmd
     * @param curIndex2
     * @param cmdStr2
     */
    public void deviceControl801(final int cmd, int pos, DeviceBean curIndex2, String cmdStr2) {
        if (loadingWindow != null)
            loadingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Stores the device in the curIndex field as well, so later code sees the same target as
        // with the other control methods.
        curIndex = curIndex2;
        this.cmd = cmd;
        JSONstr nstr = new JSONstr();
        nstr.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(curIndex2.getDeviceId());
        remoteControl.setParaID(cmd + "");
        remoteControl.setParaValue(cmdStr2);
        //如果不写 默认传  空的
        remoteControl.setParaValue2("");
        nstr.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos, baseActivity);
    }

    /**
     * Prompts for the device password before a parameter action: way 1 opens the F01 settings
     * screen, any other value writes one register (address/value) through "writeRegeditPara ". The
     * entered text must equal rightPw before anything happens.
     */
    public void putData(final DeviceBean curIndex2, final String address, final String
            value, final int pos, final int way) {
        final String pw = DevicePass858Utils.findPw(baseActivity, curIndex2);
        // When the bean has no password, the expected password is the last 6 characters of the
        // device number, e.g. "A1B2C3D4E5" gives "C3D4E5"; a device number
        // shorter than 6 characters makes substring throw.
        final String rightPw = TextUtils.isEmpty(curIndex2.getPassword()) ? curIndex2.getDeviceNo().substring
                (curIndex2.getDeviceNo().length() - 6, curIndex2.getDeviceNo().length()) : curIndex2
                .getPassword();
        // Same lazy, one-time construction of the shared popup as in deviceControl.
        if (popPass858 == null) {
            popPass858 = PopWindowInstance.createInputPw858(baseActivity);
            etPass = (EditText) popPass858.getContentView().findViewById(R.id.input1);
            btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
            btnSee = (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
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

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wrong password shows the mi_ma_cuo_wu message and leaves the popup open for
                // another try; nothing is saved or sent.
                if (!etPass.getText().toString().equals(rightPw)) {

                    Toast(getMyText(R.string.mi_ma_cuo_wu));
                    return;
                }
                // Only a password that matched rightPw is saved, so the prefill below offers it on
                // the next prompt for this device.
                DevicePass858Utils.update(baseActivity, curIndex2, etPass.getText().toString());
                if (way == 1) {
                    popPass858.dismiss();
                    Intent intent = new Intent(baseActivity, AlarmHostAllSettingF01Activity.class);
                    // The device bean goes to the settings screen under the "device" extra.
                    intent.putExtra("device", curIndex2);
                    baseActivity.startActivity(intent);

                } else {
                    popPass858.dismiss();
                    JSONstr nstr = new JSONstr();
                    // The method name is sent exactly as written here, including its trailing
                    // space.
                    nstr.setMethod("writeRegeditPara ");
                    ParamPutF01 paramPutF01 = new ParamPutF01();
                    paramPutF01.setDeviceId(curIndex2.getDeviceId());
                    paramPutF01.setRegeditAddress(address);
                    paramPutF01.setRegeditValue(value);
                    nstr.setParams(paramPutF01);
                    getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos, baseActivity);
                    // Unlike the control methods, this shows the loading window without a null
                    // check, after the request has been posted.
                    loadingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }
        });
        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass858.dismiss();
            }
        });

        // A saved password is prefilled with the cursor at its end; otherwise the field is cleared
        // so text from an earlier prompt does not carry over.
        if (!TextUtils.isEmpty(pw)) {
            etPass.setText(pw);
            etPass.setSelection(etPass.getText().length());
        } else
            etPass.setText("");
        popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void  putData801Z(final DeviceBean curIndex2, final int pos,
                             final int way) {}


    /**
     * MF1 variant of putData: the same password check against rightPw, but way 1 opens the MF1
     * settings screen and any other value sends the address/value pair through "setSinglePara".
     */
    public void putDataMF1(final DeviceBean curIndex2, final String address, final String
            value, final int pos, final int way) {
        final String pw = DevicePass858Utils.findPw(baseActivity, curIndex2);
        // Same expected-password rule as putData: the bean's password, or the last 6 characters of
        // the device number when that is empty.
        final String rightPw = TextUtils.isEmpty(curIndex2.getPassword()) ? curIndex2.getDeviceNo().substring
                (curIndex2.getDeviceNo().length() - 6, curIndex2.getDeviceNo().length()) : curIndex2
                .getPassword();
        if (popPass858 == null) {
            popPass858 = PopWindowInstance.createInputPw858(baseActivity);
            etPass = (EditText) popPass858.getContentView().findViewById(R.id.input1);
            btnSure = popPass858.getContentView().findViewById(R.id.button1_text);
            btnCannecl = popPass858.getContentView().findViewById(R.id.button2_text);
            btnSee = (ImageView) popPass858.getContentView().findViewById(R.id.btn_see);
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

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etPass.getText().toString().equals(rightPw)) {

                    Toast(getMyText(R.string.mi_ma_cuo_wu));
                    return;
                }
                DevicePass858Utils.update(baseActivity, curIndex2, etPass.getText().toString());
                if (way == 1) {
                    popPass858.dismiss();
                    Intent intent = new Intent(baseActivity, AlarmHostAllSettingMF1Activity.class);
                    intent.putExtra("device", curIndex2);
                    // The device id is also passed on its own under "device_id", alongside the
                    // whole bean.
                    intent.putExtra("device_id", curIndex2.getDeviceId());
                    baseActivity.startActivity(intent);

                } else {
                    popPass858.dismiss();
                    // The single parameter is wrapped in a one-item list because MultiParam2
                    // carries a paraList, with address as paraID and value as paraValue.
                    List<MultiGet> multiGets=new ArrayList<>();
                    MultiGet multiGet=new MultiGet();
                    multiGet.setParaID(address);
                    multiGet.setParaValue(value);
                    multiGets.add(multiGet);
                    JSONstr nstr = new JSONstr();
                    nstr.setMethod("setSinglePara");
                    MultiParam2 multiParam2 = new MultiParam2();
                    multiParam2.setDeviceId(curIndex2.getDeviceId());
                    multiParam2.setParaList(multiGets);
                    nstr.setParams(multiParam2);
                    getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos, baseActivity);
                    loadingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            }
        });
        btnCannecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass858.dismiss();
            }
        });

        if (!TextUtils.isEmpty(pw)) {
            etPass.setText(pw);
            etPass.setSelection(etPass.getText().length());
        } else
            etPass.setText("");
        popPass858.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
    //****************1289 被控

    /**
     * @param curIndex2
     * @param cmdStr2
     */
    public void deviceControl1289(DeviceBean curIndex2, String cmdStr2, int pos) {
        if (loadingWindow != null)
            loadingWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        curIndex = curIndex2;
        cmdStr = cmdStr2;
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        Device1189 device = new Device1189();
        device.setDeviceId(curIndex2.getDeviceId());
        device.setOperator(166);
        device.setRequestType(cmdStr2);
        device.setMsgType("guardControlRequest");
        device.setGuardZone(65535);
        nstr.setParams(device);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, pos, baseActivity);
    }

    //****************各种返回成功的处理
    @Override
    public void netSuccess(String result, int pos) {
        super.netSuccess(result, pos);
        // The reply is expected to be a JSON object whose "result" member holds a Result; a reply
        // without it, or with a result that is not JSON, fails here before the loading window is
        // closed.
        JSONObject jObject = JSONObject.parseObject(result);
        String resStr = jObject.getString("result");
        Result r = JSON.parseObject(resStr, Result.class);
        // The result code is turned into a localized message, but that message is shown only when
        // pos equals 40.
        String toastMsg = (String) MyCodeUitls.getToastStr(baseActivity, r.getCode());
        if (pos == 40)
            Toast(toastMsg);
        // The loading window is closed for every reply that reaches this point, whatever the code
        // and pos.
        if (null != loadingWindow && loadingWindow.isShowing())
            loadingWindow.dismiss();
    }

}
