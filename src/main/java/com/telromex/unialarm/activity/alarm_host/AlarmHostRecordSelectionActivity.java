/*
 * Shows a device's alarm or operation records for a chosen date range as an expandable list
 * grouped by day. onCreate reads the record type and device from the intent, sets up the date
 * pickers and the load-more listener, and sends the first getRecord request. The search button
 * checks the picked dates, stores start and end, and sends the request again. netSuccess handles
 * two cases: what 0 replaces everything and regroups records by date into rms, with keys giving
 * group order, while what 2 appends the next page. The adapter is built once from rms and keys,
 * which are only cleared and refilled afterward, and each change is shown through
 * notifyDataSetChanged.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.AlarmHostOptionRecordElxAdapter;
import com.telromex.unialarm.adapter.AlarmHostRecordElxAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.RecordMessage;
import com.telromex.unialarm.entry.post.DeviceRecordMsg;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.widget.elx.SExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmHostRecordSelectionActivity extends BaseActivity {

    private View dateView;
    private TextView tvStart, tvEnd;
    private ImageView bg, btnSearch, btnMore;
    private SExpandableListView lv;
    private List<RecordMessage> datas;
    private DatePickerDialog mDateStart, mDateEnd;
    private BaseExpandableListAdapter mAdapter;
    /**
     * Page number sent only by the paged request. It is reset to 1 by search and onRefresh, and
     * incremented before each load-more call.
     */
    private int pageOrder = 1;
    /**
     * Sent only with paged requests; the full-reload request carries no page fields.
     */
    private int pageSize = 40;
    /**
     * start and end stay null until a search passes validation, and while either is empty
     * getNetData queries today only.
     */
    private String start;
    private String end;
    /**
     * Time string of the last record received; load-more uses it to build the upper bound of the
     * next request.
     */
    private String endTime;

    /**
     * These values are sent as dataType and also select the title and the adapter class.
     */
    public final static int ALARM = 0;
    public final static int OPTION = 1;

    private int type;
    /**
     * Maps the date part of a record's time (text before the first space) to that day's records.
     * keys holds those dates in first-seen order and is the group index used by child clicks.
     */
    private HashMap<String, List<RecordMessage>> rms;
    private List<String> keys;
    private String deviceId;
    private DeviceBean device;
    private HashMap<String,String> maps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_record_selection);
        rootView = findViewById(R.id.root_view);

        // Falls back to ALARM when the intent carries no type.
        type = getIntent().getIntExtra("type", ALARM);
        deviceId = getIntent().getStringExtra("device_id");
        device= (DeviceBean) getIntent().getSerializableExtra("device");

        lv = (SExpandableListView) findViewById(R.id.lv);
        // Pull-to-refresh is off, so further pages arrive through onLoadMore.
        lv.setLoadingMoreEnabled(true);
        lv.setPullRefreshEnabled(false);

        rms = new HashMap<>();
        keys = new ArrayList<>();
        datas = new ArrayList<RecordMessage>();
        lv.setmLoadingListener(new SExpandableListView.LoadingListener() {
            @Override
            public void onRefresh() {

                pageOrder = 1;
                getNetData();
            }

            @Override
            public void onLoadMore() {

                // The page number advances before the request, and the window ends just after
                // endTime.
                pageOrder++;
                getNetData(endTime, 2);
            }
        });

        btnMore = (ImageView) findViewById(R.id.btn_right);
        btnMore.setImageResource(R.drawable.music_icon_list);
        btnMore.setOnClickListener(onClickListener);
        btnMore.setVisibility(View.GONE);
        bg = (ImageView) findViewById(R.id.bg);
        maps=new HashMap<>();

        intDateView();
        initTimeDiag();

        // The first load uses today's window, because start and end are still null.
        getNetData();
    }

    private void initTimeDiag() {

        Calendar c = Calendar.getInstance();

        mDateStart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthofYear, int dayOfMonth) {
                // Zero-based month is shifted and both parts are zero-padded, so month index 2 and
                // day 5 become "03" and "05".
                String date = year + "-" + (monthofYear + 1 < 10 ? "0" + (monthofYear + 1) : "" + (monthofYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);


                SystemLog.out("----------year=" + year + " montho`fYear=" + (monthofYear + 1) + "  dayOfMonth=" + dayOfMonth + "   date=" + date);
                tvStart.setText(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        mDateEnd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthofYear, int dayOfMonth) {
                String date = year + "-" + (monthofYear + 1 < 10 ? "0" + (monthofYear + 1) : "" + (monthofYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);

                SystemLog.out("----------year=" + year + " monthofYear=" + (monthofYear + 1) + "  dayOfMonth=" + dayOfMonth + "   date=" + date);
                tvEnd.setText(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

    }

    private void intDateView() {

        dateView = findViewById(R.id.view);
        tvStart = (TextView) findViewById(R.id.btn_start_time);
        tvEnd = (TextView) findViewById(R.id.btn_end_time);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(onClickListener);
        tvStart.setOnClickListener(onClickListener);
        tvEnd.setOnClickListener(onClickListener);

        // Both fields start at today's date text, so an untouched search covers a single day.
        tvStart.setText(TimeUtils.getCurrentTime3());
        tvEnd.setText(TimeUtils.getCurrentTime3());
    }

    @Override
    public void onResume() {
        super.onResume();
        btnBack.setOnClickListener(onClickListener);
        btnBack.setVisibility(View.VISIBLE);
        // The title is set here rather than in iniTitle, which sets a generic title and hides the
        // back button.
        if (type == ALARM) {
            tvTitle.setText(getMyText(R.string.jing_qing_ji_lu));
        } else if (type == OPTION) {
            tvTitle.setText(getMyText(R.string.cao_zuo_ji_lu));
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();

        JSONstr str = new JSONstr();
        str.setMethod("getRecord");
        DeviceRecordMsg msg = new DeviceRecordMsg();
        msg.setDeviceId(deviceId);
        msg.setDataType(type + "");
        // The explicit range is used only when a search has set both bounds.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            msg.setStartTime(start);
            msg.setEndTime(end);
        } else {
            // The start is today at midnight. The end is today's date parsed to milliseconds plus
            // 86,400,000 ms (one day), formatted back by getStringDateShort2.
            msg.setStartTime(TimeUtils.getCurrentTime3()+" 00:00:00");
            //加一天的时间
            msg.setEndTime(TimeUtils.getStringDateShort2(TimeUtils.getLongDateTime2(TimeUtils.getCurrentTime3())+24*60*60*1000));
        }
        str.setParams(msg);

        // what 0 tells netSuccess to treat the response as a full reload.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", str, POST, 0);
    }

    public void getNetData(String time, int what) {
        JSONstr str = new JSONstr();
        str.setMethod("getRecord");

        DeviceRecordMsg msg = new DeviceRecordMsg();
        msg.setDeviceId(deviceId);
        msg.setDataType(type + "");
        msg.setStartTime(tvStart.getText().toString() + " 00:00:00");
        // Upper bound is the given time plus 1 ms. The start is taken from the start field at
        // midnight, not from the stored search start.
        msg.setEndTime(TimeUtils.getStringDateShort2(TimeUtils.getLongDateTime2(time) + 1));
        msg.setPageOrder(pageOrder + "");
        msg.setPageSize(pageSize + "");
        str.setParams(msg);

        getNetDate(ConstantUrl.HOST_NAME + "devices?", str, POST, what);
    }

    private boolean isFist=true;

    @Override
    public void netSuccess(String reStr, int what) {
        super.netSuccess(reStr, what);

        // The response wraps a "result" object. Only code 0 changes the list; any other code
        // leaves the screen as it is.
        Result result = JSON.parseObject(JSON.parseObject(reStr).getString("result"),Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if(Integer.valueOf(result.getCode())==0){
            JSONObject jb = JSON.parseObject(result.getData());

            if (what == 0) {
                // A missing or empty "records" goes to the empty branch, which shows a toast
                // except on the first response.
                if (!TextUtils.isEmpty(jb.getString("records"))) {

                    //防止view错乱重复添加
                    if (datas != null) {
                        // Cleared before refilling, so a repeated search does not add the same
                        // rows or groups twice.
                        datas.clear();
                        rms.clear();
                        keys.clear();
                    }

                    datas.addAll(JSON.parseArray(jb.getString("records"),RecordMessage.class));
                    //添加数据
                    maps.clear();

                    for (int i = 0; i < datas.size(); i++) {
                        RecordMessage rm=datas.get(i);
                        if (!TextUtils.isEmpty(rm.getTime())) {
                            // Splitting on a space makes the date the key: a time "D T" is filed
                            // under "D". A time without a space is used whole as the key.
                            String[] timeParts = rm.getTime().split(" ");

                            if (!rms.containsKey(timeParts[0])) {
                                List<RecordMessage> l = new ArrayList<>();
                                rms.put(timeParts[0], l);
                                keys.add(timeParts[0]);

                                // Marks the first record of each day. Only this full-reload path
                                // sets the flag; days first seen during load-more are not marked.
                                datas.get(i).setFrist(true);
                                l.add(rm);

                            } else {

                                rms.get(timeParts[0]).add(rm);
                            }
                        }
                    }

                    //设置适配器
                    if (datas != null && datas.size() > 0) {

                        if (type == AlarmHostRecordSelectionActivity.ALARM) {

                            // The adapter is created on the first non-empty result and reused for
                            // every later search, so its type is fixed from then on.
                            if (mAdapter == null) {
                                mAdapter = new AlarmHostRecordElxAdapter(this, rms, keys);
                                // Only alarm records open a detail screen; the operation adapter
                                // gets no child-click listener.
                                lv.setOnChildClickListener(onItemClickListener);
                                lv.setAdapter(mAdapter);
                            }
                        } else {

                            if (mAdapter == null) {
                                mAdapter = new AlarmHostOptionRecordElxAdapter(this, rms, keys);
                                lv.setAdapter(mAdapter);
                            }
                        }
                    } else {
                        // isFist suppresses the empty-result toast for the very first response
                        // only.
                        if(!isFist)
                            Toast(getMyText(R.string.article));
                        isFist=false;
                    }

                    // endTime is taken from the last record in list order. It is the anchor for
                    // the next load-more request.
                    if(datas.size()>0)
                        endTime = datas.get(datas.size() - 1).getTime();
                    //展开elsa
                    for (int i = 0; i < rms.size(); i++) {
                        lv.expandGroup(i);
                    }

                    //刷新列表
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    //空数据页面
                    if(!isFist)
                        Toast(getMyText(R.string.article));
                    isFist=false;
                }


                //隐藏popwindow
                if (loadPop != null)
                    loadPop.dismiss();
                //加载完成
                if(datas.size()>0){
                    SystemLog.out("-------------------loadMoreComp");
                    lv.loadMoreComp();
                }
            } else if (what == 2) {
                // Appends a page: each record joins its day group, or a new day is added at the
                // end of keys.
                List<RecordMessage> records = JSON.parseArray(jb.getString("records"),RecordMessage.class);
                for (int i = 0; i < records.size(); i++) {

                    RecordMessage rm=records.get(i);
                    if (!TextUtils.isEmpty(rm.getTime())) {
                        String[] timeParts = rm.getTime().split(" ");

                        if (!rms.containsKey(timeParts[0])) {
                            List<RecordMessage> l = new ArrayList<>();
                            rms.put(timeParts[0], l);
                            keys.add(timeParts[0]);

                            l.add(rm);

                        } else {
                            rms.get(timeParts[0]).add(rm);
                        }
                    }
                }

                // Groups are updated before datas, and the list is refreshed only when the page
                // brought records.
                if (records.size() > 0) {
                    endTime = records.get(records.size() - 1).getTime();

                    //添加数据
                    datas.addAll(records);
                    mAdapter.notifyDataSetChanged();
                    //展开elsa
                    for (int i = 0; i < rms.size(); i++) {
                        lv.expandGroup(i);
                    }
                }
                // An empty page finishes the load-more indicator; non-empty pages leave it for the
                // list widget to handle.
                if (records.size() <= 0) {
                    lv.loadMoreComp();
                }
            }
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        if (btnBack != null) {
            btnBack.setVisibility(View.GONE);
            tvTitle.setText(getMyText(R.string.xiao_xi));
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvStart) {
                mDateStart.show();
            } else if (v == tvEnd) {
                mDateEnd.show();
            } else if (v == btnSearch) {
                // Rejects the search while either field still shows its placeholder label instead
                // of a picked date.
                if (tvEnd.getText().toString().equals(getMyText(R.string.jie_shu_shi_jian)) || tvStart.getText().toString().equals(getMyText(R.string.kai_shi_shi_jian))) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                //开始或结束时间为空
                if(TextUtils.isEmpty(tvEnd.getText())||TextUtils.isEmpty(tvStart.getText())){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // Dates are compared as parsed milliseconds; an end before the start fails.
                if (TimeUtils.getLongDateTime2(tvEnd.getText().toString()) < TimeUtils.getLongDateTime2(tvStart.getText().toString())) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                //查询时间段最多七天
                if (TimeUtils.getLongDateTime2(tvEnd.getText().toString()) > TimeUtils.getLongDateTime2(tvStart.getText().toString()) + 6*24 * 60 * 60 * 1000) {
                    Toast(getMyText(R.string.cha_xun_shi_jian_duan));
                    return;
                }
                pageOrder = 1;
                start = tvStart.getText() + " 00:00:00";
                // The end is stored as the day after the picked end date, which makes the picked
                // end day inclusive.
                end = TimeUtils.getStringDateShort2(TimeUtils.getLongDateTime2(tvEnd.getText().toString()) + 24 * 60 * 60 * 1000);

                // The popup shown here is dismissed in the what 0 branch of netSuccess.
                if (loadPop != null)
                    loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);

                getNetData();

            } else if (v == btnMore) {
                dateView.getVisibility();
            }
        }
    };

    private ExpandableListView.OnChildClickListener onItemClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            SystemLog.out("------------------------点击");
            Intent intent = new Intent(AlarmHostRecordSelectionActivity.this, DeviceMsgDetailHostActivity.class);

            // groupPosition indexes keys and childPosition indexes that day's list, so keys order
            // must match the adapter's group order.
            intent.putExtra("data", rms.get(keys.get(groupPosition)).get(childPosition));


            // The detail screen always gets type 1 here; this listener is attached only together
            // with the alarm adapter.
            intent.putExtra("type", 1);
            intent.putExtra("device", device);
            startActivity(intent);

            return true;
        }
    };
}
