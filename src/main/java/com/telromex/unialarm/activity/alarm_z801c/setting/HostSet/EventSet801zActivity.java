/*
 * Shows eight groups of host event switches and writes them back as one packed number per group.
 * getNetData loads the parameters, and the base class then fills datas and calls setView. setView
 * splits each entry of datas into bit-flag EventSetting items, keyed "0" to "7" in maps, and shows
 * them in an expandable list. When the setting button is tapped, setDatas packs each group back
 * into a decimal string in the same datas entry before handing over to the base setDatas.
 * Pull-to-refresh reloads the data, and the spinner is stopped whether the request succeeds or
 * fails.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.EventSettingAdapter801z;
import com.telromex.unialarm.entry.bean.EventSetting;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统-事件开关设定
 */

public class EventSet801zActivity extends BaseAlarmHostSettingActivity {
	
	/**
	 * Displays the maps groups through the adapter that setView rebuilds after every load.
	 */
	private ExpandableListView elv;
	/**
	 * Its refresh gesture calls getNetData, and netSuccess and netFail both turn the spinner off
	 * again.
	 */
	private SwipeRefreshLayout swr;
	
	private View btnSetting;
	/**
	 * Replaced by a new adapter on each setView, so it always points at the current maps contents.
	 */
	private EventSettingAdapter801z mAdapter;
	
	/**
	 * 监听器添加
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		// Views are matched by identity: the back button closes the screen, and the setting button
		// encodes and submits the switches. The listener is a field initializer, so it already
		// exists when iniTitle attaches it during base setup.
		@Override
		public void onClick(View v) {
			if(v==btnBack){
				finish();
			}else if(v==btnSetting){
				setDatas();
			}
		}
	};
	
	/** 各组事件开关存储 */
	private HashMap<String,List<EventSetting>> maps=new HashMap<String,List<EventSetting>>();

	/**
	 * Reads maps, which only setView fills, so it must run after a successful load. Each group
	 * must hold at least one item, or bits stays empty and Integer.valueOf throws
	 * NumberFormatException.
	 */
	@Override
	public void setDatas(){
		if(datas==null) return;
		
		List<EventSetting> data;
		String bits="";
		
		data=maps.get("0");
		bits="";
		// Each switch is put in front of the string, so the first item becomes the rightmost,
		// lowest bit. For example, values 1,0,1 give "101", which is 5. Integer.valueOf(bits,2)
		// only parses if every getValue() prints as 0 or 1.
		for(int i=0;i<data.size();i++){
			bits=data.get(i).getValue()+bits;
		}
		// The binary string becomes a decimal text value, for example "101" gives "5", which
		// replaces paraValue in datas index 0.
		datas.get(0).setParaValue(Integer.valueOf(bits,2).toString());
		
		data=maps.get("1");
		bits="";
		for(int i=0;i<data.size();i++){
			bits=data.get(i).getValue()+bits;
		}
		datas.get(1).setParaValue(Integer.valueOf(bits,2).toString());
		
		data=maps.get("2");
		bits="";
		for(int i=0;i<data.size();i++){
			bits=data.get(i).getValue()+bits;
		}
		datas.get(2).setParaValue(Integer.valueOf(bits,2).toString());
		
		data=maps.get("3");
		bits="";
		for(int i=0;i<data.size();i++){
			bits=data.get(i).getValue()+bits;
		}
		datas.get(3).setParaValue(Integer.valueOf(bits,2).toString());
		
		data=maps.get("4");
		bits="";
		for(int i=0;i<data.size();i++){
			bits=data.get(i).getValue()+bits;
		}
		datas.get(4).setParaValue(Integer.valueOf(bits,2).toString());
		
		// Group 5 is encoded inverted: a switch whose value is 0 writes bit 1, and any other value
		// writes bit 0.
		data=maps.get("5");
		bits="";
		for(int i=0;i<data.size();i++){
			EventSetting e=data.get(i);
			// Example: item values 0, 2, 0 build "1", then "01", then "101", so the stored value
			// is 5.
			if(e.getValue()==0){
				bits="1"+bits;
			}else{
				bits="0"+bits;
			}
		}
		datas.get(5).setParaValue(Integer.valueOf(bits,2).toString());
		
		data=maps.get("6");
		bits="";
		for(int i=0;i<data.size();i++){
			bits=data.get(i).getValue()+bits;
		}
		datas.get(6).setParaValue(Integer.valueOf(bits,2).toString());
		
		data=maps.get("7");
		bits="";
		for(int i=0;i<data.size();i++){
			bits=data.get(i).getValue()+bits;
		}
		datas.get(7).setParaValue(Integer.valueOf(bits,2).toString());
		
		// The base setDatas runs only after all eight entries of datas hold their new values, so
		// it sees the encoded values and not the loaded ones.
		super.setDatas();
	}

	/**
	 * Sets up the views and the refresh listener, then starts the first load. Title setup and the
	 * empty view come from the base class.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_setting_801z);
		
		elv=(ExpandableListView) findViewById(R.id.ev);
		btnSetting=findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(onClickListener);
		swr=(SwipeRefreshLayout) findViewById(R.id.main_view);
		swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getNetData();
			}
		});
		// Makes the first request as the screen opens. Later requests come only from
		// pull-to-refresh.
		getNetData();
		
	}

	/**
	 * Expects datas to hold at least eight entries whose paraValue parses as a decimal integer.
	 * Indexes 0 to 7 map to keys "0" to "7". Each run replaces the lists in maps and the adapter.
	 */
	@Override
	public void setView() {
		super.setView();
		// Clears the empty-state layout once data has arrived.
		if(datas!=null)mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
		
		MultiGet data;
		List<EventSetting> eventData;
		int value;
		
		// Each switch gets value & mask, which is either 0 or the mask itself, for example 0 or 8 for
		// the fourth bit. It is not reduced to 0 or 1.
		data=datas.get(0);
		eventData=new ArrayList<EventSetting>();
		maps.put("0", eventData);
		// Example: paraValue "5" gives item values 1, 0, 4, 0, 0, 0, 0, 0 for masks 1 through 128.
		value=Integer.valueOf(data.getParaValue());
		eventData.add(new EventSetting(value&1, getResources().getString(R.string.shang_bao_jing_qing_dao_1)));
		eventData.add(new EventSetting(value&2, getResources().getString(R.string.shang_bao_jing_qing_dao_2)));
		eventData.add(new EventSetting(value&4, getResources().getString(R.string.shang_bao_jing_qing_dao_3)));
		eventData.add(new EventSetting(value&8, getResources().getString(R.string.shang_bao_jing_qing_dao_4)));
		eventData.add(new EventSetting(value&16, getResources().getString(R.string.shang_bao_jing_qing_dao_5)));
		eventData.add(new EventSetting(value&32, getResources().getString(R.string.shang_bao_jing_qing_dao_6)));
		eventData.add(new EventSetting(value&64, getResources().getString(R.string.shang_bao_jing_qing_dao_7)));
		eventData.add(new EventSetting(value&128, getResources().getString(R.string.shang_bao_jing_qing_dao_8)));
		
		data=datas.get(1);
		eventData=new ArrayList<EventSetting>();
		maps.put("1", eventData);
		value=Integer.valueOf(data.getParaValue());
		eventData.add(new EventSetting(value&1, getResources().getString(R.string.kai_qi_fen_qu_you_xian_fang_qu_gu_zhang)));
		eventData.add(new EventSetting(value&2, getResources().getString(R.string.kai_qi_fen_qu_you_xian_fang_qu_gu_zhang_hui_fu)));
		eventData.add(new EventSetting(value&4, getResources().getString(R.string.kai_qi_fen_qu_you_xian_fang_qu_pang_lu_shi_jian_shang_bao)));
		eventData.add(new EventSetting(value&8, getResources().getString(R.string.kai_qi_fen_qu_you_xian_fang_qu_pang_lu)));
		eventData.add(new EventSetting(value&16, getResources().getString(R.string.kai_qi_fen_qu_you_xian_fang_qu_bao_jing)));
		eventData.add(new EventSetting(value&32, getResources().getString(R.string.kai_qi_fen_qu_wu_xian_tan_ce_qi_xin_xi_shi_jian)));
		eventData.add(new EventSetting(value&64, getResources().getString(R.string.kai_qi_fang_qu_mo_kuai)));
		eventData.add(new EventSetting(value&128, getResources().getString(R.string.kai_qi_fen_qu_qi_ta_shi_jian)));
		
		data=datas.get(2);
		eventData=new ArrayList<EventSetting>();
		maps.put("2", eventData);
		value=Integer.valueOf(data.getParaValue());
		eventData.add(new EventSetting(value&1, getResources().getString(R.string.fen_qu_bu_fang_shi_ke_bian_cheng_ji_dian_qi_shu_chu)));
		eventData.add(new EventSetting(value&2, getResources().getString(R.string.xi_tong_bao_jing_shi_ke_bian_cheng)));
		eventData.add(new EventSetting(value&4, getResources().getString(R.string.fen_qu_bao_jing_shi_ke_bian_cheng_ji_dian_qi)));
		eventData.add(new EventSetting(value&8, getResources().getString(R.string.kai_qi_fen_qu_chu_ru_kou)));
		eventData.add(new EventSetting(value&16, getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi_ke_bian_cheng)));
		eventData.add(new EventSetting(value&32, getResources().getString(R.string.zhu_ji_dian_chi_dian_ya_di_shi_ke_bian_cheng_ji_dian_qi)));
		eventData.add(new EventSetting(value&64, getResources().getString(R.string.tong_xun_shi_bai_shi_ke_bian_cheng_ji_dian_qi_shu_chu)));
		eventData.add(new EventSetting(value&128, getResources().getString(R.string.xi_tong_gu_zhang_shi_ke_bian_cheng_ji_dian_qi_shu_chu)));
		
		data=datas.get(3);
		eventData=new ArrayList<EventSetting>();
		maps.put("3", eventData);
		value=Integer.valueOf(data.getParaValue());
		eventData.add(new EventSetting(value&1, getResources().getString(R.string.fen_qu_bu_fang_shi_ke_bian_cheng_shu_chu_dian_shu_chu)));
		eventData.add(new EventSetting(value&2, getResources().getString(R.string.xi_tong_bao_jing_shi_ke_bian_cheng_shu_chu_dian)));
		eventData.add(new EventSetting(value&4, getResources().getString(R.string.fen_qu_bao_jing_shi_ke_bian_cheng_ji_dian_qi_shu_chu_dian)));
		eventData.add(new EventSetting(value&8, getResources().getString(R.string.kai_qi_fen_qu_chu_ru_kou_shu_chu_dian)));
		eventData.add(new EventSetting(value&16, getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi_ke_bian_cheng_shu_chu_dian)));
		eventData.add(new EventSetting(value&32, getResources().getString(R.string.zhu_ji_dian_chi_dian_ya_di_shi_ke_bian_cheng_ji_dian_qi_shu_chu_dian)));
		eventData.add(new EventSetting(value&64, getResources().getString(R.string.tong_xun_shi_bai_shi_ke_bian_cheng_ji_dian_qi_shu_chu_shu_chu_dian)));
		eventData.add(new EventSetting(value&128, getResources().getString(R.string.xi_tong_gu_zhang_shi_ke_bian_cheng_ji_dian_qi_shu_chu_shu_chu_dian)));
		
		data=datas.get(4);
		eventData=new ArrayList<EventSetting>();
		maps.put("4", eventData);
		value=Integer.valueOf(data.getParaValue());
		eventData.add(new EventSetting(value&1, getResources().getString(R.string.fen_qu_che_fang_cheng_gong_shi_jing_hao_shu_chu)));
		eventData.add(new EventSetting(value&2, getResources().getString(R.string.xi_tong_bao_jing_shi_jing_hao_shu_chu)));
		eventData.add(new EventSetting(value&4, getResources().getString(R.string.fen_qu_fang_qu_bao_jing_shi_jing_hao_shu_chu)));
		eventData.add(new EventSetting(value&8, getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi_jing_hao_shu_chu)));
		eventData.add(new EventSetting(value&16, getResources().getString(R.string.zhu_ji_dian_chi_dian_ya_di_shi_jing_hao_shu_chu)));
		eventData.add(new EventSetting(value&32, getResources().getString(R.string.tong_xun_shi_bai_shi_jing_hao_shu_chu)));
		eventData.add(new EventSetting(value&64, getResources().getString(R.string.xi_tong_gu_zhang_shi_jing_hao_shu_chu)));
		eventData.add(new EventSetting(value&128, getResources().getString(R.string.xun_geng_ce_shi_cheng_gong_shi_jing_hao_xiang)));
		
		data=datas.get(5);
		eventData=new ArrayList<EventSetting>();
		maps.put("5", eventData);
		value=Integer.valueOf(data.getParaValue());
		// Only this group passes a third constructor argument of 1. This is also the group that
		// setDatas encodes inverted.
		eventData.add(new EventSetting(value&1, getResources().getString(R.string.fen_qu_bu_xu_yao_mi_ma_1),1));
		eventData.add(new EventSetting(value&2, getResources().getString(R.string.fen_qu_bu_xu_yao_mi_ma_2),1));
		eventData.add(new EventSetting(value&4, getResources().getString(R.string.fen_qu_bu_xu_yao_mi_ma_3),1));
		eventData.add(new EventSetting(value&8, getResources().getString(R.string.fen_qu_bu_xu_yao_mi_ma_4),1));
		eventData.add(new EventSetting(value&16, getResources().getString(R.string.fen_qu_bu_xu_yao_mi_ma_5),1));
		eventData.add(new EventSetting(value&32, getResources().getString(R.string.fen_qu_bu_xu_yao_mi_ma_6),1));
		eventData.add(new EventSetting(value&64, getResources().getString(R.string.fen_qu_bu_xu_yao_mi_ma_7),1));
		eventData.add(new EventSetting(value&128, getResources().getString(R.string.fen_qu_bu_xu_yao_mi_ma_8),1));
		
		data=datas.get(6);
		eventData=new ArrayList<EventSetting>();
		maps.put("6", eventData);
		value=Integer.valueOf(data.getParaValue());
		// This group has seven switches, so bit 128 is never read. When setDatas writes it back,
		// the string has seven digits, so the highest bit it can set is 64.
		eventData.add(new EventSetting(value&1, getResources().getString(R.string.kai_qi_shang_dian_1_fen_zhong_yan_shi)));
		eventData.add(new EventSetting(value&2, getResources().getString(R.string.kai_qi_wu_xian_jing_hao)));
		eventData.add(new EventSetting(value&4, getResources().getString(R.string.kai_qi_yan_chi_bu_fang_he_ding_shi)));
		eventData.add(new EventSetting(value&8, getResources().getString(R.string.kai_qi_yao_kong_qi_de_jin_ji)));
		eventData.add(new EventSetting(value&16, getResources().getString(R.string.bao_jing_shi_bo_da_di_yi_zu)));
		eventData.add(new EventSetting(value&32, getResources().getString(R.string.ke_bian_cheng_ji_dian_qi_dian_ping_shi_shu_chu_2)));
		eventData.add(new EventSetting(value&64, getResources().getString(R.string.ke_bian_cheng_shu_chu_dian_dian_ping_shi_shu_chu)));
		
		data=datas.get(7);
		eventData=new ArrayList<EventSetting>();
		maps.put("7", eventData);
		value=Integer.valueOf(data.getParaValue());
		// This group has six switches, so its masks stop at 32. The encoded value is therefore at
		// most 63.
		eventData.add(new EventSetting(value&1, getResources().getString(R.string.kai_qi_dian_hua_xian_gu_zhang_jian_ce)));
		eventData.add(new EventSetting(value&2, getResources().getString(R.string.kai_qi_tan_ce_qi_dian_chi_di_dian_shi_feng_ming_qi_ti_shi)));
		eventData.add(new EventSetting(value&4, getResources().getString(R.string.kai_qi_kuo_zhan_mo_kuai_gu_zhang_shi_feng_ming_qi_ti_shi)));
		eventData.add(new EventSetting(value&8, getResources().getString(R.string.yun_xu_fen_qu_qiang_zhi_bu_fang)));
		eventData.add(new EventSetting(value&16, getResources().getString(R.string.kai_qi_da_yin_ji_da_yin)));
		eventData.add(new EventSetting(value&32, getResources().getString(R.string.fang_qu_mo_kuai_de_fang_qu_hao_cong_1)));
		
		// The adapter gets the same maps that setDatas later reads, so both work on the same
		// EventSetting objects.
		mAdapter=new EventSettingAdapter801z(this, maps);
		elv.setAdapter(mAdapter);
	}

	@Override
	public void netSuccess(String json, int id) {
		super.netSuccess(json, id);
		// Stops the pull-to-refresh spinner after the base class has handled the response.
		swr.setRefreshing(false);
	}

	@Override
	public void netFail(String error, int id) {
		super.netFail(error, id);
		swr.setRefreshing(false);
	}

	@Override
	public void iniTitle() {
		super.iniTitle();
		tvTitle.setText(getMyText(R.string.shi_jian_kai_guan));
		// Binds the back button here because the title bar views come from the base class.
		btnBack.setOnClickListener(onClickListener);
	}

	@Override
	public void getNetData() {
		super.getNetData();
		// The base getNetData runs first, then the base two-argument loader is called with 95 and
		// 102.
		getNetData(95, 102);
	}

}
