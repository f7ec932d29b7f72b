/*
 * Edits the parameters of each partition and sends them back to the device. getNetData queries
 * parameter type "36" for the device_id from the intent. On success, netSuccess groups the
 * returned parameters four at a time into Fqq objects, keyed by partition number in map, and shows
 * them in an expandable list. setDatas copies each Fqq back into the same datas entries and sends
 * the whole list with setMultiPara. Request id 0 marks the query and id 4 marks the save, so
 * netSuccess can tell the two responses apart.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.FQQAdapter801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.Fqq;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FQQOther801zActivity extends BaseProgrammingActivity {
	
	/**
	 * Holds the raw parameter list from the last successful query, in server order. setDatas
	 * overwrites its values in place and sends that same list back.
	 */
	private List<MultiGet> datas;
	
	/** 数据 */
	public List<MultiGet> datass;

	private View btnSetting;
	
	/** 列表 */
	private ExpandableListView lv;
	
	private FQQAdapter801z mAdapter;
	
	private String device_id;
	
	private SwipeRefreshLayout swr;
	

	/**
	 * 监听器添加
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==btnBack){
				finish();
			}else if(v==btnSetting){
				setDatas();
			}
		}
	};
	
	
	/**
	 * Keys start at 1, one per partition. Each value is a one-element list, which both netSuccess
	 * and setDatas read at index 0.
	 */
	private HashMap<Integer, List<Fqq>> map;
	
	private List<Fqq> rps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fqq_801z);
		
		map=new HashMap<Integer, List<Fqq>>();
		
		rootView=findViewById(R.id.root_view);
		
		// Used as the device id in both the query and the save request.
		device_id=getIntent().getStringExtra("device_id");
		
		lv=(ExpandableListView) findViewById(R.id.ev);
		btnSetting=findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(onClickListener);
		
		
		swr=(SwipeRefreshLayout) findViewById(R.id.main_view);
		swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getNetData();
			}
		});
		
		getNetData();
	}
	
	@Override
	public void iniTitle() {
		super.iniTitle();
		tvTitle.setText(getMyText(R.string.fen_qu_can_shu_she_zhi));
		btnBack.setOnClickListener(onClickListener);
	}

	@Override
	public void getNetData() {
		super.getNetData();
		JSONstr jstr=new JSONstr();
		jstr.setMethod("queryMultiPara");
		MultiParam p=new MultiParam();
		p.setDeviceId(device_id);
		p.setParaType("36");
		
		List<Para> list=new ArrayList<Para>();
		// Runs once, so the query carries a single Para with paraID "0" and paraOrder "0".
		for(int i=0;i<1;i++){
			Para pa=new Para();
			pa.setParaOrder("0");
			pa.setParaID(i+"");
			list.add(pa);
		}
		p.setParaList(list);
		
		jstr.setParams(p);
		// Request id 0 sends the response into the parsing branch of netSuccess.
		getNetDate(ConstantUrl.HOST_NAME+"command?", jstr, POST, 0);
	}
	
	@Override
	public void netSuccess(String json, int id) {
		super.netSuccess(json, id);
		JSONObject jo=JSON.parseObject(json);
		
		Result result=JSON.parseObject(jo.getString("result"), Result.class);
		String str=(String) MyCodeUitls.getToastStr(this, result.getCode());
		
		// For the save response, the loading popup is dismissed and the message for the result
		// code is shown, whether or not that code is 0.
		if(id==4){
			if(loadPop.isShowing()) loadPop.dismiss();
			Toast(str);
		}
		
		int code=Integer.valueOf(result.getCode());
		if(code==0){
			if(id==0){//获取数据
				datas=JSON.parseArray(JSON.parseObject(result.getData()).getString("paraList"), MultiGet.class);
				// 每四个参数组成一个分区
				for(int i=0;i<datas.size();i+=4){
					List<Fqq> list=new ArrayList<Fqq>();
					
					MultiGet d0=datas.get(i);
					MultiGet d1=datas.get(i+1);
					MultiGet d2=datas.get(i+2);
					MultiGet d3=datas.get(i+3);

					list.add(new Fqq(d0.getParaValue(), d1.getParaValue(), d2.getParaValue(), d3.getParaValue()));
					map.put((i/4+1), list);
					SystemLog.out("---------------count="+(1+i/4));
				}
				
				if(datas!=null) mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
				
				mAdapter=new FQQAdapter801z(this, map,rootView);
				
				lv.setAdapter(mAdapter);
				
				if(datas!=null){
					mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
					lv.setVisibility(View.VISIBLE);
				}
			}
		}
		swr.setRefreshing(false);
	}

	@Override
	public void netFail(String error, int id) {
		super.netFail(error, id);
		swr.setRefreshing(false);
	}

	@Override
	public void setDatas() {
		// Does nothing until a query has succeeded. A device whose shareRight is "1" gets a
		// permission message, and no request is sent.
		if(datas==null) return;
		
		if(device!=null){
			if(device.getShareRight().equals("1")){
				Toast(getMyText(R.string.quan_xian_bu_zu));
				return;
			}
		}
		
		super.setDatas();
		for(int i=0;i<datas.size();i++){
			MultiGet d=datas.get(i);
			List<Fqq> partitionFqqs=map.get((i/4+1));
			Fqq fqq=partitionFqqs.get(0);
			SystemLog.out("---------------------f="+fqq.toString()+"   i="+(i/4+1));
			
			// Example: index 5 is partition 2, row 1, so it takes that partition's alarm value.
			// Rows 0 to 3 are cid, alarm, da and de, the same order netSuccess used to build the
			// Fqq.
			int row=i%4;
			switch (row) {
			case 0:
				d.setParaValue(fqq.getCid());
				break;
			case 1:
				d.setParaValue(fqq.getAlarm());
				break;
			case 2:
				d.setParaValue(fqq.getDa());
				break;
			case 3:
				d.setParaValue(fqq.getDe());
				break;
			}
		}

		JSONstr jstr=new JSONstr();
		jstr.setMethod("setMultiPara");
		MultiParam2 p=new MultiParam2();
		p.setDeviceId(device_id);
		p.setParaList(datas);
		p.setParaType("36");
		jstr.setParams(p);
		SystemLog.out("--------------str="+JSON.toJSONString(jstr));
		// Id 4 makes netSuccess dismiss the loading popup and show the result message.
		getNetDate(ConstantUrl.HOST_NAME+"command?", jstr, POST, 4);
	}

}
