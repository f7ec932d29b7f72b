/*
 * Shows the system status of the DeviceStatus801z passed in the "data" extra as an expandable list
 * of eight groups, built once in onCreate without any network request. Each group pairs one byte
 * of getSysStatus with the label array of the same index in contents, one label per bit starting
 * from the lowest bit. A few labels are then removed from groups 0, 2 and 4 before the map goes to
 * the adapter.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.status;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.SysStatusAdapter801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.DeviceStatus801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.SystemStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemStatus801zActivity extends BaseActivity {
    private View btnRight;
    private ExpandableListView elv;
    private SysStatusAdapter801z mAdapter;
    private HashMap<Integer, List<SystemStatus>> datas;
    private DeviceStatus801z status;
    /**
     * These are the label arrays for the eight status bytes, in byte order; they are read from
     * application resources when the activity object is constructed, before onCreate runs.
     */
    private String[][] contents = {KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_1),
            KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_2),
            KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_3),
            KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_4),
            KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_5),
            KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_6),
            KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_7),
            KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_8)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_status_801z);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.xi_tong_zhuang_tai));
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
        status = (DeviceStatus801z) getIntent().getSerializableExtra("data");
        datas = new HashMap<>();
        System.out.println("-------------len=" + status.getSysStatus().length() + "-" + status.getSysStatus());
        // getSysStatus needs at least 16 hex characters, two per group, or substring throws.
        for (int i = 0; i < 8; i++) {
            String byteHex = status.getSysStatus().substring(i * 2, (i * 2) + 2);
            List<SystemStatus> groupStatuses = new ArrayList<>();
            datas.put(i, groupStatuses);
            String sst[] = contents[i];
            int oct = Integer.parseInt(byteHex, 16);
            // A label past the eighth gets 0 from maskBit for any byte, so only the first eight
            // labels of a group can show as set.
            for (int j = 0; j < sst.length; j++) {
                SystemStatus systemStatus = new SystemStatus();
                systemStatus.setName(sst[j]);
                // type is 0 or 2^j, not 0 or 1. For the byte "05", label 0 gets 1, label 1 gets 0
                // and label 2 gets 4.
                int type = maskBit(oct, j);
                systemStatus.setType(type);
                groupStatuses.add(systemStatus);
                SystemLog.out("------------------SystemStatus=" + systemStatus.toString());
            }
            SystemLog.out("------------------i=" + i + "-----str=" +byteHex);
        }
        // Removal is by index on a list that shrinks after each call, so remove(5) followed by
        // remove(6) drops the labels that were originally at positions 5 and 7. Group 0 therefore
        // needs at least eight entries, and groups 2 and 4 each lose their first two entries.
        List<SystemStatus> sl = datas.get(0);
        sl.remove(5);
        sl.remove(6);
        List<SystemStatus> sl1 = datas.get(2);
        sl1.remove(0);
        sl1.remove(0);
        List<SystemStatus> sl2 = datas.get(4);
        sl2.remove(0);
        sl2.remove(0);
        mAdapter = new SysStatusAdapter801z(SystemStatus801zActivity.this, datas);
        elv.setAdapter(mAdapter);
    }


    /**
     * This is the same bit test the other status screens use: it returns value & 2^bit, and 0 for
     * a bit outside 0..7.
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
}
