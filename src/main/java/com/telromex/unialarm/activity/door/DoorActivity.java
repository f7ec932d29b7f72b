/*
 * Shows a door sensor's open/closed and battery state plus its recent alarm records. The device
 * arrives as a serialized extra, and onCreate draws an initial state from it. Each onResume and
 * each door-notification broadcast calls getNetData, which fetches status and then records. Status
 * comes by one of two routes depending on the device model: a deviceStatus command whose bit
 * fields give door and power (request code 0), or the device list, from which this device's
 * '|'-separated status text is read (code 3). Records (code 1) fill a list in a bottom popup,
 * which the "more" button opens once its fetch returns; all replies meet in netSuccess, switched
 * on request code.
 */
package com.telromex.unialarm.activity.door;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.RecordMessage;
import com.telromex.unialarm.entry.post.DeviceList;
import com.telromex.unialarm.entry.post.DeviceRecordMsg;
import com.telromex.unialarm.entry.post.DeviceStatus;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoorActivity extends BaseActivity {
    private ImageView ivPower;
    private ImageView ivDoor;
    /**
     * Device being shown. It is replaced by the matching entry from a device-list reply, so later
     * calls read the refreshed copy.
     */
    private DeviceBean db;
    private View btnMore;
    private LayoutInflater inflater;
    private ListView lv;
    private PopupWindow pop;
    /**
     * Backing list for MyAdapter; cleared and refilled on each records reply.
     */
    private List<RecordMessage> datas = new ArrayList<>();
    private TextView tvContent;
    /**
     * Cached status for the device. It is first read from local storage by device id, then
     * replaced by each code-0 reply and written back.
     */
    private AlarmDeviceStatus deviceStatus;
    /**
     * Optional record range; when either value is empty, getAlarmData falls back to a window
     * computed from the current time.
     */
    private String start;
    private String end;
    private int doorState;
    private int powerState;
    /**
     * Registered in onCreate and unregistered in onDestroy; a door push triggers a full refresh of
     * status and records.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.door_notifcation")) {
                SystemLog.out("-------------------DoorActivity--收到推送");
                getNetData();
            }
        }
    };

    @Override
    protected void onDestroy () {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.door_notifcation");
        registerReceiver(receiver, filter);
        db = (DeviceBean) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_door);
        ivPower = (ImageView) findViewById(R.id.iv_power);
        rootView = findViewById(R.id.root_view);
        inflater = LayoutInflater.from(this);
        ivDoor = (ImageView) findViewById(R.id.iv_bg_2);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnMore = findViewById(R.id.btn_bottom);
        btnMore.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(db.getDeviceName())) {
            tvTitle.setText(db.getDeviceName());
        } else {
            tvTitle.setText(db.getDeviceNo());
        }
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        deviceStatus = DataManager.findAlarmHost(db.getDeviceId(), this);
        // Model "64" is drawn from the bit fields carried in the intent's bean; other models use
        // the status text. For example, sysStatus "260" gives 260 & 0x0100 = 256, which is
        // non-zero, so the door shows open. alarmStatus "5" gives 5 & 0x04 = 4, so low power
        // shows.
        if (db.getDeviceModel().equals("64")) {
            // bit 0x0100 of the system status: door open
            doorState = (Integer.valueOf(db.getSysStatus()) & 0x0100);
            if (doorState != 0) {
                ivDoor.setImageResource(R.drawable.door_open);
            } else {
                ivDoor.setImageResource(R.drawable.door_close);
            }
            // bit 0x04 of the alarm status: low power
            powerState = (Integer.valueOf(db.getAlarmStatus()) & 0x04);
            if (powerState != 0) {
                ivPower.setImageResource(R.drawable.power_low);
            } else {
                ivPower.setImageResource(R.drawable.power_hight);
            }
        } else {
            newUpdataUi();
        }
        initPop();
    }

    /**
     * statusInfo is '|'-separated; the third field holds the door state ("开" when open).
     */
    private void newUpdataUi () {
        // An empty status text leaves the images as they are. Otherwise the text must hold at
        // least three '|' fields, and the third decides the door image: "a|b|开" shows open. The
        // power icon is hidden on this route.
        if (TextUtils.isEmpty(db.getStatusInfo()))
            return;
        String doorText = db.getStatusInfo().split("\\|")[2];
        if (doorText.contains("开")) {
            ivDoor.setImageResource(R.drawable.door_open);
        } else {
            ivDoor.setImageResource(R.drawable.door_close);
        }
        ivPower.setVisibility(View.GONE);
    }

    private void initPop () {
        // The popup and its list are built once here; records replies only notify the adapter.
        pop = PopWindowInstance.createPop(this, R.layout.pop_door_msg);
        lv = (ListView) pop.getContentView().findViewById(R.id.lv);
        lv.setAdapter(new MyAdapter());
    }

    /**
     * Requests alarm records (dataType "0") under request code 1.
     */
    public void getAlarmData () {
        super.getNetData();
        JSONstr jsOnStr = new JSONstr();
        jsOnStr.setMethod("getRecord");
        DeviceRecordMsg params = new DeviceRecordMsg();
        params.setDeviceId(db.getDeviceId());
        params.setDataType("0");
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            params.setStartTime(start);
            params.setEndTime(end);
        } else {
            // Without a set range, the start is the current time minus 6 days, formatted as
            // "yyyy-MM-dd,HH:mm:ss". That offset, 6*24*60*60*1000 = 518,400,000 ms, still fits in
            // an int. The end is built by TimeUtils from getCurrentTime3 plus 86,400,000 ms (one
            // day).
            Calendar instance = Calendar.getInstance();
            long timeInMillis = instance.getTimeInMillis();
            Date date = new Date();
            date.setTime(timeInMillis - 6 * 24 * 60 * 60 * 1000);
            String format = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.getDefault()).format(date);
            params.setStartTime(format);
            long longDateTime = TimeUtils.getLongDateTime2(TimeUtils.getCurrentTime3());
            String stringDateShort2 = TimeUtils.getStringDateShort2(longDateTime + 24 * 60 * 60 * 1000);
            params.setEndTime(stringDateShort2);
        }
        jsOnStr.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsOnStr, POST, 1);
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Tints the pull-to-refresh header white when the main view is a RefreshLayout.
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        // Refreshes on every return to the screen, not only on first show.
        getNetData();
    }

    @Override
    public void getNetData () {
        super.getNetData();
        // Models 75, 85, 80 and 90 read their state from the device list; any other model uses the
        // deviceStatus command. Records are requested after either route.
        if (db.getDeviceModel().equals("75") || db.getDeviceModel().equals("85") || db.getDeviceModel().equals("80") || db.getDeviceModel().equals("90")) {
            newStatus();
        } else {
            oldStatus();
        }
        getAlarmData();
    }

    private void oldStatus () {
        JSONstr jsOnStr = new JSONstr();
        jsOnStr.setMethod("deviceStatus");
        DeviceStatus params = new DeviceStatus();
        params.setDeviceId(db.getDeviceId());
        jsOnStr.setParams(params);
        // Request code 0, handled by the bit-field branch of netSuccess.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsOnStr, POST, 0);
    }

    private void newStatus () {
        JSONstr jsOnStr = new JSONstr();
        jsOnStr.setMethod("deviceList");
        // No device id is set on these params; netSuccess searches the returned list for this
        // device by its number.
        DeviceList params = new DeviceList();
        jsOnStr.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsOnStr, POST, 3);
    }

    @Override
    public void netSuccess (String result, int requestCode) {
        super.netSuccess(result, requestCode);
        loadPop.dismiss();
        JSONObject jsonObject = JSON.parseObject(result);
        String resultJson = jsonObject.getString("result");
        Result r = JSON.parseObject(resultJson, Result.class);
        String string = (String) MyCodeUitls.getToastStr(this, r.getCode());
        loadPop.dismiss();
        // The request code picks the handler: 0 for status bits, 1 for records, 3 for the device
        // list.
        if (requestCode == 0) {
            SystemLog.out("--------------刷新完成");
            // Status is applied only for result code 0. The same bit tests as onCreate then redraw
            // door and power, and the status is saved locally by device id, with any storage error
            // ignored.
            if (Integer.valueOf(r.getCode()) == 0) {
                deviceStatus = JSON.parseObject(r.getData(), AlarmDeviceStatus.class);
                if (deviceStatus != null) {
                    doorState = (Integer.valueOf(deviceStatus.getSysStatus()) & 0x0100);
                    if (doorState != 0) {
                        ivDoor.setImageResource(R.drawable.door_open);
                    } else {
                        ivDoor.setImageResource(R.drawable.door_close);
                    }
                    powerState = (Integer.valueOf(deviceStatus.getAlarmStatus()) & 0x04);
                    if (powerState != 0) {
                        ivPower.setImageResource(R.drawable.power_low);
                    } else {
                        ivPower.setImageResource(R.drawable.power_hight);
                    }
                }
                if (deviceStatus != null) {
                    try {
                        DataManager.intert(this, deviceStatus, db.getDeviceId());
                    } catch (Exception e) {
                    }
                }
            }
        } else if (requestCode == 1) {
            // Records are read without checking the result code; a failed reply with no data is
            // skipped.
            JSONObject jsonObject1 = JSON.parseObject(r.getData());
            if (jsonObject1 == null) return;
            // The records array replaces the list wholesale.
            List<RecordMessage> list = JSON.parseArray(jsonObject1.getString("records"), RecordMessage.class);
            datas.clear();
            datas.addAll(list);
            ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
            // An empty result sets the placeholder text and does not open the popup. A non-empty
            // one opens it only when the "more" button asked, clearing the flag so that background
            // refreshes don't pop it up.
            if (datas.size() == 0) {
                tvContent.setText(getMyText(R.string.article));
            } else if (isClick) {
                isClick = false;
                pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        } else if (requestCode == 3) {
            JSONObject object = JSON.parseObject(r.getData());
            if (object == null) return;
            List<DeviceBean> deviceBeens = JSON.parseArray(object.getString("devices"), DeviceBean.class);
            // Stops at the first device whose number matches and redraws from its status text; if
            // none match, the screen keeps its current state.
            for (DeviceBean db : deviceBeens) {
                if (db.getDeviceNo().equals(this.db.getDeviceNo())) {
                    this.db = db;
                    newUpdataUi();
                    return;
                }
            }
        }
    }

    /**
     * Set by the "more" button so the next records reply opens the popup. It is cleared when the
     * popup is shown or on any network failure.
     */
    private boolean isClick = false;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnMore) {//查看更多
                // Shows the loading popup and fetches records; the list popup opens from
                // netSuccess once data arrives.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                isClick = true;
                getAlarmData();
            }
        }
    };

    @Override
    public void netFail (String result, int requestCode) {
        super.netFail(result, requestCode);
        isClick = false;
        loadPop.dismiss();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount () {
            return datas.size();
        }

        @Override
        public Object getItem (int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call without reusing convertView.
            View view = inflater.inflate(R.layout.item_alarm_record_msg2, null);
            TextView tv_event = (TextView) view.findViewById(R.id.tv_event);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_source = (TextView) view.findViewById(R.id.tv_source);
            TextView tvZone = (TextView) view.findViewById(R.id.tv_zone);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            TextView tvTitleDate = (TextView) view.findViewById(R.id.tv_title_date);
            final RecordMessage recordMessage = datas.get(position);
            tv_source.setText("(" + KlxSmartApplication.app.getResources().getString(R.string.lai_yuan) + recordMessage.getSource() + ")");
            tvZone.setText(recordMessage.getZone());
            tv_event.setText(recordMessage.getContent());
            // The time must contain a space: the part before it goes to both date views, and the
            // part after it to the time view.
            String time = recordMessage.getTime();
            String[] split = time.split(" ");
            tv_time.setText(split[1]);
            tvDate.setText(split[0]);
            if (TextUtils.isEmpty(recordMessage.getZone())) {
                tvZone.setVisibility(View.GONE);
            } else {
                tvZone.setVisibility(View.VISIBLE);
                tvZone.setText(recordMessage.getZone());
            }
            // Event type "2" gets the intrusion icon; any other type gets the bell.
            if (recordMessage.getEventType().equals("2")) {
                iv.setImageResource(R.drawable.sharecf_alarm_invade);
            } else {
                iv.setImageResource(R.drawable.sharecf_alarmbell);
            }
            // The source text is filled in above but then hidden.
            tv_source.setVisibility(View.GONE);
            tvTitleDate.setText(split[0]);
            return view;
        }
    }
}
