/*
 * Loads two timed guard schedules for one device from the server, lets the user edit each group's
 * do-guard time, quit-guard time, weekdays and zones, and posts the edited list back. onCreate
 * wires the views and four time-picker popups, then getNetData sends a query tagged with request
 * code 0; netSuccess parses the reply's paraList into datas and setView fills the labels and the
 * weekday and zone lists. Each edit, from a popup's confirm button or from a child screen in
 * onActivityResult, is written straight into the TimerDefence in datas whose group ID is 1 or 2.
 * The settings button posts the whole of datas with request code 1.
 */
package com.telromex.unialarm.activity.alarm_host1189.timerDefence;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.setting.other.WeekListActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.TimerDefence;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.TimerPut1189;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定时布防
 */

public class TimerDefence1189Activity  extends BaseActivity {

    private View btnSetting;
    /**
     * The eight wheels pair up as hour and minute for the four popups: 1 and 2 for popTimeSel, 3
     * and 4 for popTimeSel2, 5 and 6 for popTimeSel3, 7 and 8 for popTimeSel4.
     */
    private WheelView wvOne1;
    private WheelView wvOne2;
    private WheelView wvOne3;
    private WheelView wvOne4;
    private WheelView wvOne5;
    private WheelView wvOne6;
    private WheelView wvOne7;
    private WheelView wvOne8;
    /**
     * popTimeSel and popTimeSel2 edit group 1's do-guard and quit-guard times; popTimeSel3 and
     * popTimeSel4 edit the same two times for group 2.
     */
    private PopupWindow popTimeSel;
    private PopupWindow popTimeSel2;
    private PopupWindow popTimeSel3;
    private PopupWindow popTimeSel4;
    /**
     * Labels showing the four times, in the same order as the popups; clicking a label opens its
     * popup.
     */
    private TextView tvTimeFrist;
    private TextView tvTimeSec;
    private TextView tvTimeThrd;
    private TextView tvTimeFour;
    private View btnCancelDenfence;
    private View btnSureDenfence;
    private View btnCancelDenfence2;
    private View btnSureDenfence2;
    private View btnCancelUnDenfence;
    private View btnSureUnDenfence;
    private View btnCancelUnDenfence2;
    private View btnSureUnDenfence2;
    /**
     * The *Put strings hold a time as four digits HHMM, the form stored into TimerDefence, while
     * the plain strings hold the HH:MM text shown in the labels; hour 7 and minute 5 give "0705"
     * and "07:05".
     */
    private String denfenceTimePut;
    private String unDenfenceTimePut;
    private TextView btnWeekFrist;
    private TextView btnWeekSec;
    private String denfenceTime;
    private String unDenfenceTime;
    private String denfenceTimePut2;
    private String unDenfenceTimePut2;
    private String denfenceTime2;
    private String unDenfenceTime2;
    /**
     * Read from the "device" intent extra; its device ID goes into both the query and the save
     * request, and a share right of "1" blocks saving.
     */
    private DeviceBean device;
    /**
     * Stays null until the first query succeeds, and every edit path returns early or is
     * unreachable while it is null. The group lookups read indexes 0 and 1, so the list needs at
     * least two entries.
     */
    private List<TimerDefence> datas;
    private View btnZone1;
    private View btnZone2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_denfence_1189);
        // rootView is the anchor for all four popups and for the loading popup.
        rootView =findViewById(R.id.root_view);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.ding_shi_bu_che_fang));
        btnBack = (View) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSetting = (View) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        mainView = (SwipeRefreshLayout) findViewById(R.id.main_view);
        tvTimeFrist= (TextView) findViewById(R.id.tv_time1);
        tvTimeSec = (TextView) findViewById(R.id.tv_time2);
        tvTimeThrd = (TextView) findViewById(R.id.tv_time_sec);
        tvTimeFour = (TextView) findViewById(R.id.tv_time_2);
        btnWeekFrist = (TextView) findViewById(R.id.tv_chang_one);
        btnWeekSec = (TextView) findViewById(R.id.tv_chang_one_sec);
        btnWeekFrist.setOnClickListener(onClickListener);
        btnWeekSec.setOnClickListener(onClickListener);

        tvTimeFrist.setOnClickListener(onClickListener);
        btnZone1 = findViewById(R.id.tv_chang_two);
        btnZone1.setOnClickListener(onClickListener);
        btnZone2 = findViewById(R.id.tv_chang_two_sec);
        btnZone2.setOnClickListener(onClickListener);

        // The scroll listener reads wvOne1 and wvOne2, which are assigned only after the window
        // has been created; this works because scroll callbacks fire only once the popup is shown,
        // after onCreate has returned.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(this, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // These fields are set while the wheels scroll, and the confirm handler sets them
                // again from the wheels' current items.
                int mIndex1 = wvOne1.getCurrentItem();
                int mIndex2 = wvOne2.getCurrentItem();
                String dTime1;
                String dTime2;
                // The hour is zero-padded before the minute is added; hour item 9 and minute item
                // 30 give denfenceTimePut "0930" and denfenceTime "09:30".
                if(wvOne1.getCurrentItem()<10){
                    dTime1 = "0" + mIndex1;
                    dTime2 = "0"+mIndex1;
                }else{
                    dTime1 = mIndex1+"";
                    dTime2 = mIndex1+"";
                }
                if(mIndex2<10){
                    denfenceTimePut =dTime1+"0"+mIndex2;
                    denfenceTime = dTime2+":0"+mIndex2;
                }else{
                    denfenceTimePut =dTime1+mIndex2;
                    denfenceTime = dTime2+":"+mIndex2;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Runs the same formatting as onScrollingStarted, so the fields end up matching
                // the wheels' final positions.
                int mIndex1 = wvOne1.getCurrentItem();
                int mIndex2 = wvOne2.getCurrentItem();
                String dTime1;
                String dTime2;
                if(wvOne1.getCurrentItem()<10){
                    dTime1 = "0" + mIndex1;
                    dTime2 = "0"+mIndex1;
                }else{
                    dTime1 = mIndex1+"";
                    dTime2 = mIndex1+"";
                }
                if(mIndex2<10){
                    denfenceTimePut =dTime1+"0"+mIndex2;
                    denfenceTime = dTime2+":0"+mIndex2;
                }else{
                    denfenceTimePut =dTime1+mIndex2;
                    denfenceTime = dTime2+":"+mIndex2;
                }
            }
        });
        // All four popups share one dismiss listener.
        popTimeSel.setOnDismissListener(onDismissListener);
        // Every popup uses the same ids wv_one and wv_two, but each is looked up in that popup's
        // own content view, so each popup gets its own pair of wheels.
        wvOne1 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_one);
        wvOne2 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_two);
        // Each popup's confirm and cancel buttons go to the shared onClickListener, which tells
        // them apart by object identity.
        btnSureDenfence =   popTimeSel.getContentView().findViewById(R.id.btn_ensure);
        btnSureDenfence.setOnClickListener(onClickListener);
        btnCancelDenfence = popTimeSel.getContentView().findViewById(R.id.btn_cannel);
        btnCancelDenfence.setOnClickListener(onClickListener);
        tvTimeSec.setOnClickListener(onClickListener);

        // Second popup, identical in shape, but it writes the quit-guard strings for group 1 from
        // wvOne3 and wvOne4.
        popTimeSel2 = PopWindowInstance.createTimeDenfenceWindow(this, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int mIndex1 = wvOne3.getCurrentItem();
                int mIndex2 = wvOne4.getCurrentItem();
                String dTime1;
                String dTime2;
                if(wvOne3.getCurrentItem()<10){
                    dTime1 = "0" + mIndex1;
                    dTime2 = "0"+mIndex1;
                }else{
                    dTime1 = mIndex1+"";
                    dTime2 = mIndex1+"";
                }
                if(mIndex2<10){
                    unDenfenceTimePut =dTime1+"0"+mIndex2;
                    unDenfenceTime = dTime2+":0"+mIndex2;
                }else{
                    unDenfenceTimePut =dTime1+mIndex2;
                    unDenfenceTime = dTime2+":"+mIndex2;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int mIndex1 = wvOne3.getCurrentItem();
                int mIndex2 = wvOne4.getCurrentItem();
                String dTime1;
                String dTime2;
                if(wvOne3.getCurrentItem()<10){
                    dTime1 = "0" + mIndex1;
                    dTime2 = "0"+mIndex1;
                }else{
                    dTime1 = mIndex1+"";
                    dTime2 = mIndex1+"";
                }
                if(mIndex2<10){
                    unDenfenceTimePut =dTime1+"0"+mIndex2;
                    unDenfenceTime = dTime2+":0"+mIndex2;
                }else{
                    unDenfenceTimePut =dTime1+mIndex2;
                    unDenfenceTime = dTime2+":"+mIndex2;
                }
            }
        });
        popTimeSel2.setOnDismissListener(onDismissListener);
        wvOne3 = (WheelView) popTimeSel2.getContentView().findViewById(R.id.wv_one);
        wvOne4 = (WheelView) popTimeSel2.getContentView().findViewById(R.id.wv_two);
        btnSureUnDenfence =   popTimeSel2.getContentView().findViewById(R.id.btn_ensure);
        btnSureUnDenfence.setOnClickListener(onClickListener);
        btnCancelUnDenfence = popTimeSel2.getContentView().findViewById(R.id.btn_cannel);
        btnCancelUnDenfence.setOnClickListener(onClickListener);
        tvTimeThrd.setOnClickListener(onClickListener);

        // Third popup, writing the group 2 do-guard strings from wvOne5 and wvOne6.
        popTimeSel3 = PopWindowInstance.createTimeDenfenceWindow(this, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

                int mIndex1 = wvOne5.getCurrentItem();
                int mIndex2 = wvOne6.getCurrentItem();
                String dTime1;
                String dTime2;
                // For example, hour item 18 and minute item 0 give denfenceTimePut2 "1800" and
                // denfenceTime2 "18:00".
                if(wvOne5.getCurrentItem()<10){
                    dTime1 = "0" + mIndex1;
                    dTime2 = "0"+mIndex1;
                }else{
                    dTime1 = mIndex1+"";
                    dTime2 = mIndex1+"";
                }
                if(mIndex2<10){
                    denfenceTimePut2 =dTime1+"0"+mIndex2;
                    denfenceTime2 = dTime2+":0"+mIndex2;
                }else{
                    denfenceTimePut2 =dTime1+mIndex2;
                    denfenceTime2 = dTime2+":"+mIndex2;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int mIndex1 = wvOne5.getCurrentItem();
                int mIndex2 = wvOne6.getCurrentItem();
                String dTime1;
                String dTime2;
                if(wvOne5.getCurrentItem()<10){
                    dTime1 = "0" + mIndex1;
                    dTime2 = "0"+mIndex1;
                }else{
                    dTime1 = mIndex1+"";
                    dTime2 = mIndex1+"";
                }
                if(mIndex2<10){
                    denfenceTimePut2 =dTime1+"0"+mIndex2;
                    denfenceTime2 = dTime2+":0"+mIndex2;
                }else{
                    denfenceTimePut2 =dTime1+mIndex2;
                    denfenceTime2 = dTime2+":"+mIndex2;
                }
            }
        });
        popTimeSel3.setOnDismissListener(onDismissListener);
        wvOne5 = (WheelView) popTimeSel3.getContentView().findViewById(R.id.wv_one);
        wvOne6 = (WheelView) popTimeSel3.getContentView().findViewById(R.id.wv_two);
        btnSureDenfence2 =   popTimeSel3.getContentView().findViewById(R.id.btn_ensure);
        btnSureDenfence2.setOnClickListener(onClickListener);
        btnCancelDenfence2 = popTimeSel3.getContentView().findViewById(R.id.btn_cannel);
        btnCancelDenfence2.setOnClickListener(onClickListener);
        tvTimeFour.setOnClickListener(onClickListener);

        // Fourth popup, writing the group 2 quit-guard strings from wvOne7 and wvOne8.
        popTimeSel4 = PopWindowInstance.createTimeDenfenceWindow(this, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int mIndex1 = wvOne7.getCurrentItem();
                int mIndex2 = wvOne8.getCurrentItem();
                String dTime1;
                String dTime2;
                if(wvOne7.getCurrentItem()<10){
                    dTime1 = "0" + mIndex1;
                    dTime2 = "0"+mIndex1;
                }else{
                    dTime1 = mIndex1+"";
                    dTime2 = mIndex1+"";
                }
                if(mIndex2<10){
                    unDenfenceTimePut2 =dTime1+"0"+mIndex2;
                    unDenfenceTime2 = dTime2+":0"+mIndex2;
                }else{
                    unDenfenceTimePut2 =dTime1+mIndex2;
                    unDenfenceTime2 = dTime2+":"+mIndex2;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int mIndex1 = wvOne7.getCurrentItem();
                int mIndex2 = wvOne8.getCurrentItem();
                String dTime1;
                String dTime2;
                if(wvOne7.getCurrentItem()<10){
                    dTime1 = "0" + mIndex1;
                    dTime2 = "0"+mIndex1;
                }else{
                    dTime1 = mIndex1+"";
                    dTime2 = mIndex1+"";
                }
                if(mIndex2<10){
                    unDenfenceTimePut2 =dTime1+"0"+mIndex2;
                    unDenfenceTime2 = dTime2+":0"+mIndex2;
                }else{
                    unDenfenceTimePut2 =dTime1+mIndex2;
                    unDenfenceTime2 = dTime2+":"+mIndex2;
                }
            }
        });
        popTimeSel4.setOnDismissListener(onDismissListener);
        wvOne7 = (WheelView) popTimeSel4.getContentView().findViewById(R.id.wv_one);
        wvOne8 = (WheelView) popTimeSel4.getContentView().findViewById(R.id.wv_two);
        btnSureUnDenfence2 =   popTimeSel4.getContentView().findViewById(R.id.btn_ensure);
        btnSureUnDenfence2.setOnClickListener(onClickListener);
        btnCancelUnDenfence2 = popTimeSel4.getContentView().findViewById(R.id.btn_cannel);
        btnCancelUnDenfence2.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        // The query is started only after every view and popup is set up, because a successful
        // reply calls setView, which writes into the labels.
        getNetData();
    }

    @Override
    public void getNetData() {
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        BaseDevice1189 dev = new BaseDevice1189();
        dev.setMsgType("queryTimingGuardPara");
        dev.setDeviceId(device.getDeviceId());
        nstr.setParams(dev);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 0);
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
            backgroundAlpha(1f);
        }
    };
    /**
     * One listener serves every clickable view and branches on object identity; a view that
     * matches no branch does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            }else if(view==btnSetting){
                // When device is non-null and its share right is "1", a toast is shown and nothing
                // is sent; a null device skips this check.
                if(device!=null&&device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                if(datas==null){
                    return;
                }

                if(device!=null&&device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // The loading popup goes up before the request; netSuccess dismisses it when the
                // save reply has result code 0.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                putDatas();
            }else if(view==btnWeekFrist){
                if(datas==null){
                    return;
                }
                // WeekListActivity receives group 1's weekday list under "ws", plus "orther" set
                // to 1; request code 1 sends its result to the first branch of onActivityResult.
                Intent intent = new Intent(TimerDefence1189Activity.this, WeekListActivity.class);
                intent.putExtra("ws", (java.io.Serializable) weeksGroup1);
                intent.putExtra("orther", 1);
                startActivityForResult(intent, 1);
            }else if(view==btnWeekSec){
                if(datas==null){
                    return;
                }
                Intent intent = new Intent(TimerDefence1189Activity.this, WeekListActivity.class);
                intent.putExtra("ws", (java.io.Serializable) weeksGroup2);
                intent.putExtra("orther", 2);
                startActivityForResult(intent, 2);
            }else if(view==btnSureDenfence){
                popTimeSel.dismiss();
                // The string is rebuilt from the wheels rather than taken from the scroll
                // callbacks, so confirming without touching a wheel still stores its current
                // position; hour 22 and minute 5 give "2205".
                denfenceTimePut = twoDigits(wvOne1.getCurrentItem())+twoDigits(wvOne2.getCurrentItem());
                denfenceTime = twoDigits(wvOne1.getCurrentItem())+":"+twoDigits(wvOne2.getCurrentItem());
                tvTimeFrist.setText(denfenceTime);
                // Group 1 lookup: index 0 is taken unless its group ID is not 1, in which case
                // index 1 is used, so the list order may be either way around.
                TimerDefence  timerDefence = datas.get(0);
                if(timerDefence.getGroupID()!=1){
                    timerDefence = datas.get(1);
                }
                // The new time only changes the object in datas; nothing reaches the device until
                // the settings button runs putDatas.
                timerDefence.setDoGuardTime(denfenceTimePut);
            }else if(view==btnCancelDenfence){
                popTimeSel.dismiss();
            }else if(view==tvTimeFrist){
                if(datas==null){
                    return;
                }
                // The popup is shown only once datas is loaded, which keeps its confirm handler
                // from reaching datas.get while datas is null.
                popTimeSel.showAtLocation(rootView,Gravity.CENTER,0,0);
            }else if(view==tvTimeSec){
                if(datas==null){
                    return;
                }
                popTimeSel2.showAtLocation(rootView,Gravity.CENTER,0,0);
            }else if(view==btnSureUnDenfence){
                popTimeSel2.dismiss();
                unDenfenceTimePut = twoDigits(wvOne3.getCurrentItem())+twoDigits(wvOne4.getCurrentItem());
                unDenfenceTime = twoDigits(wvOne3.getCurrentItem())+":"+twoDigits(wvOne4.getCurrentItem());
                tvTimeSec.setText(unDenfenceTime);
                TimerDefence  timerDefence = datas.get(0);
                if(timerDefence.getGroupID()!=1){
                    timerDefence = datas.get(1);
                }
                timerDefence.setQuitGuardTime(unDenfenceTimePut);
            }else if(view==btnCancelUnDenfence){
                popTimeSel2.dismiss();
            }else if(view==tvTimeThrd){
                if(datas==null){
                    return;
                }
                popTimeSel3.showAtLocation(rootView,Gravity.CENTER,0,0);
            }else if(view==btnSureDenfence2){
                popTimeSel3.dismiss();
                denfenceTimePut2 = twoDigits(wvOne5.getCurrentItem())+twoDigits(wvOne6.getCurrentItem());
                denfenceTime2 = twoDigits(wvOne5.getCurrentItem())+":"+twoDigits(wvOne6.getCurrentItem());
                tvTimeThrd.setText(denfenceTime2);
                // Group 2 lookup mirrors group 1's: index 1 is tried first and index 0 is the
                // fallback.
                TimerDefence  timerDefence = datas.get(1);
                if(timerDefence.getGroupID()!=2){
                    timerDefence = datas.get(0);
                }
                timerDefence.setDoGuardTime(denfenceTimePut2);
            }else if(view==btnCancelDenfence2){
                popTimeSel3.dismiss();
            }else if(view==tvTimeFour){
                if(datas==null){
                    return;
                }
                popTimeSel4.showAtLocation(rootView,Gravity.CENTER,0,0);
            }else if(view==btnSureUnDenfence2){
                popTimeSel4.dismiss();
                unDenfenceTimePut2 = twoDigits(wvOne7.getCurrentItem())+twoDigits(wvOne8.getCurrentItem());
                unDenfenceTime2 = twoDigits(wvOne7.getCurrentItem())+":"+twoDigits(wvOne8.getCurrentItem());
                tvTimeFour.setText(unDenfenceTime2);
                TimerDefence  timerDefence = datas.get(1);
                if(timerDefence.getGroupID()!=2){
                    timerDefence = datas.get(0);
                }
                timerDefence.setQuitGuardTime(unDenfenceTimePut2);
            }else if(view==btnCancelUnDenfence2){
                popTimeSel4.dismiss();
            }else if(view==btnZone1){
                // Like the other entry points, the zone buttons return early until datas is loaded.
                if(datas==null){
                    return;
                }
                // DenfenceList1189Activity receives group 1's zone map under "ds"; request code 3
                // sends its result to the zone branch of onActivityResult.
                Intent intent = new Intent(TimerDefence1189Activity.this, DenfenceList1189Activity.class);
                intent.putExtra("ds", zonesGroup1);
                startActivityForResult(intent, 3);
            }else if(view==btnZone2){
                if(datas==null){
                    return;
                }
                Intent intent = new Intent(TimerDefence1189Activity.this, DenfenceList1189Activity.class);
                intent.putExtra("ds", zonesGroup2);
                startActivityForResult(intent, 4);
            }
        }
    };

    /**
     * The weekday lists are rebuilt by setView and replaced by the list returned from
     * WeekListActivity; each entry's type is one digit of the week string.
     */
    private List<Week> weeksGroup1 = new ArrayList<>();
    private List<Week> weeksGroup2 = new ArrayList<>();
    /**
     * Key 0 holds the cable zones and key 1 the wireless zones; onActivityResult reads both keys
     * back.
     */
    private HashMap<Integer,List<Defence>> zonesGroup1 = new HashMap<>();
    private HashMap<Integer,List<Defence>> zonesGroup2= new HashMap<>();
    /**
     * Zero-pads to two characters: 7 gives "07" and 12 gives "12".
     */
    private String twoDigits(int n){
        return n<10 ? "0"+n : n+"";
    }
    /**
     * Copies the two groups in datas into the labels and into the weekday and zone collections
     * that the child screens edit; it runs after each successful query.
     */
    private void setView(){
        // Weekday names are matched to the week string by position: character i takes strs[i], so
        // the week string must be no longer than this array.
        String[] strs = KlxSmartApplication.app.getResources().getStringArray(R.array.xing_qi);
        TimerDefence timerDefence = datas.get(0);
        if(timerDefence.getGroupID()!=1){
            timerDefence = datas.get(1);
        }
        // The stored HHMM times are shown through TimeUtils.getHHMMtime.
        tvTimeFrist.setText(TimeUtils.getHHMMtime(timerDefence.getDoGuardTime()));
        tvTimeSec.setText(TimeUtils.getHHMMtime(timerDefence.getQuitGuardTime()));
        weeksGroup1.clear();
        // Each character of the week string becomes one Week with that digit as its type;
        // "1010000" gives seven entries with types 1, 0, 1, 0, 0, 0, 0. A character that is not a
        // digit makes Integer.valueOf throw NumberFormatException.
        for(int i =0;i<timerDefence.getWeek().length();i++){
            Week week = new Week(Integer.valueOf(timerDefence.getWeek().substring(i,i+1)),strs[i]);
            weeksGroup1.add(week);
        }
        // The map is cleared and refilled rather than replaced, so it is the same object that the
        // zone button later passes to the child screen.
        zonesGroup1.clear();
        List<Defence> cableZones1 = new ArrayList<>();
        zonesGroup1.put(0,cableZones1);
        for(int i=0;i<timerDefence.getCableZone().length();i++){
            // Each zone is named with the fang_qu string plus its 1-based position, so the third
            // character of the cable string gives a zone ending in "3", with that character's
            // digit as its type.
            cableZones1.add(new Defence(Integer.valueOf(timerDefence.getCableZone().substring(i,i+1)),getMyText(R.string.fang_qu).toString()+(i+1)));
        }
        List<Defence> wirelessZones1 = new ArrayList<>();
        zonesGroup1.put(1,wirelessZones1);
        for(int i=0;i<timerDefence.getWirelessZone().length();i++){
            wirelessZones1.add(new Defence(Integer.valueOf(timerDefence.getWirelessZone().substring(i,i+1)),getMyText(R.string.fang_qu).toString()+(i+1)));
        }
        // Group 2 is located the same way as in the click handlers, index 1 first and index 0 as
        // the fallback.
        TimerDefence timerDefence2 = datas.get(1);
        if(timerDefence2.getGroupID()!=2){
            timerDefence2 = datas.get(0);
        }
        tvTimeThrd.setText(TimeUtils.getHHMMtime(timerDefence2.getDoGuardTime()));
        tvTimeFour.setText(TimeUtils.getHHMMtime(timerDefence2.getQuitGuardTime()));
        weeksGroup2.clear();
        for(int i =0;i<timerDefence2.getWeek().length();i++){
            Week week = new Week(Integer.valueOf(timerDefence2.getWeek().substring(i,i+1)),strs[i]);
            weeksGroup2.add(week);
        }
        zonesGroup2.clear();
        List<Defence> cableZones2 = new ArrayList<>();
        zonesGroup2.put(0,cableZones2);
        for(int i=0;i<timerDefence2.getCableZone().length();i++){
            cableZones2.add(new Defence(Integer.valueOf(timerDefence2.getCableZone().substring(i,i+1)),getMyText(R.string.fang_qu).toString()+(i+1)));
        }
        List<Defence> wirelessZones2 = new ArrayList<>();
        zonesGroup2.put(1,wirelessZones2);
        for(int i=0;i<timerDefence2.getWirelessZone().length();i++){
            wirelessZones2.add(new Defence(Integer.valueOf(timerDefence2.getWirelessZone().substring(i,i+1)),getMyText(R.string.fang_qu).toString()+(i+1)));
        }
    }

    @Override
    public void netSuccess(String result, int code) {
        super.netSuccess(result, code);
        JSONObject jb = JSON.parseObject(result);
        Result jsonResult = JSON.parseObject(jb.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, jsonResult.getCode());
        int resultCode = Integer.valueOf(jsonResult.getCode());
        if (resultCode == 0) {
            // Request code 0 is the query from getNetData and 1 is the save from putDatas.
            if (code == 0) {
                // The data field is itself a JSON string whose "paraList" array is parsed into
                // TimerDefence objects, replacing datas entirely.
                JSONObject jo = JSON.parseObject(jsonResult.getData());
                String paraList = jo.getString("paraList");
                datas = JSON.parseArray(paraList,TimerDefence.class);
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                setView();
            }else if(code==1){
                Toast(toastStr);
                loadPop.dismiss();
            }
        } else {
            // On a non-zero result code only a toast is shown, and datas and the views keep their
            // previous state.
            Toast(toastStr);

        }
    }
    @Override
    public void netFail(String result, int code) {
        super.netFail(result, code);
        if (code == 0) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            if (mainView != null && mainView instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) mainView).setRefreshing(false);
            }
        }
    }

    /**
     * Sends the whole datas list, carrying every edit made so far to both groups, as msgType
     * "setTimingGuardPara" with request code 1.
     */
    private void putDatas(){
        JSONstr nstr = new JSONstr();
        nstr.setMethod("1189G");
        TimerPut1189 put = new TimerPut1189();
        put.setMsgType("setTimingGuardPara");
        put.setDeviceId(device.getDeviceId());
        put.setParaList(datas);

        nstr.setParams(put);
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("ws") != null) {
                weeksGroup1 = (List<Week>) data.getSerializableExtra("ws");
                SystemLog.out("-----------------第一组leng=" + weeksGroup1.size());
                String week  = "";
                // The week string is rebuilt by joining the types in list order; types 1, 1, 0, 0,
                // 0, 0, 1 give "1100001".
                for(int i=0;i<weeksGroup1.size();i++){
                    week+=weeksGroup1.get(i).getType();
                }
                TimerDefence  timerDefence = datas.get(0);
                if(timerDefence.getGroupID()!=1){
                    timerDefence = datas.get(1);
                }
                timerDefence.setWeek(week);
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK){
            if (data.getSerializableExtra("ws") != null) {
                weeksGroup2 = (List<Week>) data.getSerializableExtra("ws");
                SystemLog.out("-----------------第二组leng=" + weeksGroup2.size());
                String week  = "";
                for(int i=0;i<weeksGroup2.size();i++){
                    week+=weeksGroup2.get(i).getType();
                }
                TimerDefence  timerDefence = datas.get(1);
                if(timerDefence.getGroupID()!=2){
                    timerDefence = datas.get(0);
                }
                timerDefence.setWeek(week);
            }
        }
        if (requestCode == 3 && resultCode == RESULT_OK){
            if (data.getSerializableExtra("ds") != null) {
                // The returned map replaces zonesGroup1, so a later click on the zone button
                // passes the edited map again.
                zonesGroup1= (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
                SystemLog.out("-----------------第一组leng=" + zonesGroup1.size());
                TimerDefence  timerDefence = datas.get(0);
                if(timerDefence.getGroupID()!=1){
                    timerDefence = datas.get(1);
                }
                // Key 0 becomes the cable zone string and key 1 the wireless one, each by joining
                // the types in order; cable types 1, 0, 1 give "101".
                List<Defence>  defences = zonesGroup1.get(0);
                String zones="";
                for(int i=0;i<defences.size();i++){
                    zones+=defences.get(i).getType();
                }
                timerDefence.setCableZone(zones);
                defences = zonesGroup1.get(1);
                zones="";
                for(int i=0;i<defences.size();i++){
                    zones+=defences.get(i).getType();
                }
                timerDefence.setWirelessZone(zones);
            }
        }
       // Same as request code 3, but for group 2, found through the index 1 first lookup.
       if (requestCode == 4 && resultCode == RESULT_OK){
            if (data.getSerializableExtra("ds") != null) {
                zonesGroup2= (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
                SystemLog.out("-----------------第二组leng=" + zonesGroup2.size());
                TimerDefence  timerDefence = datas.get(1);
                if(timerDefence.getGroupID()!=2){
                    timerDefence = datas.get(0);
                }
                List<Defence>  defences = zonesGroup2.get(0);
                String zones="";
                for(int i=0;i<defences.size();i++){
                    zones+=defences.get(i).getType();
                }
                timerDefence.setCableZone(zones);
                defences = zonesGroup2.get(1);
                zones="";
                for(int i=0;i<defences.size();i++){
                    zones+=defences.get(i).getType();
                }
                timerDefence.setWirelessZone(zones);
            }
        }
    }
}
