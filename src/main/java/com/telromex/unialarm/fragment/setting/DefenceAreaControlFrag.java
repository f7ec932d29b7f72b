/*
 * Lists a device's defence zones in an expandable list and lets the user rename or delete a zone
 * through two popups. The device model picks the path: model "3" talks through
 * AV29ControlProtocol, and every other model goes through P2PHandler. Either way, replies arrive
 * as broadcasts caught by one receiver, which turns them into rows of int flags and passes them to
 * initlv. initlv merges those rows with names saved through DataManager and fills the adapter,
 * which gets this fragment through setFrag. onAttach must run first, since it sets the device and
 * builds the popups; the receiver lives from onCreateView to onDestroy.
 */
package com.telromex.unialarm.fragment.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.AV29protocol.property.CheckCode;
import com.telromex.unialarm.AV29protocol.property.DeviceMultipleParam;
import com.telromex.unialarm.AV29protocol.property.DeviceSingleParam;
import com.telromex.unialarm.AV29protocol.property.Property;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.DeviceSettingActivity;
import com.telromex.unialarm.adapter.DefenceExpandAdapter;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.bean.DefenceZone;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefenceAreaControlFrag extends BaseFragment {

    private View btnEditName;
    private View btnDelete;
    private View btnCannel;
    private ExpandableListView elv;
    private DeviceSettingActivity settingActivity;
    private PopupWindow editDefenceWindow;
    private DeviceBean device;
    private View btnSure;
    private View btnCannecl;
    private EditText etName;
    private PopupWindow editNameWindow;
    /**
     * Zone numbers 1 to 8, filled in onCreateView and sent with the AV29 zone-type request.
     */
    private ArrayList<Integer> defenceAreaIndexList;
    /**
     * Group (row) index to the zones shown under it; rebuilt on every initlv call.
     */
    private HashMap<Integer,List<DefenceZone>> maps;
    /**
     * Zone type parameters from the AV29 type reply; passed to the adapter whenever it is built or
     * refreshed.
     */
    private List<DeviceMultipleParam> types;
    private ArrayList<int[]> data; //缓存
    private DefenceExpandAdapter mEAdapter;
    private DefenceZone curIndexZone;

    /**
     * One listener serves the three buttons of the zone popup and the two buttons of the name
     * popup. They all act on the zone picked in defencePopShow, so that method must have run
     * first.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnCannel){
                editDefenceWindow.dismiss();
            } else if (view == btnEditName){
                // The zone popup is closed before the name popup opens; its dismiss listener
                // resets the alpha to 1, and the next line dims it again.
                editDefenceWindow.dismiss();
                editNameWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
                backgroundAlpha(0.5f);
            } else if (view == btnDelete){

                // On model "3", the group index is handed to the protocol before deleting. Group 0
                // maps to a remote, and any other group to sensor group curIndexGroub - 1 (group 3
                // deletes from sensor group 2). The slot comes from itemPos, not from the list
                // child index. The reply comes back as RET_CLEAR_DEFENCE_CODE, which closes the
                // loading window.
                if (device.getDeviceModel().equals("3")){
                    String password = device.getPassword();
                    AV29ControlProtocol.getInstance().setDefenceIndexOfDeleteCheckCode(curIndexGroub);
                    AV29ControlProtocol.getInstance().deleteCode(device.getDeviceNo(),password, curIndexGroub ==0 ? Property.WirelessDeviceType.REMOTE: Property.WirelessDeviceType.SENSOR, curIndexGroub -1,Integer.valueOf(curIndexZone.getItemPos()),"com.telromex.unialarmRET_CLEAR_DEFENCE_CODE");
                    loadingWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
                } else {
                    // Non-AV29 path: the password is transformed with EntryPassword before use,
                    // and no loading window is shown here.
                    String password = P2PHandler.getInstance().EntryPassword(device.getPassword());
                    P2PHandler.getInstance().setDefenceAreaState(device.getDeviceNo(),password,curIndexGroub,Integer.valueOf(curIndexZone.getItemPos()),1,0);
                }
                editDefenceWindow.dismiss();
            } else if (view == btnSure){
                // An empty name only shows a toast and leaves the name popup open.
                if (TextUtils.isEmpty(etName.getText().toString())){
                    Toast(getMyText(R.string.qing_shu_ru_ming_cheng));
                } else {
                    curIndexZone.setName(etName.getText().toString());
                    // Saves the renamed zone under the group and the list child position. The list
                    // is refreshed only when the save succeeds, but the popup closes either way.
                    if (DataManager.intertZoon(settingActivity,curIndexZone,curIndexGroub,curIndexItem)){
                        mEAdapter.notifyDataSetChanged();
                        Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    } else {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                    }
                    editNameWindow.dismiss();
                }
            } else if (view == btnCannecl){
                editNameWindow.dismiss();
            }
        }
    };
    /**
     * Started by initlv with a one-second delay when the device reports no zone data. It
     * broadcasts REPLACE_MAIN_CONTROL through the application context, ignoring the message
     * contents.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.setAction("com.telromex.unialarmREPLACE_MAIN_CONTROL");
            KlxSmartApplication.app.sendBroadcast(intent);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (DeviceSettingActivity) activity;
        device = settingActivity.getDevice();

        // Both popups and their button listeners are built here, before any view exists, so they
        // are ready when the adapter asks for them. Both use the same dismiss listener to undim
        // the screen.
        editDefenceWindow = PopWindowInstance.createPopDefence(settingActivity);
        editDefenceWindow.setOnDismissListener(onDismissListener);
        View contentView = editDefenceWindow.getContentView();
        btnEditName = contentView.findViewById(R.id.btn_edit);
        btnDelete = contentView.findViewById(R.id.btn_delete);
        btnCannel = contentView.findViewById(R.id.btn_cannel);

        btnEditName.setOnClickListener(onClickListener);
        btnDelete.setOnClickListener(onClickListener);
        btnCannel.setOnClickListener(onClickListener);

        editNameWindow = PopWindowInstance.createPopEditText(settingActivity);
        btnSure = editNameWindow.getContentView().findViewById(R.id.btn_sure);
        btnCannecl = editNameWindow.getContentView().findViewById(R.id.btn_cannel);
        btnSure.setOnClickListener(onClickListener);
        btnCannecl.setOnClickListener(onClickListener);
        etName = (EditText) editNameWindow.getContentView().findViewById(R.id.et_name);
        ((TextView)editNameWindow.getContentView().findViewById(R.id.title)).setText(getMyText(R.string.name));
        etName.setHint(getMyText(R.string.qing_shu_ru_ming_cheng));
        editNameWindow.setOnDismissListener(onDismissListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_defence_area_control,container,false);
        elv = (ExpandableListView) rootView.findViewById(R.id.elv);
        elv.setVisibility(View.GONE);
        // Zones 1 to 8 are used for the AV29 type request; they are created before getNetData,
        // which reads them on the model "3" path.
        defenceAreaIndexList = new ArrayList<Integer>();
        for (int i = 1; i <=8; i++) defenceAreaIndexList.add(i);

        // Requests are sent before the receiver is registered; the replies come back later as
        // broadcasts.
        getNetData();
        regFiter();

        return rootView;
    }

    /**
     * Sends two AV29 requests, one for the types of zones 1 to 8 and one for the learned codes of
     * remotes and sensors. Their replies are handled by the RET_GET_DEFENCE_AREA_TYPE and
     * RET_GET_CHECK_CODE branches of the receiver.
     */
    private void refresh29(){
        String password = device.getPassword();
        AV29ControlProtocol.getInstance().getDefenceAreaType(device.getDeviceNo(),password,defenceAreaIndexList,"com.telromex.unialarmRET_GET_DEFENCE_AREA_TYPE");
        AV29ControlProtocol.getInstance().getCode(device.getDeviceNo(),password, new Property.WirelessDeviceType[]{Property.WirelessDeviceType.REMOTE, Property.WirelessDeviceType.SENSOR},"com.telromex.unialarmRET_GET_CHECK_CODE");
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // device is set in onAttach; without it, nothing is requested.
        if (device == null) return;
        if (device.getDeviceModel().equals("3")){
            refresh29();
        } else {
            String password = P2PHandler.getInstance().EntryPassword(device.getPassword());
            P2PHandler.getInstance().getDefenceArea(device.getDeviceNo(), password, 0);
        }
    }

    /**
     * Every action the receiver compares against is registered here. It is registered on the
     * activity, so onDestroy must unregister it there.
     */
    private void regFiter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telromex.unialarm.vRetGetDefenceAreaResult");
        intentFilter.addAction("com.telromex.unialarm.vRetSetDefenceAreaResult");
        intentFilter.addAction("com.telromex.unialarmRET_GET_DEVICE_MULTIPLE_PARAM");
        intentFilter.addAction("com.telromex.unialarmRET_GET_DEVICE_SINGLE_PARAM");
        intentFilter.addAction("com.telromex.unialarm.REFRESH_AV29");
        intentFilter.addAction("com.telromex.unialarmRET_CHECK_CODE");
        intentFilter.addAction("com.telromex.unialarmRET_CLEAR_DEFENCE_CODE");
        intentFilter.addAction("com.telromex.unialarmRET_GET_DEFENCE_AREA_TYPE");
        intentFilter.addAction("com.telromex.unialarmRET_GET_CHECK_CODE");
        settingActivity.registerReceiver(receiver, intentFilter);
    }

    /**
     * Each row of data becomes one group, and only slots whose flag is 0 become children, keeping
     * their slot number j as itemPos. For example, row [1,0,1,0,1,1,1,1] gives two children, with
     * itemPos "1" and "3" at child positions 0 and 1. A null list means the device has no zone
     * support: the list is hidden and the handler fires after one second.
     */
    private void initlv(ArrayList<int[]> data){
        if (data == null){
            Toast(getMyText(R.string.dang_qian_she_bei_bu_zhi_chi_fang_qu));
            elv.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(0,1000);
            return;
        }

        elv.setVisibility(View.VISIBLE);
        maps = new HashMap<Integer,List<DefenceZone>>();
        for (int i = 0; i < data.size(); i++){
            maps.put(i, new ArrayList<DefenceZone>());

            // Names saved earlier are looked up per group and keyed by slot number as a string. A
            // saved zone is reused so its name shows, and a missing one gets a new blank zone.
            HashMap<String, DefenceZone> mapPo = DataManager.findDefenceZone(settingActivity,i,0,device.getDeviceNo());
            for (int j = 0; j < data.get(i).length; j++){
                if (data.get(i)[j] == 0) {
                    if (!mapPo.containsKey(String.valueOf(j))) {
                        DefenceZone defenceZone = new DefenceZone();
                        defenceZone.setGroub(i + "");
                        defenceZone.setItemPos(j + "");
                        defenceZone.setIsHave(0);
                        defenceZone.setDeviceNo(device.getDeviceNo());
                        maps.get(i).add(defenceZone);
                    }  else {
                        DefenceZone defenceZone = mapPo.get(String.valueOf(j));
                        defenceZone.setGroub(i + "");
                        defenceZone.setItemPos(j + "");
                        defenceZone.setIsHave(0);
                        defenceZone.setDeviceNo(device.getDeviceNo());
                        maps.get(i).add(defenceZone);
                        SystemLog.out("--------------这里从数据库读取");
                    }
                }
            }
        }

        // The adapter is created only once; later calls swap in the new map and types on the same
        // adapter.
        if (mEAdapter == null){
            mEAdapter = new DefenceExpandAdapter(settingActivity,maps,device);
            mEAdapter.setFrag(this);
            mEAdapter.setTypes(types);
            elv.setAdapter(mEAdapter);
        } else {
            mEAdapter.setTypes(types);
            mEAdapter.setDatas(maps);
            mEAdapter.notifyDataSetChanged();
        }
        // Every group is expanded so all listed zones are visible without tapping.
        for (int i = 0; i < maps.size(); i++){
            elv.expandGroup(i);
        }
    }

    private int curIndexGroub;
    private int curIndexItem;
    /**
     * Shows the loading window and dims the screen to 0.6. It stays up until a result branch in
     * the receiver dismisses it.
     */
    public void showLoading() {
        Toast(getMyText(R.string.zheng_zai_dui_ma));
        loadingWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
        backgroundAlpha(0.6f);
    }

    /**
     * Remembers the group, child position and zone that the popup buttons will act on, then opens
     * the zone popup at the bottom.
     */
    public void defencePopShow(int groupPosition, int childPosition, DefenceZone defenceZone) {
        curIndexGroub = groupPosition;
        curIndexItem = childPosition;
        curIndexZone = defenceZone;

        editDefenceWindow.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        backgroundAlpha(0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (data != null){
            data.size();
        }
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The P2P reply carries the rows of flags under "data"; it is cached in the field and
            // rendered.
            if (action.equals("com.telromex.unialarm.vRetGetDefenceAreaResult")){
                data = (ArrayList<int[]>) intent.getSerializableExtra("data");

                initlv(data);
            } else if (action.equals("com.telromex.unialarm.vRetSetDefenceAreaResult")){
                // A missing result reads as 25. That value only shows the zheng_zai_dui_ma toast
                // and returns, so the loading window stays up.
                int result = intent.getIntExtra("result",25);
                if (result == 25){
                    Toast(getMyText(R.string.zheng_zai_dui_ma));
                    return;
                }
                // Result 0 asks the device for the zone list again so the list updates. Every code
                // other than 25 closes the loading window, including codes with no toast.
                if (result == 0){
                    String password = P2PHandler.getInstance().EntryPassword(device.getPassword());
                    P2PHandler.getInstance().getDefenceArea(device.getDeviceNo(),password,0);
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else if (result == 24){
                    Toast(getMyText(R.string.dui_ma_shi_bai));
                } else if (result == 26){
                    Toast(getMyText(R.string.dui_ma_chao_shi));
                } else if (result == 32){
                    Toast(getMyText(R.string.dui_ma_chong_fu));
                } else if (result == 37){
                    Toast(getMyText(R.string.dui_ma_shi_bai));
                }
                loadingWindow.dismiss();
            } else if ("com.telromex.unialarmRET_GET_DEFENCE_AREA_TYPE".equals(action)){
                // A network error leaves the current types and list untouched.
                boolean networkError = intent.getBooleanExtra("networkError", false);
                if (networkError) return;
                SystemLog.out("-----------------收到");
                types = intent.getParcelableArrayListExtra("com.telromex.unialarmRET_GET_DEVICE_MULTIPLE_PARAM");

                for (int i = 0; i < types.size(); i++) SystemLog.out("-----------------收到"+ ByteUitls.bytes2hex01(types.get(i).getParamVal()));
                // If the adapter does not exist yet, the types wait in the field and are applied
                // when initlv builds it.
                if (mEAdapter!=null){
                    mEAdapter.setTypes(types);
                    mEAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.telromex.unialarmRET_GET_CHECK_CODE")){
                SystemLog.out("-----------------收到对码属性");
                List<DeviceSingleParam> datas = intent.getParcelableArrayListExtra("com.telromex.unialarmRET_GET_DEVICE_SINGLE_PARAM");
                SystemLog.out("-----------------收到对码属性datas.size="+datas.size());

                // Parameter 30 (remotes) adds one row of 8 slots, and parameter 31 (sensors) adds
                // 8 rows of 8. A slot gets 0 when learned, and 1 when unlearned or unknown (null).
                // With 30 listed before 31, row 0 holds the remotes and rows 1 to 8 the sensor
                // groups, which matches the group mapping used on delete.
                ArrayList<int[]> checkCode = new ArrayList<>();
                for (DeviceSingleParam deviceSingleParam : datas){
                    if (deviceSingleParam == null) continue;
                    // A fresh CheckCode is made per parameter. Entries that fail to parse through
                    // set() add no rows, which leaves fewer groups.
                    CheckCode in = new CheckCode();
                    switch (deviceSingleParam.getParamId()){
                        case 30: {
                            if (in.set(Property.WirelessDeviceType.REMOTE,deviceSingleParam.getParamVal())){
                                int[] states = new int[8];
                                for (int j = 0; j < 8; j++){
                                    Boolean learned = in.isWirelessDeviceLearned(j, 0);
                                    states[j] = (learned == null || !learned) ? 1 : 0;
                                }
                                checkCode.add(states);
                            }
                        }
                        break;
                        case 31: {
                            if (in.set(Property.WirelessDeviceType.SENSOR,deviceSingleParam.getParamVal())){
                                for (int j = 0; j < 8; j++) {
                                    int[] states = new int[8];
                                    for (int k = 0; k < 8; k++) {
                                        Boolean learned = in.isWirelessDeviceLearned(j, k);
                                        states[k] = (learned == null || !learned) ? 1 : 0;
                                    }
                                    checkCode.add(states);
                                }
                            }
                        }
                        break;
                    }
                }
                initlv(checkCode);

            } else if (intent.getAction().equals("com.telromex.unialarm.REFRESH_AV29")){
                refresh29();
            } else if (action.equals("com.telromex.unialarmRET_CHECK_CODE")){
                SystemLog.out("---------------收到对码广播");
                // A missing result reads as 0 and is treated as failure. Result 1 shows nothing
                // and keeps the loading window up; every other value closes it.
                byte result = intent.getByteExtra("com.telromex.unialarmRET_CONTROL_DEVICE", (byte) 0);
                int zoneType = intent.getIntExtra("defenceIndex", -1);
                int pos = intent.getIntExtra("deviceIndex", -1);
                if (result == 0){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                } else if (result == 2){
                    refresh29();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else if (result == 3){
                    Toast(getMyText(R.string.dui_ma_chong_fu));
                } else if (result == 4){
                    Toast(getMyText(R.string.dui_ma_chao_shi));
                }
                if (result != 1){
                    loadingWindow.dismiss();
                }
            } else if ("com.telromex.unialarmRET_CLEAR_DEFENCE_CODE".equals(action)){
                SystemLog.out("----------收到删除回调");
                // A missing result reads as 1, a failure. Values other than 0 and 1 leave the
                // loading window up.
                byte result = intent.getByteExtra("com.telromex.unialarmRET_CONTROL_DEVICE", (byte) 1);
                if (result == 0){  // 0成功
                    refresh29();
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    loadingWindow.dismiss();
                } else if (result == 1){ // 1失败
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    loadingWindow.dismiss();
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is dropped here, so a later initlv would build a new one.
        mEAdapter = null;
        settingActivity.unregisterReceiver(receiver);
    }
}
