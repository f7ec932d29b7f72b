/*
 * Decodes the jiStatus string of the DeviceStatus801z passed as intent extra "data" into eight
 * groups of eight entries and shows them in an expandable list. All the work happens once in
 * onCreate; there is no network request or refresh. Each group key 0 to 7 takes one two-digit hex
 * byte, and each bit of that byte, least significant first, is paired with the label of the same
 * index in contents.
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
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.JDStatusAdapter801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.DeviceStatus801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.SystemStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JDStatus801zActivity extends BaseActivity {
    private ExpandableListView elv;
    private DeviceStatus801z status;
    /**
     * Maps group index 0 to 7 to its eight entries, one per bit of that group's byte.
     */
    private HashMap<Integer,List<SystemStatus>> datas;

    private JDStatusAdapter801z mAdapter;
    private View btnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_status_801z);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.ji_dian_qi_mo_kuai_kai_guan_zhuang_tai));
        btnBack = (View)findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnBack == v){
                    finish();
                }
            }
        });

        btnRight = findViewById(R.id.btn_setting);
        // This screen has no settings action, so the layout's right-hand button is hidden.
        btnRight.setVisibility(View.GONE);

        elv = (ExpandableListView)findViewById(R.id.ev);
        // jiStatus must be non-null and hold at least 16 hex characters, or the substring calls
        // below throw; characters past the 16th are ignored.
        status = (DeviceStatus801z) getIntent().getSerializableExtra("data");
        datas = new HashMap<>();
        System.out.println("-------------len="+status.getJiStatus().length()+"-"+status.getJiStatus());
        for (int i = 0; i < 8; i++) {
            String jiStatus = status.getJiStatus();
          // Byte i is characters 2i and 2i+1, so group 3 reads characters 6 and 7.
          String byteHex = jiStatus.substring(i*2,i*2+2);

            List<SystemStatus> list = new ArrayList<>();
            datas.put(i,list);

            int byteValue = Integer.parseInt(byteHex,16);
            // Every group reuses the same eight labels.
            String[] content = contents;
            for (int j = 0; j < content.length; j++) {
                    SystemStatus s = new SystemStatus();
                s.setName(content[j]);
                // The type is the masked bit value, not 0 or 1: byte 0A gives types 2 and 8 for
                // labels 02 and 04 and 0 for the rest, so only a zero type means the bit is clear.
                int type = maskBit(byteValue,j);
                s.setType(type);
                // Unlike FFStatus801zActivity, every bit gets an entry, set or not, so each group
                // always holds eight.
                list.add(s);
                SystemLog.out("------------------SystemStatus="+s.toString());
            }
        }

        mAdapter = new JDStatusAdapter801z(this,datas);
        elv.setAdapter(mAdapter);

    }

    /**
     * Same bit test as in FFStatus801zActivity: the bit at the given position is kept in place, and
     * a position outside 0 to 7 returns 0.
     */
    private int maskBit(int value,int bit){
        int ret = 0x0;
        switch (bit){
            case 0:
                ret = value & 0x1;
                break;
            case 1:
                ret = value & 0x2;
                break;
            case 2:
                ret = value & 0x4;
                break;
            case 3:
                ret = value & 0x8;
                break;
            case 4:
                ret = value & 0x10;
                break;
            case 5:
                ret = value & 0x20;
                break;
            case 6:
                ret = value & 0x40;
                break;
            case 7:
                ret = value & 0x80;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Built by the field initializer, before onCreate runs, from the application object's
     * resources, so KlxSmartApplication.app must already be set when this activity is constructed;
     * each label joins ji_dian_qi, a two-digit number and kai_qi.
     */
    private String[] contents = {
            KlxSmartApplication.app.getResources().getString(R.string.ji_dian_qi) + "01" +
                    KlxSmartApplication.app.getResources().getString(R.string.kai_qi),
            KlxSmartApplication.app.getResources().getString(R.string.ji_dian_qi) + "02" +
                    KlxSmartApplication.app.getResources().getString(R.string.kai_qi),
            KlxSmartApplication.app.getResources().getString(R.string.ji_dian_qi) + "03" +
                    KlxSmartApplication.app.getResources().getString(R.string.kai_qi),
            KlxSmartApplication.app.getResources().getString(R.string.ji_dian_qi) + "04" +
                    KlxSmartApplication.app.getResources().getString(R.string.kai_qi),
            KlxSmartApplication.app.getResources().getString(R.string.ji_dian_qi) + "05" +
                    KlxSmartApplication.app.getResources().getString(R.string.kai_qi),
            KlxSmartApplication.app.getResources().getString(R.string.ji_dian_qi) + "06" +
                    KlxSmartApplication.app.getResources().getString(R.string.kai_qi),
            KlxSmartApplication.app.getResources().getString(R.string.ji_dian_qi) + "07" +
                    KlxSmartApplication.app.getResources().getString(R.string.kai_qi),
            KlxSmartApplication.app.getResources().getString(R.string.ji_dian_qi) + "08" +
                    KlxSmartApplication.app.getResources().getString(R.string.kai_qi)};
}
