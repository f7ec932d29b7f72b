/*
 * Edits a CrossZone1189 record for a device. Two zone numbers and a trigger count are picked on
 * wheels inside three popup windows, and a cross time is typed into an edit text. Data arrives
 * through setInitData. If the views don't exist yet it is only stored; otherwise it is pushed into
 * the views through setView. Each confirm button reads its wheel position and converts it to a
 * value, which depends on the device model for zones. It then writes the value into the shared
 * data object and shows it on the matching label.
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
import com.telromex.unialarm.adapter.DateMoreNumericAdapter;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.CrossZone1189;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEditText;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.wheel.WheelView;

/** 跨防区联动
 * 
 */
public class AcrossZoneUnLink1189Fragment extends BaseFragment {
	/**
	 * One popup per editable value: first zone, second zone and trigger count. The wheel, confirm
	 * and cancel views of each popup are looked up from its content view.
	 */
	private PopupWindow pop1,pop2,pop3;
	private CrossZone1189 data;
	
	private WheelView wvDenfence1,wvDenfence2,wvCount;
	private View btnCannecl1,btnSure1,btnCannecl2,btnSure2,btnCannecl3,btnSure3;
	private TextView btnW1,btnW2,btnW3;
	private MyEditText et;
	private DeviceBean device;
	/**
	 * Set once data has been shown in the views, so that onResume hides the empty view again.
	 */
	private boolean isLoading=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		device=(DeviceBean) getArguments().getSerializable("device");
		rootView=inflater.inflate(R.layout.fragment_across_zone_all_1189, null);
		
		pop1=PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_1).toString(), null);
		pop2=PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_2).toString(), null);
		pop3=PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.chu_fa_ci_shu).toString(), null);
		pop1.setOnDismissListener(onDismissListener);
		pop2.setOnDismissListener(onDismissListener);
		pop3.setOnDismissListener(onDismissListener);
		
		wvDenfence1=(WheelView) pop1.getContentView().findViewById(R.id.wv_one);
		wvDenfence2=(WheelView) pop2.getContentView().findViewById(R.id.wv_one);
		wvDenfence1.setCyclic(true);
		wvDenfence2.setCyclic(true);
		// Model "51" and other models get different zone ranges. The same model check reappears in
		// onClick and setView, which convert between wheel index and zone number.
		if (device.getDeviceModel().equals("51")) {
			wvDenfence1.setViewAdapter(new DateMoreNumericAdapter(baseActivity,0, 1, 6));
			wvDenfence2.setViewAdapter(new DateMoreNumericAdapter(baseActivity,0, 1, 6));
		}else {
			wvDenfence1.setViewAdapter(new DateMoreNumericAdapter(baseActivity,0, 7, 12));
			wvDenfence2.setViewAdapter(new DateMoreNumericAdapter(baseActivity,0, 7, 12));
		}
		wvCount=(WheelView) pop3.getContentView().findViewById(R.id.wv_one);
		wvCount.setCyclic(true);
		wvCount.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 9));
		
		et=(MyEditText) rootView.findViewById(R.id.et);
		// Each text change is written straight into the cross time of data. Edits made before data
		// exists are not kept.
		et.setOnTextChanged(new MyEditText.OnTextChanged() {
			@Override
			public void onTextChanged(String s) {
				if (data!=null) {
					try {
						data.setCrossTime(Integer.valueOf(et.getText().toString()));
					} catch (NumberFormatException e) {
						// empty or partial input: keep the previous value
					}
				}
			}
		});
		btnW1 = (TextView)rootView.findViewById(R.id.wv_1);
		btnW2 = (TextView)rootView.findViewById(R.id.wv_2);
		btnW3 = (TextView)rootView.findViewById(R.id.wv_3);
		btnW1.setOnClickListener(onClickListener);
		btnW2.setOnClickListener(onClickListener);
		btnW3.setOnClickListener(onClickListener);
		btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
		btnSure1.setOnClickListener(onClickListener);
		btnCannecl1= pop1.getContentView().findViewById(R.id.btn_cannel);
		btnCannecl1.setOnClickListener(onClickListener);
		btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
		btnSure2.setOnClickListener(onClickListener);
		btnCannecl2= pop2.getContentView().findViewById(R.id.btn_cannel);
		btnCannecl2.setOnClickListener(onClickListener);
		btnSure3 = pop3.getContentView().findViewById(R.id.btn_ensure);
		btnSure3.setOnClickListener(onClickListener);
		btnCannecl3= pop3.getContentView().findViewById(R.id.btn_cannel);
		btnCannecl3.setOnClickListener(onClickListener);
		mEmptyView2=(MyEmptyView2) rootView.findViewById(R.id.empty_view2);
		// Shows data that setInitData stored before the views existed. While data is still null
		// this does nothing.
		setInitData(data);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (isLoading) {
			mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
		}
	}

	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v==btnW1) {
				pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				// Dims the window while a popup is open; onDismissListener undoes it.
				backgroundAlpha(0.6f);
			}else if (v==btnW2) {
				pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				backgroundAlpha(0.6f);
			}else if (v==btnW3) {
				pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				backgroundAlpha(0.6f);
			}else if (v==btnSure1) {
				// Index 0 stores zone 0 for every model. Otherwise model 51 stores the index
				// itself and other models add 6, so index 3 becomes zone 9.
				if (wvDenfence1.getCurrentItem()==0) {
					data.setFirstZone(0);
				}else{
					if (device.getDeviceModel().equals("51")) {
						data.setFirstZone((wvDenfence1.getCurrentItem()));
					}else {
						data.setFirstZone((wvDenfence1.getCurrentItem()+6));
					}
				}
				btnW1.setText(""+data.getFirstZone());
				pop1.dismiss();
			}else if (v==btnSure2) {
				// Same index-to-zone mapping as the first zone.
				if (wvDenfence2.getCurrentItem()==0) {
					data.setSecondZone(0);
				}else {
					if (device.getDeviceModel().equals("51")) {
						data.setSecondZone((wvDenfence2.getCurrentItem()));
					}else {
						data.setSecondZone((wvDenfence2.getCurrentItem()+6));
					}
				}
				btnW2.setText(""+data.getSecondZone());
				pop2.dismiss();
			}else if (v==btnSure3) {
				// The trigger count is the wheel index itself, so index 4 stores 4.
				data.setTouchCount(wvCount.getCurrentItem());
				btnW3.setText(""+data.getTouchCount());
				pop3.dismiss();
			}else if (v==btnCannecl1) {
				pop1.dismiss();
			}else if (v==btnCannecl2) {
				pop2.dismiss();
			}else if (v==btnCannecl3) {
				pop3.dismiss();
			}
		}
	};

	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Shared by all three popups and run on every dismissal, including confirm and cancel.
            // This lifts the 0.6 dim set in onClick.
            backgroundAlpha(1f);
        }
    };

	/**
	 * A null argument leaves the widgets untouched, so the empty view keeps its previous state.
	 * setView needs the views and device from onCreateView, so before it the data is only kept
	 * and onCreateView shows it.
	 */
	public void setInitData(CrossZone1189 data){
		this.data=data;
    	// A non-null wvDenfence1 shows that onCreateView has already built the views that setView
    	// writes to.
    	if (this.data!=null && wvDenfence1!=null) {
    		setView();
    		mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
    		isLoading=true;
		}
    }

	private void setView(){
		// Inverse of the confirm mapping. On non-51 models zone 9 selects wheel index 3 and the
		// label shows 3+6=9. Zone 0 selects index 0 for any model.
		if (data.getFirstZone()==0) {
			wvDenfence1.setCurrentItem(0);
			btnW1.setText("0");
		}else {
			if (device.getDeviceModel().equals("51")) {
				wvDenfence1.setCurrentItem(data.getFirstZone());
				btnW1.setText(""+wvDenfence1.getCurrentItem());
			}else {
				wvDenfence1.setCurrentItem(data.getFirstZone()-6);
				btnW1.setText(""+(wvDenfence1.getCurrentItem()+6));
			}
			
			
		}
		if (data.getSecondZone()==0) {
			wvDenfence2.setCurrentItem(0);
			btnW2.setText("0");
		}else {
			if (device.getDeviceModel().equals("51")) {
				wvDenfence2.setCurrentItem(data.getSecondZone());
				btnW2.setText(""+wvDenfence2.getCurrentItem());
			}else {
				wvDenfence2.setCurrentItem(data.getSecondZone()-6);
				btnW2.setText(""+(wvDenfence2.getCurrentItem()+6));
			}
		}
		et.setText(""+data.getCrossTime());
		// Moves the cursor to the end of the inserted number.
		et.setSelection(et.getText().length());
		// The stored touch count is used directly as the wheel index, matching how the confirm
		// button stores it.
		wvCount.setCurrentItem(data.getTouchCount());
		btnW3.setText(""+wvCount.getCurrentItem());
	}
}
