/*
 * Shows and edits one host parameter through two wheel popups. The base class is asked to fetch it
 * with 152, and setView splits its value into two indexes that set both labels, both wheels and
 * sel1 and sel2. Each popup's confirm button updates one label and its index, while cancel leaves
 * both unchanged. The setting button joins sel1 and sel2 into the value of datas[0] and hands it
 * to the base setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.WheelView;

/**
 * Edits a system partition parameter made of two digits: the first is an index into partitionCounts, the
 * second an index into publicPartitionModes.
 */
public class XTF801zActivity extends BaseAlarmHostSettingActivity {
    private View btnSetting;
    private String device_id;
    private TextView et1, et2;
    /**
     * Labels are one-based against the index: index 0 shows "01" and index 7 shows "08".
     */
    private String[] partitionCounts = {"01", "02", "03", "04", "05", "06", "07", "08"};
    private String[] publicPartitionModes;
    private PopupWindow pop1;
    private PopupWindow pop2;
    private WheelView wv1;
    private WheelView wv2;
    private int sel1, sel2;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnBack == v) {
                finish();
            } else if (btnSetting == v) {
                // Without a loaded value there is no entry to write the new digits into.
                if (datas == null||datas.size()==0) {
                    return;
                }
                // Concatenates the two confirmed indexes as two decimal digits, for example 3 and 1
                // give "31". This only round-trips while both indexes stay below 10.
                datas.get(0).setParaValue("" + sel1 + sel2);
                setDatas();
            } else if (v == et1) {
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == et2) {
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (v == btnSure1) {
                pop1.dismiss();
                // Only the label and confirmed index are updated here; the value is built from the
                // confirmed indexes when setting is pressed.
                sel1 = wv1.getCurrentItem();
                et1.setText(partitionCounts[wv1.getCurrentItem()] + "");
            } else if (v == btnCannecl1) {
                // Cancel closes without touching sel1 or the label, so the previous choice stays
                // in effect.
                pop1.dismiss();
            } else if (v == btnSure2) {
                pop2.dismiss();
                sel2 = wv2.getCurrentItem();
                et2.setText(publicPartitionModes[wv2.getCurrentItem()] + "");
            } else if (v == btnCannecl2) {
                pop2.dismiss();
            }
        }
    };
    private View btnCannecl1;
    private View btnSure1;
    private View btnCannecl2;
    private View btnSure2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xtf_801);
        rootView = findViewById(R.id.root_view);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        et1 = (TextView) findViewById(R.id.et_anp_name);
        et2 = (TextView) findViewById(R.id.et_user);
        // Both popups come from the same factory, so each has its own title, wheel, confirm and
        // cancel views, all routed to the shared listener.
        pop1 = PopWindowInstance.createSelectKeyOther(this, partitionCounts, null);
        TextView tv1 = (TextView) pop1.getContentView().findViewById(R.id.title);
        tv1.setText(getMyText(R.string.shi_yong_fen_qu_ge_shu));
        wv1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1.setOnClickListener(onClickListener);
        // publicPartitionModes must be loaded before pop2 is built from it.
        publicPartitionModes = getResources().getStringArray(R.array.xtf_801);
        pop2 = PopWindowInstance.createSelectKeyOther(this, publicPartitionModes, null);
        TextView tv2 = (TextView) pop2.getContentView().findViewById(R.id.title);
        tv2.setText(getMyText(R.string.gong_gong_fen_qu_she_zhi));
        wv2 = (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
        btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnSure2.setOnClickListener(onClickListener);
        btnCannecl2.setOnClickListener(onClickListener);
        et1.setOnClickListener(onClickListener);
        et2.setOnClickListener(onClickListener);
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();

        getNetData(152);

    }

    @Override
    public void setView() {
        super.setView();
        if (mainView != null) {
            if (mainView instanceof RefreshLayout) {
                ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
            }
        }
        // Any loaded list, even an empty one, hides the empty view; an empty list then returns
        // before the fields are filled.
        if (datas != null) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        if (datas == null||datas.size()==0) {
            return;
        }
        MultiGet m = datas.get(0);
        // The binary form only feeds the log lines; for a value of 31, binary is "11111", the loop
        // runs three times and paddedBinary becomes "00011111".
        String binary = ByteUitls.decimal2Binary(Integer.valueOf(m.getParaValue()));
        SystemLog.out("--------------s=");
        String paddedBinary = "";
        // The loop bound is read once, since binary does not change, so paddedBinary ends up as
        // binary padded to eight digits. If binary already has eight or more digits, paddedBinary
        // stays empty.
        for (int i = 0; i < 8 - binary.length(); i++) {
            if (i == 0) {
                paddedBinary = "0" + binary;
            } else {
                paddedBinary = "0" + paddedBinary;
            }
            SystemLog.out("--------------count=" + i);
        }
        SystemLog.out("--------------s=" + paddedBinary);
        // The value must have at least two digits, and each digit must be a valid index into partitionCounts
        // and publicPartitionModes, or the lines below throw.
        int countIndex = Integer.parseInt(m.getParaValue().substring(0, 1));
        int publicIndex = Integer.parseInt(m.getParaValue().substring(1, 2));
        et1.setText(partitionCounts[countIndex] + "");
        // Wheels and sel values are synced to the loaded value, so pressing setting without
        // changes sends the same two digits back.
        wv1.setCurrentItem(countIndex);
        sel1 = countIndex;
        et2.setText(publicPartitionModes[publicIndex] + "");
        wv2.setCurrentItem(publicIndex);
        sel2 = publicIndex;
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.xi_tong_fen_qu_can_shu_she_zhi));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }
}
