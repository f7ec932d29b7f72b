/*
 * Shows and edits four device parameters of type 5: two values picked on wheels whose adapters
 * span 0 to 8, one free-text value, and a count picked on a wheel spanning 0 to 9. getNetData
 * posts a queryMultiPara request, netSuccess parses the returned paraList into datas, and setView
 * copies entries 0 to 3 into the wheels, text field and buttons. Each wheel sits in its own popup
 * opened from a button. Confirming writes the wheel position back into its fixed datas slot, text
 * edits go to slot 2, and getDatas hands the edited list to the caller. datas is null until a
 * successful load.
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

public class AcrossZoneLinkFragment extends BaseFragment {
    /**
     * Becomes true after the first successful load and is never reset, so from then on onResume
     * keeps the empty-view overlay hidden.
     */
    private boolean isLoading=false;
    /**
     * Remembered by the two-argument getNetData so the no-argument refresh can reuse it.
     */
    private String device_id;
    /**
     * Null until netSuccess parses a reply. Entries are read by position: 0 and 1 back the first
     * two wheels, 2 the text field and 3 the count wheel.
     */
    private List<MultiGet> datas;
    private MyEditText et;
    private WheelView wvDenfence1;
    private WheelView wvDenfence2;
    private WheelView wvCount;
    private TextView btnW1,btnW2,btnW3;
    /**
     * Shared by all three popups; it undoes the 0.6 dimming applied when any of them is shown.
     */
    private PopupWindow.OnDismissListener onDismissListener=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    private PopupWindow pop1,pop2,pop3;
    private View btnCannecl1,btnSure1,btnCannecl2,btnSure2,btnCannecl3,btnSure3;
    /**
     * Dispatches by view identity. The three buttons open their popups, and each confirm button
     * stores its wheel's current index as a decimal string in that wheel's datas slot and shows it
     * on the button. Cancel only closes the popup and leaves the value unchanged.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnW1){
                pop1.showAtLocation(rootView, Gravity.CENTER,0,0);
                backgroundAlpha(0.6f);
            }else if(v==btnW2){
                pop2.showAtLocation(rootView, Gravity.CENTER,0,0);
                backgroundAlpha(0.6f);
            }else if(v==btnW3){
                pop3.showAtLocation(rootView, Gravity.CENTER,0,0);
                backgroundAlpha(0.6f);
            }else if(v==btnSure1){
                // Example: wheel 1 resting at index 4 sets entry 0 to "4", and button 1 then reads
                // 4.
                datas.get(0).setParaValue(wvDenfence1.getCurrentItem()+"");
                btnW1.setText(datas.get(0).getParaValue());
                pop1.dismiss();
            }else if(v==btnSure2){
                datas.get(1).setParaValue(wvDenfence2.getCurrentItem()+"");
                btnW2.setText(datas.get(1).getParaValue());
                pop2.dismiss();
            }else if(v==btnSure3){
                // The count wheel maps to entry 3, not 2, because entry 2 belongs to the text
                // field.
                datas.get(3).setParaValue(wvCount.getCurrentItem()+"");
                btnW3.setText(datas.get(3).getParaValue());
                pop3.dismiss();
            }else if(v==btnCannecl1){
                pop1.dismiss();
            }else if(v==btnCannecl2){
                pop2.dismiss();
            }else if(v==btnCannecl3){
                pop3.dismiss();
            }
        }
    };
    private OnWheelScrollListener onWheelScrollListener=new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_across_zone_all, null);
        mainView = rootView.findViewById(R.id.main_view);
        // The three popups share one layout, so each wheel and its confirm and cancel buttons are
        // looked up by the same ids inside that popup's own content view.
        pop1= PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_1).toString(),null);
        pop2= PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_2).toString(),null);
        pop3= PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.chu_fa_ci_shu).toString(),null);
        pop1.setOnDismissListener(onDismissListener);
        pop2.setOnDismissListener(onDismissListener);
        pop3.setOnDismissListener(onDismissListener);
        wvDenfence1= (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        wvDenfence2= (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
        wvDenfence1.setCyclic(true);
        wvDenfence2.setCyclic(true);
        wvDenfence1.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 8));
        wvDenfence2.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 8));
        wvCount= (WheelView) pop3.getContentView().findViewById(R.id.wv_one);
        wvCount.setCyclic(true);
        wvCount.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 9));
        et= (MyEditText) rootView.findViewById(R.id.et);
        // Every text change copies the whole field into entry 2; the null check skips changes made
        // before the first load.
        et.setOnTextChanged(new MyEditText.OnTextChanged() {
            @Override
            public void onTextChanged(String str) {
                if(datas!=null){
                    datas.get(2).setParaValue(et.getText().toString());
                }
            }
        });
        btnW1= (TextView) rootView.findViewById(R.id.wv_1);
        btnW2= (TextView) rootView.findViewById(R.id.wv_2);
        btnW3= (TextView) rootView.findViewById(R.id.wv_3);
        btnW1.setOnClickListener(onClickListener);
        btnW2.setOnClickListener(onClickListener);
        btnW3.setOnClickListener(onClickListener);
        wvDenfence1.addScrollingListener(onWheelScrollListener);
        wvDenfence2.addScrollingListener(onWheelScrollListener);
        wvCount.addScrollingListener(onWheelScrollListener);
        btnSure1= pop1.getContentView().findViewById(R.id.btn_ensure);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1= pop1.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl1.setOnClickListener(onClickListener);
        btnSure2= pop2.getContentView().findViewById(R.id.btn_ensure);
        btnSure2.setOnClickListener(onClickListener);
        btnCannecl2= pop2.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl2.setOnClickListener(onClickListener);
        btnSure3= pop3.getContentView().findViewById(R.id.btn_ensure);
        btnSure3.setOnClickListener(onClickListener);
        btnCannecl3= pop3.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl3.setOnClickListener(onClickListener);
        // onResume, iniTitle and netSuccess all use this view.
        mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // After a successful load, the overlay is hidden again each time the fragment resumes.
        if (isLoading) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }
    @Override
    public void iniTitle() {
        super.iniTitle();
        mEmptyView2.setMainView(mainView);
        // The main_view element must be a RefreshLayout for this cast to succeed.
        RefreshLayout layout = (RefreshLayout) mainView;
        layout.setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }
    @Override
    public void getNetData() {
        super.getNetData();
        // Reuses the device id stored by the two-argument call; before any such call it is null.
        getNetData(device_id,baseActivity);
    }
    /**
     * Stores the device id and queries parameter type 5 for it; netSuccess handles the reply as
     * operation type 0.
     */
    public void getNetData(String deviceId,Activity activity) {
        super.getNetData();
        this.device_id=deviceId;
        JSONstr nstr=new JSONstr();
        nstr.setMethod("queryMultiPara");
        MultiParam param=new MultiParam();
        param.setDeviceId(device_id);
        param.setParaType("5");
        // The request lists one Para with order "1" and ID "0", yet setView reads four entries
        // from the reply.
        List<Para> paraList=new ArrayList<>();
        Para para=new Para();
        para.setParaOrder(String.valueOf(1));
        para.setParaID("0");
        paraList.add(para);
        param.setParaList(paraList);
        nstr.setParams(param);
        getNetDate(ConstantUrl.HOST_NAME+"command?",nstr,POST,0,activity);
    }
    @Override
    public void netSuccess(String result, int oprateType) {
        super.netSuccess(result, oprateType);
        Result mResult= JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        String str= (String) MyCodeUitls.getToastStr(baseActivity,mResult.getCode());
        // Integer.valueOf throws NumberFormatException if the code is not a decimal string.
        int code=Integer.valueOf(mResult.getCode());
        // Only a zero code on the query reply replaces datas; any other code leaves the view and
        // the previous list as they were.
        if(code==0&&oprateType==0){
            // Assigns a new list object, so a list obtained earlier from getDatas is not the one
            // filled here.
            datas=JSON.parseArray(JSON.parseObject(mResult.getData()).getString("paraList"), MultiGet.class);
            if(datas!=null){
                setView();
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                isLoading=true;
            }
        }
    }
    /**
     * Needs at least four entries, and entries 0, 1 and 3 must hold decimal integers or
     * Integer.valueOf throws. Each button shows the wheel's current item read back after it is
     * set; a value of "2" puts wheel 1 at index 2, and button 1 shows 2.
     */
    private void setView() {
        MultiGet mMultiGet1=datas.get(0);
        int index1=Integer.valueOf(mMultiGet1.getParaValue());
        wvDenfence1.setCurrentItem(index1);
        btnW1.setText(wvDenfence1.getCurrentItem()+"");
        MultiGet mMultiGet2=datas.get(1);
        int index2=Integer.valueOf(mMultiGet2.getParaValue());
        wvDenfence2.setCurrentItem(index2);
        btnW2.setText(wvDenfence2.getCurrentItem()+"");
        MultiGet mMultiGet3=datas.get(2);
        et.setText(mMultiGet3.getParaValue());
        // Moves the cursor to the end of the loaded text, for example position 5 for a
        // five-character value.
        et.setSelection(mMultiGet3.getParaValue().length());
        MultiGet mMultiGet4=datas.get(3);
        int index3=Integer.valueOf(mMultiGet4.getParaValue());
        wvCount.setCurrentItem(index3);
        btnW3.setText(wvCount.getCurrentItem()+"");
    }

    /**
     * Returns the live list, with all confirmed wheel choices and text edits, or null before the
     * first successful load.
     */
    public List<MultiGet> getDatas() {
        return datas;
    }
}
