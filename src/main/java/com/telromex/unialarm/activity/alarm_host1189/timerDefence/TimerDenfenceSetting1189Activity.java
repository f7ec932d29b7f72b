/*
 * Loads, edits and saves two timer-defence groups for one device, shown as two pages of a
 * ViewPager. Creating the activity builds both pages and sends the queryTimingGuardPara request
 * (reply type 0). A successful reply fills datas and gives each page its group. startWeekList and
 * startDenfenceList open picker activities with request codes 1 to 4, and onActivityResult writes
 * each pick into the matching TimerDefence in datas and refreshes that page. The settings button
 * sends the whole datas list with setTimingGuardPara (reply type 1); device, loadPop, rootView,
 * tvTitle and btnBack come from BaseProgrammingActivity.
 */
package com.telromex.unialarm.activity.alarm_host1189.timerDefence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.activity.alarm_host.setting.other.WeekListActivity;
import com.telromex.unialarm.adapter.TimerDenfenceAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.TimerDefence;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.TimerPut1189;
import com.telromex.unialarm.utils.ActivityStartUitls;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimerDenfenceSetting1189Activity extends BaseProgrammingActivity {
	private View btnSetting;
	private Button btnFrist;
	private Button btnSec;
	private ViewPager vp;
	private List<Fragment> frgs;
	private TimerDenfenceAdapter mAdapter;
	private TimerDenfence1189Fragment tdfOne;
	private TimerDenfence1189Fragment tdfTwo;
	/**
	 * Stays null until a type 0 reply succeeds, and the settings button does nothing while it is
	 * null; onActivityResult indexes it directly, so it expects two loaded entries.
	 */
	private List<TimerDefence> datas;
	private String device_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_denfence_1189);
		mainView= findViewById(R.id.main_view);
		rootView=findViewById(R.id.root_view);
		// The picker launches go through ActivityStartUitls.getTimerDenfenceSetting1189Activity(),
		// so their results arrive in that activity's onActivityResult.
		ActivityStartUitls.setTimerDenfenceSettingActivity(this);
		
		device_id=getIntent().getStringExtra("device_id");
		initView();
		// tdfOne and tdfTwo are read back from frgs after keepPages so they match the list it
		// leaves, and their indices are set again.
		keepPages(savedInstanceState, frgs);
		tdfOne = (TimerDenfence1189Fragment) frgs.get(0);
		tdfTwo = (TimerDenfence1189Fragment) frgs.get(1);
		tdfOne.setIndex(0);
		tdfTwo.setIndex(1);
	}

	private void initView() {
		btnSetting=findViewById(R.id.btn_setting);
		btnFrist=(Button) findViewById(R.id.btn_frist);
		btnSec=(Button) findViewById(R.id.btn_sec);
		btnSetting.setOnClickListener(onClickListener);
		btnFrist.setOnClickListener(onClickListener);
		btnSec.setOnClickListener(onClickListener);
		frgs=new ArrayList<>();
		
		Bundle bundle=new Bundle();
		bundle.putSerializable("device", device);

		// Both fragments share one argument Bundle and are told apart only by setIndex, with 0 for
		// the first group and 1 for the second.
		tdfOne=new TimerDenfence1189Fragment();
		tdfOne.setIndex(0);
		tdfOne.setArguments(bundle);
		tdfTwo=new TimerDenfence1189Fragment();
		tdfTwo.setIndex(1);
		tdfTwo.setArguments(bundle);
		frgs.add(tdfOne);
		frgs.add(tdfTwo);

		mAdapter=new TimerDenfenceAdapter(getSupportFragmentManager(),frgs);
		vp=(ViewPager) findViewById(R.id.view_pager);
		vp.setAdapter(mAdapter);
		vp.setOnPageChangeListener(onPageChangeListener);
		// onGlobalLayout fires on every layout pass and the listener is never removed, so the
		// isFrist flag limits the jump to page 0 to the first pass.
		vp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean isFrist=true;
			@Override
			public void onGlobalLayout() {
				if(isFrist){
					vp.setCurrentItem(0);
					isFrist=false;
				}
			}
		});
		// Runs before keepPages in onCreate, so the type 0 reply later calls setInitData on
		// whatever tdfOne and tdfTwo refer to by then.
		getNetData();
		
	}
	
	@Override
	public void getNetData() {
		JSONstr nstr=new JSONstr();
		nstr.setMethod("1189G");
		BaseDevice1189 dev=new BaseDevice1189();
		dev.setMsgType("queryTimingGuardPara");
		dev.setDeviceId(device.getDeviceId());
		nstr.setParams(dev);
		// The last argument, 0, comes back as the type in netSuccess and selects the branch that
		// loads datas.
		getNetDate(ConstantUrl.HOST_NAME+"command?", nstr, POST, 0);
		
	}
	
	@Override
	public void iniTitle() {
		super.iniTitle();
		tvTitle.setText(getMyText(R.string.ding_shi_bu_che_fang));
		btnBack.setOnClickListener(onClickListener);
	}
	@Override
	public void setDatas() {
		JSONstr nstr=new JSONstr();
		nstr.setMethod("1189G");
		TimerPut1189 put=new TimerPut1189();
		put.setMsgType("setTimingGuardPara");
		put.setDeviceId(device .getDeviceId());
		// Sends the same list objects that onActivityResult edits in place, so both groups'
		// changes go out in one request, tagged type 1.
		put.setParaList(datas);
		nstr.setParams(put);
		getNetDate(ConstantUrl.HOST_NAME+"command?",nstr, POST, 1);
	}
	@Override
	public void netSuccess(String result, int type) {
		super.netSuccess(result, type);
		// The reply's "result" field holds a JSON string that is parsed into Result, and a code
		// that is not numeric makes Integer.valueOf throw. Code "0" with type 0 fills the pages,
		// and code "0" with type 1 shows the toast and closes the popup. Any other code shows the
		// toast from MyCodeUitls and closes the popup only for type 1.
		Result r = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
		String toastStr=(String) MyCodeUitls.getToastStr(this, r.getCode());
		if(Integer.valueOf(r.getCode())==0){
			if(type==0){
				// r.getData() is itself a JSON string, and its paraList array becomes the
				// TimerDefence list.
				datas=JSON.parseArray(JSON.parseObject(r.getData()).getString("paraList"),TimerDefence.class);
				// The reply's paraList is matched by GroupID: group 1 goes to the first page and
				// the other entry to the second, so a reply with fewer than two entries throws here.
				boolean firstIsOne=datas.get(0).getGroupID()==1;
				tdfOne.setInitData(datas.get(firstIsOne?0:1));
				tdfTwo.setInitData(datas.get(firstIsOne?1:0));
			}else if(type==1){
				Toast(toastStr);
				loadPop.dismiss();
			}
		}else{
			Toast(toastStr);
			if(type==1){
				loadPop.dismiss();
			}
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The two buttons act as tabs: the selected page's button turns white, and both
			// buttons switch background drawables.
			if(position==0){
				btnFrist.setTextColor(getResources().getColor(R.color.white));
				btnSec.setTextColor(getResources().getColor(R.color.bule_A8EE));
				btnFrist.setBackgroundResource(R.drawable.btn_frist_groub);
				btnSec.setBackgroundResource(R.drawable.btn_sec_groub_bg);
			}else if(position==1){
				if(pageTwoUnseen){
					pageTwoUnseen=false;
				}
				
				btnSec.setTextColor(getResources().getColor(R.color.white));
				btnFrist.setTextColor(getResources().getColor(R.color.bule_A8EE));
				

				btnSec.setBackgroundResource(R.drawable.btn_login_bg);
				btnFrist.setBackgroundResource(R.drawable.btn_regist_bg);
				

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	private boolean pageTwoUnseen=true;
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnSetting) {
				if (datas == null) return;
				// A share right of "1" blocks saving with a permission toast before the popup is
				// shown or anything is sent.
				if (device != null && device.getShareRight().equals("1")){
					Toast(getMyText(R.string.quan_xian_bu_zu));
					return;
				}
				// The loading popup is dismissed when the type 1 reply arrives, whether the save
				// succeeded or returned an error code.
				loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);

				setDatas();
			}else if(v==btnFrist){
				vp.setCurrentItem(0);
			}else if(v==btnSec){
				vp.setCurrentItem(1);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns the weekdays for the first group. Their types are joined into one
		// string, so weeks with types 1, 0, 1 give "101".
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data.getSerializableExtra("ws") != null) {
			List<Week> datas = (List<Week>) data.getSerializableExtra("ws");
			SystemLog.out("-----------------第一组星期leng=" + datas.size());
			String typeList = "";
			for (int i = 0; i < datas.size(); i++) {
				typeList += datas.get(i).getType();
			}
			TimerDefence timerDefence;
			// Picks the first group by the same GroupID rule as netSuccess: index 0 if its GroupID
			// is 1, else index 1.
			if (this.datas.get(0).getGroupID() == 1) {
				timerDefence = this.datas.get(0);
			} else {
				timerDefence = this.datas.get(1);
			}
			timerDefence.setWeek(typeList);
			tdfOne.setInitData(timerDefence);
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && data.getSerializableExtra("ws") != null) {
			List<Week> datas = (List<Week>) data.getSerializableExtra("ws");
			SystemLog.out("-----------------第二组星期leng=" + datas.size());
			String typeList = "";
			for (int i = 0; i < datas.size(); i++) {
				typeList += datas.get(i).getType();
			}
			TimerDefence timerDefence;
			// This tests index 1 for GroupID 2. With GroupIDs [2, 1], code 2 edits datas[0] and
			// code 1 edits datas[1].
			if (this.datas.get(1).getGroupID() == 2) {
				timerDefence = this.datas.get(1);
			} else {
				timerDefence = this.datas.get(0);
			}
			timerDefence.setWeek(typeList);
			tdfTwo.setInitData(timerDefence);
		}
		// Request code 3 returns the zones for the first group as a map. Entry 0 is joined into
		// cableZone and entry 1 into wirelessZone.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK && data.getSerializableExtra("ds") != null) {
			HashMap<Integer, List<Defence>> lists = (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
			SystemLog.out("-----------------第一组防区leng=" + lists.size());
			TimerDefence timerDefence;
			if (this.datas.get(0).getGroupID() == 1) {
				timerDefence = this.datas.get(0);
			} else {
				timerDefence = this.datas.get(1);
			}
			if (!device.getDeviceModel().equals("51")) {
				List<Defence> list = lists.get(0);
				String defList = "";
				for (int i = 0; i < list.size(); i++) {
					defList += list.get(i).getType();
				}
				timerDefence.setCableZone(defList);
				list = lists.get(1);
				defList = "";
				for (int i = 0; i < list.size(); i++) {
					defList += list.get(i).getType();
				}
				timerDefence.setWirelessZone(defList);
			} else {
				List<Defence> list = lists.get(0);
				String defList = "";
				for (int i = 0; i < list.size(); i++) {
					defList += list.get(i).getType();
				}
				timerDefence.setCableZone(defList);
				timerDefence.setWirelessZone(defList);
			}
			tdfOne.setInitData(timerDefence);
		}
		// Request code 4 does the same as code 3 for the second group and refreshes tdfTwo.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK && data.getSerializableExtra("ds") != null) {
			HashMap<Integer, List<Defence>> lists = (HashMap<Integer, List<Defence>>) data.getSerializableExtra("ds");
			SystemLog.out("-----------------第二组防区leng=" + lists.size());
			TimerDefence timerDefence;
			if (this.datas.get(1).getGroupID() == 2) {
				timerDefence = this.datas.get(1);
			} else {
				timerDefence = this.datas.get(0);
			}
			if (!device.getDeviceModel().equals("51")) {
				List<Defence> list = lists.get(0);
				String defList = "";
				for (int i = 0; i < list.size(); i++) {
					defList += list.get(i).getType();
				}
				timerDefence.setCableZone(defList);
				list = lists.get(1);
				defList = "";
				for (int i = 0; i < list.size(); i++) {
					defList += list.get(i).getType();
				}
				timerDefence.setWirelessZone(defList);
			} else {
				List<Defence> list = lists.get(0);
				String defList = "";
				for (int i = 0; i < list.size(); i++) {
					defList += list.get(i).getType();
				}
				timerDefence.setCableZone(defList);
				timerDefence.setWirelessZone(defList);
			}
			tdfTwo.setInitData(timerDefence);
		}
	}
	/**
	 * The list is cast to Serializable for the extra, so the caller must pass a serializable List.
	 * onActivityResult handles request code 1 for the first group and 2 for the second.
	 */
	public void startWeekList(List<Week> datas, int requestCode) {
		Intent intent = new Intent(this, WeekListActivity.class);
		intent.putExtra("ws", (Serializable) datas);
		ActivityStartUitls.getTimerDenfenceSetting1189Activity().startActivityForResult(intent, requestCode);
	}

	/**
	 * The device goes to the picker with the zone map. onActivityResult handles request code 3 for
	 * the first group and 4 for the second, and reads map entries 0 and 1 from the returned "ds".
	 */
	public void startDenfenceList(HashMap<Integer, List<Defence>> datas, int requestCode) {
		Intent intent = new Intent(this, DenfenceList1189Activity.class);
		intent.putExtra("ds", datas);
		intent.putExtra("device", device);
		ActivityStartUitls.getTimerDenfenceSetting1189Activity().startActivityForResult(intent, requestCode);
	}
}
