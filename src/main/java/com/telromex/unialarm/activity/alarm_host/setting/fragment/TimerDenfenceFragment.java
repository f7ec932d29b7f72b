/*
 * Shows and edits one timed schedule of a device, held as a positional list of parameters loaded
 * from the server. getNetData posts a queryMultiPara command for a device and order, netSuccess
 * parses the reply into datas, and setView renders it, decoding entry 3 into weekList and entry 4
 * into defenceLists. Edits from the switch, the two wheel popups, setDatasWs and setDatasDs are
 * written back into datas in place, and getDatas exposes that list to callers. onCreateView must
 * run before any data arrives, since setView and the click handler use the views it binds.
 */
package com.telromex.unialarm.activity.alarm_host.setting.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.ActivityStartUitls;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The timer denfence fragment.
 */
public class TimerDenfenceFragment extends BaseFragment {
    private View mainView;
    private View btnUnDenfence;
    private View btnDenfence;
    private View btnChangeOne;
    private View btnChangeTwo;
    private View btnSureUnDenfence;
    private View btnSureDenfence;
    private View btnCancelDenfence;
    private View btnCancelUnDenfence;

    private ImageView btnSwitch;

    /**
     * Two separate popups from the same factory: popTimeSel edits the undefence time (entry 2) and
     * popTimeSel2 edits the defence time (entry 1).
     */
    private PopupWindow popTimeSel, popTimeSel2;
    private WheelView wvOne1, wvOne2;
    private WheelView wvTwo1, wvTwo2;
    private TextView tvDenfence, tvUnDenfence;
    /**
     * Display form "HH:mm" of the last wheel selection; both start at "01:01" to match the wheels,
     * which onCreateView sets to item 1.
     */
    private String unDenfenceTime = "01:01",defenceTime = "01:01";
    /**
     * Same selection in the four-digit "HHmm" form stored in datas, e.g. hour 9 and minute 5 give
     * "0905".
     */
    private String unDenfenceTimePut = "0101",defenceTimePut = "0101";

    private TimePickerDialog tpdDenfence, tpdUnDenfence;

    /**
     * Positional parameter list from the server: index 0 is the switch ("0" off, anything else
     * on), 1 the defence time, 2 the undefence time (both "HHmm"), 3 the week digits and 4 the
     * comma-separated zone masks. Null until the first successful load.
     */
    private List<MultiGet> datas;
    private String device_id;
    /**
     * Set once a load returns a non-null list; onResume uses it to keep the empty view hidden.
     */
    private boolean isLoading = false;
    /**
     * Schedule slot sent as paraOrder in the request and passed on to the week and zone pickers.
     */
    private int order;

   /**
    * Restores the background when a popup is dismissed.
    */
   private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
       @Override
       public void onDismiss() {
           // Undoes the 0.6 dimming applied when either popup is shown.
           backgroundAlpha(1f);
       }
   };

   /**
    * The on click listener.
    */
   private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == btnChangeOne){//更改星期
                // Passes the live weekList and this fragment's order to the hosting activity's
                // week picker.
                ActivityStartUitls.getTimerDenfenceSettingActivity().startWeekList(weekList,order);
            }else if(view == btnChangeTwo){//更改防区
                ActivityStartUitls.getTimerDenfenceSettingActivity().startDenfenceList(defenceLists,order);
            }else if(view == btnUnDenfence){//选择撤防时间
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }else if(view == btnDenfence){//选择布防时间
                popTimeSel2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }else if(view == btnSwitch){//定时布撤防开关
                // Toggles entry 0 between "0" and "1"; any value other than "0" counts as on and
                // becomes "0". Needs datas to be loaded first.
                MultiGet data = datas.get(0);
                if(data.getParaValue().equals("0")){
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    data.setParaValue("1");
                }else{
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    data.setParaValue("0");
                }
            }else if(view == btnSureUnDenfence){//撤防时间选择确认
                // Commits the values the scroll listener last computed; if the wheels were never
                // scrolled, this is the initial "01:01" and "0101".
                popTimeSel.dismiss();
                tvUnDenfence.setText(unDenfenceTime);
                datas.get(2).setParaValue(unDenfenceTimePut);
            }else if(view == btnCancelUnDenfence){//撤防时间选择取消
                popTimeSel.dismiss();
            }else if(view == btnSureDenfence){//布防时间选择确认
                // Entry 1 takes the defence wheel's "HHmm" value, and the label takes its "HH:mm"
                // form.
                popTimeSel2.dismiss();
                tvDenfence.setText(defenceTime);
                datas.get(1).setParaValue(defenceTimePut);
            }else if(view == btnCancelDenfence){//布防时间选择取消
                popTimeSel2.dismiss();
            }
        }
    };

    private boolean isFrist = true;
    private HashMap<Integer, List<Defence>> defenceLists = new HashMap<>();
    private List<Week> weekList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout params on the XML root are not applied.
        rootView = inflater.inflate(R.layout.fragment_timer_denfence,null);
        mainView = rootView.findViewById(R.id.main_view);
        btnSwitch = (ImageView) rootView.findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);

        tvDenfence = (TextView) rootView.findViewById(R.id.tv_time1);
        tvUnDenfence = (TextView) rootView.findViewById(R.id.tv_time2);
        btnDenfence = rootView.findViewById(R.id.btn_defence_time);
        btnUnDenfence = rootView.findViewById(R.id.btn_undenfence_time);
        btnDenfence.setOnClickListener(onClickListener);
        btnUnDenfence.setOnClickListener(onClickListener);

        btnChangeOne = rootView.findViewById(R.id.tv_chang_one);
        btnChangeOne.setOnClickListener(onClickListener);
        btnChangeTwo = rootView.findViewById(R.id.tv_chang_two);
        btnChangeTwo.setOnClickListener(onClickListener);

        // The listener reads wvOne1 and wvOne2 as fields that are only bound further down; this
        // works because they are assigned before the popup can be shown and scrolled.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(baseActivity,new OnWheelScrollListener(){

            @Override
            public void onScrollingStarted(WheelView wheel) {

                // Wheel item indexes are taken as the hour and minute and both are zero-padded, so
                // hour 13 and minute 7 give unDenfenceTimePut "1307" and unDenfenceTime "13:07".
                int hour = wvOne1.getCurrentItem(), min = wvOne2.getCurrentItem();
                String hourStr1,hourStr2,minStr;

                if(wvOne1.getCurrentItem()<10) {
                    hourStr1=  "0" + hour;
                    hourStr2=  "0" + hour;
                }else{
                    hourStr1=  hour + "";
                    hourStr2=  hour + "";
                }
                if (min < 10) {
                    minStr = "0" + min;
                    unDenfenceTimePut =   hourStr1+ minStr;
                    unDenfenceTime = hourStr2+":" + minStr;
                } else {
                    minStr = min + "";
                    unDenfenceTimePut =   hourStr1+minStr;
                    unDenfenceTime = hourStr2+":" + minStr;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Recomputes on finish too, so the stored strings reflect where the wheels stop,
                // not just where a scroll began.
                int hour = wvOne1.getCurrentItem(), min = wvOne2.getCurrentItem();
                String hourStr1,hourStr2,minStr;

                if(wvOne1.getCurrentItem()<10) {
                    hourStr1=  "0" + hour;
                    hourStr2=  "0" + hour;
                }else{
                    hourStr1=  hour + "";
                    hourStr2=  hour + "";
                }
                if (min < 10) {
                    minStr = "0" + min;
                    unDenfenceTimePut =   hourStr1+ minStr;
                    unDenfenceTime = hourStr2+":" + minStr;
                } else {
                    minStr = min + "";
                    unDenfenceTimePut =   hourStr1+minStr;
                    unDenfenceTime = hourStr2+":" + minStr;
                }
            }
        });
        popTimeSel.setOnDismissListener(onDismissListener);
        // Both popups use the same layout ids, so each wheel and button is looked up in its own
        // popup's content view.
        wvOne1 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_one);
        wvOne2 = (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_two);
        btnSureUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_ensure);
        btnSureUnDenfence.setOnClickListener(onClickListener);
        btnCancelUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_cannel);
        btnCancelUnDenfence.setOnClickListener(onClickListener);
        // Item 1 on both wheels matches the "01:01" default of the time fields.
        wvOne1.setCurrentItem(1);
        wvOne2.setCurrentItem(1);

        popTimeSel2 = PopWindowInstance.createTimeDenfenceWindow(baseActivity,new OnWheelScrollListener(){

            @Override
            public void onScrollingStarted(WheelView wheel) {

                // Same formatting as the first popup, but writing defenceTime and defenceTimePut.
                int hour = wvTwo1.getCurrentItem() , min = wvTwo2.getCurrentItem();
                String hourStr1,hourStr2,minStr;

                if(wvTwo1.getCurrentItem()<10) {
                    hourStr1=  "0" + hour;
                    hourStr2=  "0" + hour;
                }else{
                    hourStr1=  hour + "";
                    hourStr2=  hour + "";
                }
                if (min < 10) {
                    minStr = "0" + min;
                    defenceTimePut =   hourStr1+ minStr;
                    defenceTime = hourStr2+":" + minStr;
                } else {
                    minStr = min + "";
                    defenceTimePut =   hourStr1+minStr;
                    defenceTime = hourStr2+":" + minStr;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = wvTwo1.getCurrentItem() , min = wvTwo2.getCurrentItem();
                String hourStr1,hourStr2,minStr;

                if(wvTwo1.getCurrentItem()<10) {
                    hourStr1=  "0" + hour;
                    hourStr2=  "0" + hour;
                }else{
                    hourStr1=  hour + "";
                    hourStr2=  hour + "";
                }
                if (min < 10) {
                    minStr = "0" + min;
                    defenceTimePut =   hourStr1+ minStr;
                    defenceTime = hourStr2+":" + minStr;
                } else {
                    minStr = min + "";
                    defenceTimePut =   hourStr1+minStr;
                    defenceTime = hourStr2+":" + minStr;
                }
            }
        });
        popTimeSel2.setOnDismissListener(onDismissListener);
        wvTwo1 = (WheelView) popTimeSel2.getContentView().findViewById(R.id.wv_one);
        wvTwo2 = (WheelView) popTimeSel2.getContentView().findViewById(R.id.wv_two);
        btnSureDenfence = popTimeSel2.getContentView().findViewById(R.id.btn_ensure);
        btnSureDenfence.setOnClickListener(onClickListener);
        btnCancelDenfence = popTimeSel2.getContentView().findViewById(R.id.btn_cannel);
        btnCancelDenfence.setOnClickListener(onClickListener);
        wvTwo1.setCurrentItem(1);
        wvTwo2.setCurrentItem(1);

        // Bound here but linked to mainView only in iniTitle.
        mEmptyView2 = (MyEmptyView2)rootView.findViewById(R.id.empty_view2);
        return rootView;
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // The main view must be a RefreshLayout for the cast below.
        mEmptyView2.setMainView(mainView);
        ((RefreshLayout)mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; later resumes hide the empty view again once data has
        // loaded.
        if(isFrist){
            isFrist = false;
            return;
        }
        if(isLoading){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Reuses the device_id and order stored by the last call to the three-argument overload.
        getNetData(device_id,order,baseActivity);
    }

    /**
     * Gets net data.
     *
     * @param device_id the device id
     * @param order     the order
     * @param activity  the activity
     */
    public void getNetData(String device_id,int order,Activity activity){
        super.getNetData();
        // Stores order and device_id so the no-argument getNetData can repeat this request.
        this.order = order;
        this.device_id = device_id;
        JSONstr mJSONstr = new JSONstr();
        mJSONstr.setMethod("queryMultiPara");
        MultiParam para = new MultiParam();
        para.setDeviceId(device_id);
        // The request asks for parameter type "3" with a single Para for this order and paraID
        // "0"; the reply's paraList supplies the entries that setView reads by position.
        para.setParaType("3");
        List<Para> paraList = new ArrayList<Para>();
        Para para2 = new Para();
        para2.setParaOrder(String.valueOf(order));
        para2.setParaID("0");
        paraList.add(para2);
        para.setParaList(paraList);
        mJSONstr.setParams(para);

        String strurl = ConstantUrl.HOST_NAME + "command?";
        // Request code 0 is the only code netSuccess handles.
        getNetDate(strurl,mJSONstr,POST,0,activity);
    }

    @Override
    public void netSuccess(String result, int code) {
        super.netSuccess(result, code);
        // The reply wraps a Result under "result"; its code must be numeric, since Integer.valueOf
        // throws otherwise.
        JSONObject jsonObject1 = JSON.parseObject(result);
        String res_result = jsonObject1.getString("result");
        Result res = JSON.parseObject(res_result, Result.class);

        String resp_code = res.getCode();
        String resualt = "";
        resualt = (String) MyCodeUitls.getToastStr(baseActivity, resp_code);

        if (Integer.valueOf(resp_code) == 0) {
            if(code == 0){
                // On success the data string holds a JSON object whose paraList array becomes
                // datas.
                JSONObject jsonObj =  JSON.parseObject(res.getData());
                String  paralist = jsonObj.getString("paraList");
                datas = JSON.parseArray(paralist, MultiGet.class);
                // Exceptions from setView, such as a time value shorter than four characters or a
                // non-digit character, are caught, so the empty view is still hidden whenever
                // datas is non-null.
                try {
                    setView();
                }catch (Exception e){
                }
                if(datas != null){
                    isLoading = true;
                    mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                }
            }
        }
    }

    /**
     * Sets view.
     */
    private void setView(){
        //主机布撤防开关
        if(datas.get(0).getParaValue().equals("0")){//关
            btnSwitch.setImageResource(R.drawable.setting_status_off);
        }else{//开
            btnSwitch.setImageResource(R.drawable.setting_status_on);
        }
        //布防时间
        String defenceTimeStr = datas.get(1).getParaValue();
        // Time values are four digits "HHmm": "0830" shows as "08:30", and Integer.valueOf turns
        // "08" into 8 for the picker.
        String hourStr = defenceTimeStr.substring(0,2);
        String minStr = defenceTimeStr.substring(2,4);
        tvDenfence.setText(hourStr+":"+minStr);
        tpdDenfence = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hourStr,hourStr2, minStr ,time,time2;

                if (hourOfDay < 10) {
                    hourStr =  "0"+hourOfDay ;
                    hourStr2 =  "0"+hourOfDay ;
                } else {
                    hourStr =  hourOfDay+"" ;
                    hourStr2 =  hourOfDay+"" ;
                }
                if (minute < 10) {
                    minStr = "0" + minute;
                    time =   hourStr+minStr;
                    time2 = hourStr2 +":" + minStr;
                } else {
                    minStr = minute + "";
                    time =   hourStr+minStr;
                    time2 = hourStr2 +":" + minStr;
                }
                tvDenfence.setText(time2);
                datas.get(1).setParaValue(time);
            }
        }, Integer.valueOf(hourStr), Integer.valueOf(minStr), true);
        //撤防时间
        String unDenfenceTimeStr = datas.get(2).getParaValue();
        String hourUnStr = unDenfenceTimeStr.substring(0,2);
        String minUnStr = unDenfenceTimeStr.substring(2,4);
        tvUnDenfence.setText(hourUnStr+":"+minUnStr);
        tpdUnDenfence = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener(){

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hourStr,hourStr2, minStr ,time,time2;

                if (hourOfDay < 10) {
                    hourStr =  "0"+hourOfDay ;
                    hourStr2 =  "0"+hourOfDay ;
                } else {
                    hourStr =  hourOfDay+"" ;
                    hourStr2 =  hourOfDay+"" ;
                }
                if (minute < 10) {
                    minStr = "0" + minute;
                    time =   hourStr+minStr;
                    time2 = hourStr2 +":" + minStr;
                } else {
                    minStr = minute + "";
                    time =   hourStr+minStr;
                    time2 = hourStr2 +":" + minStr;
                }
                tvUnDenfence.setText(time2);
                datas.get(2).setParaValue(time);
            }
        }, Integer.valueOf(hourUnStr), Integer.valueOf(minUnStr), true);
        //解析星期
        String weekStr = datas.get(3).getParaValue();
        String[] weekStrArray = KlxSmartApplication.app.getResources().getStringArray(R.array.xing_qi);
        // An eight-character week string is cut to its first seven; digit i becomes weekList entry
        // i, paired with day name i from R.array.xing_qi.
        if(weekStr.length() == 8){
            weekStr = weekStr.substring(0,7);
        }
        weekList.clear();
        for(int i = 0; i < weekStr.length(); i++) {
            Week qu = new Week(Integer.valueOf(weekStr.substring(i,i+1)),weekStrArray[i]);
            weekList.add(qu);
        }
        //解析防区
        String qusStr = datas.get(4).getParaValue();
        // Each comma-separated value is one group of eight zones stored as a bit mask.
        String[] qusStrArray = qusStr.split(",");
        defenceLists.clear();
        for(int i = 0; i < qusStrArray.length;i++){
            List<Defence> list = new ArrayList<>();
            // Values are padded to eight binary digits, so 5 gives "101" and then "00000101".
            String qusStrBinary = Integer.toBinaryString(Integer.valueOf(qusStrArray[i]));
            int j = 8 - qusStrBinary.length();
            for(int k = 0; k < j; k++){
                qusStrBinary = "0" + qusStrBinary;
            }
            // Walking from the last digit to the first lists the lowest bit first, so list item k
            // holds bit k and is named zone 8 - i1 + 8*i; for group 1 and value 128, i1 = 0 gives
            // zone 16.
            for(int i1 = qusStrBinary.length()-1; i1 >= 0;i1--){
                Defence qu = new Defence(Integer.valueOf(qusStrBinary.substring(i1,i1+1)),KlxSmartApplication.app.getResources().getString(R.string.fang_qu)+(8-i1+(i*8)));
                list.add(qu);
            }
            // Keys are the group index 0, 1, ..., matching the order of values in entry 4.
            defenceLists.put(i,list);
        }
    }

    /**
     * Gets datas.
     *
     * @return the datas
     */
    public List<MultiGet> getDatas() {
        // Returns the live list, so callers see every in-place edit made by this fragment; null
        // before the first load.
        return datas;
    }

    /**
     * Sets datas ws.
     *
     * @param  list the list
     */
    public void setDatasWs(List<Week> list) {
        // weekList is cleared before copying, so passing weekList itself would leave it empty;
        // pass a separate list.
        weekList.clear();
        weekList.addAll(list);
        String zhi = "";
        for(int i = 0; i < list.size(); i ++){
            // Each type is prepended, so the first Week ends up as the last character: types
            // 1,1,0,0,0,0,0 give "0000011". The result has one digit per list item.
            zhi = list.get(i).getType() + zhi;
        }
       datas.get(3).setParaValue(zhi+"");
    }

    /**
     * Sets datas ds.
     *
     * @param  map the map
     */
    public void setDatasDs(HashMap<Integer,List<Defence>> map) {
        // defenceLists is cleared before copying, so passing defenceLists itself would leave it
        // empty.
        defenceLists.clear();
        defenceLists.putAll(map);
        String zhi = "";
        // Keys must run from 0 to size-1 with no gaps, since each one is fetched with map.get(j).
        for (int j = 0; j < map.size(); j++) {
            List<Defence> list = map.get(j);
            String one = "";
            for(int i = 0; i < list.size();i++){
                // Prepending makes the first Defence the lowest bit, mirroring setView: types
                // 1,0,1,0,0,0,0,0 build "00000101", which parses to 5.
                one = list.get(i).getType() + one;
            }
            // Types must be 0 or 1 and the list non-empty, or parseInt throws
            // NumberFormatException.
            String max_den = Integer.parseInt(one,2)+"";
            if (j == 0) {
                zhi = max_den;
            } else {
                zhi = zhi + "," + max_den;
            }
        }
        // The groups are joined with commas in key order, e.g. "5,128", the same layout that
        // setView decodes.
        datas.get(4).setParaValue(zhi);
    }
}
