/*
 * Edits one cross-zone record: two zone numbers and a trigger count picked on wheel popups, plus a
 * cross time typed into a text field. Tapping one of the three text buttons opens its popup and
 * dims the screen. Confirm copies the wheel's current item into the record and onto the button,
 * and cancel only closes the popup. Every close restores the screen brightness. Edits go straight
 * into the object given to setInitData, so the caller's reference sees them. Data that arrives
 * before the views exist is kept and shown at the end of onCreateView.
 */
package com.telromex.unialarm.activity.alarm_host1189.cross;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.CrossZone1189;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEditText;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.wheel.WheelView;

public class AcrossZoneLink1189Fragment extends BaseFragment {
    /**
     * Becomes true once a record has been shown; onResume uses it to hide the empty view again.
     */
    private boolean isLoading = false;
    private WheelView wvDenfence1, wvDenfence2, wvCount;
    private PopupWindow pop1, pop2, pop3;
    private MyEditText et;
    private View btnSure1,btnCannecl1;
    private View btnSure2,btnCannecl2;
    private View btnSure3,btnCannecl3;
    private TextView btnW1, btnW2, btnW3;
    /**
     * The caller's record itself, not a copy; the confirm buttons and the text callback write
     * their values into it.
     */
    private CrossZone1189 data;
    /**
     * All three popups share this listener, so closing any of them undoes the 0.6 dimming set when
     * it opened.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all nine views and picks the branch by comparing the clicked
            // view's identity.
            if (v == btnW1) {
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnW2) {
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnW3) {
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnSure1){
                // Stores the wheel's item index as it is. Confirming needs setInitData to have
                // supplied a record first.
                data.setFirstZone(wvDenfence1.getCurrentItem());
                btnW1.setText(data.getFirstZone()+"");
                pop1.dismiss();
            }else if (v == btnSure2){
                data.setSecondZone(wvDenfence2.getCurrentItem());
                btnW2.setText(data.getSecondZone()+"");
                pop2.dismiss();
            }else if (v == btnSure3){
                data.setTouchCount(wvCount.getCurrentItem());
                btnW3.setText(data.getTouchCount()+"");
                pop3.dismiss();
            }else if (v == btnCannecl1){
                pop1.dismiss();
            }else if (v == btnCannecl2){
                pop2.dismiss();
            }else if (v == btnCannecl3){
                pop3.dismiss();
            }
        }
    };

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_across_zone_all_1189, null);
        pop1 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_1).toString(), null);
        pop2 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_2).toString(), null);
        pop3 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.chu_fa_ci_shu).toString(), null);
        pop1.setOnDismissListener(onDismissListener);
        pop2.setOnDismissListener(onDismissListener);
        pop3.setOnDismissListener(onDismissListener);
        // Each popup inflates its own content, so the same id wv_one finds a separate wheel in
        // each popup.
        wvDenfence1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        wvDenfence2 = (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
        // With cyclic on, scrolling past the last item wraps around to the first one.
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
            public void onTextChanged(String cs) {
                if (data != null) {
                    try {
                        // For example, "15" stores 15, while "" or "1a" throws and is caught.
                        // Nothing is stored while no record has been set.
                        data.setCrossTime(Integer.valueOf(et.getText().toString()));
                    } catch (NumberFormatException e) {
                        // Keep the last valid cross time until the text is a number again.
                    }
                }
            }
        });
        btnW1 = (TextView) rootView.findViewById(R.id.wv_1);
        btnW2 = (TextView) rootView.findViewById(R.id.wv_2);
        btnW3 = (TextView) rootView.findViewById(R.id.wv_3);
        btnW1.setOnClickListener(onClickListener);
        btnW2.setOnClickListener(onClickListener);
        btnW3.setOnClickListener(onClickListener);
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
        // Must be found before the setInitData call below, because that call can hide it.
        mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        // Shows a record that was handed in before the views existed; with none yet, the empty
        // view stays as it is.
        setInitData(data);
        return rootView;
    }
    /**
     * Before onCreateView the data is only kept; onCreateView shows it once the views are made.
     * Passing null leaves the previous data and the empty view unchanged.
     */
    public void setInitData(CrossZone1189 data){
        this.data = data;
        // wvDenfence1 being set shows that onCreateView has built the views, so setView can use
        // them.
        if (this.data != null && wvDenfence1 != null) {
            setView();
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
            isLoading = true;
        }
    }
    /**
     * Hides the empty view again on resume, but only after a record has been shown.
     */
    public void onResume() {
        super.onResume();
        if (isLoading)
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    }
    public void iniTitle() {
        super.iniTitle();
    }

    /**
     * Each wheel is set first, and its label is then read back from the wheel, so the button shows
     * the index the wheel actually holds.
     */
    private void setView(){
        wvDenfence1.setCurrentItem(data.getFirstZone());
        btnW1.setText(wvDenfence1.getCurrentItem()+"");
        wvDenfence2.setCurrentItem(data.getSecondZone());
        btnW2.setText(wvDenfence2.getCurrentItem()+"");
        et.setText(data.getCrossTime()+"");
        // Moves the cursor to the end of the inserted number.
        et.setSelection(et.getText().length());
        wvCount.setCurrentItem(data.getTouchCount());
        btnW3.setText(wvCount.getCurrentItem()+"");
    }

}
