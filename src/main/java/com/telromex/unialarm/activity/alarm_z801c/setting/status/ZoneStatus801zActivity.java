/*
 * Shows per-partition status decoded from the dinfo hex string of the DeviceStatus801z passed in
 * the "data" extra, as an expandable list built once in onCreate. The first byte of dinfo gives
 * the partition count shown in the header, and eight 3-byte blocks follow, one per partition. Each
 * partition's list starts with an item derived from the two lowest bits of x, where x, y and z are
 * the block's three bytes. The bits of x, y and z are then expanded against three label arrays,
 * and the map of partition index to items goes to the adapter.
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
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.ZoneStatusAdapter801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.DeviceStatus801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.SystemStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZoneStatus801zActivity extends BaseActivity {
    private View btnRight;
    private ExpandableListView elv;
    /**
     * onCreate makes this view visible; the layout is shared with the system-status screen.
     */
    private View v;
    private ZoneStatusAdapter801z mAdapter;
    private HashMap<Integer, List<SystemStatus>> datas;
    /**
     * This header shows the partition count read from the first byte of dinfo.
     */
    private TextView tvFQC;
    private DeviceStatus801z status;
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
        v = findViewById(R.id.view);
        v.setVisibility(View.VISIBLE);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.fen_qu_zhuang_tai));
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
        tvFQC = findViewById(R.id.fen_qu_shu);
        elv = findViewById(R.id.ev);
        status = (DeviceStatus801z) getIntent().getSerializableExtra("data");
        datas = new HashMap<>();
        // dinfo needs at least 50 hex characters, 2 for the count and 6 for each of eight
        // partitions, or substring throws.
        System.out.println("-------------len=" + status.getDinfo().length() + "-" + status.getDinfo());
        String[][] strs = {KlxSmartApplication.app.getResources().getStringArray(R.array.zone_status_801),
                KlxSmartApplication.app.getResources().getStringArray(R.array.zone_status_801_2),
                KlxSmartApplication.app.getResources().getStringArray(R.array.zone_status_801_3)};
        String fenquStr = status.getDinfo().substring(0, 2);
        String fenquStrc = fenquStr.substring(0, 2);
        int fenqu = Integer.parseInt(fenquStrc, 16);
        // The byte holds the count minus one, so "07" shows as 8.
        fenqu = fenqu + 1;
        tvFQC.setText(getMyText(R.string.fen_qu_shu).toString() + fenqu);
        // i runs from 1 to 8 while the map keys run from 0 to 7. Block i spans characters
        // 2+(i-1)*6 up to 2+i*6, so partition 1 uses characters 2–8 and partition 8 uses
        // characters 44–50.
        for (int i = 1; i < 9; i++) {
            String partitionHex = status.getDinfo();
            partitionHex = partitionHex.substring(2 + (i - 1) * 6, 2 + i * 6);
            List<SystemStatus> partitionStatuses = new ArrayList<>();
            datas.put(i - 1, partitionStatuses);
            SystemLog.out("---------------o=" + partitionHex + "   " + Integer.parseInt(partitionHex, 16));
            // x, y and z are the block's three bytes in order; the block "0A0100" gives x=10, y=1
            // and z=0.
            int x = Integer.parseInt(partitionHex.substring(0, 2), 16);
            SystemLog.out("---------------x=" + partitionHex.substring(0, 2) + "   " + x);
            int y = Integer.parseInt(partitionHex.substring(2, 4), 16);
            SystemLog.out("---------------y=" + partitionHex.substring(2, 4) + "   " + y);
            int z = Integer.parseInt(partitionHex.substring(4, 6), 16);
            SystemLog.out("---------------z=" + partitionHex.substring(4, 6) + "   " + z);
            SystemStatus disarmItem = new SystemStatus();
            disarmItem.setName(KlxSmartApplication.app.getResources().getString(R.string.ce_fang));
            // The leading item is 1 only when bits 0 and 1 of x are both clear: x=0x04 gives 1,
            // while x=0x01 or 0x03 gives 0. This item takes 0 or 1, whereas the per-bit items
            // below take 0 or 2^j.
            if (((x & 1) == 0) && ((x & 2) == 0)) {
                disarmItem.setType(1);
            } else {
                disarmItem.setType(0);
            }

            partitionStatuses.add(disarmItem);
            {
                // Labels for the bits of x, one per bit starting from the lowest; any label past
                // the eighth always gets 0.
                String sst[] = strs[0];
                for (int j = 0; j < sst.length; j++) {
                    SystemStatus systemStatus = new SystemStatus();
                    systemStatus.setName(sst[j]);
                    int type = maskBit(x, j);
                    systemStatus.setType(type);
                    partitionStatuses.add(systemStatus);
                    SystemLog.out("------------------SystemStatus=" + systemStatus.toString() + "   ---2 ^ j =" + (j ^ 2));
                }
            }
            {
                // The same expansion for y, appended after the items for x.
                String sst[] = strs[1];
                for (int j = 0; j < sst.length; j++) {
                    SystemStatus systemStatus = new SystemStatus();
                    systemStatus.setName(sst[j]);
                    int type = maskBit(y, j);
                    systemStatus.setType(type);
                    partitionStatuses.add(systemStatus);
                    SystemLog.out("------------------SystemStatus=" + systemStatus.toString() + "   ---2 ^ j =" + (j ^ 2));
                }
            }
            {
                // The same expansion for z. Each partition list therefore holds one leading item
                // followed by the items for the three label arrays, in that order.
                String sst[] = strs[2];
                for (int j = 0; j < sst.length; j++) {
                    SystemStatus systemStatus = new SystemStatus();
                    systemStatus.setName(sst[j]);
                    int type = maskBit(z, j);
                    systemStatus.setType(type);
                    partitionStatuses.add(systemStatus);
                    SystemLog.out("------------------SystemStatus=" + systemStatus.toString() + "   ---2 ^ j =" + (j ^ 2));
                }
            }
            SystemLog.out("------------i=" + i);
        }
        // The adapter receives eight lists keyed 0 to 7, one per partition.
        mAdapter = new ZoneStatusAdapter801z(ZoneStatus801zActivity.this, datas);
        elv.setAdapter(mAdapter);
    }


    /**
     * Returns value masked to the given bit, so a set bit gives 2^bit; bit outside 0..7 always gives 0.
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
