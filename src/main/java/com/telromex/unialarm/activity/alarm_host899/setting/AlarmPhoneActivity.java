/*
 * Lists eight alarm phone slots for the device given in the "device" extra, through an
 * AlarmPhoneAdapter that also gets this activity and the device. A popup list backed by
 * TypeSelAdapter lets a type be chosen for one slot. The public methods showTypeSel and showMsgPop
 * open that picker and the loading popup, and both dim the screen to 0.7 alpha. Replies come back
 * through msgCome, which reacts only to SMS from the device's number.
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host899.BaseActivity899;
import com.telromex.unialarm.activity.alarm_host899.Message;
import com.telromex.unialarm.activity.alarm_host899.bean.AlarmPhone;
import com.telromex.unialarm.adapter.AlarmPhoneAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.utils.ConstantDisMet;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.ArrayList;
import java.util.List;

public class AlarmPhoneActivity extends BaseActivity899 {

    private ListView lv;
    /**
     * The adapter reads and writes these slot objects directly, so a type set in showTypeSel lands
     * in the same object the list shows.
     */
    private List<AlarmPhone> datas;
    private AlarmPhoneAdapter mAdapter;
    private DeviceBean device;
    private TypeSelAdapter mSelAdapter;
    private ListView lvSel;
    private PopupWindow popSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_phone_899);
        findViewById(R.id.btn_setting).setVisibility(View.GONE);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        datas = new ArrayList<>();
        rootView = findViewById(R.id.root_view);
        lv = (ListView) findViewById(R.id.lv);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack.setOnClickListener(onClickListener);
        // Slot ids are 1-based, so i = 0 gives id 1 and i = 7 gives id 8.
        for (int i = 0; i < 8; i++) {
            AlarmPhone ap = new AlarmPhone();
            ap.setId(i + 1);
            datas.add(ap);
        }
        tvTitle.setText(getMyText(R.string.jie_jing_dian_hua));
        SystemLog.out("------------datas.size=" + datas.size());
        mAdapter = new AlarmPhoneAdapter(this, datas, device);
        lv.setAdapter(mAdapter);

        ConstantDisMet.init(this);
        popSel = PopWindowInstance.createSelectZone(this);
        lvSel = (ListView) popSel.getContentView().findViewById(R.id.lv);
        TextView tvSelTitle = (TextView) popSel.getContentView().findViewById(R.id.tv);
        tvSelTitle.setText(getMyText(R.string.xuan_ze));
        mSelAdapter = new TypeSelAdapter(this);
        lvSel.setAdapter(mSelAdapter);
        // Restoring full alpha here covers both ways the picker closes: an item click, or a
        // dismissal that does not come from this code.
        popSel.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back is the only view wired to this listener, so every other click does nothing.
            if (v == btnBack) {
                finish();
                return;
            }
        }
    };

    @Override
    public void msgCome(Message m) {
        super.msgCome(m);
        // The match is by substring, so a sender number with a leading country code still matches
        // the stored device number. SMS from any other number leave the loading popup open.
        if (m.getMobile().contains(device.getDeviceNo())) {
            popMsgLoading.dismiss();
            Toast(m.getContent());
        }
    }

    /**
     * The item listener is replaced on every call and captures the given slot, so a choice always
     * goes to the slot that opened the picker most recently.
     */
    public void showTypeSel(final AlarmPhone ap) {
        backgroundAlpha(0.7f);
        popSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        lvSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemLog.out("---------------" + mSelAdapter.getItem(position).getType());
                // The type is stored as its string form, for example a type of 2 becomes "2".
                ap.setType(mSelAdapter.getItem(position).getType() + "");
                popSel.dismiss();
            }
        });
    }

    /**
     * The popup is shown before the screen is dimmed. It is closed again in msgCome once a reply
     * from the device arrives.
     */
    public void showMsgPop() {
        popMsgLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.7f);
    }
}
