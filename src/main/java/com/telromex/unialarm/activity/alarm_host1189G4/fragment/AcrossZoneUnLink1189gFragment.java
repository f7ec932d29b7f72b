/*
 * Shows and edits one group of alarm-host parameters in a form. getNetData(device_id, activity)
 * posts a "queryMultiPara" request. On success, netSuccess stores the returned paraList in datas,
 * and setView copies entries 0–3 into two zone wheels, a text field and a count wheel. Each wheel
 * lives in its own popup and is opened from a TextView. Its ensure button writes the wheel
 * position back into the matching datas entry. Edits to the text field go straight into entry 2,
 * and getDatas hands the edited list to the caller.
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

public class AcrossZoneUnLink1189gFragment extends BaseFragment{
	private MyEditText et;
	/**
	 * The two zone wheels store no value directly: item 0 means "0" and any other item n means n +
	 * 6. On the count wheel, the item index is the value itself.
	 */
	private WheelView wvDenfence1, wvDenfence2, wvCount;
	private TextView btnW1, btnW2, btnW3;
	private View btnSure1, btnSure2, btnSure3, btnCannecl1, btnCannecl2, btnCannecl3;
	private PopupWindow pop1, pop2, pop3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated with no parent, so its root layout params are not resolved
		// against container.
		rootView = inflater.inflate(R.layout.fragment_across_zone_all_1189g, null);
		mainView = rootView.findViewById(R.id.main_view);
		
		// Each popup is built from the same wheel layout. Its wheel, ensure and cancel views are
		// therefore looked up by the same ids, but inside that popup's own content view.
		pop1 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_1).toString(), null);
		pop2 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_2).toString(), null);
		pop3 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.chu_fa_ci_shu).toString(), null);
		// One shared dismiss listener restores the background alpha, however the popup was closed.
		pop1.setOnDismissListener(onDismissListener);
		pop2.setOnDismissListener(onDismissListener);
		pop3.setOnDismissListener(onDismissListener);
		
		wvDenfence1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
		wvDenfence2 = (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
		wvDenfence1.setCyclic(true);
		wvDenfence2.setCyclic(true);
		wvDenfence1.setViewAdapter(new DateMoreNumericAdapter(baseActivity, 0, 7, 12));
		wvDenfence2.setViewAdapter(new DateMoreNumericAdapter(baseActivity, 0, 7, 12));
		wvCount = (WheelView) pop3.getContentView().findViewById(R.id.wv_one);
		wvCount.setCyclic(true);
		wvCount.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 9));
		et = (MyEditText) rootView.findViewById(R.id.et);
		// Typed text is written into datas entry 2 at once, with no confirm step. The null check
		// covers typing before the query has returned.
		et.setOnTextChanged(new MyEditText.OnTextChanged() {
			@Override
			public void onTextChanged(String s) {
				if (null != datas) {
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
		
		//pop1 ui
		btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
		btnSure1.setOnClickListener(onClickListener);
		btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
		btnCannecl1.setOnClickListener(onClickListener);
		//pop2
		btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
		btnSure2.setOnClickListener(onClickListener);
		btnCannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
		btnCannecl2.setOnClickListener(onClickListener);
		//pop3
		btnSure3 = pop3.getContentView().findViewById(R.id.btn_ensure);
		btnSure3.setOnClickListener(onClickListener);
		btnCannecl3 = pop3.getContentView().findViewById(R.id.btn_cannel);
		btnCannecl3.setOnClickListener(onClickListener);
		
		mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
		return rootView;
	}

	/**
	 * Set once a parameter list has arrived. It stays true for the life of the fragment.
	 */
	private boolean isLoading = false;

	@Override
	public void onResume() {
		super.onResume();
		// When the fragment comes back after data has loaded, the empty/error layout is hidden
		// again, so it does not cover the form.
		if (isLoading) {
			mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
		}
	}

	@Override
	public void iniTitle() {
		super.iniTitle();
		mEmptyView2.setMainView(mainView);
		((RefreshLayout) mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
	}

	@Override
	public void getNetData() {
		super.getNetData();
		getNetData(device_id, baseActivity);
	}

	private String device_id;
	/**
	 * Stores device_id so the no-argument getNetData can repeat the same query later. The request
	 * carries one Para, with order 2 and id "0", under parameter type "5".
	 */
	public void getNetData(String device_id, Activity activity) {
		super.getNetData();
		this.device_id = device_id;
		JSONstr nstr = new JSONstr();
		nstr.setMethod("queryMultiPara");
		MultiParam param = new MultiParam();
		param.setDeviceId(device_id);
		param.setParaType("5");
		List<Para> list = new ArrayList<>();

		Para para0 = new Para();
		para0.setParaOrder(String.valueOf(2));
		para0.setParaID("0");
		list.add(para0);

		param.setParaList(list);
		nstr.setParams(param);
		// Flag 0 marks this query, so netSuccess handles the reply only when flag is 0.
		getNetDate(ConstantUrl.HOST_NAME + "command?", nstr, POST, 0, activity);
	}
	
	private List<MultiGet> datas;
	@Override
	public void netSuccess(String data, int flag) {
		super.netSuccess(data, flag);
		JSONObject jsonObject = JSON.parseObject(data);
		Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
		String str = (String) MyCodeUitls.getToastStr(baseActivity, result.getCode());
		// A result code of 0 is success. Any other code only shows the failure toast and leaves
		// datas as it was.
		if (Integer.valueOf(result.getCode()) == 0) {
			if (flag == 0) {
				JSONObject data2 = JSON.parseObject(result.getData());
				datas = JSON.parseArray(data2.getString("paraList"), MultiGet.class);
				setView();
				// The empty view is hidden and isLoading is set only when a list was parsed.
				if (datas != null) {
					mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
					isLoading = true;
				}
			}
		} else {
			Toast(getMyText(R.string.cao_zuo_shi_bai));
		}
	}
	
	/**
	 * Needs at least four entries in datas, in this order: zone 1, zone 2, text, count. Example: a
	 * zone value of "9" selects item 9 − 6 = 3, and the button then shows 3 + 6 = "9". A value of
	 * "0" selects item 0 and shows "0".
	 */
	private void setView(){
		MultiGet get = datas.get(0);
		if (get.getParaValue().equals("0")) {
			wvDenfence1.setCurrentItem(0);
			btnW1.setText("0");
		}else {
			wvDenfence1.setCurrentItem(Integer.valueOf(get.getParaValue())-6);
			btnW1.setText("" +(wvDenfence1.getCurrentItem() + 6));
		}
		
		get = datas.get(1);
		if (get.getParaValue().equals("0")) {
			wvDenfence2.setCurrentItem(0);
			btnW2.setText("0");
		}else {
			wvDenfence2.setCurrentItem(Integer.valueOf(get.getParaValue())-6);
			btnW2.setText("" +(wvDenfence2.getCurrentItem() + 6));
		}
		
		get = datas.get(2);
		et.setText(get.getParaValue());
		// Puts the cursor at the end of the loaded text.
		et.setSelection(get.getParaValue().length());
		
		get = datas.get(3);
		// The count value is used directly as the wheel index, for example "4" selects item 4.
		wvCount.setCurrentItem(Integer.valueOf(get.getParaValue()));
		btnW3.setText("" + wvCount.getCurrentItem());
	}

	/**
	 * One listener serves all nine views and tells them apart by reference. The wv buttons open
	 * their popups and dim the background. The ensure buttons commit the wheel position. The
	 * cancel buttons only close the popup.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnW1) {
				pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				backgroundAlpha(0.6f);
			}else if (v == btnW2) {
				pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				backgroundAlpha(0.6f);
			}else if (v == btnW3) {
				pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				backgroundAlpha(0.6f);
			}else if (v == btnSure1) {
				// Reverses the setView mapping. For example, item 3 stores "9" and item 0 stores
				// "0".
				if (wvDenfence1.getCurrentItem() == 0) {
					datas.get(0).setParaValue("0");
				}else {
					datas.get(0).setParaValue("" + (wvDenfence1.getCurrentItem() + 6));
				}
				btnW1.setText(datas.get(0).getParaValue());
				pop1.dismiss();
			}else if (v == btnSure2) {
				if (wvDenfence2.getCurrentItem() == 0) {
					datas.get(1).setParaValue("0");
				}else {
					datas.get(1).setParaValue("" + (wvDenfence2.getCurrentItem() + 6));
				}

				btnW2.setText(datas.get(1).getParaValue());
				pop2.dismiss();
			}else if (v == btnSure3) {
				// The count is stored as the wheel index, for example item 5 stores "5".
				datas.get(3).setParaValue("" + wvCount.getCurrentItem());
				btnW3.setText(datas.get(3).getParaValue());
				pop3.dismiss();
			}else if (v == btnCannecl1) {
				pop1.dismiss();
			}else if (v == btnCannecl2) {
				pop2.dismiss();
			}else if (v == btnCannecl3) {
				pop3.dismiss();
			}
		}
	};
	
	/**
	 * Returns the live list, including any unsaved edits from the wheels and the text field. It is
	 * null until a query has succeeded.
	 */
	public List<MultiGet> getDatas() {
		return datas;
	}

	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Undoes the 0.6 dimming applied when a popup was shown.
			backgroundAlpha(1.0f);
		}
	};
	
	private OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

		}
	};
}
