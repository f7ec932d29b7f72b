/*
 * Edits the "follow partition output" settings of one relay on an alarm host. It reads and writes
 * them as paraType 38, parameters 16 to 20, through the host's command endpoint. onCreate builds
 * five wheel pickers (module and relay, output type, partition, follow type, minutes) and a
 * five-entry datas template. getNetData sends queryMultiPara with request code 0, and netSuccess
 * parses the returned paraList into datas and passes it to setView, which fills the fields or
 * hands the relay to a sibling activity. Picker confirms update both the labels and datas, and
 * setDatas checks the labels and posts setMultiPara with request code 4.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 *  跟随分区输出
 */
public class Gsf801zActivity extends BaseProgrammingActivity {

    /**
     * Switched to the loading state by getNetData and hidden by setView once query data has
     * arrived.
     */
    private MyEmptyView2 mEmptyView;
    /**
     * Taken from the intent and sent as deviceId in both the query and the save request.
     */
    private String device_id;
    /**
     * Parameter entries: either the five-entry template built in onCreate or the server's paraList
     * after a query. It is null while a query is pending, and that null blocks picker writes and
     * saving.
     */
    public List<MultiGet> datas;
    /**
     * Shared by all five popups, so closing any of them restores full opacity after
     * backgroundAlpha(0.7f) dimmed the screen.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            backgroundAlpha(1f);
        }
    };
    /**
     * wv1 (module) and wv12 (relay) live in pop1. wv2 to wv5 are the single wheels of pop2 to
     * pop5, and their current item is the value written to datas.
     */
    private WheelView wv1,wv12, wv2, wv3, wv4, wv5;
    private PopupWindow pop1,pop2,pop3,pop4,pop5;
    private View btnSure1,btnCannecl1,
            btnSure2,btnCannecl2,
    btnSure3,btnCannecl3,btnSure4,btnCannecl4
            ,btnSure5,btnCannecl5;
    /**
     * A stored parameter value is used directly as an index into these arrays, so wheel position,
     * stored value and label index are the same number.
     */
    private String[] outputTypes, partitions, followTypes,outputMinutes;
    /**
     * btnJDQT, btnZons, btnGST and btnTime show the four editable values, and setDatas refuses to
     * save while any of them is empty. btnSea reloads from the host.
     */
    private TextView btnJDQ, btnZons, btnGST, btnTime,btnSea,btnJDQT;
    private View btnSetting;
    /**
     * Filled in onCreate with "1,2,...,8" and used as the labels for both wheels of pop1.
     */
    String choices="";
    private View v1,v2;
    /**
     * Zero-based wheel positions passed in the "one" and "two" extras, used to restore the module
     * and relay selection.
     */
    private int firstWheelItem=0;
    private int secondWheelItem=0;
    /**
     * Records which label opened pop1 (0 for tv1, 1 for tv2), so that btnSure1 updates only that
     * label.
     */
    private int index=0;
    private TextView tv1,tv2;
    /**
     * Read from the "isFist" extra. When it is false, the relay is already chosen, and onCreate
     * queries it at once.
     */
    private boolean isFist=true;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsf_801z);
        // This order is what the early getNetData call below sends. It is then recomputed from the
        // wheel positions.
        order=getIntent().getIntExtra("order",1);
        isFist=getIntent().getBooleanExtra("isFist",true);
        firstWheelItem=getIntent().getIntExtra("one",0);
        secondWheelItem=getIntent().getIntExtra("two",0);
        mEmptyView=(MyEmptyView2) findViewById(R.id.empty_view2);
        tv1=(TextView)findViewById(R.id.tv2);
        tv2=(TextView)findViewById(R.id.tv4);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only the v1 half of pop1 and sets index 0, so the confirm writes the
                // module number into tv1.
                v1.setVisibility(View.VISIBLE);
                index=0;
                v2.setVisibility(View.GONE);
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the tv1 handler: shows only v2 and sets index 1, so the confirm
                // updates tv2.
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.VISIBLE);
                index=1;
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            }
        });
        btnSea=(TextView)findViewById(R.id.btn_find);
        btnSea.setOnClickListener(onClickListener);
        outputTypes = KlxSmartApplication.app.getResources().getStringArray(R.array.gs_801_1);
        partitions = KlxSmartApplication.app.getResources().getStringArray(R.array.jian_pan_3);
        followTypes = KlxSmartApplication.app.getResources().getStringArray(R.array.gs_801_2);
        // Builds "0,1,...,99", which splits into 100 labels whose index equals the minute count.
        String minuteChoices="";
        for(int i=0;i<100;i++)
        {
            if(i!=0)
            {
                minuteChoices+=","+i;
            }else{
                minuteChoices=""+i;

            }
        }
        outputMinutes=minuteChoices.split(",");

        rootView=findViewById(R.id.root_view);
        device_id=getIntent().getStringExtra("device_id");
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnJDQ = findViewById(R.id.tv_jdq);
        btnJDQ.setOnClickListener(onClickListener);
        btnJDQT = findViewById(R.id.tv_jdl);
        btnJDQT.setOnClickListener(onClickListener);
        btnZons = findViewById(R.id.tv_szone);
        btnZons.setOnClickListener(onClickListener);
        btnGST = findViewById(R.id.tv_gsfz_2);
        btnGST.setOnClickListener(onClickListener);
        btnTime = findViewById(R.id.tv_time);
        btnTime.setOnClickListener(onClickListener);


        // Builds "1,2,...,8", so wheel index 0 to 7 displays 1 to 8.
        for (int i = 1; i < 9; i++) {
            if(i!=1)
            {
                choices+=","+i;
            }else{
                choices=""+i;
            }
        }


        pop1 = PopWindowInstance.createSelectKeyOtherTwo(this, choices.split(","), choices.split(","), null);
        v1=pop1.getContentView().findViewById(R.id.view1);
        v2=pop1.getContentView().findViewById(R.id.view2);

        ((TextView) pop1.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.mo_kuai_xu_hao).toString()+getMyText(R.string.ji_dian_qi_xu_hao).toString());
        wv1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        wv12 = (WheelView) pop1.getContentView().findViewById(R.id.wv_two);
        // Restoring both positions here matters because getNetData and the order computation below
        // both read these wheels.
        wv1.setCurrentItem(firstWheelItem);
        wv12.setCurrentItem(secondWheelItem);
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1.setOnClickListener(onClickListener);
        btnCannecl1.setVisibility(View.VISIBLE);
        pop1.setOnDismissListener(onDismissListener);
        pop1.setFocusable(false);



        // pop2 to pop5 are single-wheel pickers built the same way. Each one's confirm button
        // writes its wheel position into the matching datas entry.
        pop2 = PopWindowInstance.createSelectKeyOther(this, outputTypes, null);
        ((TextView) pop2.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.ji_dian_qi_shu_chu_lei_xing));
        wv2 = (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
        btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnSure2.setOnClickListener(onClickListener);
        btnCannecl2.setOnClickListener(onClickListener);
        pop2.setOnDismissListener(onDismissListener);


        pop3 = PopWindowInstance.createSelectKeyOther(this, partitions, null);
        ((TextView) pop3.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.ji_dian_qi_suo_shu_fen_qu));
        wv3 = (WheelView) pop3.getContentView().findViewById(R.id.wv_one);
        btnSure3 = pop3.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl3 = pop3.getContentView().findViewById(R.id.btn_cannel);
        btnSure3.setOnClickListener(onClickListener);
        btnCannecl3.setOnClickListener(onClickListener);
        pop3.setOnDismissListener(onDismissListener);


        pop4= PopWindowInstance.createSelectKeyOther(this, followTypes, null);
        ((TextView) pop4.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.gen_sui_fen_qu_shu_chu_lei_xing));
        wv4 = (WheelView) pop4.getContentView().findViewById(R.id.wv_one);
        btnSure4 = pop4.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl4 = pop4.getContentView().findViewById(R.id.btn_cannel);
        btnSure4.setOnClickListener(onClickListener);
        btnCannecl4.setOnClickListener(onClickListener);
        pop4.setOnDismissListener(onDismissListener);

        pop5= PopWindowInstance.createSelectKeyOther(this, outputMinutes, null);
        ((TextView) pop5.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.ji_dian_qi_shu_chu_shi_jian));
        wv5 = (WheelView) pop5.getContentView().findViewById(R.id.wv_one);
        btnSure5 = pop5.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl5 = pop5.getContentView().findViewById(R.id.btn_cannel);
        btnSure5.setOnClickListener(onClickListener);
        btnCannecl5.setOnClickListener(onClickListener);
        pop5.setOnDismissListener(onDismissListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                      if(isFist)
                      {
                      }
                    }
                });
        // On reopen, the labels show the 1-based wheel positions and the query runs immediately.
        // datas is still null at this point, so getNetData skips its reset block.
        if(!isFist)
        {
            tv1.setText(""+(wv1.getCurrentItem()+1));
            tv2.setText(""+(wv12.getCurrentItem()+1));
           getNetData();
        }
        // Example: module wheel index 2 and relay wheel index 3 give 2*8+3+1 = 20. The possible
        // range is 1 to 64.
        order=(wv1.getCurrentItem()*8+wv12.getCurrentItem())+1;
        // Template of entries 16 to 20 at the current order, with no values. If no query ever
        // succeeds, this is the list that picker confirms fill and setDatas sends.
        datas=new ArrayList<>();
        MultiGet multiGet=new MultiGet();
        multiGet.setParaID("16");
        multiGet.setParaOrder(order+"");
        datas.add(multiGet);
        MultiGet multiGet1=new MultiGet();
        multiGet1.setParaID("17");
        multiGet1.setParaOrder(order+"");
        datas.add(multiGet1);
        MultiGet multiGet2=new MultiGet();
        multiGet2.setParaID("18");
        multiGet2.setParaOrder(order+"");
        datas.add(multiGet2);
        MultiGet multiGet3=new MultiGet();
        multiGet3.setParaID("19");
        multiGet3.setParaOrder(order+"");
        datas.add(multiGet3);
        MultiGet multiGet4=new MultiGet();
        multiGet4.setParaID("20");
        multiGet4.setParaOrder(order+"");
        datas.add(multiGet4);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.gen_sui_fen_qu_shu_chu));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        // A non-null datas means earlier values are displayed. Clearing the labels stops another
        // relay's values from lingering, and nulling datas blocks edits and saving until the
        // response arrives.
        if (datas != null) {
            mEmptyView.setErrorType(MyEmptyView2.NETWORK_LOADING);
            btnJDQT.setText("");
            btnZons.setText("");
            btnGST.setText("");
            btnTime.setText("");
            datas = null;
        }
        SystemLog.out("----------------order="+order+" one="+wv1.getCurrentItem()+" two="+wv12.getCurrentItem());
        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("queryMultiPara");
        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(device_id);
        // paraType 38 groups these parameters, and setDatas saves under the same type.
        multiParam.setParaType("38");
        List<Para> para=new ArrayList<>();
        Para para1=new Para();
        para1.setParaOrder(order+"");
        para1.setParaID("16");
        para.add(para1);
        Para para2=new Para();
        para2.setParaOrder(order+"");
        para2.setParaID("17");
        para.add(para2);
        Para para3=new Para();
        para3.setParaOrder(order+"");
        para3.setParaID("18");
        para.add(para3);
        Para para4=new Para();
        para4.setParaOrder(order+"");
        para4.setParaID("19");
        para.add(para4);
        Para para5=new Para();
        para5.setParaOrder(order+"");
        para5.setParaID("20");
        para.add(para5);
        multiParam.setParaList(para);
        jSONstr.setParams(multiParam);
        // Request code 0 tells netSuccess that this response is a query whose paraList should be
        // parsed.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 0);
    }

    @Override
    public void netSuccess(String str, int requestCode) {
        super.netSuccess(str, requestCode);
        JSONObject jsonObject = JSON.parseObject(str);
        String dataStr = jsonObject.getString("result");
        Result result = JSON.parseObject(dataStr, Result.class);
        // The message is computed for every response but is shown only for a save.
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Code 4 is the save sent by setDatas.
        if (requestCode == 4) {
            if (loadPop.isShowing()) {
                loadPop.dismiss();
            }
            Toast(msg);
        }
        // Only a successful query replaces datas. After a failed query datas stays null, so saving
        // stays blocked until the next reload.
        if (Integer.valueOf(result.getCode()).intValue() == 0 && requestCode == 0) {
            String dat=result.getData();
            JSONObject jsonObject2 = JSON.parseObject(dat);
            datas = JSON.parseArray(jsonObject2.getString("paraList"), MultiGet.class);
            setView();
        }

    }

    /**
     * Applies a freshly queried datas. Entry 0 holds the relay's output mode, and it decides
     * whether this screen shows the values or hands over to another activity.
     */
    private void setView()
    {
        if (datas != null) {
            mEmptyView.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        MultiGet multiGet=datas.get(0);

        // Mode "0" belongs to this screen, so entries 1 to 4 are copied into the wheels and
        // labels.
        if(multiGet.getParaValue().equals("0"))
        {
            MultiGet multiGet1 =datas.get(1);

            // Each value is range-checked before indexing its string array (below 2 for outputTypes, at
            // most 8 for partitions, below 7 for followTypes); an out-of-range value leaves that field empty, which
            // later blocks saving.
            if(Integer.valueOf(multiGet1.getParaValue())<2)
            {
                wv2.setCurrentItem(Integer.valueOf(multiGet1.getParaValue()));
                btnJDQT.setText(outputTypes[Integer.valueOf(multiGet1.getParaValue())]);
            }

            MultiGet multiGet2 =datas.get(2);

            if(Integer.valueOf(multiGet2.getParaValue())<=8)
            {
                wv3.setCurrentItem(Integer.valueOf(multiGet2.getParaValue()));
                btnZons.setText(partitions[Integer.valueOf(multiGet2.getParaValue())]);
            }

            MultiGet multiGet3 =datas.get(3);

            if(Integer.valueOf(multiGet3.getParaValue())<7)
            {
                wv4.setCurrentItem(Integer.valueOf(multiGet3.getParaValue()));
                btnGST.setText(followTypes[Integer.valueOf(multiGet3.getParaValue())]);
            }

            MultiGet multiGet4 =datas.get(4);

            // The output time is used as an index into outputMinutes without a range check; outputMinutes holds
            // "0".."99", so values above 99 throw.
            wv5.setCurrentItem(Integer.valueOf(multiGet4.getParaValue()));
            btnTime.setText(outputMinutes[Integer.valueOf(multiGet4.getParaValue())]+getMyText(R.string.minutes));

        }else if (multiGet.getParaValue().equals("1")) {
            Intent intent=new Intent(this,Gsz801zActivity.class);
            intent.putExtra("device_id",device.getDeviceId());
            intent.putExtra("device",device);
            intent.putExtra("order",order);
            intent.putExtra("one",wv1.getCurrentItem());
            intent.putExtra("two",wv12.getCurrentItem());
            intent.putExtra("isFist",false);
            startActivity(intent);
            finish();
        }else if (multiGet.getParaValue().equals("2")) {
            Intent intent=new Intent(this,Gsg801zActivity.class);
            intent.putExtra("device_id",device.getDeviceId());
            intent.putExtra("device",device);
            intent.putExtra("order",order);
            intent.putExtra("isFist",false);
            intent.putExtra("one",wv1.getCurrentItem());
            intent.putExtra("two",wv12.getCurrentItem());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only delegates. The labels stay cleared and datas stays null until another query succeeds.
     */
    public void netFail(String str, int requestCode) {
        super.netFail(str, requestCode);
    }


    /**
     * Saves the edited values. It returns early when no data is loaded, when share rights are
     * insufficient, or when any label is empty.
     */
    public void setDatas()
    {
        if(datas==null)
        {
            return;
        }
        // A share right of "1" is rejected before any request is sent.
        if(device!=null&&device.getShareRight().equals("1")){
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        SystemLog.out("----------------order="+order+" one="+wv1.getCurrentItem()+" two="+wv12.getCurrentItem());
        MultiGet multiGet=datas.get(0);
        // Entry 0 is forced to "0", so saving from this screen keeps the relay in follow-partition
        // mode.
        multiGet.setParaValue("0");

        // A label is empty after getNetData reset it, after the query returned an out-of-range
        // value, or when its picker was never confirmed. Any of these stops the save.
        if(TextUtils.isEmpty(btnJDQT.getText())){
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }

        if(TextUtils.isEmpty(btnZons.getText())){
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }

        if(TextUtils.isEmpty(btnGST.getText())){
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }

        if(TextUtils.isEmpty(btnTime.getText())){
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }

        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("setMultiPara");
        MultiParam2 multiParam2 = new MultiParam2();
        multiParam2.setDeviceId(device_id);

        // Every entry is stamped with the current order, because pop1 may have changed the relay
        // since the query. Example: query relay 20, pick relay 21 and save, and the values are
        // written to relay 21.
        for(MultiGet m:datas)
        {
            m.setParaOrder(order+"");
        }

        multiParam2.setParaList(datas);
        multiParam2.setParaType("38");
        jSONstr.setParams(multiParam2);
         SystemLog.out("--------------str="+JSON.toJSONString(jSONstr));
        // Request code 4 makes netSuccess dismiss loadPop and toast the result.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 4);
    }
    /**
     * Current relay number, 1-based.
     */
    private int order=1;
    /**
     * Matches the clicked view by identity against every button, including the confirm and cancel
     * buttons inside the popups.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSea) {
                getNetData();

            }  else  if (v == btnSetting) {
                setDatas();

            } else if (v == btnJDQ) {
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnSure1) {
                pop1.dismiss();
                // Only order and the labels change here. datas keeps the previous relay's values
                // until btnSea triggers a new query.
                order=(wv1.getCurrentItem()*8+wv12.getCurrentItem())+1;
               btnJDQ.setText(""+((wv1.getCurrentItem()*8+wv12.getCurrentItem())+1));
               btnCannecl1.setVisibility(View.VISIBLE);
                // index decides which of tv1 and tv2 shows the new 1-based wheel position.
                if(index==0)
                {
                    tv1.setText(""+(wv1.getCurrentItem()+1));
                }else{
                    tv2.setText(""+(wv12.getCurrentItem()+1));
                }
            } else if (v == btnCannecl1) {
                pop1.dismiss();

            } else if (v == btnJDQT) {
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnSure2) {
                pop2.dismiss();

              btnJDQT.setText(outputTypes[wv2.getCurrentItem()]);
                // Picker confirms write into datas only while it is set; a query that has not yet
                // returned, or that failed, leaves it cleared.
                if (datas != null) {
                    datas.get(1).setParaValue(wv2.getCurrentItem()+"");
                }

            } else if (v == btnCannecl2) {
                pop2.dismiss();

            } else if (v == btnZons) {
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnSure3) {
                pop3.dismiss();
                // The wheel position is both the label index and the stored value: position 3
                // shows partitions[3] and stores "3".
                btnZons.setText(partitions[wv3.getCurrentItem()]);
                if (datas != null) {
                    datas.get(2).setParaValue(wv3.getCurrentItem()+"");
                }

            } else if (v == btnCannecl3) {
                pop3.dismiss();

            } else if (v == btnGST) {
                pop4.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnSure4) {
                pop4.dismiss();
              // Same pattern for the follow type: the wheel position indexes followTypes and is
              // written to entry 3.
              btnGST.setText(followTypes[wv4.getCurrentItem()]);
                if (datas != null) {
                    datas.get(3).setParaValue(wv4.getCurrentItem()+"");
                }

            } else if (v == btnCannecl4) {
                pop4.dismiss();

            }  else if (v == btnTime) {
                pop5.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (v == btnSure5) {
                pop5.dismiss();
                // Position 15 shows "15" plus the minutes suffix and stores "15" in entry 4.
                btnTime.setText(outputMinutes[wv5.getCurrentItem()]+getMyText(R.string.minutes));
                if (datas != null) {
                    datas.get(4).setParaValue(wv5.getCurrentItem()+"");
                }

            } else if (v == btnCannecl5) {
                pop5.dismiss();

            }
        }
    };


}
