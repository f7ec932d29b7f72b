/*
 * Shows the per-partition status of one alarm device in an expandable list, one group for each of
 * eight partitions. onCreate wires the views, reads the device from the intent and calls
 * getNetData, which posts a "deviceStatus" command for five parameters. When netSuccess gets a
 * zero result code, it stores the returned parameter list in ms. initReloveData then copies those
 * values into a DeviceStatus801z by position. initView decodes the hex partition string into
 * status rows and hands the filled map to the adapter.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.status;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.ZoneStatusAdapter801z2;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.DeviceStatus801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.SystemStatus;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZoneStatus801zActivity2 extends BaseActivity {

	 private View v;
	 private TextView tvFQC;
	 private DeviceStatus801z deviceStatus;
	 private ExpandableListView mexpendlistview;
	 private String statuss;

	 public List<MultiGet> ms;
	 
	 
	 /**
	  * Maps a partition index (0 to 7) to its status rows; it is filled by initView and shared
	  * with the adapter.
	  */
	 private HashMap<Integer,List<SystemStatus>>  datas;

	 
	 
	 private ZoneStatusAdapter801z2 mAdapter;
	 
	/**
	 * Label arrays are read from the application-wide resources when the instance is built, so
	 * KlxSmartApplication.app must already be set before this activity is created.
	 */
	private String[][] contents = {
			KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_1),
			KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_2),
			KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_3),
			KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_4),
			KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_5),
			KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_6),
			KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_7),
			KlxSmartApplication.app.getResources().getStringArray(R.array.sys_staus_801_8),
			
			
	};
	
	/**
	 * Label sets for the bits of the three bytes of each partition: row 0 labels byte x, row 1
	 * labels byte y and row 2 labels byte z, each indexed by bit position.
	 */
	private String[][] ss = {
			
			KlxSmartApplication.app.getResources().getStringArray(R.array.zone_status_801),
			KlxSmartApplication.app.getResources().getStringArray(R.array.zone_status_801_2),
			KlxSmartApplication.app.getResources().getStringArray(R.array.zone_status_801_3),
			
			
	};
	 private View btnRight;

     private DeviceBean device;
     
     
	 @Override
	 protected void onCreate(Bundle sSavedInstanceState) {
	  super.onCreate(sSavedInstanceState);
	  setContentView(R.layout.activity_sys_status_801z2);
	  
	  v = findViewById(R.id.view);
	  v.setVisibility(View.VISIBLE);
	  tvTitle = ((TextView) findViewById(R.id.tv_title)); 
      tvTitle.setText(getMyText(R.string.fen_qu_zhuang_tai));
      btnBack = findViewById(R.id.btn_back);
      btnBack.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			if (ZoneStatus801zActivity2.this.btnBack == paramView) {
				ZoneStatus801zActivity2.this.finish();
			}
			
		}
	});
      btnRight = findViewById(R.id.btn_setting);
      btnRight.setVisibility(View.GONE);
      tvFQC = ((TextView) findViewById(R.id.fen_qu_shu));
      mexpendlistview = (ExpandableListView) findViewById(R.id.ev);
      // The device must come in the intent under "data"; getNetData reads its id without a null
      // check.
      device = (DeviceBean) getIntent().getSerializableExtra("data");
      // Created before the request so that initView has a map to fill when the response arrives.
      datas = new HashMap<Integer, List<SystemStatus>>();
      
      getNetData();

	
	 }
	 
	 
	 @Override
	 public void getNetData() {
		 JSONstr jstr = new JSONstr();
			jstr.setMethod("deviceStatus");
			
			MultiParam para = new MultiParam();
			para.setDeviceId(device.getDeviceId());
			List<Para> paralist = new ArrayList<Para>();
			Para p1 =new Para();
			// Parameter IDs 3, 4, 6, 7 and 8 are requested in this order; initReloveData reads the
			// reply by position, not by ID.
			p1.setParaID("3");
			Para p2 =new Para();
			p2.setParaID("4");
			Para p3 =new Para();
			p3.setParaID("6");
			Para p4 =new Para();
			p4.setParaID("7");
			Para p5 =new Para();
			p5.setParaID("8");
			paralist.add(p1);
			paralist.add(p2);
			paralist.add(p3);
			paralist.add(p4);
			paralist.add(p5);
			para.setParaList(paralist);
			jstr.setParams(para);
			
			// Request type 0 is the only case netSuccess handles.
			getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 0);
	 }
	 
	 
	 private void initReloveData(){
		 deviceStatus = new DeviceStatus801z();
		 // The reply needs at least five entries; entry 1 is fetched but nothing is taken from it.
		 MultiGet m =ms.get(0);
		 deviceStatus.setCSQ(m.getParaValue());
		  m =ms.get(1);
		 m =ms.get(2);
		 deviceStatus.setDinfo(m.getParaValue());
		 m =ms.get(3);
		 SystemLog.out("-------------------SysStatus="+m.getParaValue());
		 deviceStatus.setSysStatus(m.getParaValue());
		// Takes characters 2 to 4 of the system status value, which must therefore be at least 4
		// characters long.
		statuss = m.getParaValue().substring(2, 4);
		
		SystemLog.out("-------------------deviceStatus.getSysStatus()="+deviceStatus.getSysStatus());
		 
		 m =ms.get(4);
		 deviceStatus.setJiStatus(m.getParaValue());
		
		 initView();
		 
		
	 }
	 
	 @Override
		public void netSuccess(String m, int type) {
		 super.netSuccess(m, type);
		 
			loadPop.dismiss();
			
			// The body holds its result as a string field "result", which is parsed a second time
			// into Result.
			Result mresulr = JSON.parseObject(JSON.parseObject(m)
					.getString("result"), Result.class);
			String str = (String) MyCodeUitls.getToastStr(this,
					mresulr.getCode());
			switch (type) {
			case 0:// 刷新
				SystemLog.out("--------------刷新完成");
				
				// Only code 0 leads to parsing; any other code leaves the list without an adapter.
				if(Integer.valueOf(mresulr.getCode()).intValue()==0){
					JSONObject jj =  JSON.parseObject(mresulr.getData());
					ms = JSON.parseArray(jj.getString("paraList"),MultiGet.class);
					initReloveData();
					SystemLog.out("---------------解析完成");
						
				}
				break;
			
			}
		}
	 
	 
	 
	 @Override
	public void netFail(String m, int type) {
		 super.netFail(m, type);
		 // On failure only the loading popup is closed, and the list stays empty.
		 loadPop.dismiss();
		
	}


	private void initView() {
		
		// The first byte of the partition string is the partition count minus one, so "00" shows 1
		// and "07" shows 8.
		String countHex = deviceStatus.getDinfo().substring(0,2);
		 int partitionCount = (Integer.parseInt(countHex.substring(0,2),16))+1;
		 tvFQC.setText(getMyText(R.string.fen_qu_shu).toString()+partitionCount);
		 // Always builds eight groups, whatever partitionCount says.
		 for(int i = 1;i<=8;i++){
			  
			 String dinfo =deviceStatus.getDinfo();    //00 113427 4400ff 6400ff  000012 000000 000034 000059
			 // Partition i takes six hex characters starting at 2+(i-1)*6: i=1 gives 2..8
			 // ("113427" in the sample above), and i=8 gives 44..50, so Dinfo must hold at least
			 // 50 characters.
			 String zoneHex = dinfo.substring(2+(i-1)*6, 2+6+(i-1)*6);
			 List<SystemStatus>   systemstatuslist = new ArrayList<SystemStatus>();
			 datas.put(i-1, systemstatuslist);
			 
			 SystemLog.out("---------------o="+zoneHex+"   "+Integer.parseInt(zoneHex, 16));
			 
			// The six characters split into three bytes; for "113427" this gives x=0x11 (17),
			// y=0x34 (52) and z=0x27 (39).
			int x = Integer.parseInt(zoneHex.substring(0,2), 16);
			SystemLog.out("---------------x="+zoneHex.substring(0, 2)+"   "+x);
			int y = Integer.parseInt(zoneHex.substring(2,4), 16);
			SystemLog.out("---------------y="+zoneHex.substring(2, 4)+"   "+y);
			int z = Integer.parseInt(zoneHex.substring(4,6), 16);
			SystemLog.out("---------------z="+zoneHex.substring(4,6)+"   "+z);
		
			SystemStatus zero = new SystemStatus();
			
			zero.setName(KlxSmartApplication.app.getResources().getString(R.string.ce_fang));
			// The first row gets type 1 only when bits 0 and 1 of x are both clear, so x=0x44
			// gives 1 and x=0x11 gives 0.
			if((x&1)==0&&(x&2)==0){
				zero.setType(1);
			}else{
				zero.setType(0);
				
			}
			systemstatuslist.add(zero);

			//数组   x,y,z,数据解析
			for (int j = 0; j <ss[0].length;j++) {
			 
				SystemStatus status = new SystemStatus();
				status.setName(ss[0][j]);
				// The row type is the masked bit value, so any nonzero value means the bit is set;
				// with x=0x11, j=0 gives 1 and j=4 gives 16. Labels past index 7 always get 0.
				status.setType(maskBit(x, j));
				systemstatuslist.add(status);
				SystemLog.out("------------------SystemStatus="+status.toString()+"   ---2 ^ j ="+(2^j));
				
			}
			
			
			for (int j = 0; j <ss[1].length;j++) {
				 
				SystemStatus status = new SystemStatus();
				status.setName(ss[1][j]);
				// Same bit mapping, applied to byte y with the second label set.
				status.setType(maskBit(y, j));
				
				systemstatuslist.add(status);
				
				SystemLog.out("------------------SystemStatus="+status.toString()+"   ---2 ^ j ="+(2^j));
				
			}
			
			
			for (int j = 0; j <ss[2].length;j++) {
				 
				SystemStatus status = new SystemStatus();
				status.setName(ss[2][j]);
				// Same bit mapping, applied to byte z with the third label set.
				status.setType(maskBit(z, j));
				systemstatuslist.add(status);
				SystemLog.out("------------------SystemStatus="+status.toString()+"   ---2 ^ j ="+(2^j));
				
			}
			
			SystemLog.out("------------i="+i);
			 
		 }
		 
		 // The adapter is built only after all eight groups are filled, so it sees the complete
		 // map.
		 mAdapter = new ZoneStatusAdapter801z2(this, datas);

			mexpendlistview.setAdapter(mAdapter);
			
	}
	
	

	
	/**
	 * Returns value masked by the given bit, for bit from 0 to 7, so the result is 0 or that bit's own value
	 * (bit=5 gives 0 or 0x20), not 0 or 1. Any bit above 7 gives 0.
	 */
	private int maskBit(int value,int bit){
		switch (bit) {
		case 0:
			return value&1;
		case 1:
			return value&2;
		case 2:
			return value&4;
		case 3:
			return value&8;
		case 4:
			return value&0x10;
		case 5:
			return value&0x20;
		case 6:
			return value&0x40;
		case 7:
			return value&0x80;

		default:
			return 0;
		}
		
	}
	
}
