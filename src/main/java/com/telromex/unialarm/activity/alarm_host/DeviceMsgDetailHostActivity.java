/*
 * Shows the details of one recorded device message. The message and its device arrive as
 * serialized intent extras, and onCreate fills the text views from them. One shared click listener
 * either closes the screen or opens a detail or record screen for the device. The back button gets
 * that same listener in iniTitle, so onClick tells the two sources apart by comparing the clicked
 * view against btnBack and tvBtn.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.detail.DeviceDetailActivity;
import com.telromex.unialarm.activity.detail.DeviceRecordActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.RecordMessage;
import com.telromex.unialarm.utils.TimeUtils;

public class DeviceMsgDetailHostActivity extends BaseActivity {
    private TextView tvEvent, tvDeviceId, tvDeviceName, tvTime, tvContent, tvBtn, tvZone;
    private RecordMessage data;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_msg_detail);
        type = getIntent().getIntExtra("type", 0);
        // The "data" extra must be present, because every later step dereferences it without a
        // null check.
        data = (RecordMessage) getIntent().getSerializableExtra("data");
        tvEvent = (TextView) findViewById(R.id.tv_event);
        tvDeviceId = (TextView) findViewById(R.id.tv_id);
        tvDeviceName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvBtn = (TextView) findViewById(R.id.btn_go);
        tvZone = (TextView) findViewById(R.id.tv_zone);
        tvBtn.setOnClickListener(onClickListener);

        // Like the message, the "device" extra is read and used directly, so a caller must supply
        // both extras for onCreate to complete.
        device = (DeviceBean) this.getIntent().getSerializableExtra("device");
        tvDeviceId.setText(getMyText(R.string.she_bei_id)+ device.getDeviceNo());
        tvDeviceName.setText(getMyText(R.string.she_bei) +device.getDeviceName());
        tvTime.setText(getMyText(R.string.shi_jian_time)+data.getTime());
        // Event type "2" takes the else branch, which shows a fixed resource string as content
        // instead of the message's own content. Any other value shows the message content with the
        // play-style label. getEventType must not return null here, since equals is called on it.
        if (!data.getEventType().equals("2")){
            tvContent.setText(getMyText(R.string.nei_rong)+":"+data.getContent());
            tvBtn.setText(getMyText(R.string.shi_pin_bo_fang));
            // The zone row starts hidden in this branch and is shown only when the content
            // contains the yao_kong_qi resource string.
            tvZone.setVisibility(View.GONE);
            if (data.getContent().contains(getMyText(R.string.yao_kong_qi))){
                tvZone.setVisibility(View.VISIBLE);
                tvZone.setText(getMyText(R.string.fang_qu)+data.getZone());
            }
        }else {
            // An empty or null zone clears and hides the row. Otherwise the row keeps the
            // visibility it has in the layout and shows the zone.
            if(TextUtils.isEmpty(data.getZone())){
                tvZone.setText("");
                tvZone.setVisibility(View.GONE);
            }else {
                tvZone.setText(getMyText(R.string.fang_qu)+data.getZone());
            }
            tvContent.setText(getMyText(R.string.nei_rong) +":"+getMyText(R.string.jian_kong_qu_yu_fa_sheng_bian_hua));
        }
        // The event line shows the message content in both branches, including type "2".
        tvEvent.setText(getMyText(R.string.shi_jian)+ data.getContent());
        // This runs after both branches, so the button ends up hidden whatever label was set
        // above.
        tvBtn.setVisibility(View.GONE);
    }

    private DeviceBean device;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvBtn) {
                // Category 0 opens the device detail screen with only the device. Any other
                // category opens the record screen at the message time, passed both as a long from
                // TimeUtils and as the original string, together with the device.
                if (data.getCategory()==0){
                    Intent in = new Intent(DeviceMsgDetailHostActivity.this, DeviceDetailActivity.class);
                    in.putExtra("data", device);
                    startActivity(in);
                }else {
                    Intent intent = new Intent(DeviceMsgDetailHostActivity.this, DeviceRecordActivity.class);
                    intent.putExtra("time", TimeUtils.getLongDateTime(data.getTime()));
                    intent.putExtra("dateStr", data.getTime());
                    intent.putExtra("devicetype", 29);
                    intent.putExtra("data", device);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.xiao_xi));
    }
}
