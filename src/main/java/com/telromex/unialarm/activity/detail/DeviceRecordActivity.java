/*
 * Lists a device's recorded files and lets the user filter them by last day, last three days,
 * everything within about a year, or one picked date, then opens a tapped record for playback.
 * Each filter is a posIndex value (0, 1, 2, 3) that decides the time window passed to
 * P2PHandler.getRecordFiles. The reply arrives later as a broadcast, and the receiver appends its
 * records to the adapter. Scrolling to the footer asks for the next page, which ends one minute
 * before the last record shown. A non-zero "time" extra instead fetches only the two hours around
 * that moment, with the tabs hidden and paging off.
 */
package com.telromex.unialarm.activity.detail;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.RecordPlayBackActivity;
import com.telromex.unialarm.adapter.RecordPlayListAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.DeviceRecord;
import com.telromex.unialarm.utils.ConstantDisMet;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.widget.MyEmptyView;
import com.p2p.core.P2PHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeviceRecordActivity extends BaseActivity {
    private ListView lv;
    private View footView;
    private View viewTop;
    /**
     * Epoch milliseconds from the "time" extra. When it is non-zero, goRecordPlay makes the only
     * request, getNetData returns at once, and the scroll listener drops the footer instead of
     * paging.
     */
    private long time = 0;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnLastDay) {
                if (mAdapter == null) {
                    return;
                }
                // Removing before adding keeps exactly one footer, including after an empty reply
                // has removed it because the previous filter ran out of records.
                lv.removeFooterView(footView);
                lv.addFooterView(footView);
                // Clearing the list makes the fetch below fall through to getNetData, which builds
                // the first window for the new posIndex. Resetting count gives the new request its
                // own retries.
                mAdapter.getDatas().clear();
                mAdapter.notifyDataSetChanged();
                count = 0;
                posIndex = 0;
                changeColor(0);
                getOneDayDatas();
            } else if (view == btnLastThrdDay) {
                if (mAdapter == null) {
                    return;
                }
                lv.removeFooterView(footView);
                lv.addFooterView(footView);
                mAdapter.getDatas().clear();
                mAdapter.notifyDataSetChanged();
                count = 0;
                posIndex = 1;
                changeColor(1);
                getThreeDayDatas();
            } else if (view == btnAll) {
                if (mAdapter == null) {
                    return;
                }
                lv.removeFooterView(footView);
                lv.addFooterView(footView);
                mAdapter.getDatas().clear();
                mAdapter.notifyDataSetChanged();
                posIndex = 2;
                count = 0;
                changeColor(2);
                getAllData();
            } else if (view == btnQuery) {
                // The filter changes only in onDateSet, so cancelling the dialog leaves posIndex
                // and the shown list as they were.
                lv.removeFooterView(footView);
                lv.addFooterView(footView);
                mDateDialog.show();
            }
        }
    };
    private TextView btnLastDay;
    private TextView btnLastThrdDay;
    private TextView btnAll;
    private TextView btnQuery;
    private View line;
    /**
     * Tab index the indicator line currently sits under. changeColor animates from here and
     * updates it when the animation ends.
     */
    private int curIndex = 2;
    private boolean isFrist = true;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // ListView gives the footer the position just after the last record, so a tap on it is
            // ignored.
            if (position == mAdapter.getDatas().size()) {
                return;
            }
            Intent intent = new Intent(DeviceRecordActivity.this, RecordPlayBackActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("record", mAdapter.getDatas().get(position));
            intent.putExtra("position", position);
            // The whole list goes along with the tapped index. The cast throws at runtime if the
            // adapter's list is not Serializable.
            intent.putExtra("records", (Serializable) mAdapter.getDatas());
            startActivity(intent);
        }
    };
    private String selectedDate;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telromex.unialarm.vRetGetRecordFiles")) {
                List<DeviceRecord> records = (List<DeviceRecord>) intent.getSerializableExtra("data");
                // An empty reply means the window holds no more records. The footer is removed so
                // scrolling stops asking for more, and the list is hidden only when nothing was
                // loaded before.
                if (records == null || records.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorType(MyEmptyView.NODATA);
                    if (mAdapter.getDatas().size() <= 0) {
                        lv.setVisibility(View.GONE);
                    }
                    lv.removeFooterView(footView);
                } else {
                    // A reply whose last record name matches the last one already shown is taken
                    // as a repeat of a page already added, and it is dropped rather than appended
                    // twice.
                    if (mAdapter.getDatas().size() > 0 && mAdapter.getDatas().get(mAdapter.getDatas().size() - 1).getRecordName().equals(records.get(records.size() - 1).getRecordName())) {
                        mEmptyView.setErrorType(8);
                        return;
                    }
                    mAdapter.addDatas(records);
                    if (mAdapter.getDatas().size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setErrorType(MyEmptyView.NODATA);
                        mEmptyView.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                    lv.setOnItemClickListener(onItemClickListener);
                }
            } else if(action.equals("com.telromex.unialarm.ACK_vRetGetRecordFileList")){
                // 9998 is both the fallback when the extra is missing and the code that triggers a
                // retry. count rises on every acknowledgement, including paging ones. Starting
                // from 0 after a filter change, failures at count 1, 2 and 3 retry, and the fourth
                // shows a network error.
                int result = intent.getIntExtra("result", 9998);
                count++;
                if (result == 9998) {
                    if (count < 4) {
                        // Each retry repeats the request for the active filter. If records are
                        // already shown, it continues from the last one instead of restarting.
                        switch (posIndex) {
                            case 0:
                                getOneDayDatas();
                                break;
                            case 1:
                                getThreeDayDatas();
                                break;
                            case 2:
                                getAllData();
                                break;
                            default:
                                getFindDatas();

                        }
                    } else {
                        mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
                    }
                } else {
                    // A non-retry code still shows a network error once four acknowledgements have
                    // arrived and dataAll is empty.
                    if (count >= 4 && dataAll.size() == 0) {
                        mEmptyView.setErrorType(MyEmptyView.NETWORK_ERROR);
                    }
                }

            }
        }
    };
    private List<DeviceRecord> queryData;
    /**
     * List handed to the adapter at construction. The acknowledgement branch checks it to tell
     * whether anything has loaded.
     */
    private List<DeviceRecord> dataAll;
    private int count = 0;
    private DeviceBean device;
    /**
     * Active filter: 0 is last day, 1 is last three days, 2 is all and 3 is a picked date. It
     * selects both the first window in getNetData and the paging method.
     */
    private int posIndex = 2;
    private static final int ONE = 0;
    private static final int TWO = 1;
    private static final int ALL = 2;
    private RecordPlayListAdapter mAdapter;
    private DatePickerDialog mDateDialog;
    /**
     * Read from the "type" extra. When it is 1, finish() opens DeviceDetailActivity for the same
     * device.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent so no reply broadcast is missed, and paired with
        // unregisterReceiver in onDestroy.
        regFilter();
        type = getIntent().getIntExtra("type",0);
        setContentView(R.layout.activity_device_record2);
        viewTop = findViewById(R.id.view_top);
        time = getIntent().getLongExtra("time", 0);
        line = findViewById(R.id.line);
        lv = (ListView) findViewById(R.id.lv);
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footer_two, null);
        // The footer row marks the end of the list, and reaching it triggers the next page.
        lv.addFooterView(footView);
        btnLastDay = (TextView) findViewById(R.id.btn_last_day);
        btnLastThrdDay = (TextView) findViewById(R.id.btn_three_day);
        btnAll = (TextView) findViewById(R.id.btn_all);
        btnQuery = (TextView) findViewById(R.id.btn_query);
        btnLastDay.setOnClickListener(onClickListener);
        btnLastThrdDay.setOnClickListener(onClickListener);
        btnAll.setOnClickListener(onClickListener);
        btnLastDay.setOnClickListener(onClickListener);
        btnQuery.setOnClickListener(onClickListener);
        // Every request reads the number and password from this device, so the "data" extra must
        // be present before getNetData or goRecordPlay run.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        queryData = new ArrayList<DeviceRecord>();
        dataAll = new ArrayList<DeviceRecord>();
        mAdapter = new RecordPlayListAdapter(this, dataAll);
        lv.setAdapter(mAdapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastItem;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // In time mode there is nothing to page, so the footer is dropped on the first
                // scroll-state change.
                if (time != 0) {
                    lv.removeFooterView(footView);
                    return;
                }
                // Loads more only when scrolling stops with the footer visible. For example, with
                // first visible 5 and 6 rows visible, lastItem is 10, which is the footer's
                // position when the adapter holds 10 rows.
                if (lastItem == mAdapter.getCount() && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (posIndex == 2) {
                        getAllData();
                    } else {
                        if (posIndex == 0) {
                            getOneDayDatas();
                        } else if (posIndex == 1) {
                            getThreeDayDatas();
                        } else if (posIndex == 3) {
                            getFindDatas();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Position of the last visible row, footer included.
                this.lastItem = i + i1 - 1;
            }
        });
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        mDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker months are zero-based, so one is added. Month and day are padded to
                // two digits, so month index 2 and day 7 become "03" and "07" in a year-month-day
                // string.
                ++i1;
                String strM = (i1 < 10) ? "0" + i1 : i1 + "";
                String strD = (i2 < 10) ? "0" + i2 : i2 + "";

                selectedDate = i + "-" + strM + "-" + strD;
                posIndex = 3;
                count = 0;
                // Clearing first lets getNetData pass its non-empty guard and send the request for
                // the picked day.
                mAdapter.getDatas().clear();
                mAdapter.notifyDataSetChanged();
                getNetData();
               changeColor(3);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Time mode skips the tab bar and its indicator line, since there is one fixed window.
        if (time != 0) {
            goRecordPlay();
            viewTop.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            getNetData();
        }


    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(onClickListener);
        btnRight.setImageResource(R.drawable.btn_alarm_more);
        changeColor(0);

    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Builds only a first request. In time mode goRecordPlay owns the fetch, and once records
        // are shown the paging methods continue instead, so a repeat call does not restart the
        // list.
        if (time != 0) {
            return;
        }
        if (mAdapter != null && mAdapter.getDatas().size() > 0) {
            return;
        }

        if (posIndex == 2) {

            // Window runs from one year before to one hour after now. setYear changes only
            // dStart's year, so its month, day and time stay at now.
            Date dStart = new Date();
            Date dEnd = new Date();
            dEnd.setTime(dEnd.getTime() + 1000 * 60 * 60);
            dStart.setYear(dEnd.getYear() - 1);
            SystemLog.out("----------------全部--start=" + dStart + "  end=" + dEnd);
            String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dStart, dEnd, 0);
        }else if (posIndex == 1) {
            Date dEnd = new Date();
            // Rounds up to the coming midnight, ignoring milliseconds. For example, 15:20:30 gives
            // hoursToMidnight = 9, so 9h is added and 20m30s taken away, which lands on 00:00 tomorrow.
            int hoursToMidnight = 24 - dEnd.getHours();
            dEnd.setTime(dEnd.getTime() + hoursToMidnight * 3600 * 1000 - dEnd.getSeconds() * 1000 - dEnd.getMinutes() * 60 * 1000);
            Date dBegin = new Date();
            // Begins three days before the coming midnight, so today counts as one of the three
            // days.
            dBegin.setTime(dEnd.getTime() - 3 * 24 * 60 * 60 * 1000);
            String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dBegin, dEnd, 0);
        } else if (posIndex == 0){
            Date dEnd = new Date();
            int hoursToMidnight = 24 - dEnd.getHours();
            dEnd.setTime(dEnd.getTime() + hoursToMidnight * 3600 * 1000 - dEnd.getSeconds() * 1000 - dEnd.getMinutes() * 60 * 1000);
            Date dBegin = new Date();
            // Covers just today, from last midnight to the coming one, using the same midnight
            // rounding as above.
            dBegin.setTime(dEnd.getTime() - 24 * 60 * 60 * 1000);
            String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dBegin, dEnd, 0);
        } else if (posIndex == 3) {
            Date dStart = new Date();
            // selectedDate comes from onDateSet, and the appended time marks the start of that
            // day.
            dStart.setTime(TimeUtils.getLongDateTime(selectedDate + " 00:00:00"));

            Date dEnd = new Date();

            // Ends one millisecond before the next midnight, covering the whole picked day.
            dEnd.setTime(dStart.getTime() + 24 * 60 * 60 * 1000 - 1);
            String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dStart, dEnd, 0);
        }

    }

    /**
     * Asks for records from one hour before to one hour after the "time" extra. For example, a
     * time at 14:30 asks for 13:30 to 15:30.
     */
    public void goRecordPlay() {
        Date dStart = new Date();
        dStart.setTime(time - 60 * 60 * 1000);

        Date dEnd = new Date();

        dEnd.setTime(time + 60 * 60 * 1000);
        SystemLog.out("------------------date " + dStart.toString() + " " + dEnd.toString());
        String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
        P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dStart, dEnd, 0);
    }

    /**
     * Next page for the "all" filter. It ends one minute before the last listed record's date and
     * time, so that record is not returned again, and starts a year before that end. With an empty
     * list it defers to getNetData.
     */
    public void getAllData() {
        if (mAdapter.getDatas().size() > 0) {
            Date dEnd = new Date();
            DeviceRecord record = mAdapter.getDatas().get(mAdapter.getDatas().size() - 1);
            dEnd.setTime(TimeUtils.getLongDateTime(record.getDate() + " " + record.getTime()) - 1000 * 60);

            Date dStart = new Date();
            dStart.setYear(dEnd.getYear() - 1);
            String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dStart, dEnd, 0);
        } else {
            getNetData();
        }
    }

    /**
     * Next page for the three-day filter. The start stays at three days before the coming
     * midnight, as in getNetData, while the end moves back to one minute before the last listed
     * record, so a record at 10:15 gives an end of 10:14.
     */
    public void getThreeDayDatas() {
        if (mAdapter.getDatas().size() > 0) {
            Date dEnd = new Date();
            DeviceRecord record = mAdapter.getDatas().get(mAdapter.getDatas().size() - 1);
            dEnd.setTime(TimeUtils.getLongDateTime(record.getDate() + " " + record.getTime()) - 1000 * 60);

            Date dEndTmp = new Date();
            int hoursToMidnight = 24 - dEndTmp.getHours();
            dEndTmp.setTime(dEndTmp.getTime() + hoursToMidnight * 60 * 60 * 1000 - dEndTmp.getSeconds() * 1000 - dEndTmp.getMinutes() * 60 * 1000);

            Date dBegin = new Date();
            dBegin.setTime(dEndTmp.getTime() - 3 * 24 * 60 * 60 * 1000);
            String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dBegin, dEnd, 0);
        } else {
            getNetData();
        }
    }

    /**
     * Same paging as getThreeDayDatas, but the fixed start is only one day before the coming
     * midnight.
     */
    public void getOneDayDatas() {
        if (mAdapter.getDatas().size() > 0) {
            Date dEnd = new Date();
            DeviceRecord record = mAdapter.getDatas().get(mAdapter.getDatas().size() - 1);
            dEnd.setTime(TimeUtils.getLongDateTime(record.getDate() + " " + record.getTime()) - 1000 * 60);

            Date dEndTmp = new Date();
            int hoursToMidnight = 24 - dEndTmp.getHours();
            dEndTmp.setTime(dEndTmp.getTime() + hoursToMidnight * 60 * 60 * 1000 - dEndTmp.getSeconds() * 1000 - dEndTmp.getMinutes() * 60 * 1000);

            Date dBegin = new Date();
            dBegin.setTime(dEndTmp.getTime() - 24 * 60 * 60 * 1000);
            String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dBegin, dEnd, 0);
        } else {
            getNetData();
        }
    }

    /**
     * Next page for a picked date. It starts at that day's midnight and ends one minute before the
     * last listed record.
     */
    public void getFindDatas() {
        if (mAdapter.getDatas().size() > 0) {
            Date dEnd = new Date();
            DeviceRecord record = mAdapter.getDatas().get(mAdapter.getDatas().size() - 1);
            dEnd.setTime(TimeUtils.getLongDateTime(record.getDate() + " " + record.getTime()) - 1000 * 60);

            Date dBegin = new Date();
            dBegin.setTime(TimeUtils.getLongDateTime(selectedDate + " 00:00:00"));
            String mPwd = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getRecordFiles(device.getDeviceNo(), mPwd, dBegin, dEnd, 0);
        } else {
            getNetData();
        }
    }


    @Override
    public void finish() {
        // When opened with type 1, going back reopens the device detail screen for this device
        // before this one closes.
        if(type == 1){
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            intent.putExtra("data",device);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listener and title are applied on every resume.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.lu_xiang_ji_lu));
        // Highlights the "all" tab once, matching posIndex's default of 2.
        if (isFrist) {
            changeColor(2);
            isFrist = false;
        }
    }

    /**
     * Colours the tab at pos blue and the other three grey, then slides the indicator line under
     * it. Each tab is a quarter of the screen width, so on a 1080-pixel screen, going from tab 2
     * to tab 0 gives moveIndex 270 and a translation of -540.
     */
    private void changeColor(int pos) {
        if (pos == 0) {
            btnLastDay.setTextColor(getResources().getColor(R.color.blue));
            btnLastThrdDay.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnAll.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnQuery.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
        }else if (pos == 1) {
            btnLastDay.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnLastThrdDay.setTextColor(getResources().getColor(R.color.blue));
            btnAll.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnQuery.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
        } else if(pos == 2){
            btnLastDay.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnLastThrdDay.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnAll.setTextColor(getResources().getColor(R.color.blue));
            btnQuery.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
        }else if(pos == 3){
            btnLastDay.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnLastThrdDay.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnAll.setTextColor(getResources().getColor(R.color.gray_B1B1B1));
            btnQuery.setTextColor(getResources().getColor(R.color.blue));
        }

        ConstantDisMet.init(this);
        // Depends on ConstantDisMet.init having set screenWidth.
        final int moveIndex = ConstantDisMet.screenWidth / 4;
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
        final int offsetWidth = moveIndex * pos;
        // 动画
        int width = moveIndex * (pos - curIndex);
        TranslateAnimation animation = new TranslateAnimation(0, width, 0, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing, so the end handler sets the real
                // left margin (moveIndex * pos) and records the new tab. Without this, the line
                // would jump back to its old place.
                curIndex = pos;
                params.setMargins(offsetWidth, 0, 0, 0);
                line.setLayoutParams(params);
            }
        });
        line.startAnimation(animation);
    }

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telromex.unialarm.vRetGetRecordFiles");
        filter.addAction("com.telromex.unialarm.ACK_vRetGetRecordFileList");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate, so no broadcast reaches this activity
        // after it is destroyed.
        unregisterReceiver(receiver);
    }
}
