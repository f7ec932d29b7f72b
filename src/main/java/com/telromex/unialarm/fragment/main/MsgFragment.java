/*
 * Shows a paged list of device message records fetched with a "getRecord" POST, and opens one of
 * two detail screens for a tapped record depending on its device's type. Each request carries a
 * request code that netSuccess dispatches on: 0 builds a new list and adapter, 1 (pull-to-refresh)
 * refills the existing list in place, and 2 (load-more) appends a page. The record list, adapter
 * and seen-dates map are shared by all three paths, and each record is flagged when it is the
 * first of its date part. Opening a detail screen sets a flag so the next onResume skips its
 * reload.
 */
package com.telromex.unialarm.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.DeviceMsgDetailHostActivity;
import com.telromex.unialarm.activity.device.DeviceMsgDetailMyActivity;
import com.telromex.unialarm.adapter.MainMsgAdapter2;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.RecordMessage;
import com.telromex.unialarm.entry.post.DeviceRecordMsg;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.BounceScrollView;
import com.telromex.unialarm.widget.JingDongHeaderLayout;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息页面
 */
public class MsgFragment extends BaseFragment {

    private PullToRefreshListView lv;
	private MainMsgAdapter2 mAdapter;
	/**
	 * Backing list bound to the adapter; null until the first successful load with a non-empty
	 * records field.
	 */
	private List<RecordMessage> datas;
	
	/**
	 * Set just before a detail screen is started; onResume reads it and then always clears it, so
	 * only one resume is skipped.
	 */
	private boolean isGoDetail = false;
	/**
	 * One-based page number sent with every request; reset to 1 on refresh and resume, raised by
	 * one on each load-more.
	 */
	private int pageOrder = 1;
	private int pageSize = 40;
	private String endTime;
	/**
	 * Date parts already seen, stored as key and value alike; cleared on full load and refresh but
	 * kept across load-more, so a date that runs onto the next page is not flagged a second time.
	 */
	private HashMap<String, String> maps;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_device_msg, null);
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv);
		
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>( baseActivity );
	    soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event2);
	    soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
	    soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
	    maps = new HashMap<String, String>();
		lv.setOnPullEventListener(soundListener);
		lv.setHeaderLayout(new JingDongHeaderLayout(baseActivity));
		lv.setHasPullUpFriction(false);
		
		//滑动刷新
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh starts again at page one with an empty end time and request code 1, so
				// the reply replaces the list rather than appending.
				pageOrder = 1;
                // 获取消息记录
                JSONstr jsonStr = new JSONstr();
                jsonStr.setMethod("getRecord");
                DeviceRecordMsg recordMsg = new DeviceRecordMsg();
                recordMsg.setDeviceId("");
                recordMsg.setDataType("0");
                recordMsg.setStartTime("");
    			recordMsg.setEndTime("");
    			recordMsg.setPageOrder(pageOrder + "");
    			recordMsg.setPageSize(pageSize + "");
                jsonStr.setParams(recordMsg);
                getNetDate(ConstantUrl.HOST_NAME + "devices?",  jsonStr, POST, 1, baseActivity);
			}
		});
		
		//滑动加载更多
		lv.getListView().setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Load-more runs only when at least one record is shown; it sends the last
				// record's time as end time with code 2. For example, after one page of 40,
				// pageOrder becomes 2.
				if(datas.size()>0){
					pageOrder+=1;
					getNetData(datas.get(datas.size()-1).getTime(),2);
        		}
			}
		});
		
		lv.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Position 0 is the pull-to-refresh header row, so positions are shifted down by
				// one; for example, position 3 opens datas.get(2).
				if(position ==0){
					return;
				}
				position=position-1;
				
				// After the shift, a position equal to the record count is the row past the last
				// record and is ignored.
				if(position ==datas.size()){
					return;
				}
				RecordMessage recordMessage = datas.get(position);
				// The record's device number is looked up in the shared device map; a record whose
				// device is not there opens nothing.
				DeviceBean deviceBean = StateDatas.getDevices().get(
						recordMessage.getDeviceNo());
				if (deviceBean == null) {
					return;
				}
				// Device type "1" opens DeviceMsgDetailMyActivity and every other type opens
				// DeviceMsgDetailHostActivity; both receive the record, type 1 and the device.
				if (deviceBean.getDeviceType().equals("1")) {
					Intent intent = new Intent(baseActivity,
							DeviceMsgDetailMyActivity.class);
					intent.putExtra("data", recordMessage);
					intent.putExtra("type", 1);
					
					intent.putExtra("device", deviceBean);
					isGoDetail = true;
					startActivity(intent);
				} else {
					Intent intent = new Intent(baseActivity,
							DeviceMsgDetailHostActivity.class);
					intent.putExtra("data", recordMessage);
					intent.putExtra("type", 1);
					
					intent.putExtra("device", deviceBean);
					isGoDetail = true;
					startActivity(intent);
				}
			}
		});
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page one, except the first one after coming back from a detail
		// screen, which keeps the loaded pages.
		if(!isGoDetail){
			pageOrder = 1;
			getNetData();
		}
		isGoDetail = false;
	}
	
	@Override
	public void getNetData() {
		super.getNetData();
		// 获取消息记录
		getNetData("",0);
		
	}
	
	/**
	 * Requests records for all devices (empty device id), data type "0", no start time, the
	 * current pageOrder and a page size of 40; type is handed to getNetDate and comes back as
	 * reCode in netSuccess.
	 */
	public void getNetData(String endTime,int type){
		// 获取消息记录
        JSONstr jsonStr = new JSONstr();
        jsonStr.setMethod("getRecord");
        DeviceRecordMsg recordMsg = new DeviceRecordMsg();
        recordMsg.setDeviceId("");
        recordMsg.setDataType("0");
        recordMsg.setStartTime("");
		recordMsg.setEndTime(endTime);
		recordMsg.setPageOrder(pageOrder + "");
		recordMsg.setPageSize(pageSize + "");
        jsonStr.setParams(recordMsg);
        getNetDate(ConstantUrl.HOST_NAME + "devices?",  jsonStr, POST, type, baseActivity);
	}
	
	@Override
	public void netSuccess(String json, int reCode) {
		Result result=null;
		int code;
		String msg;
		JSONObject jsonObject;
		super.netSuccess(json,reCode);
		JSONObject object = JSON.parseObject(json);
		// The "result" field holds a JSON string that is parsed a second time into Result, whose
		// code is also turned into toast text.
		result = JSON.parseObject(object.getString("result"), Result.class);
		msg = (String) MyCodeUitls.getToastStr(baseActivity,result.getCode());
		// Only code 0 updates the list; for any other code nothing in the list or empty view
		// changes and only the pull or load-more indicator is finished.
		code = Integer.valueOf(result.getCode());
		if (code ==0) {
			// Code 0 replaces datas with a freshly parsed list and binds a new adapter to it.
			if (reCode ==0) {
				jsonObject = JSON.parseObject(result.getData());
				if(!TextUtils.isEmpty(jsonObject.getString("records"))){
					datas = JSON.parseArray(jsonObject.getString("records"),RecordMessage.class);
					SystemLog.out("-----------------datas.size="+datas.size());
					maps.clear();
					if(datas!=null&&datas.size()>0){
						for (int i = 0; i < datas.size(); i++) {
							String time = datas.get(i).getTime();
							// The flag key is the part of the time before the first space: with
							// times "A 10:00", "A 09:00" and "B 23:00", only the first and third
							// records are flagged.
							String[] split = time.split(" ");
							if(!maps.containsKey(split[0])){
								maps.put(split[0],split[0]);
								datas.get(i).setFrist(true);
							}
						}
						mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
						mEmptyView.setVisibility(View.GONE);
						mAdapter = new MainMsgAdapter2(baseActivity, datas);
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(mAdapter);
						SystemLog.out("-----------------datas.size="+datas.size()+" Visible");
					}else{
						// An empty records array shows the no-data empty view; the list's
						// visibility is left as it was.
						mEmptyView.setVisibility(View.VISIBLE);
                    	mEmptyView.setErrorType(MyEmptyView.NODATA);
						SystemLog.out("-----------------datas.size="+datas.size()+" Gone");
					}
					if(datas!=null&&datas.size()>0){
						endTime =  datas.get(datas.size()-1).getTime();
					}
				}else{
					mEmptyView.setVisibility(View.VISIBLE);
	            	mEmptyView.setErrorType(MyEmptyView.NODATA);
				}
			} else if (reCode ==1) {
				jsonObject = JSON.parseObject(result.getData());
				if(!TextUtils.isEmpty(jsonObject.getString("records"))){
					// A refresh reuses the same list and adapter, so datas is emptied in place
					// rather than replaced; they are created here if no earlier load made them.
					if(datas==null){
						datas = new ArrayList<RecordMessage>();
					}
					// Clearing both the list and the map lets the flags be recomputed from scratch
					// for the new first page.
					datas.clear();
					maps.clear();
					List<RecordMessage> records = JSON
							.parseArray(jsonObject.getString("records"),
									RecordMessage.class);
					datas.addAll(records);
					for (int i = 0; i < datas.size(); i++) {
						String time = datas.get(i).getTime();
						String[] split = time.split(" ");
						if(!maps.containsKey(split[0])){
							maps.put(split[0],split[0]);
							datas.get(i).setFrist(true);
						}
					}
					// When an adapter already exists it is bound to this same list object, so
					// notifying it is enough.
					if(mAdapter==null){
						mEmptyView.setVisibility(View.GONE);
						mAdapter = new MainMsgAdapter2(baseActivity, datas);
						lv.setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged();
					}
				}
				// The refresh indicator is finished whether or not any records came back.
				lv.onRefreshComplete();
			} else if (reCode ==2) {
				jsonObject = JSON.parseObject(result.getData());
				if(!TextUtils.isEmpty(jsonObject.getString("records"))){
					List<RecordMessage> records = JSON
							.parseArray(jsonObject.getString("records"),
									RecordMessage.class);
					// Load-more assumes datas and mAdapter already exist from an earlier load.
					datas.addAll(records);
					// The loop rescans the whole list, but earlier dates are already in the map,
					// so only dates new in this page get flagged.
					for (int i = 0; i < datas.size(); i++) {
						String time = datas.get(i).getTime();
						String[] split = time.split(" ");
						if(!maps.containsKey(split[0])){
							maps.put(split[0],split[0]);
							datas.get(i).setFrist(true);
						}
					}
					mAdapter.notifyDataSetChanged();
					if(records!=null&&records.size()>0){
						endTime =  records.get(records.size()-1).getTime();
					}
				}
				// The load-more footer is finished even when the page had no records.
				lv.getListView().loadComplete();
			}
		} else if (reCode ==1) {
			lv.onRefreshComplete();
		} else if (reCode ==2) {
			lv.getListView().loadComplete();
		}
	}

	@Override
	public void iniTitle() {
		super.iniTitle();
		// The title text is set only when the base class provides a back button.
		if (null != btnBack) {
			btnBack.setVisibility(View.GONE);
			tvTitle.setText(getMyText(R.string.xiao_xi));

		}
		
		//empty点击刷新
		mEmptyView.setOnrefreshListener(new BounceScrollView.OnRefreshListener() {
			
			@Override
			public void onRefreshListener() {
                // 获取消息记录
                JSONstr jsonStr = new JSONstr();
                jsonStr.setMethod("getRecord");
                DeviceRecordMsg recordMsg = new DeviceRecordMsg();
                recordMsg.setDeviceId("");
                recordMsg.setDataType("0");
                // The empty-view retry sends no page order, page size, start time or end time.
                jsonStr.setParams(recordMsg);
                // The empty-view retry is sent as request code 0, which builds a new list and
                // adapter.
                getNetDate(ConstantUrl.HOST_NAME + "devices?", jsonStr, POST, 0, baseActivity);
			}
		});
	}

}
