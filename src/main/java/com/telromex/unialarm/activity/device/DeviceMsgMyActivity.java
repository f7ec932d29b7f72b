/*
 * Shows a device's recorded messages for a chosen date range, grouped by calendar day in an
 * expandable list. onCreate reads the device and an optional range from the intent, fills the date
 * fields, and sends a first "getRecord" POST. The search button, the popup menu and the list's
 * load-more callback all send further requests. netSuccess parses each reply and either rebuilds
 * the day groups (request order 0) or appends to them (order 5), keeping rms, keys, datas and
 * endTime in step. Tapping a child opens the detail screen for that record.
 */
package com.telromex.unialarm.activity.device;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.MyDeviceMsgAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.RecordMessage;
import com.telromex.unialarm.entry.post.DeviceRecordMsg;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.widget.MyEmptyView;
import com.telromex.unialarm.widget.elx.SExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DeviceMsgMyActivity extends BaseActivity {
    private SExpandableListView lv;

    private DatePickerDialog mDateStart;
    private DatePickerDialog mDateEnd;

    /**
     * Brings the background back to full opacity whenever the menu popup closes, whether by a menu
     * choice or by a tap outside it.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

            pop.dismiss();
            backgroundAlpha(1.0f);
        }
    };


    /**
     * Opens the detail screen for one record, passing type 1 and the device along with it.
     */
    private ExpandableListView.OnChildClickListener onItemClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long itemId) {

            Intent intent = new Intent(DeviceMsgMyActivity.this, DeviceMsgDetailMyActivity.class);
            // The group position indexes keys rather than rms, because rms is a HashMap with no
            // order; the child position then indexes that day's list.
            intent.putExtra("data", rms.get(keys.get(groupPosition)).get(childPosition));
            intent.putExtra("type", 1);
            intent.putExtra("device", bean);
            startActivity(intent);
            return true;
        }
    };

    /**
     * Page number sent with each request. Every request path here sets it to 1 before sending, so
     * paging moves forward by endTime rather than by this counter.
     */
    private int pageOrder = 1;
    /**
     * Maximum number of records asked for per request, sent as a string.
     */
    private int pageSize = 40;
    // 设备
    private DeviceBean bean;
    // 分页
    private List<RecordMessage> datas;
    /**
     * Time of the last record received so far. Load-more sends it as the end bound, so the next
     * batch continues from where the list stops.
     */
    private String endTime;


    private View dateView;
    private TextView tvStart;
    private TextView tvEnd;
    private String start;
    private String end;
    private ImageView btnSearch;


    private View btnMy;
    private View btnDevice;

    private PopupWindow pop;
    private ImageView btnMore;

    private ImageView bg;


    /**
     * Records grouped by the date part of their time string. It is cleared and filled only
     * together with keys, so both always describe the same groups.
     */
    private HashMap<String, List<RecordMessage>> rms;
    /**
     * Day keys in first-seen order. The adapter and onChildClick use it to map group positions to
     * entries in rms.
     */
    private List<String> keys;

    private MyDeviceMsgAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_msg2);


        rootView = findViewById(R.id.root_view);

        lv = (SExpandableListView) findViewById(R.id.lv);
        lv.setLoadingMoreEnabled(true);
        lv.setPullRefreshEnabled(false);

        rms = new HashMap<>();
        keys = new ArrayList<>();

        // The "device" extra must be present, because the title and every request read bean
        // without a null check.
        bean = (DeviceBean) getIntent().getSerializableExtra("device");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(KlxSmartApplication.app.getResources().getString(R.string.xiao_xi) + "-" + bean.getDeviceName());

        lv.setOnChildClickListener(onItemClickListener);

        btnMore = (ImageView) findViewById(R.id.btn_right);
        btnMore.setImageResource(R.drawable.music_icon_list);
        btnMore.setOnClickListener(onClickListener);
        btnMore.setVisibility(View.VISIBLE);

        bg = (ImageView) findViewById(R.id.bg);

        // Order matters here: intDateView must run before getNetData, because each request reads
        // the start and end text from tvStart and tvEnd.
        initPop();
        intDateView();
        initTimeDiag();


        getNetData();

        // Load-more asks for page 1 again, but with the end time set to the last received record's
        // time (order 5, appended). A refresh rebuilds from the date fields (order 0).
        lv.setmLoadingListener(new SExpandableListView.LoadingListener() {
            @Override
            public void onLoadMore() {
                pageOrder = 1;
                getNetData(endTime, 5);
            }

            @Override
            public void onRefresh() {
                pageOrder = 1;
                getNetData();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void intDateView() {
        dateView = findViewById(R.id.view);
        tvStart = (TextView) findViewById(R.id.btn_start_time);
        tvEnd = (TextView) findViewById(R.id.btn_end_time);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(onClickListener);

        tvStart.setOnClickListener(onClickListener);
        tvEnd.setOnClickListener(onClickListener);

        // When the extras are missing or empty, both ends fall back to the current-time text from
        // TimeUtils, so both fields start out showing the same value.
        if (TextUtils.isEmpty(start)) {
            start = TimeUtils.getCurrentTime3();
        }
        if (TextUtils.isEmpty(end)) {
            end = TimeUtils.getCurrentTime3();
        }
        tvStart.setText(start);
        tvEnd.setText(end);
    }

    private void initPop() {
        pop = PopWindowInstance.createSelectWhere(this);
        btnMy = pop.getContentView().findViewById(R.id.btn_alarm_host);
        btnMy.setOnClickListener(onClickListener);
        btnDevice = pop.getContentView().findViewById(R.id.btn_add_device);
        btnDevice.setOnClickListener(onClickListener);
        pop.setOnDismissListener(onDismissListener);
    }


    /**
     * One handler serves every clickable view on this screen and picks the action by comparing the
     * clicked view against the stored views.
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
                // The first menu entry toggles the date-filter bar and its tinted background
                // overlay together; netSuccess hides both again after an order-0 reply.
                if (dateView.getVisibility() == View.GONE) {
                    dateView.setVisibility(View.VISIBLE);
                    bg.setImageResource(R.color.item_sel);
                    bg.setVisibility(View.VISIBLE);
                } else {
                    dateView.setVisibility(View.GONE);
                    bg.setVisibility(View.GONE);
                }
            } else if (v == btnDevice) {
                // The second entry switches to DeviceMsgActivity and forwards the device and the
                // current date range, so that screen opens on the same period. It then closes this
                // one.
                Intent intent = new Intent(DeviceMsgMyActivity.this, DeviceMsgActivity.class);
                intent.putExtra("device", bean);
                intent.putExtra("start", tvStart.getText());
                intent.putExtra("end", tvEnd.getText());
                startActivity(intent);
                finish();
                pop.dismiss();
            } else if (v == tvStart) {
                mDateStart.show();
            } else if (v == tvEnd) {
                mDateEnd.show();

            } else if (v == btnSearch) {
                // Rejects the search while either field's text still equals its label string
                // resource, which means no date has been picked yet.
                if (tvEnd.getText().toString().equals(getMyText(R.string.jie_shu_shi_jian)) || tvStart.getText().toString().equals(getMyText(R.string.kai_shi_shi_jian))) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                } else if (!TextUtils.isEmpty(tvEnd.getText()) && !TextUtils.isEmpty(tvStart.getText())) {
                    // An end before the start is rejected. The next branch rejects an end more
                    // than 518,400,000 ms (6 × 86,400,000) after the start. For example, an end
                    // seven days after the start gives 604,800,000 ms, over the limit; exactly six
                    // days passes because the test is strictly greater-than.
                    if (TimeUtils.getLongDateTime2(tvEnd.getText().toString()) < TimeUtils.getLongDateTime2(tvStart.getText().toString())) {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                    } else if (TimeUtils.getLongDateTime2(tvEnd.getText().toString()) > TimeUtils.getLongDateTime2(tvStart.getText().toString()) + 518400000L) {
                        // 查询区间不超过6天
                        Toast(getMyText(R.string.cha_xun_shi_jian_duan));
                    } else {
                        // netSuccess dismisses this loading popup only after an order-0 reply
                        // whose records string is not empty.
                        if (loadPop != null) {
                            loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        }
                        pageOrder = 1;
                        getNetData();
                    }
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }

            }
        }
    };


    private void initTimeDiag() {

        // Both dialogs open on today's date. Each writes its pick into its field as year-MM-DD
        // text without sending a request, so the search button must be pressed to apply it.
        Calendar calendar = Calendar.getInstance();

        mDateStart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so 1 is added, and month and day are
                // zero-padded. For example, month 2 and day 5 become "03" and "05".
                int tempMonth = month + 1;
                String mDay;
                if (tempMonth < 10) {
                    mDay = "0" + tempMonth;
                } else {
                    mDay = "" + tempMonth;
                }

                String mDate;
                if (dayOfMonth < 10) {
                    mDate = "0" + dayOfMonth;
                } else {
                    mDate = "" + dayOfMonth;
                }
                String date = year + "-" + mDay + "-" + mDate;

                SystemLog.out("----------year=" + year + " monthofYear=" + tempMonth + "  dayOfMonth=" + dayOfMonth + "   date=" + date);

                tvStart.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Same formatting as the start picker, but the result goes into tvEnd.
        mDateEnd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                int tempMonth = month + 1;
                String mDay;
                if (tempMonth < 10) {
                    mDay = "0" + tempMonth;
                } else {
                    mDay = "" + tempMonth;
                }

                String mDate;
                if (dayOfMonth < 10) {
                    mDate = "0" + dayOfMonth;
                } else {
                    mDate = "" + dayOfMonth;
                }
                String date = year + "-" + mDay + "-" + mDate;

                SystemLog.out("----------year=" + year + " monthofYear=" + tempMonth + "  dayOfMonth=" + dayOfMonth + "   date=" + date);

                tvEnd.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }


    /**
     * Sends a "getRecord" request with the given bounds passed through unchanged and no page
     * fields. It uses order 0, so the reply replaces the list.
     */
    public void selectDate(String start, String end) {
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("getRecord");
        DeviceRecordMsg deviceRecordMsg = new DeviceRecordMsg();
        deviceRecordMsg.setDeviceId(bean.getDeviceId());
        deviceRecordMsg.setDataType("0");
        deviceRecordMsg.setStartTime(start);
        deviceRecordMsg.setEndTime(end);
        jsonstr.setParams(deviceRecordMsg);

        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonstr, POST,0);

    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("getRecord");
        DeviceRecordMsg deviceRecordMsg = new DeviceRecordMsg();
        deviceRecordMsg.setDeviceId(bean.getDeviceId());
        deviceRecordMsg.setDataType("0");
        deviceRecordMsg.setPageOrder("" + pageOrder);
        deviceRecordMsg.setPageSize("" + pageSize);
        // The start bound is the start date at 00:00:00. The end bound is the end date moved
        // forward by 86,400,000 ms (one day), so records on the chosen end day fall before it.
        deviceRecordMsg.setStartTime(tvStart.getText().toString() + " 00:00:00");
        deviceRecordMsg.setEndTime(TimeUtils.getStringDateShort2(TimeUtils.getLongDateTime2(tvEnd.getText().toString()) + 86400000L));

        jsonstr.setParams(deviceRecordMsg);

        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonstr, POST, 0);
    }

    public void getNetData(String end, int order) {
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("getRecord");
        DeviceRecordMsg deviceRecordMsg = new DeviceRecordMsg();
        deviceRecordMsg.setDeviceId(bean.getDeviceId());
        deviceRecordMsg.setDataType("0");
        // Unlike getNetData(), the end bound is the given time itself, parsed and reformatted
        // through TimeUtils with no day added. The caller's order is passed on, so order 5 makes
        // the reply append.
        deviceRecordMsg.setStartTime(tvStart.getText().toString() + " 00:00:00");

        // 直接按时间分页
        deviceRecordMsg.setEndTime(TimeUtils.getStringDateShort2(TimeUtils.getLongDateTime2(end)));

        deviceRecordMsg.setPageOrder("" + pageOrder);
        deviceRecordMsg.setPageSize("" + pageSize);

        jsonstr.setParams(deviceRecordMsg);

        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonstr, POST, order);
    }

    @Override
    public void netSuccess(String result, int order) {
        super.netSuccess(result, order);
        // The reply wraps a "result" string holding a Result. Its code selects the toast text and
        // its data holds the records.
        JSONObject object = JSON.parseObject(result);
        String resultStr = object.getString("result");

        Result r = JSON.parseObject(resultStr, Result.class);

        String tips = (String) MyCodeUitls.getToastStr(this, r.getCode());

        // Any nonzero code only shows its toast and leaves the list unchanged.
        if (Integer.valueOf(r.getCode()) == 0) {
            object = JSON.parseObject(r.getData());
            if (order == 0) {
                // An empty or missing records string skips the rebuild, so the groups already
                // shown, the adapter and the loading popup stay as they are.
                if (!TextUtils.isEmpty(object.getString("records"))) {
                    rms.clear();
                    keys.clear();
                    datas = JSON.parseArray(object.getString("records"), RecordMessage.class);


                /*
                *
                *  按天分组加载
                * */
                    for (int i = 0; i < datas.size(); i++) {
                        RecordMessage rm = datas.get(i);
                        if (!TextUtils.isEmpty(rm.getTime())) {
                            // The group key is the text before the first space of the record's
                            // time, its date part. Records with an empty time are left out of
                            // every group, though they stay in datas.
                            String k = rm.getTime().split(" ")[0];
                            if (!rms.containsKey(k)) {
                                List<RecordMessage> dayGroup = new ArrayList<>();
                                rms.put(k, dayGroup);
                                keys.add(k);
                                dayGroup.add(rm);
                            } else {
                                rms.get(k).add(rm);
                            }

                        }
                    }

                    // The adapter is created once with the rms and keys objects. Later replies
                    // change those same objects and only notify the adapter, so rms and keys must
                    // never be reassigned.
                    if (mAdapter == null) {
                        mAdapter = new MyDeviceMsgAdapter(this, rms, keys);
                        lv.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    if (mEmptyView != null) {
                        if (rms.size() > 0) {
                            mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
                            Toast(tips);
                        } else {
                            mEmptyView.setErrorType(MyEmptyView.NODATA);
                            Toast(getMyText(R.string.article));
                        }
                    }


                    // Every group is expanded after each load, including groups that are already
                    // open. rms.size() equals keys.size(), since both gain an entry together.
                    for (int i = 0; i < rms.size(); i++) {
                        lv.expandGroup(i);
                    }

                    if (loadPop != null) {
                        loadPop.dismiss();
                    }

                }

                // Hides the filter bar after any successful order-0 reply, even one with no
                // records.
                if (dateView.getVisibility() == View.VISIBLE) {
                    dateView.setVisibility(View.GONE);
                    bg.setVisibility(View.GONE);
                }
                // endTime becomes the time of the last record in datas, which is the bound the
                // next load-more sends.
                if (datas != null && datas.size() > 0) {
                    endTime = datas.get(datas.size() - 1).getTime();
                }
            }
            else if (order == 5) {

                List<RecordMessage> tempDatas;
                // Order 5 merges into the existing groups. A record whose day already exists joins
                // that day's list; otherwise a new day key is added after the existing ones.
                tempDatas = JSON.parseArray(object.getString("records"), RecordMessage.class);

                for (int i = 0; i < tempDatas.size(); i++) {
                    RecordMessage rm = tempDatas.get(i);
                    if (!TextUtils.isEmpty(rm.getTime())) {
                        String k = rm.getTime().split(" ")[0];
                        if (!rms.containsKey(k)) {
                            List<RecordMessage> dayGroup = new ArrayList<>();
                            rms.put(k, dayGroup);
                            keys.add(k);
                            dayGroup.add(rm);
                        } else {
                            rms.get(k).add(rm);
                        }

                    }
                }

                if (tempDatas.size() > 0) {
                    endTime = tempDatas.get(tempDatas.size() - 1).getTime();
                }


                // Requires an earlier order-0 reply with records, since datas and mAdapter are
                // first set there.
                datas.addAll(tempDatas);
                mAdapter.notifyDataSetChanged();
                // An empty batch tells the list that loading more has finished, and endTime is
                // then left unchanged.
                if (tempDatas.size() <= 0) {
                    lv.loadMoreComp();
                }

                for (int i = 0; i < rms.size(); i++) {
                    lv.expandGroup(i);
                }

            }


        } else {
            Toast(tips);
        }

    }
}
