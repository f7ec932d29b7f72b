/*
 * Shows an alarm device's event history as an expandable list grouped by day, and lets the user
 * pick a date range for a separate query screen. onCreate reads the DeviceBean from the intent,
 * sends a history request through AV29ControlProtocol and registers a receiver for the reply
 * broadcasts. The receiver turns each AlarmRecord's type code into a display string and category,
 * groups the records by the date part of their time, sorts days and records newest first, and
 * feeds an adapter created only once. The fields hashMap, hashMap29 and keys are shared by both
 * broadcast branches, the child-click listener and a delayed empty-state check.
 */
package com.telromex.unialarm.activity.device;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.DeviceMsg29Adapter;
import com.telromex.unialarm.adapter.DeviceMsgAdapter;
import com.telromex.unialarm.entry.AlarmRecord;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.SingleMsg;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.widget.MyEmptyView;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DeviceMsgActivity extends BaseActivity {
    private ExpandableListView lv;
    /**
     * Neither pageOrder nor pageSize is read anywhere in this class.
     */
    private int pageOrder=1;
    private int pageSize=40;

    private List<SingleMsg> datas;    //数据
    /**
     * Maps a day key to its messages for the vRetGetAlarmInfo branch; it is replaced wholesale by
     * each such broadcast.
     */
    private HashMap<String, List<SingleMsg>> hashMap;       //分组
    /**
     * Maps a day key taken from getAlarmTime() to the records for that day; it survives across
     * replies, so later replies merge into it rather than replace it.
     */
    private HashMap<String, List<AlarmRecord>> hashMap29;
    /**
     * Group order for whichever adapter is active; both adapters receive this same list instance,
     * so sorting or appending to it changes the groups they show.
     */
    private List<String> keys;      //hash表的key
    private DeviceMsgAdapter mAdapter;
    private DeviceMsg29Adapter m29Adapter;
    private DeviceBean device;
    private PopupWindow pop;
    private View btnMy, btnDevice;
    private View dateView;
    private ImageView btnMore, bg;
    private TextView tvStart, tvEnd;
    private String start;
    private String end;
    private ImageView btnSearch;
    private DatePickerDialog mDateStart;
    private DatePickerDialog mDateEnd;
    /**
     * Delayed empty-state check: message 0 is posted ten seconds after each request, and shows the
     * NODATA view only if no day key has arrived by then.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (keys != null && keys.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    // 3: no data
                    mEmptyView.setErrorType(MyEmptyView.NODATA);
                }
            } else if (msg.what == 1) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_msg);
        Calendar.getInstance();
        lv = (ExpandableListView) findViewById(R.id.lv);
        // The device must be read before getDatas() and the title code, since both dereference it.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        getDatas();

        lv.setOnChildClickListener(onItemClickListener);
        btnMore = (ImageView) findViewById(R.id.btn_right);
        btnMore.setImageResource(R.drawable.music_icon_list);
        btnMore.setOnClickListener(onClickListener);
        btnMore.setVisibility(View.VISIBLE);

        bg = (ImageView) findViewById(R.id.bg);
        initPop();
        intDateView();
        initTimeDiag();

        // The receiver is registered last, after the views and the popup it touches exist.
        regist();

    }

    /**
     * Fills the date bar from the "start"/"end" extras, falling back to getCurrentTime3() for
     * either that is missing or empty, so both labels always hold a parseable value at first.
     */
    private void intDateView() {
        dateView = findViewById(R.id.view);
        tvStart = (TextView) findViewById(R.id.btn_start_time);
        tvEnd = (TextView) findViewById(R.id.btn_end_time);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(onClickListener);
        tvStart.setOnClickListener(onClickListener);
        tvEnd.setOnClickListener(onClickListener);
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
        if (TextUtils.isEmpty(start))
            start = TimeUtils.getCurrentTime3();
        if (TextUtils.isEmpty(end))
            end = TimeUtils.getCurrentTime3();
        tvStart.setText(start);
        tvEnd.setText(end);
    }

    /**
     * The ten-second timeout is queued before the model check, so the empty-state fallback also
     * runs when no request is sent.
     */
    private void getDatas() {
        mHandler.sendEmptyMessageDelayed(0,10*1000);
        String userPassword = device.getPassword();
        // Only model "3" devices are queried; the action string passed here is the one regist()
        // listens for, so the reply arrives in the receiver's second branch.
        if(device.getDeviceModel().equals("3")) {
            AV29ControlProtocol.getInstance().getAlarmHistoryFromDevice(device.getDeviceNo(), userPassword, 1,100, "com.telromex.unialarmRET_GET_ALARM_RECORD");
        }else{
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    private void initPop() {
        // The popup's two buttons share the activity click listener, which tells them apart by
        // reference.
        pop = PopWindowInstance.createSelectWhere(this);
        btnMy = pop.getContentView().findViewById(R.id.btn_alarm_host);
        btnMy.setOnClickListener(onClickListener);
        btnDevice = pop.getContentView().findViewById(R.id.btn_add_device);
        btnDevice.setOnClickListener(onClickListener);
        pop.setOnDismissListener(onDismissListener);
    }

    private void regist() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.vRetGetAlarmInfo");
        filter.addAction("com.telromex.unialarmRET_GET_ALARM_RECORD");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with regist(); without it the receiver would outlive the activity.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Also restores full window brightness, undoing the dimming applied when the popup was
            // shown.
            pop.dismiss();
            backgroundAlpha(1f);
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(KlxSmartApplication.app.getResources().getString(R.string.xiao_xi)
                + "-" +
                device.getDeviceName());
    }

    private ExpandableListView.OnChildClickListener onItemClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            Intent intent = new Intent(DeviceMsgActivity.this, DeviceMsgDetailActivity.class);
            // A non-null m29Adapter means the record list is on screen, so the child is looked up
            // in hashMap29 and sent with type 0; otherwise the SingleMsg map is used with type 1.
            if (m29Adapter != null) {
                intent.putExtra("data", hashMap29.get(keys.get(groupPosition)).get(childPosition));
                intent.putExtra("type", 0);
            } else {
                intent.putExtra("data", hashMap.get(keys.get(groupPosition)).get(childPosition));
                intent.putExtra("type", 1);
            }
            startActivity(intent);

            // Returning false leaves the click unconsumed by this handler.
            return false;
        }
    };


    /**
     * One listener for the back button, the popup entries, both date labels and the search button;
     * each branch compares the clicked view by reference.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnMore) {

                pop.showAsDropDown(btnMore);
                backgroundAlpha(7f);
            } else if (v == btnMy) {
                pop.dismiss();
                if (dateView.getVisibility() == View.GONE) {
                    dateView.setVisibility(View.VISIBLE);
                    bg.setImageResource(R.color.item_sel);
                    bg.setVisibility(View.VISIBLE);
                } else {
                    dateView.setVisibility(View.GONE);
                    bg.setVisibility(View.GONE);
                }
            } else if (v == btnDevice) {
                // btnDevice re-sends the history request; new records are merged into hashMap29 by
                // the receiver.
                getDatas();
                pop.dismiss();
            } else if (v == tvStart) {
                mDateStart.show();
            } else if (v == tvEnd) {
                mDateEnd.show();
            } else if (v == btnSearch) {
                // Checks run in order: placeholder text, empty text, end before start, then a span
                // limit; only when all pass does the query screen open.
                if (tvEnd.getText().toString().equals(getMyText(R.string.jie_shu_shi_jian)) || tvStart.getText().toString().equals(getMyText(R.string.kai_shi_shi_jian))) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                } else {
                    if (TextUtils.isEmpty(tvEnd.getText()) || TextUtils.isEmpty(tvStart.getText())) {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                    } else {
                        if (TimeUtils.getLongDateTime2(tvEnd.getText().toString()) < TimeUtils.getLongDateTime2(tvStart.getText().toString())) {
                            Toast(getMyText(R.string.cao_zuo_shi_bai));
                        } else if (TimeUtils.getLongDateTime2(tvEnd.getText().toString()) > TimeUtils.getLongDateTime2(tvStart.getText().toString()) + 24 * 60 * 60 * 1000 * 6) {
                            Toast(getMyText(R.string.cha_xun_shi_jian_duan));
                        } else {
                            // Hands the range and device to DeviceMsgMyActivity and finishes this
                            // screen, so going back skips it.
                            Intent i = new Intent(DeviceMsgActivity.this, DeviceMsgMyActivity.class);
                            i.putExtra("start", tvStart.getText().toString());
                            i.putExtra("end", tvEnd.getText().toString());
                            i.putExtra("device", device);
                            startActivity(i);
                            finish();
                        }
                    }
                }

            }
        }
    };

    private ArrayList<AlarmRecord> alarmRecords = new ArrayList<>();
    /**
     * Handles two reply actions: vRetGetAlarmInfo carries a ready-grouped SingleMsg map, while
     * RET_GET_ALARM_RECORD carries a raw AlarmRecord list that is labelled, grouped and sorted
     * here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.vRetGetAlarmInfo")) {
                datas = (List<SingleMsg>) intent.getSerializableExtra("datas");
                hashMap = (HashMap<String, List<SingleMsg>>) intent.getSerializableExtra("datasHash");
                keys = intent.getStringArrayListExtra("keys");

                // The adapter is built only from the first broadcast's map and keys; later
                // broadcasts replace the fields but the existing adapter keeps its original
                // references.
                if (mAdapter == null) {
                    mAdapter = new DeviceMsgAdapter(DeviceMsgActivity.this, hashMap, keys);
                    if(keys.size()>0){
                        mEmptyView.setVisibility(View.GONE);
                    }else
                        mEmptyView.setErrorType(MyEmptyView.NODATA);
                }

                lv.setAdapter(mAdapter);

                // Expands one group per map entry, indexes 0 to size-1, so every day opens by
                // default.
                for (int i = 0; i < hashMap.size(); i++) {
                    // groupPosition值
                    lv.expandGroup(i);
                }
                SystemLog.out("-----------------size=" + datas.size() + "   hashMap.size=" + hashMap.size());

            } else if (action.equals("com.telromex.unialarmRET_GET_ALARM_RECORD")) {
                // Replies for other devices are dropped by comparing contactId with this device's
                // number.
                if(!intent.getStringExtra("contactId").equals(device.getDeviceNo()))
                    return;

                List<AlarmRecord> list = (ArrayList<AlarmRecord>) intent.getSerializableExtra("list");

                for (int i = 0; i < list.size(); i++) {
                    AlarmRecord record = list.get(i);
                    // Category 0 is the default; the codes that call setCategory(1) below, and any
                    // unlisted code via default, end up as category 1.
                    record.setCategory(0);//设置主机消息
                    String eve;
                    // Each known code picks a fixed string resource; for example a record with
                    // type 0x0030 gets the xi_tong_gu_zhang text and stays category 0, while
                    // 0x0020 gets fang_dao_bao_jing and becomes category 1.
                    switch (record.getAlarmType()) {
                        case 0x0004:
                            eve = KlxSmartApplication.app.getString(R.string.allarm_type22);
                            record.setCategory(1);
                            break;
                        case 0x0006:
                            eve = KlxSmartApplication.app.getString(R.string.fang_huo_bao_jing);
                            record.setCategory(1);
                            break;
                        case 0x0008:
                            eve = KlxSmartApplication.app.getString(R.string.mei_qi_xie_lu);
                            record.setCategory(1);
                            break;
                        case 0x0009:
                            eve = KlxSmartApplication.app.getString(R.string.yi_liao_qiu_zhu);
                            record.setCategory(1);
                            break;
                        case 0x000A:
                            eve = KlxSmartApplication.app.getString(R.string.jin_ji_an_jian_bao_jing);
                            record.setCategory(1);
                            break;
                        case 0x000b:
                            eve = KlxSmartApplication.app.getString(R.string.wu_sheng_jie_chi_bao_jing);
                            record.setCategory(1);
                            break;
                        case 0x000D:
                            eve = KlxSmartApplication.app.getString(R.string.yao_kong_qi_jin_ji_bao_jing);
                            record.setCategory(1);
                            break;

                        case 0x0020:
                            eve = KlxSmartApplication.app.getString(R.string.fang_dao_bao_jing);
                            record.setCategory(1);
                            break;
                        case 0x0022:
                            eve = KlxSmartApplication.app.getString(R.string.zhou_jie_bao_jing);
                            record.setCategory(1);
                            break;
                        case 0x0030:
                            eve = KlxSmartApplication.app.getString(R.string.xi_tong_gu_zhang);
                            break;
                        case 0x0031:
                            eve = KlxSmartApplication.app.getString(R.string.jiao_liu_duan_dian);
                            break;
                        case 0x0032:
                            eve = KlxSmartApplication.app.getString(R.string.dian_chi_di_dian);
                            break;
                        case 0x0052:
                            eve = KlxSmartApplication.app.getString(R.string.tong_xun_gu_zhang);
                            break;
                        case 0x0067:
                            eve = KlxSmartApplication.app.getString(R.string.ce_fang);
                            break;
                        case 0x006B:
                            eve = KlxSmartApplication.app.getString(R.string.fang_qu_pang_lu);
                            break;
                        case 0x00D0:
                            eve = KlxSmartApplication.app.getString(R.string.hui_fu_chu_chang);
                            break;
                        case 0x0062:
                            eve = KlxSmartApplication.app.getString(R.string.zai_jia_bu_fang);
                            break;
                        case 0x0063:
                            eve = KlxSmartApplication.app.getString(R.string.li_jia_bu_fang);
                            break;
                        case 0x0076:
                            eve = KlxSmartApplication.app.getString(R.string.kai_ji_bao_gao);
                            break;
                        case 0x0077:
                            eve = KlxSmartApplication.app.getString(R.string.guan_ji_bao_gao);
                            break;
                        case 0x0080:
                            eve = KlxSmartApplication.app.getString(R.string.xi_tong_gu_zhang_hui_fu);
                            break;
                        case 0x0081:
                            eve = KlxSmartApplication.app.getString(R.string.jiao_liu_duan_dian_hui_fu);
                            break;
                        case 0x0082:
                            eve = KlxSmartApplication.app.getString(R.string.dian_chi_di_dian_hui_fu);
                            break;
                        case 0x0086:
                            eve = KlxSmartApplication.app.getString(R.string.tong_xun_gu_zhang_hui_fu);
                            break;
                        case 0x0087:
                            eve = KlxSmartApplication.app.getString(R.string.fang_qu_hui_fu);
                            break;
                        // Any code not listed falls back to the fang_cai_bao_jing text with
                        // category 1, so every record leaves the loop with a label.
                        default:
                            eve = KlxSmartApplication.app.getString(R.string.fang_cai_bao_jing);
                            record.setCategory(1);
                            break;
                    }
                    SystemLog.out("----------------eve=" + eve + " type=" + record.getAlarmType());
                    record.setEve(eve);
                }
                if (hashMap29 == null)
                    hashMap29 = new HashMap<>();
                // keys may already hold day keys left by the vRetGetAlarmInfo branch; new day keys
                // are appended to the same list.
                if (keys == null)
                    keys = new ArrayList<>();
                // Walks the list from last to first. The day key is the alarm time up to its first
                // space, so a time whose date part is followed by a space and a clock part is
                // grouped under that date alone.
                for (int i = list.size() - 1; i >= 0; i--) {
                    AlarmRecord r = list.get(i);
                    String time = r.getAlarmTime();
                    String key = time.split(" ")[0];
                    // The first record of a new day is added without a duplicate check; later
                    // records for a known day go through containsRecord, so a repeated request
                    // does not double entries.
                    if (!hashMap29.containsKey(key)) {
                        hashMap29.put(key, new ArrayList<AlarmRecord>());
                        hashMap29.get(key).add(r);
                        keys.add(key);
                    } else if (!containsRecord(hashMap29.get(key), r)) {
                        hashMap29.get(key).add(r);
                    }
                }
                // The adapter is created and attached only on the first reply; later replies
                // mutate the same map and key list and rely on notifyDataSetChanged below.
                if (m29Adapter == null) {
                    m29Adapter = new DeviceMsg29Adapter(DeviceMsgActivity.this, hashMap29, keys);
                    lv.setAdapter(m29Adapter);
                    if(hashMap29.size()>0){
                        mEmptyView.setVisibility(View.GONE);
                    }else
                        mEmptyView.setErrorType(MyEmptyView.NODATA);


                }
                // Orders day keys newest first by parsing them with getLongDateTime2; because the
                // comparator returns 1 when o1 is earlier, a day that parses to a later time comes
                // before an earlier one.
                Collections.sort(keys, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        if (TimeUtils.getLongDateTime2(o1) < TimeUtils.getLongDateTime2(o2)) {
                            return 1;
                        } else if (TimeUtils.getLongDateTime2(o1) == TimeUtils.getLongDateTime2(o2)) {
                            return 0;
                        } else
                            return -1;
                    }
                });

                for (int i = 0; i < keys.size(); i++) {
                    List<AlarmRecord> value = hashMap29.get(keys.get(i));
                    if (value != null) {
                        // Within each day, records are ordered newest first by their full alarm
                        // time parsed with getLongDateTime; equal times compare as 0, and the sort
                        // is stable, so ties keep their insertion order.
                        Collections.sort(value, new Comparator<AlarmRecord>() {
                            @Override
                            public int compare(AlarmRecord o1, AlarmRecord o2) {
                                if (TimeUtils.getLongDateTime(o1.getAlarmTime()) < TimeUtils.getLongDateTime(o2.getAlarmTime())) {
                                    return 1;
                                } else if (TimeUtils.getLongDateTime(o1.getAlarmTime()) == TimeUtils.getLongDateTime(o2.getAlarmTime())) {
                                    return 0;
                                } else
                                    return -1;
                            }
                        });
                    }
                }
                // Expands one group per day; any exception from expanding or refreshing is caught,
                // and the list then keeps its previous state.
                if (lv != null && hashMap29 != null && m29Adapter != null) {
                    try {
                        for (int i = 0; i < hashMap29.size(); i++) {
                            lv.expandGroup(i);
                        }
                        m29Adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Treats two records as the same when alarm type, alarm time and channel all match;
     * TextUtils.equals counts two nulls as equal, and the scan is linear in the day's size.
     */
    private boolean containsRecord(List<AlarmRecord> records, AlarmRecord r) {
        for (AlarmRecord o : records) {
            if (o.getAlarmType() == r.getAlarmType() && TextUtils.equals(o.getAlarmTime(), r.getAlarmTime())
                    && TextUtils.equals(o.getAlarmChannel(), r.getAlarmChannel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both pickers open on today's date, taken once when the dialogs are built, not when they are
     * shown.
     */
    private void initTimeDiag() {
        Calendar c = Calendar.getInstance();
        mDateStart = new DatePickerDialog(DeviceMsgActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthofYear, int dayOfMonth) {
                // DatePicker months are zero-based, so the value is incremented, then month and
                // day are zero-padded; month index 8 with day 7 becomes "-09-07" after the year,
                // the same yyyy-MM-dd shape the search check passes to getLongDateTime2.
                monthofYear++;
                String date = year + "-" + (monthofYear < 10 ? "0" + monthofYear : monthofYear + "") + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
                SystemLog.out("----------year=" + year + " monthofYear=" + monthofYear + "  dayOfMonth=" + dayOfMonth + "   date=" + date);
                tvStart.setText(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        mDateEnd = new DatePickerDialog(DeviceMsgActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthofYear, int dayOfMonth) {
                // Same formatting as the start picker, writing to the end label, so the six-day
                // check compares two values built the same way.
                monthofYear++;
                String date = year + "-" + (monthofYear < 10 ? "0" + monthofYear : monthofYear + "") + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
                SystemLog.out("----------year=" + year + " monthofYear=" + monthofYear + "  dayOfMonth=" + dayOfMonth + "   date=" + date);
                tvEnd.setText(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }


}
