/*
 * Shows an alarm host's function switches as five groups of on/off items and writes changed
 * switches back to the device. A POST query with tag 0 returns a statusList of binary strings.
 * netSuccess hands that list to setView, which splits every string into one item per bit and
 * stores the items in the map the adapter reads. When the user presses the setting button,
 * setDatas joins the items of each group back into a string in the same order and posts the list
 * with tag 1. Both responses arrive in netSuccess and are told apart by that tag.
 */
package com.telromex.unialarm.activity.alarm_host1189.event;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.EventSettingAdapter1189;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.Event1189;
import com.telromex.unialarm.entry.bean.EventSetting;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.EventPut1189;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.widget.MyEmptyView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The screen state is the device passed in the intent, the raw status list and the grouped items.
 * The adapter reads the items, and the setting button sends them back.
 */
public class EventSetting1189Activity extends BaseActivity {
    private SwipeRefreshLayout swr;
    private ExpandableListView elv;
    private View btnSetting;
    private EventSettingAdapter1189 mAdapter;
    /**
     * Holds the statusList from the last query. It stays null until the first query succeeds, so
     * the setting button does nothing before then.
     */
    private List<Event1189> datas;
    private DeviceBean device;
    /**
     * The keys "0" to "4" are group indexes. The same map instance is given to the adapter, so the
     * clear and put calls in netSuccess and setView reach the list view without building a new
     * adapter.
     */
    private HashMap<String, List<EventSetting>> maps = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_setting_1189);
        // The device is required. getNetData reads its id without a null check, and that call runs
        // at the end of onCreate.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        rootView = findViewById(R.id.root_view);
        btnBack=findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        swr = (SwipeRefreshLayout) findViewById(R.id.main_view);
        tvTitle=(TextView)findViewById(R.id.tv_title) ;
        tvTitle.setText(getMyText(R.string.shi_jian_kai_guan));
        elv = (ExpandableListView) findViewById(R.id.ev);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // Filling all five groups with empty lists lets the adapter draw five groups before the
        // first response has arrived.
        maps.put("0", new ArrayList<EventSetting>());
        maps.put("1", new ArrayList<EventSetting>());
        maps.put("2", new ArrayList<EventSetting>());
        maps.put("3", new ArrayList<EventSetting>());
        maps.put("4", new ArrayList<EventSetting>());

        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);

        mAdapter = new EventSettingAdapter1189(EventSetting1189Activity.this, maps, device);
        elv.setAdapter(mAdapter);
        // Starts the first load. Its response comes back to netSuccess with tag 0.
        getNetData();
    }

    /**
     * On a failed request, ends any loading state that may be showing: the popup, the
     * pull-to-refresh spinner and the empty view.
     */
    @Override
    public void netFail(String result, int tag) {
        super.netFail(result, tag);
        loadPop.dismiss();
        swr.setRefreshing(false);
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);

    }

    /**
     * Routes a response by its result code and by the request tag. A zero code with tag 0 rebuilds
     * the list. A zero code with tag 1 closes the popup and shows the message mapped from the
     * code. A non-zero code, for either tag, ends the loading state and shows the mapped message.
     */
    @Override
    public void netSuccess(String result, int tag) {
        super.netSuccess(result, tag);
        // The body must be a JSON object whose "result" field holds a Result. That Result's data
        // is itself a JSON string, and it must hold a "statusList" array.
        JSONObject js = JSON.parseObject(result);
        Result r = JSON.parseObject(js.getString("result"), Result.class);
        String errorMsg = (String) MyCodeUitls.getToastStr(EventSetting1189Activity.this, r.getCode());
        // The code is parsed as an integer, so a non-numeric code throws here, before anything is
        // shown.
        int code = Integer.valueOf(r.getCode()).intValue();
        if (code == 0) {
            if (tag == 0) {
                // The old groups are dropped before setView fills the map again. This keeps a
                // refresh from showing items from an earlier response.
                maps.clear();
                swr.setRefreshing(false);
                JSONObject js2 = JSON.parseObject(r.getData());
                // setView reads entries 0 to 3 of this list. A response with fewer than four
                // entries makes it throw.
                datas = JSON.parseArray(js2.getString("statusList"), Event1189.class);
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                setView();
            } else if (tag == 1) {
                loadPop.dismiss();
                Toast(errorMsg);
            }
        } else {
            loadPop.dismiss();
            swr.setRefreshing(false);
            Toast(errorMsg);
        }
    }

    // Each status is a binary string; every bit, highest first, is one switch in the list.
    private void setView() {
        // Integer.parseInt with radix 2 turns the bit string into a number, and each mask then
        // picks out one bit. Example: the status "10100000" gives 160 (0xA0). Masking with 0x80
        // gives 128, 0x40 gives 0 and 0x20 gives 32. The masked value, not 0 or 1, is passed to
        // EventSetting, so any non-zero value means that bit is set. A string with a character
        // other than 0 or 1 throws NumberFormatException.
        int i1 = Integer.parseInt(datas.get(0).getStatus(), 2);
        SystemLog.out("--------------i1=" + i1);
        List<EventSetting> gp1 = new ArrayList<>();
        maps.put("0", gp1);
        gp1.add(new EventSetting(i1 & 0x80, getResources().getString(R.string.xi_tong_bu_fang_shi)));
        gp1.add(new EventSetting(i1 & 0x40, getResources().getString(R.string.xi_tong_che_fang_shi)));
        gp1.add(new EventSetting(i1 & 0x20, getResources().getString(R.string.jian_pan_yao_kong_jin_ji_bao_jing_shi)));
        gp1.add(new EventSetting(i1 & 0x10, getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi)));
        gp1.add(new EventSetting(i1 & 0x08, getResources().getString(R.string.zhu_ji_dian_chi_di_dian_shi)));
        // For device model "51", the item is built with the same bit and label plus an extra true
        // argument. The same pattern repeats for many items below.
        if (!device.getDeviceModel().equals("51")) {
            gp1.add(new EventSetting(i1 & 0x04, getResources().getString(R.string.dian_hua_xian_gu_zhang_shi)));
        } else {
            gp1.add(new EventSetting(i1 & 0x04, getResources().getString(R.string.dian_hua_xian_gu_zhang_shi), true));
        }
        gp1.add(new EventSetting(i1 & 0x02, getResources().getString(R.string.gsm_mo_kuai_gu_zhang_shi)));
        if (!device.getDeviceModel().equals("51")) {
            gp1.add(new EventSetting(i1 & 0x01, getResources().getString(R.string.kai_qi_jian_pan_qi_dong_shi)));
        } else {
            gp1.add(new EventSetting(i1 & 0x01, getResources().getString(R.string.kai_qi_jian_pan_qi_dong_shi), true));
        }

        // The second group uses twelve masks, from 0x800 down to 0x01. Its status string is
        // therefore read as twelve bits, highest first. Any bits above 0x800 are ignored.
        int i2 = Integer.parseInt(datas.get(1).getStatus(), 2);
        SystemLog.out("--------------i2=" + i2);
        List<EventSetting> gp2 = new ArrayList<>();
        maps.put("1", gp2);
        if (!device.getDeviceModel().equals("51")) {
            gp2.add(new EventSetting(i2 & 0x800, getResources().getString(R.string.kai_qi_yong_hu_xie_chi_gong_neng)));
            gp2.add(new EventSetting(i2 & 0x400, getResources().getString(R.string.kai_qi_dian_hua_xian_gu_zhang_jian_ce)));
            gp2.add(new EventSetting(i2 & 0x200, getResources().getString(R.string.kai_qi_gsm_mo_kuai_gu_zhang_shi_feng_ming_qi_ti_shi)));
            gp2.add(new EventSetting(i2 & 0x100, getResources().getString(R.string.kai_qi_jian_pan_kuo_zhan_fang_qu)));
        } else {
            gp2.add(new EventSetting(i2 & 0x800, getResources().getString(R.string.kai_qi_yong_hu_xie_chi_gong_neng), true));
            gp2.add(new EventSetting(i2 & 0x400, getResources().getString(R.string.kai_qi_dian_hua_xian_gu_zhang_jian_ce), true));
            gp2.add(new EventSetting(i2 & 0x200, getResources().getString(R.string.kai_qi_gsm_mo_kuai_gu_zhang_shi_feng_ming_qi_ti_shi), true));
            gp2.add(new EventSetting(i2 & 0x100, getResources().getString(R.string.kai_qi_jian_pan_kuo_zhan_fang_qu), true));
        }

        gp2.add(new EventSetting(i2 & 0x80, getResources().getString(R.string.kai_qi_yao_kong_qi_jin_ji_an_jian_cao_zuo)));
        if (!device.getDeviceModel().equals("51")) {
            gp2.add(new EventSetting(i2 & 0x40, getResources().getString(R.string.dian_hua_xian_gu_zhang_zi_dong)));
        } else {
            gp2.add(new EventSetting(i2 & 0x40, getResources().getString(R.string.dian_hua_xian_gu_zhang_zi_dong), true));
        }
        if (!device.getDeviceModel().equals("51")) {
            gp2.add(new EventSetting(i2 & 0x20, getResources().getString(R.string.ke_qiang_zhi_bu_fang)));
            gp2.add(new EventSetting(i2 & 0x10, getResources().getString(R.string.shang_dian_1_fen_zhong_yan_shi_gong_neng)));
            gp2.add(new EventSetting(i2 & 0x08, getResources().getString(R.string.qi_yong_jian_pan_shang_de_jin_ji_qiu_jiu)));
            gp2.add(new EventSetting(i2 & 0x04, getResources().getString(R.string.qi_yong_wu_xian_jing_hao)));
        } else {
            gp2.add(new EventSetting(i2 & 0x20, getResources().getString(R.string.ke_qiang_zhi_bu_fang), true));
            gp2.add(new EventSetting(i2 & 0x10, getResources().getString(R.string.shang_dian_1_fen_zhong_yan_shi_gong_neng), true));
            gp2.add(new EventSetting(i2 & 0x08, getResources().getString(R.string.qi_yong_jian_pan_shang_de_jin_ji_qiu_jiu), true));
            gp2.add(new EventSetting(i2 & 0x04, getResources().getString(R.string.qi_yong_wu_xian_jing_hao), true));
        }
        gp2.add(new EventSetting(i2 & 0x02, getResources().getString(R.string.ke_bian_cheng_ji_dian_qi_dian_ping_shi_shu_chu)));
        if (!device.getDeviceModel().equals("51")) {
            gp2.add(new EventSetting(i2 & 0x01, getResources().getString(R.string.qi_yong_yuan_cheng_yao_kong_kong_zhi)));

        } else {
            gp2.add(new EventSetting(i2 & 0x01, getResources().getString(R.string.qi_yong_yuan_cheng_yao_kong_kong_zhi), true));
        }

        // Entry 2 feeds two groups: its status fills group "2", and its phoneGroup fills group
        // "3". setDatas writes both fields back to this same entry.
        Event1189 mEvent = datas.get(2);
        int i3 = Integer.parseInt(mEvent.getStatus(), 2);
        SystemLog.out("--------------i3=" +i3);
        List<EventSetting> gp3 = new ArrayList<>();
        maps.put("2", gp3);
        gp3.add(new EventSetting(i3 & 0x80, getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao)));
        gp3.add(new EventSetting(i3 & 0x40, getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_hui_fu_shang_bao)));
        gp3.add(new EventSetting(i3 & 0x20, getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao)));
        gp3.add(new EventSetting(i3 & 0x10, getResources().getString(R.string.kai_qi_fang_qu_pang_lu_shang_bao)));
        gp3.add(new EventSetting(i3 & 0x08, getResources().getString(R.string.kai_qi_ding_qi_ce_shi_shang_bao)));
        gp3.add(new EventSetting(i3 & 0x04, getResources().getString(R.string.xun_geng_ce_shi_shang_bao)));
        gp3.add(new EventSetting(i3 & 0x02, getResources().getString(R.string.kai_qi_tan_ce_qi_qi_ta_xin_xi_bao_gao_shang_bao)));
        if (!device.getDeviceModel().equals("51")) {
            gp3.add(new EventSetting(i3 & 0x01, getResources().getString(R.string.kai_qi_you_xian_fang_qu_bao_jing_chu_fa_hui_fu_shang_bao)));
        } else {
            gp3.add(new EventSetting(i3 & 0x01, getResources().getString(R.string.kai_qi_you_xian_fang_qu_bao_jing_chu_fa_hui_fu_shang_bao), true));
        }

        // The eight items are numbered 1 to 8 from the highest bit down. Example: a phoneGroup of
        // "00000001" sets only the eighth item.
        int i4 = Integer.parseInt(mEvent.getPhoneGroup(), 2);
        SystemLog.out("--------------i4=" + i4);
        List<EventSetting> gp4 = new ArrayList<>();
        maps.put("3", gp4);

        if (!device.getDeviceModel().equals("51")) {
            gp4.add(new EventSetting(i4 & 0x80, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "1"));
            gp4.add(new EventSetting(i4 & 0x40, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "2"));
            gp4.add(new EventSetting(i4 & 0x20, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "3"));
            gp4.add(new EventSetting(i4 & 0x10, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "4"));
            gp4.add(new EventSetting(i4 & 0x08, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "5"));
            gp4.add(new EventSetting(i4 & 0x04, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "6"));
            gp4.add(new EventSetting(i4 & 0x02, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "7"));
            gp4.add(new EventSetting(i4 & 0x01, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "8"));
        } else {
            gp4.add(new EventSetting(i4 & 0x80, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "1", true));
            gp4.add(new EventSetting(i4 & 0x40, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "2", true));
            gp4.add(new EventSetting(i4 & 0x20, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "3", true));
            gp4.add(new EventSetting(i4 & 0x10, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "4", true));
            gp4.add(new EventSetting(i4 & 0x08, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "5", true));
            gp4.add(new EventSetting(i4 & 0x04, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "6", true));
            gp4.add(new EventSetting(i4 & 0x02, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "7", true));
            gp4.add(new EventSetting(i4 & 0x01, getResources().getString(R.string.jie_jing_dian_hua_hao_ma) + "8", true));
        }


        // Only the low six bits of entry 3's status are read, 0x20 down to 0x01. Longer strings
        // have their higher bits ignored, and setDatas sends back a string with one character for
        // each of these six items.
        int i5 = Integer.parseInt(datas.get(3).getStatus(), 2);
        SystemLog.out("--------------i5=" + i5);
        List<EventSetting> gp5 = new ArrayList<>();
        maps.put("4", gp5);
        if (!device.getDeviceModel().equals("51")) {
            gp5.add(new EventSetting(i5 & 0x20, getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi)));
            gp5.add(new EventSetting(i5 & 0x10, getResources().getString(R.string.zhu_ji_dian_chi_di_dian_shi)));
            gp5.add(new EventSetting(i5 & 0x08, getResources().getString(R.string.dian_hua_xian_gu_zhang_shi)));
            gp5.add(new EventSetting(i5 & 0x04, getResources().getString(R.string.gsm_mo_kuai_gu_zhang_shi)));
            gp5.add(new EventSetting(i5 & 0x02, getResources().getString(R.string.zhu_ji_ce_bu_fang_cheng_gong_shi)));
            gp5.add(new EventSetting(i5 & 0x01, getResources().getString(R.string.xun_geng_ce_shi_cheng_gong_shi)));
        } else {
            gp5.add(new EventSetting(i5 & 0x20, getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi), true));
            gp5.add(new EventSetting(i5 & 0x10, getResources().getString(R.string.zhu_ji_dian_chi_di_dian_shi), true));
            gp5.add(new EventSetting(i5 & 0x08, getResources().getString(R.string.dian_hua_xian_gu_zhang_shi), true));
            gp5.add(new EventSetting(i5 & 0x04, getResources().getString(R.string.gsm_mo_kuai_gu_zhang_shi), true));
            gp5.add(new EventSetting(i5 & 0x02, getResources().getString(R.string.zhu_ji_ce_bu_fang_cheng_gong_shi), true));
            gp5.add(new EventSetting(i5 & 0x01, getResources().getString(R.string.xun_geng_ce_shi_cheng_gong_shi), true));
        }

        // The group lists were replaced inside the shared map, so one notify is enough for the
        // adapter to redraw every group.
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Handles both buttons. Back closes the screen. The setting button sends the current switch
     * states to the device.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==btnBack) {
                finish();
            }else if (v==btnSetting) {
                // A device whose shareRight is "1" gets the no-permission message, and nothing is
                // sent.
                if (device != null && device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }

                // Before a successful query, there is no status list to fill in and send.
                if (datas == null) {
                    return;
                }
                if (device != null && device.getShareRight().equals("1")){
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // The popup is shown before sending. netSuccess or netFail closes it when the
                // response comes back.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                setDatas();
            }
        }
    };

    /**
     * Builds a "1189G" command with msgType "queryfunctionSwitchStatus" for this device. Tag 0
     * makes netSuccess treat the reply as fresh data for setView.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jstr = new JSONstr();
        jstr.setMethod("1189G");
        BaseDevice1189 bd = new BaseDevice1189();
        bd.setMsgType("queryfunctionSwitchStatus");
        bd.setDeviceId(device.getDeviceId());
        jstr.setParams(bd);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 0);
    }

    /**
     * Rebuilds each bit string by joining getValue of every item in list order. Because setView
     * added items from the highest bit down, the first item becomes the leftmost character. The
     * rebuilt strings overwrite the fields of the objects in datas before that list is posted with
     * tag 1. The map must still hold all five keys, since a missing group makes maps.get return
     * null and the loop throw.
     */
    @Override
    public void setDatas() {
        String s1 = "";
        List<EventSetting> gp1 = maps.get("0");
        // The string length equals the number of items in the group, for example eight characters
        // for group "0". Adding or removing an item in setView changes the length sent to the
        // device.
        for (int j = 0; j < gp1.size(); j++) {
            EventSetting myItem = gp1.get(j);
            s1 += myItem.getValue();
        }
        datas.get(0).setStatus(s1);

        String s2 = "";
        List<EventSetting> gp2 = maps.get("1");
        for (int j = 0; j < gp2.size(); j++) {
            EventSetting myItem = gp2.get(j);
            s2 += myItem.getValue();
        }
        datas.get(1).setStatus(s2);

        String s3 = "";
        List<EventSetting> gp3 = maps.get("2");
        for (int j = 0; j < gp3.size(); j++) {
            EventSetting myItem = gp3.get(j);
            s3 += myItem.getValue();
        }
        datas.get(2).setStatus(s3);

        String s4 = "";
        List<EventSetting> gp4 = maps.get("3");
        for (int j = 0; j < gp4.size(); j++) {
            EventSetting myItem = gp4.get(j);
            s4 += myItem.getValue();
        }
        // The phone group goes back into phoneGroup of entry 2, the same field setView read it
        // from. It does not go into a status field.
        datas.get(2).setPhoneGroup(s4);

        String s5 = "";
        List<EventSetting> gp5 = maps.get("4");
        for (int j = 0; j < gp5.size(); j++) {
            EventSetting myItem = gp5.get(j);
            s5 += myItem.getValue();
        }
        // Entry 3 gets a string built from the six items of group "4".
        datas.get(3).setStatus(s5);
        JSONstr jstr = new JSONstr();
        jstr.setMethod("1189G");
        EventPut1189 bd = new EventPut1189();
        bd.setMsgType("setFunctionSwitchStatus");
        bd.setDeviceId(device.getDeviceId());
        // The whole list is sent, including any fields of each entry that this screen never
        // changed.
        bd.setStatusList(datas);
        jstr.setParams(bd);
        // Tag 1 makes netSuccess only close the popup and show the result message. The groups stay
        // as the user left them, and no new query is made.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jstr, POST, 1);
    }

}
