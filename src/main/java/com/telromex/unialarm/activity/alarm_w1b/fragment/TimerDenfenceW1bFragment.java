/*
 * Loads one numbered timer entry of a device's parameters, shows its on/off switch, two HHMM times
 * and weekday bits, and lets the user change them locally. getNetData(did, num, context) posts a
 * queryMultiPara request; netSuccess parses the returned paraList into datas and setView fills the
 * views and the weekday list ws from it. Two wheel popups and the switch write their edits back
 * into datas, and setDatasWs writes the weekday choice into entry 3. The edited entries are not
 * sent from here; another component reads them through getDatas.
 */
package com.telromex.unialarm.activity.alarm_w1b.fragment;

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
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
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
import java.util.List;

public class TimerDenfenceW1bFragment extends BaseFragment{
    private View mainView;
    private View btnChangeOne,btnUnDenfence,btnDenfence;
    private TimePickerDialog tpdUnDenfence,tpdDenfence;
    private PopupWindow popTimeSel,popTimeSel2;
    private WheelView wvOne1,wvOne2,wvTwo1,wvTwo2;
    private View btnSureUnDenfence,btnCancelUnDenfence,btnSureDenfence,btnCancelDenfence;
    /**
     * Each time is kept in two forms: "HH:MM" for display and "HHMM" as the parameter value. The
     * "01:01" defaults match the wheels being set to item 1. The scroll listeners rewrite these
     * fields, and they reach datas only when an ensure button is tapped.
     */
    private String unDenfenceTime="01:01",defenceTime="01:01",unDenfenceTimePut="0101",defenceTimePut="0101";
    /**
     * order and device_id hold the arguments of the last three-argument getNetData call, so the
     * no-argument override can repeat the same request.
     */
    private int order;
    /**
     * Indexed by position: 0 is the switch ("0" off, anything else on), 1 the time shown in
     * tvDenfence, 2 the time shown in tvUnDenfence, 3 the weekday value. It stays null until a
     * successful response arrives.
     */
    private List<MultiGet> datas;
    private ImageView btnSwitch;
    private TextView tvDenfence,tvUnDenfence;
    /**
     * Becomes true once a response yields a non-null list; onResume then hides the empty view
     * again.
     */
    private boolean isLoading=false;
    private String device_id;
    /**
     * Lets onResume skip its first call, which comes right after the view is created and before
     * any data has loaded.
     */
    private boolean isFrist=true;

    /**
     * Shared by both popups; it undoes the backgroundAlpha(0.6f) call made when either popup is
     * shown.
     */
    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };

    /**
     * Reads the first popup's wheels, treating each item index as the hour or minute value. For
     * example, hour 7 and minute 5 give unDenfenceTimePut "0705" and unDenfenceTime "07:05". Both
     * callbacks compute the same thing, so the fields stay current whichever one fires last.
     */
    private OnWheelScrollListener onWheelScrollListener1=new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            int hour=wvOne1.getCurrentItem();
            int minute=wvOne2.getCurrentItem();
            String tiemPut,time;
            if (wvOne1.getCurrentItem() < 10) {
                tiemPut="0"+hour;
                time="0"+hour;
            } else {
                tiemPut=""+hour;
                time=""+hour;
            }
            if (minute < 10) {
                unDenfenceTimePut = tiemPut+"0" +minute;
                unDenfenceTime = time+":0" +minute;
            } else {
                unDenfenceTimePut = tiemPut+minute;
                unDenfenceTime = time+":" + minute;
            }
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int hour=wvOne1.getCurrentItem();
            int minute=wvOne2.getCurrentItem();
            String tiemPut,time;
            if (wvOne1.getCurrentItem() < 10) {
                tiemPut="0"+hour;
                time="0"+hour;
            } else {
                tiemPut=""+hour;
                time=""+hour;
            }
            if (minute < 10) {
                unDenfenceTimePut = tiemPut+"0" +minute;
                unDenfenceTime = time+":0" +minute;
            } else {
                unDenfenceTimePut = tiemPut+minute;
                unDenfenceTime = time+":" +minute;
            }
        }
    };

    /**
     * Same formatting as onWheelScrollListener1, but it reads the second popup's wheels and writes
     * defenceTime and defenceTimePut.
     */
    private OnWheelScrollListener onWheelScrollListener2=new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            int hour=wvTwo1.getCurrentItem();
            int minute=wvTwo2.getCurrentItem();
            String tiemPut,time;
            if (wvTwo1.getCurrentItem() < 10) {
                tiemPut="0"+hour;
                time="0"+hour;
            } else {
                tiemPut=""+hour;
                time=""+hour;
            }
            if (minute < 10) {
                defenceTimePut = tiemPut+"0" +minute;
                defenceTime = time+":0" +minute;
            } else {
                defenceTimePut = tiemPut+minute;
                defenceTime = time+":" + minute;
            }
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int hour=wvTwo1.getCurrentItem();
            int minute=wvTwo2.getCurrentItem();
            String tiemPut,time;
            if (wvTwo1.getCurrentItem() < 10) {
                tiemPut="0"+hour;
                time="0"+hour;
            } else {
                tiemPut=""+hour;
                time=""+hour;
            }
            if (minute < 10) {
                defenceTimePut = tiemPut+"0" +minute;
                defenceTime = time+":0" +minute;
            } else {
                defenceTimePut = tiemPut+minute;
                defenceTime = time+":" +minute;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_timer_denfence_w1b, null);
        mainView=rootView.findViewById(R.id.main_view);
        btnSwitch= (ImageView) rootView.findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);
        tvDenfence= (TextView) rootView.findViewById(R.id.tv_time1);
        tvUnDenfence= (TextView) rootView.findViewById(R.id.tv_time2);
        btnDenfence=rootView.findViewById(R.id.btn_defence_time);
        btnUnDenfence=rootView.findViewById(R.id.btn_undenfence_time);
        btnDenfence.setOnClickListener(onClickListener);
        btnUnDenfence.setOnClickListener(onClickListener);

        btnChangeOne=rootView.findViewById(R.id.tv_chang_one);
        btnChangeOne.setOnClickListener(onClickListener);

        // popTimeSel edits the time stored in entry 2 and shown in tvUnDenfence. Its ensure and
        // cancel buttons share onClickListener and are told apart by identity.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(baseActivity,onWheelScrollListener1);
        popTimeSel.setOnDismissListener(onDismissListener);
        wvOne1= (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_one);
        wvOne2= (WheelView) popTimeSel.getContentView().findViewById(R.id.wv_two);
        btnSureUnDenfence=popTimeSel.getContentView().findViewById(R.id.btn_ensure);
        btnSureUnDenfence.setOnClickListener(onClickListener);
        btnCancelUnDenfence=popTimeSel.getContentView().findViewById(R.id.btn_cannel);
        btnCancelUnDenfence.setOnClickListener(onClickListener);
        // Item 1 on both wheels matches the "01:01"/"0101" defaults, so confirming without
        // scrolling stores 0101.
        wvOne1.setCurrentItem(1);
        wvOne2.setCurrentItem(1);

        // popTimeSel2 is built the same way but edits entry 1, shown in tvDenfence.
        popTimeSel2 = PopWindowInstance.createTimeDenfenceWindow(baseActivity,onWheelScrollListener2);
        popTimeSel2.setOnDismissListener(onDismissListener);
        wvTwo1= (WheelView) popTimeSel2.getContentView().findViewById(R.id.wv_one);
        wvTwo2= (WheelView) popTimeSel2.getContentView().findViewById(R.id.wv_two);
        btnSureDenfence=popTimeSel2.getContentView().findViewById(R.id.btn_ensure);
        btnSureDenfence.setOnClickListener(onClickListener);
        btnCancelDenfence=popTimeSel2.getContentView().findViewById(R.id.btn_cannel);
        btnCancelDenfence.setOnClickListener(onClickListener);
        wvTwo1.setCurrentItem(1);
        wvTwo2.setCurrentItem(1);

        mEmptyView2= (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        return rootView;
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        mEmptyView2.setMainView(mainView);
        ((RefreshLayout)mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFrist){
            isFrist=false;
            return;
        }
        // Only hides the empty view when a previous load succeeded; otherwise it leaves it in
        // whatever state BaseFragment set.
        if (isLoading){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Before any three-argument call, device_id is null and order is 0, the Java field
        // defaults.
        getNetData(device_id,order,baseActivity);
    }

    public void getNetData(String did,int num, Activity context) {
        super.getNetData();
        order=num;
        device_id=did;
        JSONstr jsonstr=new JSONstr();
        jsonstr.setMethod("queryMultiPara");
        MultiParam deviceIdParam=new MultiParam();
        deviceIdParam.setDeviceId(did);
        // Asks for parameter type "3" and sends a single Para whose order is num and whose ID is
        // "0", so the reply describes one timer entry.
        deviceIdParam.setParaType("3");
        List<Para> paraList=new ArrayList<Para>();
        Para para=new Para();
        para.setParaOrder(String.valueOf(num));
        para.setParaID("0");
        paraList.add(para);
        deviceIdParam.setParaList(paraList);
        jsonstr.setParams(deviceIdParam);
        // Request id 0 is the only codeId that netSuccess acts on.
        getNetDate(ConstantUrl.HOST_NAME + "command?" , jsonstr,POST,0,context);
    }


    @Override
    public void netSuccess(String str, int codeId) {
        super.netSuccess(str, codeId);
        JSONObject strObj= JSON.parseObject(str);
        Result result=JSON.parseObject(strObj.getString("result"),Result.class);
        String toastStr=(String)MyCodeUitls.getToastStr(baseActivity, result.getCode());
        // Data is parsed only when the result code is 0 and the reply belongs to request 0. Other
        // replies fall through with no change to datas.
        if (Integer.valueOf(result.getCode())==0&&codeId==0){
            JSONObject resultObj= JSON.parseObject(result.getData());
            datas= JSON.parseArray(resultObj.getString("paraList"), MultiGet.class);
            // Any exception from setView, such as a short list or a malformed value, is caught
            // here. The datas check below still runs, so the empty view can be hidden even when
            // the views were only partly filled.
            try{
                setView();
            }catch (Exception e){
            }
            if (datas!=null){
                isLoading=true;
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            }
        }
    }

    private void setView(){
        if (datas.get(0).getParaValue().equals("0")) {
            btnSwitch.setImageResource(R.drawable.setting_status_off);
        }else {
            btnSwitch.setImageResource(R.drawable.setting_status_on);
        }
        // Entries 1 and 2 must hold at least four characters in HHMM form. For example, "0730"
        // gives h "07" and m "30", and Integer.valueOf("07") seeds the dialog with 7.
        String str=datas.get(1).getParaValue();
        final String h=str.substring(0,2);
        String m=str.substring(2,4);
        tvDenfence.setText(h+":"+m);
        // The dialog's callback reformats the picked time the same way as the wheel listeners,
        // then updates both tvDenfence and entry 1 together.
        tpdDenfence=new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String paraValue,paraTextValue;
                if (hourOfDay<10){
                    paraValue="0"+hourOfDay;
                    paraTextValue="0"+hourOfDay;
                }else {
                    paraValue=""+hourOfDay;
                    paraTextValue=""+hourOfDay;
                }
                if (minute<10){
                    paraValue+="0"+minute;
                    paraTextValue+=":0"+minute;
                }else {
                    paraValue+=minute;
                    paraTextValue+=":"+minute;
                }
                tvDenfence.setText(paraTextValue);
                datas.get(1).setParaValue(paraValue);
            }
        },Integer.valueOf(h),Integer.valueOf(m),true);

        String str2=datas.get(2).getParaValue();
        final String h2=str2.substring(0,2);
        String m2=str2.substring(2,4);
        tvUnDenfence.setText(h2+":"+m2);
        // Same as above for the second time, writing tvUnDenfence and entry 2.
        tpdUnDenfence=new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String paraValue,paraTextValue;
                if (hourOfDay<10){
                    paraValue="0"+hourOfDay;
                    paraTextValue="0"+hourOfDay;
                }else {
                    paraValue=""+hourOfDay;
                    paraTextValue=""+hourOfDay;
                }
                if (minute<10){
                    paraValue+="0"+minute;
                    paraTextValue+=":0"+minute;
                }else {
                    paraValue+=minute;
                    paraTextValue+=":"+minute;
                }
                tvUnDenfence.setText(paraTextValue);
                datas.get(2).setParaValue(paraValue);
            }
        },Integer.valueOf(h2),Integer.valueOf(m2),true);

        String weekBits=datas.get(3).getParaValue();
        weekBits= get8bitString(weekBits);
        String[] weeks=KlxSmartApplication.app.getResources().getStringArray(R.array.xing_qi);
        // An 8-character result loses its first character, leaving the seven day bits.
        if (weekBits.length()==8){
            weekBits=weekBits.substring(1,8);
        }
        ws.clear();
        // Walks the bits from right to left, so the rightmost bit pairs with weeks[0]. For
        // "0000011", i = 6 gives Week(1, weeks[0]) and i = 5 gives Week(1, weeks[1]). The weeks
        // array needs at least seven entries.
        for (int i=weekBits.length()-1;i>=0;i--){
            Week w=new Week(Integer.valueOf(weekBits.substring(i,i+1)),weeks[6-i]);
            ws.add(w);
        }
    }

    /**
     * Filled by setView and replaced by setDatasWs. The same list instance is passed to the week
     * list screen.
     */
    private List<Week> ws=new ArrayList<Week>();
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnChangeOne) {
                // Opens the weekday editor with the current list and this entry's order. The
                // result comes back through setDatasWs.
                ActivityStartUitls.getTsaw1b().startWeekList(ws,order);
            }else if (v == btnUnDenfence) {
                // The first popup edits the time in entry 2; the background is dimmed until
                // onDismissListener restores it.
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }else if (v == btnDenfence) {
                popTimeSel2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }else if (v == btnSwitch) {
                // Toggles entry 0 between "0" and "1" and updates the icon to match; any value
                // other than "0" becomes "0". Tapping before data has loaded finds datas null.
                MultiGet switchData=datas.get(0);
                if (switchData.getParaValue().equals("0")) {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    switchData.setParaValue("1");
                }else {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    switchData.setParaValue("0");
                }
            }else if ( v== btnSureUnDenfence) {
                // Commits the values the wheel listener last computed, both to the label and to
                // entry 2.
                popTimeSel.dismiss();
                tvUnDenfence.setText(unDenfenceTime);
                datas.get(2).setParaValue(unDenfenceTimePut);
            }else if (v== btnCancelUnDenfence) {
                popTimeSel.dismiss();
            }else if ( v== btnSureDenfence) {
                // Same commit for the second popup, into tvDenfence and entry 1.
                popTimeSel2.dismiss();
                tvDenfence.setText(defenceTime);
                datas.get(1).setParaValue(defenceTimePut);
            }else if (v== btnCancelDenfence) {
                popTimeSel2.dismiss();
            }
        }
    };

    /**
     * Returns the live list, including local edits, so the caller sees changes made by the switch,
     * the popups and setDatasWs.
     */
    public List<MultiGet> getDatas(){
        return datas;
    }

    public void setDatasWs(List<Week> ws) {
        this.ws.clear();
        this.ws.addAll(ws);
        String str="";
        // Prepending each type puts ws[0] at the right end, which reverses setView's right-to-left
        // walk so the order round-trips. For example, types [1,0,0,0,0,0,1] build "1000001".
        for (int i=0;i<ws.size();i++){
            str=ws.get(i).getType()+str;
        }
        SystemLog.out("----------str="+str);
        // The built bit string goes through bit2Tobit10, and the result is stored as text in entry
        // 3. datas must already be loaded.
        datas.get(3).setParaValue(""+bit2Tobit10(str));
    }
}
