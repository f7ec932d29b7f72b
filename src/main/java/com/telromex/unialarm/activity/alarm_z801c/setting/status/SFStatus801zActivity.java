/*
 * Shows which zones are flagged in a set of device parameters as an expandable list that can be
 * refreshed by pulling down. getNetData posts a queryMultiPara command for eight parameter IDs of
 * the device passed in the "data" extra. netSuccess parses the reply's paraList into datas and
 * calls setView. setView decodes each parameter's hex value as a bitmap into a map keyed by
 * parameter ID and hands that map to a new adapter. The swipe spinner is cleared on both success
 * and failure.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.status;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.SFStatusAdapter801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.FFstatus;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SFStatus801zActivity extends BaseActivity {
    private View btnRight;
    private DeviceBean device;
    private SwipeRefreshLayout swr;
    private List<MultiGet> datas;
    private ExpandableListView elv;
    private SFStatusAdapter801z mAdapter;
    /**
     * Maps each parameter ID to the zones whose bit is set in that parameter's bitmap; it is
     * cleared and refilled on every successful query and passed to the adapter.
     */
    private HashMap<String, List<FFstatus>> maps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ff_status_801z);
        swr = findViewById(R.id.main_view);
        // A pull repeats the same query; netSuccess or netFail stops the spinner afterwards.
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        // getNetData reads this bean's device ID, so the request at the end of onCreate depends on
        // this extra being a DeviceBean.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.suo_you_fen_qu_fang_qu_zhuang_tai_xin_xi));
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnBack == v) {
                    finish();
                }
            }
        });
        btnRight = findViewById(R.id.btn_setting);
        btnRight.setVisibility(View.GONE);
        elv = findViewById(R.id.ev);
        maps = new HashMap<>();
        // This is the initial load; the list stays empty until netSuccess calls setView.
        getNetData();
    }

    @Override
    public void netSuccess(String result, int requestCode) {
        super.netSuccess(result, requestCode);
        // The "result" field of the reply is itself JSON text, so the reply is parsed twice to
        // reach the Result.
        Result result1 = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        String str = (String) MyCodeUitls.getToastStr(this, result1.getCode());
        // The list changes only when the code is zero and the request code is 0, the code
        // getNetData sends; any other outcome leaves the previous list on screen.
        if (Integer.valueOf(result1.getCode()) == 0) {
            if (requestCode == 0) {
                datas = JSON.parseArray(JSON.parseObject(result1.getData()).getString("paraList"), MultiGet.class);
                setView();
            }
        }
        // This runs whatever the result code is, so the spinner also stops when the reply is
        // rejected.
        swr.setRefreshing(false);
    }

    @Override
    public void netFail(String error, int requestCode) {
        super.netFail(error, requestCode);
        swr.setRefreshing(false);
    }

    /**
     * 重新刷新data
     */
    private void setView() {
        maps.clear();
        for (int i = 0; i < datas.size(); i++) {
            MultiGet mg = datas.get(i);
            // When the same parameter ID appears twice, only its first record is decoded and later
            // ones are skipped.
            if (!maps.containsKey(mg.getParaID())) {
                List ffsts = new ArrayList();
                maps.put(mg.getParaID(), ffsts);
                String bitmap = mg.getParaValue();
                // Each pair of hex characters is one byte; integer division drops an odd trailing
                // character.
                for (int j = 0; j < mg.getParaValue().length() / 2; j++) {
                    int offset = j * 2;
                    String byteHex = bitmap.substring(offset, offset + 2);
                    for (int k = 0; k < 8; k++) {
                        // maskBit returns 0 or 2^k, so only zero versus non-zero matters here.
                        int type = maskBit(Integer.parseInt(byteHex, 16), k);
                        // Bits count from the least significant bit of each byte, and zone numbers
                        // start at 1. For the value "81" (0x81), byte 0 has bits 0 and 7 set,
                        // which gives zones 1 and 8; bit 0 of byte 1 would be zone 9.
                        int gid = j * 8 + k + 1;
                        // Zones above 192, which means bits past the 24th byte, are ignored.
                        if (gid <= 192) {
                            String des = getMyText(R.string.fang_qu).toString() + gid;
                            SystemLog.out("------------------des=" + des + "  type=" + type);
                            if (type == 0) {
                                continue;
                            }
                            FFstatus bean = new FFstatus();
                            bean.setDec(des);
                            bean.setType("1");
                            ffsts.add(bean);
                        }

                    }
                }
            }

        }
        // Each successful query builds a new adapter from the refilled map instead of updating the
        // old one.
        mAdapter = new SFStatusAdapter801z(SFStatus801zActivity.this, maps);
        elv.setAdapter(mAdapter);
    }

    /**
     * Returns value masked to the given bit, so the result is 0 or 2^bit rather than 0 or 1; bit
     * outside 0..7 always yields 0.
     */
    private int maskBit(int value, int bit) {
        int mask = 0;
        switch (bit) {
            case 0:
                mask = 1;
                break;
            case 1:
                mask = 2;
                break;
            case 2:
                mask = 4;
                break;
            case 3:
                mask = 8;
                break;
            case 4:
                mask = 16;
                break;
            case 5:
                mask = 32;
                break;
            case 6:
                mask = 64;
                break;
            case 7:
                mask = 128;
                break;
        }
        return (value & mask);
    }

    /**
     * iniTitle installs this back-button handler; it closes the screen, like the listener set in
     * onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.suo_you_fen_qu_fang_qu_zhuang_tai_xin_xi));
        btnBack.setOnClickListener(onClickListener);
    }


    /**
     * Builds a queryMultiPara body with paraType "40" and eight Para entries, each with order "1"
     * and one of the IDs 66–70, 72, 73 and 77. It posts the body to the command endpoint with
     * request code 0, the code netSuccess checks for.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jnb = new JSONstr();
        jnb.setMethod("queryMultiPara");
        MultiParam mp = new MultiParam();
        mp.setDeviceId(device.getDeviceId());
        mp.setParaType("40");
        List<Para> list = new ArrayList<>();
        Para pa = new Para();
        pa.setParaOrder("1");
        pa.setParaID("66");
        list.add(pa);
        Para pa1 = new Para();
        pa1.setParaOrder("1");
        pa1.setParaID("67");
        list.add(pa1);
        Para pa2 = new Para();
        pa2.setParaOrder("1");
        pa2.setParaID("68");
        list.add(pa2);
        Para pa3 = new Para();
        pa3.setParaOrder("1");
        pa3.setParaID("69");
        list.add(pa3);
        Para pa4 = new Para();
        pa4.setParaOrder("1");
        pa4.setParaID("70");
        list.add(pa4);
        Para pa6 = new Para();
        pa6.setParaOrder("1");
        pa6.setParaID("72");
        list.add(pa6);
        Para pa7 = new Para();
        pa7.setParaOrder("1");
        pa7.setParaID("73");
        list.add(pa7);
        Para pa8 = new Para();
        pa8.setParaOrder("1");
        pa8.setParaID("77");
        list.add(pa8);
        mp.setParaList(list);
        jnb.setParams(mp);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jnb, POST, 0);
    }

}
