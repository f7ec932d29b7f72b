/*
 * Loads one device's type "5" parameter list from the server, shows four of its values and lets
 * the user edit them in place. getNetData sends a queryMultiPara request, netSuccess parses the
 * reply into datas, and setView copies entries 0, 1 and 3 into three popup wheels and entry 2 into
 * a text field. Clicking a label opens that value's wheel popup; its ensure button writes the
 * wheel position back into datas and the label, and the dismiss listener undoes the background
 * dimming. The edited list is exposed through getDatas.
 */
package com.telromex.unialarm.activity.alarm_host1189G4.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEditText;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AcrossZoneLink1189gFragment extends BaseFragment {
    private MyEditText et;
    private TextView btnW1;
    private TextView btnW2;
    private TextView btnW3;
    private WheelView wvDenfence1;
    private WheelView wvDenfence2;
    private WheelView wvCount;
    private PopupWindow pop1, pop2, pop3;

    private View btnSure1, btnSure2, btnSure3;
    private View btnCannecl1, btnCannecl2, btnCannecl3;

    /**
     * Entries come in server order: indexes 0 and 1 feed the two zone wheels, 2 the text field and
     * 3 the count wheel. The list is null until the first successful load, and the handlers index
     * it directly, so it needs at least four entries.
     */
    private List<MultiGet> datas;
    private String device_id;
    /**
     * Set to true only after a reply has been parsed into datas. onResume uses it to hide the
     * empty/error layout again.
     */
    private boolean isLoading = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_across_zone_all_1189g, null);
        mainView = rootView.findViewById(R.id.main_view);


        // Each popup gets its own wheel from the same wv_one id and shares the one dismiss
        // listener, which restores the background alpha.
        pop1 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_1).toString(), null);
        pop2 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_2).toString(), null);
        pop3 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.chu_fa_ci_shu).toString(), null);
        pop1.setOnDismissListener(onDismissListener);
        pop2.setOnDismissListener(onDismissListener);
        pop3.setOnDismissListener(onDismissListener);


        wvDenfence1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        wvDenfence2 = (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
        // Cyclic wheels wrap from the last item back to the first. setView and the ensure buttons
        // treat the item index as the parameter value, so index 4 is stored as "4".
        wvDenfence1.setCyclic(true);
        wvDenfence2.setCyclic(true);

        wvDenfence1.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 6));
        wvDenfence2.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 6));


        wvCount = (WheelView) pop3.getContentView().findViewById(R.id.wv_one);
        wvCount.setCyclic(true);
        wvCount.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 9));


        et = (MyEditText) rootView.findViewById(R.id.et);
        et.setOnTextChanged(new MyEditText.OnTextChanged() {
            @Override
            public void onTextChanged(String str) {
                // Typing is mirrored into entry 2 only once datas is loaded; text typed before
                // that is not recorded anywhere.
                if (null != datas) {
                    datas.get(2).setParaValue(et.getText().toString());
                }
            }
        });

        btnW1 = (TextView) rootView.findViewById(R.id.wv_1);
        btnW2 = (TextView) rootView.findViewById(R.id.wv_2);
        btnW3 = (TextView) rootView.findViewById(R.id.wv_3);

        /* 点击监听 popWindow+PopWindowInstance */
        btnW1.setOnClickListener(onClickListener);
        btnW2.setOnClickListener(onClickListener);
        btnW3.setOnClickListener(onClickListener);


        /* 滑轮监听 */
        wvDenfence1.addScrollingListener(onWheelScrollListener);
        wvDenfence2.addScrollingListener(onWheelScrollListener);
        wvCount.addScrollingListener(onWheelScrollListener);

        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl1.setOnClickListener(onClickListener);

        btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
        btnSure2.setOnClickListener(onClickListener);
        btnCannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl2.setOnClickListener(onClickListener);

        btnSure3 = pop3.getContentView().findViewById(R.id.btn_ensure);
        btnSure3.setOnClickListener(onClickListener);
        btnCannecl3 = pop3.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl3.setOnClickListener(onClickListener);

        mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment after a load hides the empty view again, so the loaded form
        // stays visible.
        if (isLoading) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }


    /**
     * 创建头部标题等基本控件
     */
    @Override
    public void iniTitle() {
        super.iniTitle();
        // The cast requires main_view in the layout to be a RefreshLayout.
        mEmptyView2.setMainView(mainView);
        ((RefreshLayout) mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Reuses the device_id saved by the two-argument overload, so that overload must have run
        // first. Otherwise the request is built with a null id.
        getNetData(device_id, baseActivity);
    }

    /**
     * 获取网络数据
     */
    public void getNetData(String device_id, Activity activity) {
        // The request asks for parameter type "5" with a single Para (order "1", ID "0"). Flag 0
        // passed to getNetDate makes netSuccess route the reply to case 0.
        super.getNetData();
        this.device_id = device_id;
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("queryMultiPara");
        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(device_id);
        multiParam.setParaType("5");
        List<Para> paramList = new ArrayList<>();
        Para para = new Para();
        para.setParaOrder(String.valueOf(1));
        para.setParaID("0");
        paramList.add(para);
        multiParam.setParaList(paramList);
        jsonStr.setParams(multiParam);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonStr, POST, 0, activity);
    }

    /**
     * 处理返回来的(服务器里读取来的)数据
     *
     * @param response
     */
    @Override
    public void netSuccess(String response, int flag) {
        super.netSuccess(response, flag);
        // The reply nests a "result" object holding a code and a data string, and data holds
        // "paraList". Only code 0 is handled; any other code shows the failure toast and leaves
        // datas untouched.
        JSONObject objectAll = JSON.parseObject(response);
        Result result = JSON.parseObject(objectAll.getString("result"), Result.class);
        String str = (String) MyCodeUitls.getToastStr(baseActivity, result.getCode());
        if (Integer.valueOf(result.getCode()) == 0) {

            switch (flag) {
                case 0:
                    JSONObject object = JSON.parseObject(result.getData());
                    String paraList = object.getString("paraList");
                    // When paraList is missing, parseArray yields null, the view is not filled and
                    // isLoading stays false.
                    datas = JSON.parseArray(paraList, MultiGet.class);
                    if (null != datas) {
                        setView();
                        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                        isLoading = true;
                    }
                    break;
            }
        } else {
            Toast(getMyText(R.string.cao_zuo_shi_bai));
        }
    }

    /**
     * Fills the controls from datas. Each wheel label is read back from the wheel rather than from
     * the raw string, so it shows the position the wheel actually took; for example "2" selects
     * item 2 and the label shows "2".
     */
    private void setView() {
        /* 防区1 */
        MultiGet multiGet1 = datas.get(0);
        wvDenfence1.setCurrentItem(Integer.valueOf(multiGet1.getParaValue()));
        btnW1.setText("" + wvDenfence1.getCurrentItem());
        /* 防区2 */
        MultiGet multiGet2 = datas.get(1);
        wvDenfence2.setCurrentItem(Integer.valueOf(multiGet2.getParaValue()));
        btnW2.setText("" + wvDenfence2.getCurrentItem());
        /* 回路由*/
        MultiGet multiGet3 = datas.get(2);
        et.setText(multiGet3.getParaValue());
        // Puts the cursor at the end of the loaded text.
        et.setSelection(multiGet3.getParaValue().length());

        /* 触发次数 */
        MultiGet multiGet4 = datas.get(3);
        wvCount.setCurrentItem(Integer.valueOf(multiGet4.getParaValue()));
        btnW3.setText("" + wvCount.getCurrentItem());

    }

    /**
     * Returns the live list, including every edit made through the text field and the ensure
     * buttons, or null before a load.
     */
    public List<MultiGet> getDatas() {
        return datas;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The three labels each open their popup centred over rootView and dim the background
            // to 0.6. Ensure copies the wheel index into the matching datas entry and label and
            // then dismisses. Cancel only dismisses, so datas is unchanged, but the wheel keeps
            // its scrolled position for the next opening.
            if (view == btnW1) {
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (view == btnW2) {
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (view == btnW3) {
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }else if (view == btnSure1){
                datas.get(0).setParaValue(""+wvDenfence1.getCurrentItem());
                btnW1.setText(datas.get(0).getParaValue());
                pop1.dismiss();
            }else if (view == btnSure2){
                datas.get(1).setParaValue(""+wvDenfence2.getCurrentItem());
                btnW2.setText(datas.get(1).getParaValue());
                pop2.dismiss();
            }else if (view == btnSure3){
                // The count lives at index 3 because index 2 is the text field.
                datas.get(3).setParaValue(""+wvCount.getCurrentItem());
                btnW3.setText(datas.get(3).getParaValue());
                pop3.dismiss();
            } else if (view == btnCannecl1) {
                pop1.dismiss();
            } else if (view == btnCannecl2) {
                pop2.dismiss();
            } else if (view == btnCannecl3) {
                pop3.dismiss();
            }
        }
    };

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, whether from ensure, cancel or any other close of the
            // popup, and undoes the 0.6 dimming.
            backgroundAlpha(1f);
        }
    };

    /**
     * Registered on all three wheels, but both callbacks are empty. Values reach datas only
     * through the ensure buttons.
     */
    private OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    };

}
