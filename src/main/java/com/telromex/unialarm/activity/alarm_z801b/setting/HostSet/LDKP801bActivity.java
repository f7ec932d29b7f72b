/*
 * Edits three serial-port groups on a host device, each pairing an enable state picked from a
 * wheel pop-up with a number capped at 9999. On every resume it queries six parameters of type 42.
 * A successful reply to that query is stored in datas and drawn by setView. The setting button
 * copies the wheel indices and the field text back into the same six entries and posts them as
 * setMultiPara. The position of each entry in datas is the link between query, display and save:
 * even positions hold wheel indices and odd positions hold field text.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.HostSet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for three serial-port groups; each group is an enable-state picker (wheel index into
 * stateNames) plus a numeric field capped at 9999.
 */
public class LDKP801bActivity extends BaseProgrammingActivity {

    private EditText et1, et2, et3;
    private PopupWindow pop1, pop2, pop3;
    private WheelView wv1, wv2, wv3;
    /**
     * Last wheel index the user confirmed for each group. Cancel rolls the wheel back to it, so
     * setDatas, which reads the wheel directly, sends the confirmed choice and not an abandoned
     * scroll.
     */
    private int confirmed1, confirmed2, confirmed3;
    private View btnCannecl1, btnSure1, btnCannecl2, btnSure2, btnCannecl3, btnSure3;
    /**
     * The wheel position is itself the stored value: index 0, 1 or 2 is sent as "0", "1" or "2".
     * Reordering these labels changes what each choice sends.
     */
    private String[] stateNames = new String[]{KlxSmartApplication.app.getResources().getString(R.string.guan_bi),
            KlxSmartApplication.app.getResources().getString(R.string.dan_wen_tai_fan_zhuan),
            KlxSmartApplication.app.getResources().getString(R.string.shuang_wen_tai_fan_zhuan)};

    private TextView tv1, tv2, tv3;
    private View btnSetting;
    private String device_id;
    /**
     * Null when the intent carries no "device" extra; setDatas then skips the share-right check.
     */
    private DeviceBean device;

    @Override
    public void setDatas() {
        // Before a successful query there are no entries to fill, so nothing is sent.
        if (datas == null)
            return;

        // 共享权限为"1"时无权修改，提示后返回
        if (device != null) {

            if (device.getShareRight().equals("1")) {
                Toast(getMyText(R.string.quan_xian_bu_zu));
                return;
            }
        }


        super.setDatas();
        // Positions follow the query order built in getNetData: 0, 2 and 4 take the wheel index
        // for orders 1 to 3, and 1, 3 and 5 take the field text. For example, state index 2 with
        // text "300" in group 1 become the values "2" and "300".
        MultiGet item = datas.get(0);
        item.setParaValue(wv1.getCurrentItem() + "");
        item = datas.get(1);
        item.setParaValue(et1.getText().toString());
        item = datas.get(2);
        item.setParaValue(wv2.getCurrentItem() + "");
        item = datas.get(3);
        item.setParaValue(et2.getText().toString());
        item = datas.get(4);
        item.setParaValue(wv3.getCurrentItem() + "");
        item = datas.get(5);
        item.setParaValue(et3.getText().toString());

        // Request code 1 marks this as a save, so netSuccess shows its result toast but does not
        // reload datas.
        JSONstr jsnstr = new JSONstr();
        jsnstr.setMethod("setMultiPara");
        MultiParam2 mp = new MultiParam2();
        mp.setDeviceId(device_id);
        mp.setParaList(datas);
        mp.setParaType("42");
        jsnstr.setParams(mp);

        SystemLog.out("--------------str=" + JSON.toJSONString(jsnstr));
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsnstr, POST, 1);

    }

    /**
     * Matches the clicked view by identity. Each group's confirm and cancel buttons come from its
     * own pop-up, so no branch touches another group's wheel or label.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                setDatas();
            } else if (v == btnSure1) {
                // Confirm closes the pop-up, records the wheel index and shows the matching label.
                pop1.dismiss();
                confirmed1 = wv1.getCurrentItem();
                tv1.setText(stateNames[confirmed1]);
            } else if (v == btnSure2) {
                pop2.dismiss();
                confirmed2 = wv2.getCurrentItem();
                tv2.setText(stateNames[confirmed2]);
            } else if (v == btnSure3) {
                pop3.dismiss();
                confirmed3 = wv3.getCurrentItem();
                tv3.setText(stateNames[confirmed3]);
            } else if (v == btnCannecl1) {
                // Cancel only moves the wheel back; the label and the confirmed index stay as they
                // were.
                pop1.dismiss();
                wv1.setCurrentItem(confirmed1);
            } else if (v == btnCannecl2) {
                pop2.dismiss();
                wv2.setCurrentItem(confirmed2);
            } else if (v == btnCannecl3) {
                pop3.dismiss();
                wv3.setCurrentItem(confirmed3);
            } else if (v == tv1) {
                // The pop-up opens at the wheel's current position, which equals the confirmed
                // index after any confirm or cancel.
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == tv2) {
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == tv3) {
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cldkp_801b);

        rootView = findViewById(R.id.root_view);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        device_id = getIntent().getStringExtra("device_id");
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.chuan_lian_duan_kou_pei_zhi));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv1.setOnClickListener(onClickListener);
        tv2.setOnClickListener(onClickListener);
        tv3.setOnClickListener(onClickListener);

        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        // When the parsed value exceeds 9999, the text is replaced with "9999". That replacement
        // fires this watcher again with 9999, which is not over the cap, so it stops. For example,
        // typing a fifth digit to get "12345" leaves "9999" with the cursor at position 4.
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    int num = Integer.valueOf(s.toString());
                    if (num > 9999) {
                        et1.setText("9999");
                        et1.setSelection(et1.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same 9999 clamp for the second group's field.
        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    int num = Integer.valueOf(s.toString());
                    if (num > 9999) {
                        et2.setText("9999");
                        et2.setSelection(et2.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same 9999 clamp for the third group's field.
        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    int num = Integer.valueOf(s.toString());
                    if (num > 9999) {
                        et3.setText("9999");
                        et3.setSelection(et3.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // All three pop-ups are built from the same stateNames array, so every wheel index is a
        // valid index into stateNames.
        pop1 = PopWindowInstance.createSelectKeyOther(this, stateNames, null);
        ((TextView) pop1.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.shi_neng_zhuang_tai));
        // The wheel lives inside the pop-up's content view; this reference is what setView,
        // setDatas and the listener read and move.
        wv1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1.setOnClickListener(onClickListener);

        pop2 = PopWindowInstance.createSelectKeyOther(this, stateNames, null);
        ((TextView) pop2.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.shi_neng_zhuang_tai));
        wv2 = (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
        btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnSure2.setOnClickListener(onClickListener);
        btnCannecl2.setOnClickListener(onClickListener);

        pop3 = PopWindowInstance.createSelectKeyOther(this, stateNames, null);
        ((TextView) pop3.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.shi_neng_zhuang_tai));
        wv3 = (WheelView) pop3.getContentView().findViewById(R.id.wv_one);
        btnSure3 = pop3.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl3 = pop3.getContentView().findViewById(R.id.btn_cannel);
        btnSure3.setOnClickListener(onClickListener);
        btnCannecl3.setOnClickListener(onClickListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void netSuccess(String result, int method_code) {
        super.netSuccess(result, method_code);

        JSONObject obj = JSON.parseObject(result);
        Result resultBean = JSON.parseObject(obj.getString("result"), Result.class);

        // The message is looked up from the result code for every reply, but it is shown only for
        // saves.
        String msg = (String) MyCodeUitls.getToastStr(this, resultBean.getCode());
        // Request code 1 is the save from setDatas: the loading pop-up closes and the outcome is
        // shown whatever the code.
        if (method_code == 1) {
            if (loadPop.isShowing())
                loadPop.dismiss();
            Toast(msg);
        }
        int code = Integer.valueOf(resultBean.getCode());
        // Only a successful query (code 0, request 0) replaces datas and redraws. A failed query
        // leaves the earlier datas and views as they were.
        if (code == 0) {
            if (method_code == 0) {
                mEmptyView2.setVisibility(View.GONE);

                JSONObject obj1 = JSON.parseObject(resultBean.getData());
                // From here on, setView and setDatas rely on this list holding six entries in
                // request order.
                datas = JSON.parseArray(obj1.getString("paraList"), MultiGet.class);
                setView();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the front, so unsaved edits are overwritten
        // once the reply arrives.
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        //查询三组参数，每组为参数16和166
        JSONstr jsnstr = new JSONstr();
        jsnstr.setMethod("queryMultiPara");
        MultiParam mp = new MultiParam();
        mp.setDeviceId(device_id);
        mp.setParaType("42");
        List<Para> param = new ArrayList<>();
        // Builds six entries, parameter 16 then 166 for each order 1 to 3: (16,1), (166,1),
        // (16,2), (166,2), (16,3), (166,3). This order fixes the datas positions used by setView
        // and setDatas.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                Para p = new Para();
                p.setParaID(j == 0 ? "16" : "166");
                p.setParaOrder((i + 1) + "");
                param.add(p);
            }
        }
        mp.setParaList(param);
        jsnstr.setParams(mp);

        // Request code 0 marks a query for netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsnstr, POST, 0);
    }

    /**
     * Null until the first successful query; after that it is both the source of the views and the
     * list that is sent back.
     */
    protected List<MultiGet> datas;

    /**
     * 设置界面
     */
    public void setView() {

        MultiGet item = datas.get(0);
        // The stored value must be 0 to 2; any other value makes the stateNames lookup on the next
        // line fail.
        wv1.setCurrentItem(Integer.valueOf(item.getParaValue()));
        // The confirmed index is read back from the wheel, so the label, the confirmed value and
        // the wheel start out in agreement.
        confirmed1 = wv1.getCurrentItem();
        tv1.setText(stateNames[confirmed1]);
        item = datas.get(1);
        // Setting the text runs the field's watcher, so a stored value such as "12000" is shown as
        // "9999".
        et1.setText(item.getParaValue());

        item = datas.get(2);
        wv2.setCurrentItem(Integer.valueOf(item.getParaValue()));
        confirmed2 = wv2.getCurrentItem();
        tv2.setText(stateNames[confirmed2]);
        item = datas.get(3);
        et2.setText(item.getParaValue());

        item = datas.get(4);
        wv3.setCurrentItem(Integer.valueOf(item.getParaValue()));
        confirmed3 = wv3.getCurrentItem();
        tv3.setText(stateNames[confirmed3]);
        item = datas.get(5);
        et3.setText(item.getParaValue());

    }

}
