/*
 * Shows and edits four parameters of one alarm device: two zone numbers, a free-text value and a
 * count. getNetData posts a queryMultiPara command for the device, netSuccess parses the returned
 * paraList into datas, and setView copies its first four entries into the wheels, the text field
 * and the three label buttons. Tapping a label opens its wheel popup over a dimmed screen.
 * Confirming writes the wheel choice back into the matching datas entry, cancelling leaves it
 * unchanged, and any dismissal restores full opacity. The text field writes into entry 2 as it
 * changes, and getDatas hands out that same list with the user's edits in it.
 */
package com.telromex.unialarm.activity.alarm_host.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.DateMoreNumericAdapter;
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

public class AcrossZoneUnLinkFragment extends BaseFragment {

    private MyEditText et;
    private WheelView wvDenfence1, wvDenfence2, wvCount;
    /**
     * Null until the first successful query; entries are read by position: 0 and 1 for the two
     * zone wheels, 2 for the text field, 3 for the count wheel.
     */
    private List<MultiGet> datas;
    private TextView btnW1, btnW2, btnW3;
    private PopupWindow pop1, pop2, pop3;
    private View btnSure1, btnSure2, btnSure3, btnCannecl1, btnCannecl2, btnCannecl3;
    /**
     * Set once data has arrived, so onResume keeps the empty view hidden when the fragment comes
     * back.
     */
    private boolean isLoading = false;
    /**
     * Saved by the two-argument getNetData so the no-argument override can repeat the query.
     */
    private String device_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_across_zone_all, null);
        mainView = rootView.findViewById(R.id.main_view);
        // Each popup's content holds a wheel under id wv_one plus ensure and cancel buttons, which
        // are looked up below.
        pop1 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_1).toString(), null);
        pop2 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_2).toString(), null);
        pop3 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.chu_fa_ci_shu).toString(), null);

        // One shared listener undims the screen however a popup closes, whether by ensure, cancel
        // or outside dismissal.
        pop1.setOnDismissListener(onDismissListener);
        pop2.setOnDismissListener(onDismissListener);
        pop3.setOnDismissListener(onDismissListener);

        wvDenfence1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        wvDenfence2 = (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
        // Cyclic wheels wrap from the last position back to the first.
        wvDenfence1.setCyclic(true);
        wvDenfence2.setCyclic(true);
        // setView and the ensure handler treat position 0 as value 0 and any other position p as
        // value p + 8.
        wvDenfence1.setViewAdapter(new DateMoreNumericAdapter(baseActivity, 0, 9, 40));
        wvDenfence2.setViewAdapter(new DateMoreNumericAdapter(baseActivity, 0, 9, 40));
        wvCount = (WheelView) pop3.getContentView().findViewById(R.id.wv_one);
        wvCount.setCyclic(true);
        // For the count wheel, the position is the stored value itself.
        wvCount.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 9));

        et = (MyEditText) rootView.findViewById(R.id.et);
        et.setOnTextChanged(new MyEditText.OnTextChanged() {
            @Override
            public void onTextChanged(String text) {
                // Text typed before the first load is not stored, since datas is still null then.
                if (datas != null) {
                    datas.get(2).setParaValue(et.getText().toString());
                }
            }
        });

        wvDenfence1.addScrollingListener(onWheelScrollListener);
        wvDenfence2.addScrollingListener(onWheelScrollListener);
        wvCount.addScrollingListener(onWheelScrollListener);

        btnW1 = (TextView) rootView.findViewById(R.id.wv_1);
        btnW2 = (TextView) rootView.findViewById(R.id.wv_2);
        btnW3 = (TextView) rootView.findViewById(R.id.wv_3);

        btnW1.setOnClickListener(onClickListener);
        btnW2.setOnClickListener(onClickListener);
        btnW3.setOnClickListener(onClickListener);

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
        // Only after a load has succeeded; before that the empty view keeps whatever state it was
        // given.
        if (isLoading) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // Lets the empty view swap the main content in and out; main_view must be a RefreshLayout
        // for the cast on the next line.
        mEmptyView2.setMainView(mainView);
        ((RefreshLayout) mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }


    @Override
    public void getNetData() {
        super.getNetData();
        // Uses the stored device_id, which stays null until the overload below has run once.
        getNetData(device_id, baseActivity);

    }

    /**
     * Builds a queryMultiPara request for the device with parameter type "5" and a single Para of
     * order 2 and ID 0. It posts the request to the command endpoint with flag 0, which netSuccess
     * checks before reading the reply.
     */
    public void getNetData(String device_id, Activity activity) {
        super.getNetData();
        this.device_id = device_id;
        {
            JSONstr jsONstr = new JSONstr();
            jsONstr.setMethod("queryMultiPara");
            MultiParam multiParam = new MultiParam();
            multiParam.setDeviceId(device_id);
            multiParam.setParaType("5");
            List<Para> paras = new ArrayList<>();
            Para para = new Para();
            para.setParaOrder(String.valueOf(2));
            para.setParaID("0");
            paras.add(para);
            multiParam.setParaList(paras);
            jsONstr.setParams(multiParam);
            getNetDate(ConstantUrl.HOST_NAME + "command?", jsONstr, POST, 0, activity);
        }
    }

    @Override
    public void netSuccess(String json, int flag) {
        super.netSuccess(json, flag);
        // The reply's result member is parsed again as a Result. Its code must be a decimal
        // string, since Integer.valueOf throws on anything else.
        Result result = JSON.parseObject(JSON.parseObject(json).getString("result"), Result.class);
        String code = (String) MyCodeUitls.getToastStr(baseActivity, result.getCode());
        // Only code 0 for the flag-0 query fills datas; other codes or flags leave the current
        // values on screen.
        if (Integer.valueOf(result.getCode()) == 0 && flag == 0) {
            // The data field is itself a JSON object whose paraList array becomes the MultiGet
            // list.
            datas = JSON.parseArray(JSON.parseObject(result.getData()).getString("paraList"), MultiGet.class);
            setView();
            if (datas != null) {
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                isLoading = true;
            }
        }
    }

    /**
     * Needs at least four entries with decimal values, else get or Integer.valueOf throws.
     */
    private void setView() {
        MultiGet multiGet = datas.get(0);
        // Value "0" maps to position 0. Any other value v goes to position v - 8, so "12" selects
        // position 4 and the label reads 4 + 8 = 12.
        if (multiGet.getParaValue().equals("0")) {
            wvDenfence1.setCurrentItem(0);
            btnW1.setText("0");
        } else {
            wvDenfence1.setCurrentItem(Integer.valueOf(multiGet.getParaValue()) - 8);
            btnW1.setText(wvDenfence1.getCurrentItem() + 8 + "");
        }

        multiGet = datas.get(1);
        if (multiGet.getParaValue().equals("0")) {
            wvDenfence2.setCurrentItem(0);
            btnW2.setText("0");
        } else {
            wvDenfence2.setCurrentItem(Integer.valueOf(multiGet.getParaValue()) - 8);
            btnW2.setText(wvDenfence2.getCurrentItem() + 8 + "");
        }

        multiGet = datas.get(2);
        et.setText(multiGet.getParaValue());
        // Puts the cursor after the loaded text.
        et.setSelection(multiGet.getParaValue().length());

        multiGet = datas.get(3);
        // The count value is used directly as the position, so "3" selects position 3.
        wvCount.setCurrentItem(Integer.valueOf(multiGet.getParaValue()));
        btnW3.setText(wvCount.getCurrentItem() + "");
    }

    /**
     * Shared by the three labels and the six popup buttons; the target is picked by comparing view
     * identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnW1) {
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // Dims the window behind the popup; onDismissListener sets it back to 1.0.
                backgroundAlpha(0.6f);
            } else if (v == btnW2) {
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnW3) {
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnSure1) {
                // Reverse of the setView mapping: position 0 stores "0", and position 4 stores 4 +
                // 8 = "12". The label is then set from the stored value so both agree.
                if (wvDenfence1.getCurrentItem() == 0) {
                    datas.get(0).setParaValue("0");
                } else {
                    datas.get(0).setParaValue((wvDenfence1.getCurrentItem() + 8) + "");
                }
                btnW1.setText(datas.get(0).getParaValue());
                pop1.dismiss();
            } else if (v == btnSure2) {
                if (wvDenfence2.getCurrentItem() == 0) {
                    datas.get(1).setParaValue("0");
                } else {
                    datas.get(1).setParaValue((wvDenfence2.getCurrentItem() + 8) + "");
                }
                btnW2.setText(datas.get(1).getParaValue());
                pop2.dismiss();
            } else if (v == btnSure3) {
                // Stores the count position unchanged, so position 5 becomes "5".
                datas.get(3).setParaValue(wvCount.getCurrentItem() + "");
                btnW3.setText(datas.get(3).getParaValue());
                pop3.dismiss();
            } else if (v == btnCannecl1) {
                // Cancel leaves datas untouched, but the wheel stays where it was scrolled, so the
                // popup reopens at that position.
                pop1.dismiss();
            } else if (v == btnCannecl2) {
                pop2.dismiss();
            } else if (v == btnCannecl3) {
                pop3.dismiss();
            }
        }
    };

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };

    /**
     * Both callbacks are empty, so scrolling alone changes nothing; values are taken only when
     * ensure is pressed.
     */
    private OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };

    /**
     * Returns the live list, not a copy, so it carries every edit made here; it is null before the
     * first successful load.
     */
    public List<MultiGet> getDatas() {
        return datas;
    }
}
