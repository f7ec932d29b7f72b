/*
 * Edits the output settings of one relay of the alarm host: parameter type 38, IDs 16 to 20, sent
 * through the host's command endpoint. A relay number from 1 to 64 is picked on two eight-item
 * wheels and kept in order. getNetData queries the five values for that number, and netSuccess
 * stores the returned list in datas and passes it to setView. setView fills this screen when ID 16
 * is "1", and otherwise opens Gsf801zActivity for "0" or Gsg801zActivity for "2", passing the
 * wheel positions so that screen reloads the same relay. Each picker popup writes its confirmed
 * choice into datas, and setDatas sends that list back under the current order.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

public class Gsz801zActivity extends BaseProgrammingActivity {
    /**
     * tv1 and tv2 show the group wheel and the position wheel of pop1 as 1-based numbers; tapping
     * either opens pop1 with only that wheel visible.
     */
    private TextView tv1;                           // 分区号
    private TextView tv2;
    private TextView btnJDQ;                           // 继电器序号
    private TextView btnJDQT;                          // 继电器输出类型
    private TextView btnZons;                          // 所属分区
    private TextView btnGST;                           // 跟随分区输出类型
    private TextView btnTime;                          // 继电器输出时间
    private View btnSetting;
    private TextView btnSea;
    private PopupWindow pop1;
    private PopupWindow pop2;
    private PopupWindow pop3;
    private PopupWindow pop4;
    private PopupWindow pop5;
    private View btnSure1;
    private View btnCannecl1;
    private View btnSure2;
    private View btnCannecl2;
    private View btnSure3;
    private View btnCannecl3;
    private View btnSure4;
    private View btnCannecl4;
    private View btnSure5;
    private View btnCannecl5;
    /**
     * Shared by all five popups: restores full opacity when any of them closes, undoing the 0.7
     * dimming applied when a picker label opens one.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        //popupWindow消失的时候执行的方法
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };
    private MyEmptyView2 mEmptyView;

    /**
     * Text arrays backing wv2 to wv5; a wheel's current position is an index into its array.
     */
    private String[] outputTypes;
    private String[] partitions;
    private String[] followTypes;
    private String[] outputMinutes;

    private WheelView wv1;

    private WheelView wv12;
    private WheelView wv2;
    private WheelView wv3;
    private WheelView wv4;
    private WheelView wv5;
    /**
     * Filled in onCreate with "1" to "8" and used for both wheels of pop1.
     */
    String choices = "";
    private int firstWheelItem = 0;                        //防区
    private int secondWheelItem = 0;

    private String device_id;                   // 设备
    public List<MultiGet> datas;                // 数据

    /**
     * Records which label opened pop1, 0 for tv1 and 1 for tv2, so btnSure1 knows which label to
     * update.
     */
    private int index = 0;
    private View v1;
    private View v2;
    /**
     * False when a sibling screen forwarded here; onCreate then restores the labels and fetches at
     * once instead of waiting for btnSea.
     */
    private boolean isFist = true;

    @Override
    protected void onCreate(Bundle savedInstanceSetting) {
        super.onCreate(savedInstanceSetting);
        setContentView(R.layout.activity_gsz_801z);
        // This value is only used by the immediate getNetData call in the !isFist branch; it is
        // recomputed from the wheels once pop1 exists.
        order = getIntent().getIntExtra("order", 1);
        isFist = getIntent().getBooleanExtra("isFist", true);
        // firstWheelItem and secondWheelItem are wheel positions (0-based), not relay numbers. They are restored into wv1
        // and wv12 below.
        firstWheelItem = getIntent().getIntExtra("one", 0);
        secondWheelItem = getIntent().getIntExtra("two", 0);
        tv1 = (TextView) findViewById(R.id.tv2);
        tv2 = (TextView) findViewById(R.id.tv4);
        // Shows only the group wheel (v1) and does not dim the background, unlike btnJDQ.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    v1.setVisibility(View.VISIBLE);
                    index = 0;
                    v2.setVisibility(View.GONE);
                    pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    v1.setVisibility(View.GONE);
                    v2.setVisibility(View.VISIBLE);
                    index = 1;
                    pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            }
        });
        btnSea = (TextView) findViewById(R.id.btn_find);
        btnSea.setOnClickListener(onClickListener);
        mEmptyView = (MyEmptyView2) findViewById(R.id.empty_view2);

        outputTypes = KlxSmartApplication.app.getResources().getStringArray(R.array.gs_801_5);
        String partitionChoices = "";
        // Builds "1,2,...,192" and splits it, so partitions[i] holds i+1 as text and a stored
        // partition p sits at wheel position p-1.
        for (int i = 0; i < 192; i++) {
            if (i == 0) {
                partitionChoices = partitionChoices + (i + 1);
            } else {
                partitionChoices = partitionChoices + "," + (i + 1);
            }
        }
        partitions = partitionChoices.split(",");

        followTypes = KlxSmartApplication.app.getResources().getStringArray(R.array.gs_801_3);
        String minuteChoices = "";
        // Builds "0,1,...,99", so outputMinutes[i] is i as text and a wheel position equals the
        // minute count.
        for (int i = 0; i < 100; i++) {
            if (i != 0) {
                minuteChoices = minuteChoices + "," + i;
            } else {
                minuteChoices = i + "";
            }
        }
        outputMinutes = minuteChoices.split(",");


        rootView = findViewById(R.id.root_view);
        device_id = getIntent().getStringExtra("device_id");

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnJDQ = (TextView) findViewById(R.id.tv_jdq);
        btnJDQ.setOnClickListener(onClickListener);
        btnJDQT = (TextView) findViewById(R.id.tv_jdl);
        btnJDQT.setOnClickListener(onClickListener);
        btnZons = (TextView) findViewById(R.id.tv_szone);
        btnZons.setOnClickListener(onClickListener);
        btnGST = (TextView) findViewById(R.id.tv_gsfz_2);
        btnGST.setOnClickListener(onClickListener);
        btnTime = (TextView) findViewById(R.id.tv_time);
        btnTime.setOnClickListener(onClickListener);

        // Produces "1,2,...,8".
        for (int i = 1; i < 9; i++) {
            if (i != 1) {
                this.choices = this.choices + "," + i;
            } else {
                this.choices = i + "";
            }
        }

        // Both columns get the same eight items: the relay group and the position within the
        // group.
        pop1 = PopWindowInstance.createSelectKeyOtherTwo(this, this.choices.split(","), this.choices.split(","), null);
        v1 = pop1.getContentView().findViewById(R.id.view1);
        v2 = pop1.getContentView().findViewById(R.id.view2);
        ((TextView) pop1.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.ji_dian_qi_xu_hao));
        wv1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);

        wv12 = (WheelView) pop1.getContentView().findViewById(R.id.wv_two);
        wv1.setCurrentItem(firstWheelItem);
        wv12.setCurrentItem(secondWheelItem);
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1.setOnClickListener(onClickListener);
        pop1.setOnDismissListener(onDismissListener);
        pop1.setFocusable(false);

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

        pop4 = PopWindowInstance.createSelectKeyOther(this, followTypes, null);
        ((TextView) pop4.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.gen_sui_fen_qu_shu_chu_lei_xing));
        wv4 = (WheelView) pop4.getContentView().findViewById(R.id.wv_one);
        btnSure4 = pop4.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl4 = pop4.getContentView().findViewById(R.id.btn_cannel);
        btnSure4.setOnClickListener(onClickListener);
        btnCannecl4.setOnClickListener(onClickListener);
        pop4.setOnDismissListener(onDismissListener);

        pop5 = PopWindowInstance.createSelectKeyOther(this, outputMinutes, null);
        ((TextView) pop5.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.ji_dian_qi_shu_chu_shi_jian));
        wv5 = (WheelView) pop5.getContentView().findViewById(R.id.wv_one);
        btnSure5 = pop5.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl5 = pop5.getContentView().findViewById(R.id.btn_cannel);
        btnSure5.setOnClickListener(onClickListener);
        btnCannecl5.setOnClickListener(onClickListener);
        pop5.setOnDismissListener(onDismissListener);
        // Only a forwarded launch shows wheel positions plus one in the labels and loads
        // immediately; on a first launch nothing is fetched until btnSea.
        if (!isFist) {
            tv1.setText("" + (wv1.getCurrentItem()+1));
            tv2.setText("" + (wv12.getCurrentItem()+1));
            // datas is still null here, so getNetData skips its clearing step; the placeholder
            // list built below is used until a successful reply replaces it in netSuccess.
            getNetData();
        }
        // Eight relays per group: wv1 at 2 and wv12 at 3 give 2*8+3+1 = 20, and the full range is
        // 1 to 64.
        order = wv1.getCurrentItem() * 8 + wv12.getCurrentItem() + 1;
        // Placeholder entries carry IDs 16 to 20 in the same order as the query but no values. The
        // picker handlers write into indexes 1 to 4 and rely on this order.
        datas = new ArrayList<>();
        // 继电器序号
        MultiGet jdqxh = new MultiGet();
        jdqxh.setParaID("16");
        jdqxh.setParaOrder(order + "");
        datas.add(jdqxh);
        // 继电器输出类型
        MultiGet jdqsclx = new MultiGet();
        jdqsclx.setParaID("17");
        jdqsclx.setParaOrder(order + "");
        datas.add(jdqsclx);
        // 所属分区
        MultiGet ssfq = new MultiGet();
        ssfq.setParaID("18");
        ssfq.setParaOrder(order + "");
        datas.add(ssfq);
        // 跟随分区输出类型
        MultiGet gsfqsclx = new MultiGet();
        gsfqsclx.setParaID("19");
        gsfqsclx.setParaOrder(order + "");
        datas.add(gsfqsclx);
        // 继电器输出时间
        MultiGet jdqscsj = new MultiGet();
        jdqscsj.setParaID("20");
        jdqscsj.setParaOrder(order + "");
        datas.add(jdqscsj);
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        // The back button is routed through onClickListener, which finishes the screen.
        tvTitle.setText(getMyText(R.string.gen_sui_fang_qu_shu_chu));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        // Clearing the labels and nulling datas makes setDatas return early and stops the pickers
        // writing into a stale list until a reply arrives.
        if (datas != null) {
            mEmptyView.setErrorType(MyEmptyView2.NETWORK_LOADING);
            btnJDQT.setText("");
            btnZons.setText("");
            btnGST.setText("");
            btnTime.setText("");
            datas = null;
        }
        SystemLog.out("----------------order=" + order + " one=" + wv1.getCurrentItem() + " two=" + wv12.getCurrentItem());
        JSONstr nstr = new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        // setView reads the reply by position, index 0 as ID 16 through index 4 as ID 20, so it
        // relies on the reply keeping the order built here.
        param.setParaType("38");
        List<Para> list = new ArrayList<>();
        // 继电器序号
        Para jdqxh = new Para();
        jdqxh.setParaOrder(order + "");
        jdqxh.setParaID("16");
        list.add(jdqxh);
        // 继电器输出类型
        Para jdqsclx = new Para();
        jdqsclx.setParaOrder(order + "");
        jdqsclx.setParaID("17");
        list.add(jdqsclx);
        // 所属分区
        Para ssfq = new Para();
        ssfq.setParaOrder(order + "");
        ssfq.setParaID("18");
        list.add(ssfq);
        // 跟随分区输出类型
        Para gsfqsclx = new Para();
        gsfqsclx.setParaOrder(order + "");
        gsfqsclx.setParaID("19");
        list.add(gsfqsclx);
        // 继电器输出时间
        Para jdqscsj = new Para();
        jdqscsj.setParaOrder(order + "");
        jdqscsj.setParaID("20");
        list.add(jdqscsj);
        param.setParaList(list);
        nstr.setParams(param);
        // Request code 0 marks a query, the only kind netSuccess parses into datas.
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 0);
    }

    @Override
    public void netSuccess(String str, int requestCode) {
        super.netSuccess(str, requestCode);
        // Both request kinds return a result whose code maps to a message. Only the save (code 4)
        // shows it and closes the loading popup, and only a successful query (code 0) refreshes
        // the view. A failed query leaves datas as getNetData left it.
        JSONObject obj = JSON.parseObject(str);
        Result result = JSON.parseObject(obj.getString("result"), Result.class);
        String message = (String) MyCodeUitls.getToastStr(this, result.getCode());
        if (requestCode == 4) {
            if (loadPop.isShowing())
                loadPop.dismiss();
            Toast(message);
        }
        if (Integer.valueOf(result.getCode()) == 0) {
            if (requestCode == 0) {
                String data = result.getData();
                JSONObject jo = JSON.parseObject(data);
                datas = JSON.parseArray(jo.getString("paraList"), MultiGet.class);
                setView();
            }
        }
    }

    private void setView() {
        if (datas != null) {
            mEmptyView.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // Index 0 is ID 16, whose value decides which screen handles this relay: "1" is shown
        // here, while "0" and "2" forward. Any other value only hides the loading view and leaves
        // the labels as cleared.
        MultiGet jdqxh = datas.get(0);
        if (jdqxh.getParaValue().equals("1")) {
            // 继电器输出类型
            MultiGet jdqlx = datas.get(1);
            // The output type is stored as a zero-based index into outputTypes and is used directly for
            // both the wheel and the label.
            wv2.setCurrentItem(Integer.valueOf(jdqlx.getParaValue()));
            btnJDQT.setText(outputTypes[Integer.valueOf(jdqlx.getParaValue())]);
            // 所属分区
            MultiGet ssfq = datas.get(2);
            // The partition is stored 1-based: a value of 5 selects wheel position 4 and the label
            // partitions[4], which reads "5".
            wv3.setCurrentItem(Integer.valueOf(ssfq.getParaValue()) - 1);
            btnZons.setText(partitions[Integer.valueOf(ssfq.getParaValue()) - 1]);
            // 继电器输出时间
            MultiGet jdqscsjs = datas.get(4);
            // The time value is used directly as an index into outputMinutes, which holds "0" to "99", so 0
            // is a valid stored value.
            wv5.setCurrentItem(Integer.valueOf(jdqscsjs.getParaValue()));
            btnTime.setText(outputMinutes[Integer.valueOf(jdqscsjs.getParaValue())] + getMyText(R.string.minutes));
        } else if (jdqxh.getParaValue().equals("0")) {
            // 跳转到跟随防区输出
            Intent intent = new Intent(this, Gsf801zActivity.class);
            // device comes from the base class, and the device id is taken from it rather than
            // from device_id.
            intent.putExtra("device_id", device.getDeviceId());
            intent.putExtra("device", device);
            intent.putExtra("order", order);
            intent.putExtra("isFist", false);
            intent.putExtra("one", wv1.getCurrentItem());
            intent.putExtra("two", wv12.getCurrentItem());
            // finish removes this screen, so going back from the forwarded screen does not return
            // here.
            startActivity(intent);
            finish();
        } else if (jdqxh.getParaValue().equals("2")) {
            // 跳转到跟随防区输出
            Intent intent = new Intent(this, Gsg801zActivity.class);
            // Same hand-off as for "0", but to Gsg801zActivity.
            intent.putExtra("device_id", device.getDeviceId());
            intent.putExtra("device", device);
            intent.putExtra("order", order);
            intent.putExtra("isFist", false);
            intent.putExtra("one", wv1.getCurrentItem());
            intent.putExtra("two", wv12.getCurrentItem());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void netFail(String str, int requestCode) {
        super.netFail(str, requestCode);
    }

    /**
     * Relay number from 1 to 64, used as paraOrder in every query and save. It changes only in
     * onCreate and when pop1 is confirmed.
     */
    private int order = 1;

    // 设置数据
    @Override
    public void setDatas() {
        // datas is null while a reload started by getNetData is pending.
        if (datas == null)
            return;
        // A share right of "1" stops the save before super.setDatas runs.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        SystemLog.out("----------------order=" + order + " one=" + wv1.getCurrentItem() + " two=" + wv12.getCurrentItem());
        // 继电器序号
        MultiGet jdqxh = datas.get(0);
        // Forces ID 16 to "1", the value setView treats as this screen's mode, so saving here also
        // switches the relay to it.
        jdqxh.setParaValue("1");
        // 继电器输出类型
        // An empty label means no value was loaded or picked for this field, so the save is
        // abandoned before any request is sent.
        if (TextUtils.isEmpty(btnJDQT.getText())) {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }
        // 所属分区
        if (TextUtils.isEmpty(btnZons.getText())) {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }
        // 继电器输出时间
        if (TextUtils.isEmpty(btnTime.getText())) {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }
        JSONstr nstr = new JSONstr();
        nstr.setMethod("setMultiPara");
        MultiParam2 multi = new MultiParam2();
        multi.setDeviceId(device_id);
        // Re-stamps every entry with the current order, because pop1 may have changed it since the
        // load. For example, values loaded for relay 20 are written to relay 9 if the wheels were
        // moved to 9 without pressing btnSea.
        for (MultiGet m : datas) {
            m.setParaOrder(order + "");
        }
        multi.setParaList(datas);
        multi.setParaType("38");
        nstr.setParams(multi);
        SystemLog.out("--------------str=" + JSON.toJSONString(nstr));
        // Request code 4 lets netSuccess close the loading popup and show the result message.
        getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 4);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the title bar, btnSea, btnSetting, each picker label, and each
            // popup's confirm and cancel buttons.
            if (view == btnBack) {
                finish();
            } else if (view == btnSea) {
                getNetData();
            } else if (view == btnSetting) {
                setDatas();
            } else if (view == btnJDQ) {
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // The dimming is undone by onDismissListener on either confirm or cancel.
                backgroundAlpha(0.7f);

            } else if (view == btnSure1) {
                pop1.dismiss();
                // Only the number changes here; the shown values still belong to the previous
                // relay until btnSea reloads them.
                order = wv1.getCurrentItem() * 8 + wv12.getCurrentItem() + 1;
                btnJDQ.setText((wv1.getCurrentItem() * 8 + wv12.getCurrentItem() + 1) + "");
                btnCannecl1.setVisibility(View.VISIBLE);
                // The label for whichever wheel was shown is updated; after opening from btnJDQ,
                // index keeps its last value.
                if (index == 0) {
                    tv1.setText(""+(wv1.getCurrentItem()+1));
                }else {
                    tv2.setText((wv12.getCurrentItem()+1)+"");
                }
            } else if (view == btnCannecl1) {
                pop1.dismiss();
            } else if (view == btnJDQT) {
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);

            } else if (view == btnSure2) {
                pop2.dismiss();
                // The wheel position is both the index into outputTypes and the stored value,
                // matching how setView reads it back.
                btnJDQT.setText(outputTypes[wv2.getCurrentItem()]);
                // Writes into the loaded list at once; setDatas sends what was confirmed here.
                if (datas != null)
                    datas.get(1).setParaValue(wv2.getCurrentItem() + "");
            } else if (view == btnCannecl2) {
                pop2.dismiss();
            } else if (view == btnZons) {
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);


            } else if (view == btnSure3) {
                pop3.dismiss();
                // Position 4 shows partitions[4], which reads "5", and stores "5".
                btnZons.setText(partitions[wv3.getCurrentItem()]);
                // Stored 1-based, as setView reads the partition back.
                if (datas != null)
                    datas.get(2).setParaValue((wv3.getCurrentItem() + 1) + "");
            } else if (view == btnCannecl3) {
                pop3.dismiss();
            } else if (view == btnGST) {
                pop4.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);

            } else if (view == btnSure4) {
                pop4.dismiss();
                btnGST.setText(followTypes[wv4.getCurrentItem()]);
                // Stored as the zero-based position into followTypes.
                if (datas != null)
                    datas.get(3).setParaValue(wv4.getCurrentItem() + "");
            } else if (view == btnCannecl4) {
                pop4.dismiss();
            } else if (view == btnTime) {
                pop5.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (view == btnSure5) {
                pop5.dismiss();
                // The label appends the minutes text, while the stored value is the bare position,
                // which equals the minute count.
                btnTime.setText(outputMinutes[wv5.getCurrentItem()] + getMyText(R.string.minutes));
                if (datas != null)
                    datas.get(4).setParaValue(wv5.getCurrentItem() + "");
            } else if (view == btnCannecl5) {
                pop5.dismiss();
            }
        }
    };
}
