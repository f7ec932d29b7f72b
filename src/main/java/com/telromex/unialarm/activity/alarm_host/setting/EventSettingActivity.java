/*
 * Shows and edits event switches that an alarm host stores as bit masks. getNetData loads the
 * parameters through the base class, which fills datas. setView then decodes entries 0 and 2 to 7
 * of datas into one EventSetting item per bit, groups the items in maps under keys "0" to "5", and
 * hands maps to EventSettingAdapter for the expandable list. Pressing the setting button runs
 * setDatas, which packs each group back into a number, writes it into the same datas entry and
 * lets the base class send it. maps is the state both directions share, so setView must have run
 * on the current datas before setDatas.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.EventSettingAdapter;
import com.telromex.unialarm.entry.bean.EventSetting;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.widget.MyEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventSettingActivity extends BaseAlarmHostSettingActivity {

    private View btnSetting;
    private ExpandableListView elv;
    private EventSettingAdapter mAdapter;
    private SwipeRefreshLayout swr;

    /**
     * Back closes the screen. The setting button writes the switches back, so edits made in the
     * list are sent only when it is pressed.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSetting) {
                setDatas();

            }
        }
    };
    /**
     * Maps a group key to its switch items; setView fills it and setDatas reads it back. Within
     * each list, item order is bit order, with index 0 as the least significant bit. Each setView
     * call replaces the keys rather than merging into them.
     */
    private HashMap<String, List<EventSetting>> maps = new HashMap<String, List<EventSetting>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_setting);
        elv = (ExpandableListView) findViewById(R.id.ev);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        swr = (SwipeRefreshLayout) findViewById(R.id.main_view);
        // Pull-to-refresh reloads from the host; netSuccess and netFail stop the spinner again.
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        getNetData();

    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Asks the base class to load this screen's parameters; the reply ends up in datas and
        // reaches setView.
        getNetData(80, 87);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_kai_guan));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Each loop prepends the item's value, so the first item becomes the lowest binary digit.
     * Example: values 1, 0, 1 build "1", then "01", then "101", which Integer.parseInt with radix
     * 2 turns into 5. That is the same mask setView would decode back into those three items.
     * Every getValue() must yield a single 0 or 1 digit; any other text, or an empty group, makes
     * parseInt throw NumberFormatException.
     */
    @Override
    public void setDatas() {
        if (datas == null)
            return;
        // maps.get returns null if setView has not yet filled this key, and the loop below would
        // then throw.
        List<EventSetting> list = maps.get("0");
        String s1 = "";
        for (int i = 0; i < list.size(); i++) {
            s1 = list.get(i).getValue() + s1;
        }
        datas.get(0).setParaValue(Integer.parseInt(s1, 2) + "");

        list = maps.get("1");
        String s2 = "";
        for (int i = 0; i < list.size(); i++) {
            s2 = list.get(i).getValue() + s2;
        }
        datas.get(2).setParaValue(Integer.parseInt(s2, 2) + "");
        // Group "2" holds ten items drawn from two entries: the first six come from datas 3 and
        // the rest from datas 4. The split index 6 must therefore match the number of items
        // setView adds from datas 3.
        list = maps.get("2");
        String s3 = "";
        for (int i = 0; i < 6; i++) {
            s3 = list.get(i).getValue() + s3;
        }
        datas.get(3).setParaValue(Integer.parseInt(s3, 2) + "");
        String s4 = "";
        // Items from index 6 onward restart at bit 0 of datas 4. Example: items 6 to 9 with values
        // 1, 0, 1, 0 build "0101", which gives 5.
        for (int i = 6; i < list.size(); i++) {
            s4 = list.get(i).getValue() + s4;
        }
        datas.get(4).setParaValue(Integer.parseInt(s4, 2) + "");
        list = maps.get("3");
        String s5 = "";
        for (int i = 0; i < list.size(); i++) {
            s5 = list.get(i).getValue() + s5;
        }
        datas.get(5).setParaValue(Integer.parseInt(s5, 2) + "");
        list = maps.get("4");
        String s6 = "";
        for (int i = 0; i < list.size(); i++) {
            s6 = list.get(i).getValue() + s6;
        }
        datas.get(6).setParaValue(Integer.parseInt(s6, 2) + "");
        list = maps.get("5");
        String s7 = "";
        for (int i = 0; i < list.size(); i++) {
            s7 = list.get(i).getValue() + s7;
        }
        datas.get(7).setParaValue(Integer.parseInt(s7, 2) + "");
        // Passes the updated datas to the base class, which does the sending.
        super.setDatas();
    }

    @Override
    public void netSuccess(String response, int requestCode) {
        super.netSuccess(response, requestCode);
        // Stops the refresh spinner whether or not the request succeeded.
        swr.setRefreshing(false);
    }

    @Override
    public void netFail(String response, int requestCode) {
        super.netFail(response, requestCode);
        swr.setRefreshing(false);
    }

    @Override
    public void setView() {
        super.setView();
        // Without data the empty view stays, nothing is built, and maps keeps its previous
        // contents.
        if (datas != null) {
            mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
        } else {
            return;
        }
        // This runs only when datas is set, so it relies on the caller supplying at least eight
        // entries.
        MultiGet data = datas.get(0);
        List<EventSetting> list = new ArrayList<>();
        maps.put("0", list);
        // Integer.valueOf throws NumberFormatException for a non-numeric value. Each item receives
        // the masked value, which is either 0 or the bit's own weight: for 10 (binary 1010), bit 1
        // gives 2, bit 2 gives 0 and bit 3 gives 8.
        int i1 = Integer.valueOf(data.getParaValue());
        list.add(new EventSetting(i1 & (1), getResources().getString(R.string.xi_tong_bu_fang_shi)));
        list.add(new EventSetting(i1 & (1 << 1), getResources().getString(R.string.jian_pan_yao_kong_jin_ji_bao_jing_shi)));
        list.add(new EventSetting(i1 & (1 << 2), getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi)));
        list.add(new EventSetting(i1 & (1 << 3), getResources().getString(R.string.zhu_ji_dian_chi_di_dian_shi)));

        // For model "17" the same item is added with an extra true argument. Every model therefore
        // still gets an item at this position, and the bit order setDatas packs stays the same.
        if (!device.getDeviceModel().equals("17"))
            list.add(new EventSetting(i1 & (1 << 4), getResources().getString(R.string.dian_hua_xian_gu_zhang_shi)));
        else
            list.add(new EventSetting(i1 & (1 << 4), getResources().getString(R.string.dian_hua_xian_gu_zhang_shi), true));

        list.add(new EventSetting(i1 & (1 << 5), getResources().getString(R.string.gsm_mo_kuai_gu_zhang_shi)));
        list.add(new EventSetting(i1 & (1 << 6), getResources().getString(R.string.you_xian_wang_luo_gu_zhang_shi)));
        list.add(new EventSetting(i1 & (1 << 7), getResources().getString(R.string.kai_qi_jian_pan_qi_dong_shi)));
        // Entry 1 of datas is skipped: it is not decoded here and not written by setDatas.
        data = datas.get(2);
        list = new ArrayList<>();
        maps.put("1", list);
        i1 = Integer.valueOf(data.getParaValue());
        list.add(new EventSetting(i1 & (1), getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi)));
        list.add(new EventSetting(i1 & (1 << 1), getResources().getString(R.string.zhu_ji_dian_chi_di_dian_shi)));
        if (!device.getDeviceModel().equals("17"))
            list.add(new EventSetting(i1 & (1 << 2), getResources().getString(R.string.dian_hua_xian_gu_zhang_shi)));
        else
            list.add(new EventSetting(i1 & (1 << 2), getResources().getString(R.string.dian_hua_xian_gu_zhang_shi), true));

        list.add(new EventSetting(i1 & (1 << 3), getResources().getString(R.string.gsm_gprs_mo_kuai_gu_zhang_shi)));
        list.add(new EventSetting(i1 & (1 << 4), getResources().getString(R.string.zhu_ji_ce_bu_fang_cheng_gong_shi)));
        list.add(new EventSetting(i1 & (1 << 5), getResources().getString(R.string.xun_geng_ce_shi_cheng_gong_shi)));
        list.add(new EventSetting(i1 & (1 << 6), getResources().getString(R.string.xun_you_xian_wang_luo_gu_zhang_shi)));
        // Group "2" starts here with bits 0 to 5 of datas 3.
        data = datas.get(3);
        list = new ArrayList<>();
        maps.put("2", list);
        i1 = Integer.valueOf(data.getParaValue());
        list.add(new EventSetting(i1 & (1), getResources().getString(R.string.kai_qi_yong_hu_xie_chi_gong_neng)));
        if (!device.getDeviceModel().equals("17"))
            list.add(new EventSetting(i1 & (1 << 1), getResources().getString(R.string.kai_qi_dian_hua_xian_gu_zhang_jian_ce)));
        else
            list.add(new EventSetting(i1 & (1 << 1), getResources().getString(R.string.kai_qi_dian_hua_xian_gu_zhang_jian_ce), true));
        list.add(new EventSetting(i1 & (1 << 2), getResources().getString(R.string.kai_qi_gsm_mo_kuai_gu_zhang_shi_feng_ming_qi_ti_shi)));
        if (!device.getDeviceModel().equals("17"))
            list.add(new EventSetting(i1 & (1 << 3), getResources().getString(R.string.kai_qi_jian_pan_kuo_zhan_fang_qu)));
        else
            list.add(new EventSetting(i1 & (1 << 3), getResources().getString(R.string.kai_qi_jian_pan_kuo_zhan_fang_qu), true));
        list.add(new EventSetting(i1 & (1 << 4), getResources().getString(R.string.kai_qi_yao_kong_qi_jin_ji_an_jian_cao_zuo)));
        list.add(new EventSetting(i1 & (1 << 5), getResources().getString(R.string.kai_qi_you_xian_wang_luo_gu_zhang_shi_weng_ming_qi_ti_shi)));

        // The same list keeps growing with bits 0 to 3 of datas 4 instead of starting a new group;
        // setDatas splits the two apart again at index 6.
        i1 = Integer.valueOf(datas.get(4).getParaValue());
        list.add(new EventSetting(i1 & (1), getResources().getString(R.string.ke_qiang_zhi_bu_fang)));
        list.add(new EventSetting(i1 & (1 << 1), getResources().getString(R.string.shang_dian_1_fen_zhong_yan_shi_gong_neng)));
        list.add(new EventSetting(i1 & (1 << 2), getResources().getString(R.string.qi_yong_jian_pan_shang_de_jin_ji_qiu_jiu)));
        list.add(new EventSetting(i1 & (1 << 3), getResources().getString(R.string.ke_bian_cheng_ji_dian_qi_dian_ping_shi_shu_chu)));
        // Groups "3", "4" and "5" show the same first six labels, but each reads its own datas
        // entry. Group "4" adds two more bits, 6 and 7.
        data = datas.get(5);
        list = new ArrayList<>();
        maps.put("3", list);
        i1 = Integer.valueOf(data.getParaValue());
        list.add(new EventSetting(i1 & (1), getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 1), getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 2), getResources().getString(R.string.kai_qi_pang_lu_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 3), getResources().getString(R.string.kai_qi_tan_ce_qi_qi_ta_xin_xi_bao_gao_shang_bao)));


        list.add(new EventSetting(i1 & (1 << 4), getResources().getString(R.string.kai_qi_you_xian_fang_qu_bao_jing_chu_fa_hui_fu_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 5), getResources().getString(R.string.xun_geng_ce_shi_shang_bao)));
        data = datas.get(6);
        list = new ArrayList<>();
        maps.put("4", list);
        i1 = Integer.valueOf(data.getParaValue());
        list.add(new EventSetting(i1 & (1), getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 1), getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 2), getResources().getString(R.string.kai_qi_pang_lu_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 3), getResources().getString(R.string.kai_qi_tan_ce_qi_qi_ta_xin_xi_bao_gao_shang_bao)));


        list.add(new EventSetting(i1 & (1 << 4), getResources().getString(R.string.kai_qi_you_xian_fang_qu_bao_jing_chu_fa_hui_fu_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 5), getResources().getString(R.string.xun_geng_ce_shi_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 6), getResources().getString(R.string.kai_qi_duan_xin_bao_jing)));
        list.add(new EventSetting(i1 & (1 << 7), getResources().getString(R.string.kai_qi_dian_hua_bao_jing)));

        data = datas.get(7);
        list = new ArrayList<>();
        maps.put("5", list);
        i1 = Integer.valueOf(data.getParaValue());
        list.add(new EventSetting(i1 & (1), getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 1), getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 2), getResources().getString(R.string.kai_qi_pang_lu_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 3), getResources().getString(R.string.kai_qi_tan_ce_qi_qi_ta_xin_xi_bao_gao_shang_bao)));


        list.add(new EventSetting(i1 & (1 << 4), getResources().getString(R.string.kai_qi_you_xian_fang_qu_bao_jing_chu_fa_hui_fu_shang_bao)));
        list.add(new EventSetting(i1 & (1 << 5), getResources().getString(R.string.xun_geng_ce_shi_shang_bao)));


        // A new adapter is built on every call, so a refresh replaces any unsent edits in the list
        // with the host's values.
        mAdapter = new EventSettingAdapter(EventSettingActivity.this, maps);
        elv.setAdapter(mAdapter);

    }
}
