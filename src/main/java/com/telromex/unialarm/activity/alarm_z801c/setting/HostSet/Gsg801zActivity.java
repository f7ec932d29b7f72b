/*
 * Reads and writes five device parameters (type 38, IDs 16 to 20) for one numbered slot, chosen
 * through a two-wheel popup, using the app's command endpoint. The slot number is kept in order as
 * first wheel × 8 + second wheel + 1, and both the queryMultiPara request (flag 0) and the
 * setMultiPara request (flag 4) stamp it on every parameter. After a load, datas holds the
 * returned entries, and each single-wheel popup's confirm writes its wheel index into a fixed
 * position of that list. Saving sends the list back as it stands. A loaded first value of "0" or
 * "1" hands the same slot selection to Gsf801zActivity or Gsz801zActivity and closes this screen;
 * only "2" is shown here.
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

public class Gsg801zActivity extends BaseProgrammingActivity {

    private View btnSetting;
    private View btnCannecl1, btnSure1;
    private View btnSure2, btnCannecl2;
    private View btnCannecl3, btnSure3;
    private View btnCannecl4, btnSure4;
    private View btnCannecl5, btnSure5;
    private WheelView wv1, wv12;
    private View v1, v2;
    private WheelView wv2, wv3, wv4, wv5;
    private TextView tv1, tv2;
    /**
     * Each list popup's opening click dims the window to 0.7 alpha. This dismiss listener restores
     * full opacity, whether the popup closed through confirm, cancel or an outside touch.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };
    private String[] outputTypes, partitions, followTypes, outputMinutes;
    private TextView btnSea, btnJDQ, btnJDQT, btnZons, btnGST, btnTime;
    private PopupWindow pop1, pop2, pop3, pop4, pop5;
    String choices = "";
    /**
     * Shared by loading, editing and saving. Position 0 is the mode value, and positions 1 to 4
     * are set by the confirm buttons of pop2 to pop5. While getNetData's request is pending, this
     * field is null, so edits are not recorded and setDatas does nothing.
     */
    public List<MultiGet> datas;
    private String device_id;
    /**
     * The intent extras "one" and "two" are zero-based wheel positions. index records which label
     * opened pop1: 0 means tv1 and the first wheel, 1 means tv2 and the second wheel. The confirm
     * handler uses it to decide which label to refresh.
     */
    private int firstWheelItem = 0, secondWheelItem = 0, index = 0;
    /**
     * When it is false, the screen was opened by a redirect that already has a slot chosen, so
     * onCreate shows the wheel labels and loads at once.
     */
    private boolean isFist = true;
    private MyEmptyView2 mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsg_801z);
        order = getIntent().getIntExtra("order", 1);
        isFist = getIntent().getBooleanExtra("isFist", true);
        firstWheelItem = getIntent().getIntExtra("one", 0);
        secondWheelItem = getIntent().getIntExtra("two", 0);
        mEmptyView = (MyEmptyView2) findViewById(R.id.empty_view2);
        tv1 = (TextView) findViewById(R.id.tv2);
        tv2 = (TextView) findViewById(R.id.tv4);
        // Both labels open the same pop1 but show only one half of it, so the user changes one
        // wheel at a time.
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
        outputTypes = KlxSmartApplication.app.getResources().getStringArray(R.array.gs_801_1);
        partitions = KlxSmartApplication.app.getResources().getStringArray(R.array.jian_pan_2);
        followTypes = KlxSmartApplication.app.getResources().getStringArray(R.array.gs_801_3);
        choices = "";
        // Builds "0,1,...,99", so outputMinutes holds 100 entries and wheel position n shows n minutes.
        for (int i = 0; i < 100; i++) {
            if (i != 0) {
                choices += "," + i;
            } else {
                choices = "" + i;
            }
        }
        outputMinutes = choices.split(",");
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
        // Reuses choices. At i == 1 it is reset to "1", so this yields "1,...,8" and both pop1 wheels
        // offer 8 choices.
        for (int i = 1; i < 9; i++) {
            if (i != 1) {
                choices += "," + i;
            } else {
                choices = "" + i;
            }
        }
        // Both wheels get the choices "1" to "8", so they can reach 64 slots in total.
        pop1 = PopWindowInstance.createSelectKeyOtherTwo(this, choices.split(","), choices.split(","), null);
        v1 = pop1.getContentView().findViewById(R.id.view1);
        v2 = pop1.getContentView().findViewById(R.id.view2);
        ((TextView) pop1.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.ji_dian_qi_xu_hao));
        wv1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        wv12 = (WheelView) pop1.getContentView().findViewById(R.id.wv_two);
        // These extras restore the wheel positions that a sibling screen passed along, so the slot
        // selection survives the redirect.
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
        ((TextView) pop4.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.gen_sui_gu_zhang_shu_chu_lei_xing));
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
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
        // At this point datas is still null, so getNetData skips its clearing block and only sends
        // the query. It uses the order taken from the intent, because order is recomputed only
        // further down.
        if (!isFist) {
            tv1.setText("" + (wv1.getCurrentItem() + 1));
            tv2.setText("" + (wv12.getCurrentItem() + 1));
            getNetData();
        }
        // This matches the slot formula used on confirm. For example, wheels at 2 and 3 give 2 × 8
        // + 3 + 1 = 20, and both wheels at 0 give 1.
        order = wv1.getCurrentItem() * 8 + wv12.getCurrentItem() + 1;
        // Builds a placeholder list in the same ID order as the query, so the confirm handlers
        // have slots to write into before any response arrives. A successful query replaces this
        // list.
        datas = new ArrayList<>();
        MultiGet multiGet = new MultiGet();
        multiGet.setParaID("16");
        multiGet.setParaOrder("" + order);
        datas.add(multiGet);
        MultiGet multiGet2 = new MultiGet();
        multiGet2.setParaID("17");
        multiGet2.setParaOrder("" + order);
        datas.add(multiGet2);
        MultiGet multiGet3 = new MultiGet();
        multiGet3.setParaID("18");
        multiGet3.setParaOrder("" + order);
        datas.add(multiGet3);
        MultiGet multiGet4 = new MultiGet();
        multiGet4.setParaID("19");
        multiGet4.setParaOrder("" + order);
        datas.add(multiGet4);
        MultiGet multiGet5 = new MultiGet();
        multiGet5.setParaID("20");
        multiGet5.setParaOrder("" + order);
        datas.add(multiGet5);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.gen_sui_gu_zhang_shu_chu));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        // This block runs only when a previous list exists. It shows the loading view, blanks the
        // labels that setView refills, and nulls datas so that stale values cannot be saved
        // mid-reload. Note that btnJDQ keeps its text.
        if (datas != null) {
            mEmptyView.setErrorType(MyEmptyView2.NETWORK_LOADING);
            btnJDQT.setText("");
            btnZons.setText("");
            btnGST.setText("");
            btnTime.setText("");
            datas = null;
        }
        SystemLog.out("----------------order=" + order + " one=" + wv1.getCurrentItem() + " two=" + wv12.getCurrentItem());
        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("queryMultiPara");
        MultiParam param = new MultiParam();
        param.setDeviceId(device_id);
        param.setParaType("38");
        List<Para> paraList = new ArrayList<>();
        Para para = new Para();
        para.setParaOrder("" + order);
        para.setParaID("16");
        paraList.add(para);
        Para para1 = new Para();
        para1.setParaOrder("" + order);
        para1.setParaID("17");
        paraList.add(para1);
        Para para2 = new Para();
        para2.setParaOrder("" + order);
        para2.setParaID("18");
        paraList.add(para2);
        Para para3 = new Para();
        para3.setParaOrder("" + order);
        para3.setParaID("19");
        paraList.add(para3);
        Para para4 = new Para();
        para4.setParaOrder("" + order);
        para4.setParaID("20");
        paraList.add(para4);
        param.setParaList(paraList);
        jSONstr.setParams(param);
        // Flag 0 marks this as the query, so netSuccess knows to parse paraList and call setView.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 0);
    }

    @Override
    public void netSuccess(String str, int flag) {
        super.netSuccess(str, flag);
        JSONObject jsonObject = JSON.parseObject(str);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String message = (String) MyCodeUitls.getToastStr(this, result.getCode());
        // Flag 4 is the save request. Its only effect here is to close the loading popup and show
        // the toast mapped from the result code.
        if (flag == 4) {
            if (loadPop.isShowing()) {
                loadPop.dismiss();
            }
            Toast(message);
        }
        // result.getCode() must be a numeric string, because Integer.valueOf would throw on
        // anything else.
        if (Integer.valueOf(result.getCode()) == 0 && flag == 0) {
            datas = JSON.parseArray(JSON.parseObject(result.getData()).getString("paraList"), MultiGet.class);
            setView();
        }
    }

    /**
     * Reads entries by position, so it expects paraList in the same order as the request: IDs 16
     * to 20. Position 0 selects the branch. Position 2 is not displayed by this method.
     */
    private void setView() {
        if (datas != null) {
            mEmptyView.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        MultiGet model1 = datas.get(0);
        if (model1.getParaValue().equals("2")) {
            MultiGet model2 = datas.get(1);
            // Values of 2 or more leave the wheel and label unchanged. After a getNetData reload,
            // the label stays empty, and setDatas then refuses to save.
            if (Integer.valueOf(model2.getParaValue()) < 2) {
                wv2.setCurrentItem(Integer.valueOf(model2.getParaValue()));
                btnJDQT.setText(outputTypes[Integer.valueOf(model2.getParaValue())]);
            }
            MultiGet model4 = datas.get(3);
            // The same guard applies to followTypes: only values 0 to 14 are shown.
            if (Integer.valueOf(model4.getParaValue()) < 15) {
                wv4.setCurrentItem(Integer.valueOf(model4.getParaValue()));
                btnGST.setText(followTypes[Integer.valueOf(model4.getParaValue())]);
            }
            MultiGet model5 = datas.get(4);
            // The stored value is both the wheel position and the number of minutes. For example,
            // "5" selects outputMinutes[5], which is "5", and the label shows that followed by the
            // minutes text.
            wv5.setCurrentItem(Integer.valueOf(model5.getParaValue()));
            btnTime.setText(outputMinutes[Integer.valueOf(model5.getParaValue())] + getMyText(R.string.minutes));
        } else if (model1.getParaValue().equals("0")) {
            // This branch and the next pass the current slot and wheel positions with "isFist"
            // false, then finish so that this screen is not left on the back stack.
            Intent intent = new Intent(this, Gsf801zActivity.class);
            intent.putExtra("device_id", device.getDeviceId());
            intent.putExtra("device", device);
            intent.putExtra("order", order);
            intent.putExtra("isFist", false);
            intent.putExtra("one", wv1.getCurrentItem());
            intent.putExtra("two", wv12.getCurrentItem());
            startActivity(intent);
            finish();
        } else if (model1.getParaValue().equals("1")) {
            Intent intent = new Intent(this, Gsz801zActivity.class);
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
    public void netFail(String str, int flag) {
        super.netFail(str, flag);
    }

    @Override
    public void setDatas() {
        // Nothing is saved until a query has filled datas, or while a reload has nulled it.
        if (datas == null) {
            return;
        }
        // A share right of "1" blocks saving, and the check happens before super.setDatas() is
        // called.
        if (device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        SystemLog.out("----------------order=" + order + " one=" + wv1.getCurrentItem() + " two=" + wv12.getCurrentItem());
        // Forces the mode value to "2", so a save from this screen always keeps the device in the
        // mode this screen shows.
        datas.get(0).setParaValue("2");
        // Each failed check dismisses loadPop, which implies super.setDatas() has shown it.
        // btnZons is not checked, so the partition may be saved as loaded.
        if (TextUtils.isEmpty(btnJDQT.getText())) {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }
        if (TextUtils.isEmpty(btnGST.getText())) {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }
        if (TextUtils.isEmpty(btnTime.getText())) {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
            loadPop.dismiss();
            return;
        }
        JSONstr jSONstr = new JSONstr();
        jSONstr.setMethod("setMultiPara");
        MultiParam2 multiParam = new MultiParam2();
        multiParam.setDeviceId(device_id);
        // Re-stamps every entry with the current order. The user may have picked another slot on
        // pop1 after loading, so the save goes to the slot now selected, not the one that was
        // read.
        for (MultiGet model : datas) {
            model.setParaOrder("" + order);
        }
        multiParam.setParaList(datas);
        multiParam.setParaType("38");
        jSONstr.setParams(multiParam);
        SystemLog.out("--------------str=" + JSON.toJSONString(jSONstr));
        getNetDate(ConstantUrl.HOST_NAME + "command?", jSONstr, POST, 4);
    }

    /**
     * A single listener serves the title's back button, search, save, and the open, confirm and
     * cancel buttons of all five popups, told apart by comparing view identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSea) {
                // Search reloads the parameters for the slot chosen on pop1. Confirming pop1 only
                // changes order; it sends no request by itself.
                getNetData();
            } else if (view == btnSetting) {
                setDatas();
            } else if (view == btnJDQ) {//继电器序号
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (view == btnSure1) {
                pop1.dismiss();
                // This recomputes the slot from both wheels, even though only one wheel was
                // visible, and shows the result on btnJDQ.
                order = wv1.getCurrentItem() * 8 + wv12.getCurrentItem() + 1;
                btnJDQ.setText("" + ((wv1.getCurrentItem()) * 8 + wv12.getCurrentItem() + 1));
                btnCannecl1.setVisibility(View.VISIBLE);
                if (index == 0) {
                    tv1.setText("" + (wv1.getCurrentItem() + 1));
                } else {
                    tv2.setText("" + (wv12.getCurrentItem() + 1));
                }
            } else if (view == btnCannecl1) {
                pop1.dismiss();
            } else if (view == btnJDQT) {//继电器输出类型
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (view == btnSure2) {
                pop2.dismiss();
                btnJDQT.setText(outputTypes[wv2.getCurrentItem()]);
                // Stores the wheel index as the value, so the index into outputTypes and the device value
                // are the same number.
                if (datas != null) datas.get(1).setParaValue("" + wv2.getCurrentItem());
            } else if (view == btnCannecl2) {
                pop2.dismiss();
            } else if (view == btnZons) {//所属分区
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (view == btnSure3) {
                pop3.dismiss();
                btnZons.setText(partitions[wv3.getCurrentItem()]);
                if (datas != null) datas.get(2).setParaValue("" + wv3.getCurrentItem());
            } else if (view == btnCannecl3) {
                pop3.dismiss();
            } else if (view == btnGST) {//跟随故障输出类型
                pop4.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (view == btnSure4) {
                pop4.dismiss();
                btnGST.setText(followTypes[wv4.getCurrentItem()]);
                if (datas != null) datas.get(3).setParaValue("" + wv4.getCurrentItem());
            } else if (view == btnCannecl4) {
                pop4.dismiss();
            } else if (view == btnTime) {//继电器输出时间
                pop5.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            } else if (view == btnSure5) {
                pop5.dismiss();
                btnTime.setText(outputMinutes[wv5.getCurrentItem()] + getMyText(R.string.minutes));
                if (datas != null) datas.get(4).setParaValue("" + wv5.getCurrentItem());
            } else if (view == btnCannecl5) {
                pop5.dismiss();
            }
        }
    };
    /**
     * Starts at 1, but onCreate overwrites it first from the intent and then from the wheel
     * positions.
     */
    private int order = 1;

}
