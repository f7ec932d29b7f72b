/*
 * Reads and writes a device's event switches as bit fields. onCreate and pull-to-refresh call
 * getNetData, and the reply arrives in handleData. handleData walks the reply's type-length-value
 * children and passes each to viewSet, which turns the byte into EventSetting rows in the shared
 * maps field under keys "0" to "5". It then rebuilds the list adapter from that map. The setting
 * button reads maps back, packs each group into one byte, sends seven children through putData,
 * and a later 0x7f reply reports success or failure.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.EventSettingAdapter;
import com.telromex.unialarm.entry.bean.EventSetting;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on inherited members device, mainView, loadPop, tvTitle and btnBack, and on the inherited
 * helpers getByte, putData, subBytes and Toast.
 */
public class PcEventActivity extends PcBaseActivity {
    private ExpandableListView elv;
    /**
     * Group key to rows. viewSet writes it, the adapter displays it, and the setting button reads
     * it back. The keys are only "0" to "5", so holding six entries means every group has been
     * received.
     */
    private HashMap<String, List<EventSetting>> maps = new HashMap<String, List<EventSetting>>();
    /**
     * Replaced with a new adapter over maps after each successful reply, rather than notified of
     * changes.
     */
    private EventSettingAdapter mAdapter;
    private View btnSetting;
    private SwipeRefreshLayout swr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_event_setting);
        elv=(ExpandableListView)super.findViewById(R.id.ev);
        btnSetting=super.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        swr=super.findViewById(R.id.main_view);
        // Pulling down repeats the same request as the initial load in the next statement.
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
        // Asks for data type 0x05 and lists the eight child types 0x50 to 0x57 that the reply is
        // expected to carry.
        getByte(device, 0x05,"8012", (byte) 0x09,
                (byte) 0x50, (byte) 0x51, (byte) 0x52, (byte) 0x53,
                (byte) 0x54, (byte) 0x55, (byte) 0x56, (byte) 0x57);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        super.handleData(data);
        // Clears whichever refresh indicator mainView is, so the spinner stops for every reply,
        // even one that is later rejected.
        if (mainView != null) {
            if (mainView instanceof RefreshLayout) {
                ((RefreshLayout) mainView).refreshComplete();
            }
        }
        if (mainView != null) {
            if (mainView instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) mainView).setRefreshing(false);
            }
        }
        // Also closes the popup opened after a write, so the write acknowledgement below arrives
        // with the popup already hidden.
        loadPop.dismiss();
        // Bytes 0 to 2 select the branch, so anything shorter is ignored after the indicators are
        // cleared.
        if (data == null || data.length < 3) {
            return;
        }
        if (data[0] == (byte) 0x8E) {
            // A 0x00 0x12 reply carries the settings. It must exceed 16 bytes so that data[16],
            // the child count, exists.
            if (data[1] == (byte) 0x00 && data[2] == (byte) 0x12) {
                //数据回复
                if (data.length > 16 && data[14] == (byte) 0x05) {
                    byte[] deviceId = subBytes(data, 5, 6);
                    byte data_type = data[14];
                    byte result = data[15];
                    // The count is a signed byte, so a count of 0x80 or more is negative and the
                    // loop below does not run.
                    byte child_count = data[16];
                    if (result == (byte) 0x00) {
                        int i = 0;
                        // Children start right after the count. For example, bytes 0x50 0x01 0xA5
                        // at index 17 give type 0x50, length 1, value {0xA5}, and the next child
                        // starts at 20.
                        int index = 17;
                        // each child block: type byte, length byte, then value bytes
                        for (i = 0; i < child_count; i++) {
                            // Stops when the type and length bytes would run past the array.
                            if (index + 2 > data.length) {
                                break;
                            }
                            byte childType = data[index];
                            byte childLength = data[index + 1];
                            // A length byte of 0x80 or more reads as negative. That case, and a
                            // value running past the end, stop parsing, and children already
                            // handled are kept.
                            if (childLength < 0 || index + 2 + childLength > data.length) {
                                break;
                            }
                            byte[] childValue = subBytes(data, index + 2, childLength);
                            // Caught per child so one failing child does not stop the rest, for
                            // example an empty value, or 0x54 arriving before any 0x53 has created
                            // group "2".
                            try {
                                viewSet(childType, childLength, childValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Skips the two header bytes plus the value to reach the next child's
                            // type byte.
                            index = index + childLength + 2;
                        }
                        SystemLog.out("------------------data.size=" + maps.size());
                        // Rebuilt even when no child was decoded, showing whatever maps already
                        // holds from earlier replies.
                        mAdapter = new EventSettingAdapter(this, maps);
                        elv.setAdapter(mAdapter);

                    }
                }
            } else if (data[1] == (byte) 0x7f) {
                // A 0x7f reply acknowledges a write. Byte 17 is the result code, and 0x00 means
                // success.
                if (data.length > 17 && data[14] == (byte) 0x05) {
                    if (data[17] == (byte) 0x00) {
                        Toast(this.getMyText(R.string.cao_zuo_cheng_gong));
                    } else {
                        Toast(this.getMyText(R.string.cao_zuo_shi_bai));
                    }

                }
            }
        }
    }

    /**
     * Maps one child to rows. Each row holds value[0] masked with one bit, in ascending bit order.
     * Only value[0] is read, whatever len says, and types without a case, such as 0x51, change
     * nothing.
     */
    private void viewSet(byte child_type, byte len, byte[] value) throws Exception {
        switch (child_type) {
            case (byte) 0x50:
                List<EventSetting> d0 = new ArrayList<EventSetting>();
                maps.put("0", d0);
                // The first argument is the masked bit value, not 0 or 1. For example, with
                // value[0] = 0xA5, the mask 0x04 gives 0x04 and the mask 0x02 gives 0.
                d0.add(new EventSetting(value[0] & 0x01, this.getResources().getString(R.string.xi_tong_bu_fang_shi)));
                d0.add(new EventSetting(value[0] & 0x02, this.getResources().getString(R.string.jian_pan_yao_kong_jin_ji_bao_jing_shi)));
                d0.add(new EventSetting(value[0] & 0x04, this.getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi)));
                d0.add(new EventSetting(value[0] & 0x08, this.getResources().getString(R.string.zhu_ji_dian_chi_di_dian_shi)));
                d0.add(new EventSetting(value[0] & 0x10, this.getResources().getString(R.string.dian_hua_xian_gu_zhang_shi)));
                d0.add(new EventSetting(value[0] & 0x20, this.getResources().getString(R.string.gsm_mo_kuai_gu_zhang_shi)));
                d0.add(new EventSetting(value[0] & 0x40, this.getResources().getString(R.string.you_xian_wang_luo_gu_zhang_shi)));
                d0.add(new EventSetting(value[0] & 0x80, this.getResources().getString(R.string.kai_qi_jian_pan_qi_dong_shi)));
                SystemLog.out("------------------------d.size=" + d0.size());
                break;
            // Seven rows from bits 0x01 to 0x40. Bit 0x80 is not read.
            case (byte) 0x52:
                List<EventSetting> d1 = new ArrayList<EventSetting>();
                maps.put("1", d1);
                d1.add(new EventSetting(value[0] & 0x01, this.getResources().getString(R.string.zhu_ji_jiao_liu_dian_gu_zhang_shi)));
                d1.add(new EventSetting(value[0] & 0x02, this.getResources().getString(R.string.zhu_ji_dian_chi_di_dian_shi)));
                d1.add(new EventSetting(value[0] & 0x04, this.getResources().getString(R.string.dian_hua_xian_gu_zhang_shi)));
                d1.add(new EventSetting(value[0] & 0x08, this.getResources().getString(R.string.gsm_gprs_mo_kuai_gu_zhang_shi)));
                d1.add(new EventSetting(value[0] & 0x10, this.getResources().getString(R.string.zhu_ji_ce_bu_fang_cheng_gong_shi)));
                d1.add(new EventSetting(value[0] & 0x20, this.getResources().getString(R.string.xun_geng_ce_shi_cheng_gong_shi)));
                d1.add(new EventSetting(value[0] & 0x40, this.getResources().getString(R.string.xun_you_xian_wang_luo_gu_zhang_shi)));
                break;
            // Creates group "2" with exactly six rows. The setting button relies on that count to
            // split the group back into two bytes.
            case (byte) 0x53:
                List<EventSetting> d2 = new ArrayList<EventSetting>();
                maps.put("2", d2);
                d2.add(new EventSetting(value[0] & 0x01, this.getResources().getString(R.string.kai_qi_yong_hu_xie_chi_gong_neng)));
                d2.add(new EventSetting(value[0] & 0x02, this.getResources().getString(R.string.kai_qi_dian_hua_xian_gu_zhang_jian_ce)));
                d2.add(new EventSetting(value[0] & 0x04, this.getResources().getString(R.string.kai_qi_gsm_mo_kuai_gu_zhang_shi_feng_ming_qi_ti_shi)));
                d2.add(new EventSetting(value[0] & 0x08, this.getResources().getString(R.string.kai_qi_jian_pan_kuo_zhan_fang_qu)));
                d2.add(new EventSetting(value[0] & 0x10, this.getResources().getString(R.string.kai_qi_yao_kong_qi_jin_ji_an_jian_cao_zuo)));
                d2.add(new EventSetting(value[0] & 0x20, this.getResources().getString(R.string.kai_qi_you_xian_wang_luo_gu_zhang_shi_weng_ming_qi_ti_shi)));
                break;
            // Appends four more rows to group "2", so it needs a 0x53 child earlier in the same
            // reply. Otherwise it adds to an older list, or throws when maps has no "2".
            case (byte) 0x54:
                List<EventSetting> d21=maps.get("2");
                d21.add(new EventSetting(value[0] & 0x01, this.getResources().getString(R.string.ke_qiang_zhi_bu_fang)));
                d21.add(new EventSetting(value[0] & 0x02, this.getResources().getString(R.string.shang_dian_1_fen_zhong_yan_shi_gong_neng)));
                d21.add(new EventSetting(value[0] & 0x04, this.getResources().getString(R.string.qi_yong_jian_pan_shang_de_jin_ji_qiu_jiu)));
                d21.add(new EventSetting(value[0] & 0x08, this.getResources().getString(R.string.ke_bian_cheng_ji_dian_qi_dian_ping_shi_shu_chu)));
                break;
            // Groups "3" and "5" share six labels, and group "4" adds two more bits.
            case (byte) 0x55:
                List<EventSetting> d3 = new ArrayList<EventSetting>();
                maps.put("3", d3);
                d3.add(new EventSetting(value[0] & 0x01, this.getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao)));
                d3.add(new EventSetting(value[0] & 0x02, this.getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao)));
                d3.add(new EventSetting(value[0] & 0x04, this.getResources().getString(R.string.kai_qi_pang_lu_shang_bao)));
                d3.add(new EventSetting(value[0] & 0x08, this.getResources().getString(R.string.kai_qi_tan_ce_qi_qi_ta_xin_xi_bao_gao_shang_bao)));
                d3.add(new EventSetting(value[0] & 0x10, this.getResources().getString(R.string.kai_qi_you_xian_fang_qu_bao_jing_chu_fa_hui_fu_shang_bao)));
                d3.add(new EventSetting(value[0] & 0x20, this.getResources().getString(R.string.xun_geng_ce_shi_shang_bao)));
                break;
            case (byte) 0x56:
                List<EventSetting> d4 = new ArrayList<EventSetting>();
                maps.put("4", d4);
                d4.add(new EventSetting(value[0] & 0x01, this.getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao)));
                d4.add(new EventSetting(value[0] & 0x02, this.getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao)));
                d4.add(new EventSetting(value[0] & 0x04, this.getResources().getString(R.string.kai_qi_pang_lu_shang_bao)));
                d4.add(new EventSetting(value[0] & 0x08, this.getResources().getString(R.string.kai_qi_tan_ce_qi_qi_ta_xin_xi_bao_gao_shang_bao)));
                d4.add(new EventSetting(value[0] & 0x10, this.getResources().getString(R.string.kai_qi_you_xian_fang_qu_bao_jing_chu_fa_hui_fu_shang_bao)));
                d4.add(new EventSetting(value[0] & 0x20, this.getResources().getString(R.string.xun_geng_ce_shi_shang_bao)));
                d4.add(new EventSetting(value[0] & 0x40, this.getResources().getString(R.string.kai_qi_duan_xin_bao_jing)));
                d4.add(new EventSetting(value[0] & 0x80, this.getResources().getString(R.string.kai_qi_dian_hua_bao_jing)));

                break;
            case (byte) 0x57:
                List<EventSetting> d5 = new ArrayList<EventSetting>();
                maps.put("5", d5);
                d5.add(new EventSetting(value[0] & 0x01, this.getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao)));
                d5.add(new EventSetting(value[0] & 0x02, this.getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao)));
                d5.add(new EventSetting(value[0] & 0x04, this.getResources().getString(R.string.kai_qi_pang_lu_shang_bao)));
                d5.add(new EventSetting(value[0] & 0x08, this.getResources().getString(R.string.kai_qi_tan_ce_qi_qi_ta_xin_xi_bao_gao_shang_bao)));
                d5.add(new EventSetting(value[0] & 0x10, this.getResources().getString(R.string.kai_qi_you_xian_fang_qu_bao_jing_chu_fa_hui_fu_shang_bao)));
                d5.add(new EventSetting(value[0] & 0x20, this.getResources().getString(R.string.xun_geng_ce_shi_shang_bao)));
                break;
        }

    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.shi_jian_kai_guan));
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Handles both the title's back button and the send button.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                // bits are prepended, so the first item becomes the least significant bit
                if (maps.size() < 6) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // Past the size check, all six keys exist, because viewSet only creates "0" to
                // "5".
                List<EventSetting> d0 = maps.get("0");
                String str0 = "";
                for (int i = 0; i < d0.size(); i++) {
                    // If the rows read 1, 0, 1, the string grows as "1", "01", "101", which parses
                    // to 5.
                    str0 = (d0.get(i).getValue()) + str0;
                }

                List<EventSetting> d1 = maps.get("1");
                String str1 = "";
                for (int i = 0; i < d1.size(); i++) {
                    str1 = (d1.get(i).getValue()) + str1;
                }

                List<EventSetting> d2 = maps.get("2");
                String str2 = "";
                // The first six rows of group "2" came from child 0x53 and rebuild its byte.
                for (int i = 0; i < 6; i++) {
                    str2 = (d2.get(i).getValue()) + str2;
                }
                String str21 = "";
                // Rows from index 6 onward came from child 0x54. They are empty when no 0x54 data
                // has been added.
                for (int i = 6; i < d2.size(); i++) {
                    str21 = (d2.get(i).getValue()) + str21;
                }
                // Rejects sending without the 0x54 byte. Integer.valueOf would also throw on the
                // empty string.
                if (str21.isEmpty()) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }

                List<EventSetting> d3 = maps.get("3");
                String str3 = "";
                for (int i = 0; i < d3.size(); i++) {
                    str3 = (d3.get(i).getValue()) + str3;
                }

                List<EventSetting> d4 = maps.get("4");
                String str4 = "";
                for (int i = 0; i < d4.size(); i++) {
                    str4 = (d4.get(i).getValue()) + str4;
                }
                SystemLog.out("---------------STR56=" + str4);

                List<EventSetting> d5 = maps.get("5");
                String str5 = "";
                for (int i = 0; i < d5.size(); i++) {
                    str5 = (d5.get(i).getValue()) + str5;
                }
                // Must stay parallel to son below: entry n is the child type of son[n]. 0x51 is
                // not sent.
                byte[] sonc = new byte[]{(byte) 0x50, (byte) 0x52, (byte) 0x53,
                        (byte) 0x54, (byte) 0x55, (byte) 0x56, (byte) 0x57,};

                // Integer.valueOf with radix 2 accepts only digits 0 and 1. Each getValue result
                // must therefore print as one binary digit, or the parse throws or the bit
                // positions shift.
                int bn0 = Integer.valueOf(str0, 2);
                int bn1 = Integer.valueOf(str1, 2);
                int bn2 = Integer.valueOf(str2, 2);
                int bn21 = Integer.valueOf(str21, 2);
                int bn3 = Integer.valueOf(str3, 2);
                int bn4 = Integer.valueOf(str4, 2);
                int bn5 = Integer.valueOf(str5, 2);
                // Each value fits in eight bits, so the cast keeps the bit pattern. For example,
                // 255 becomes (byte) -1, which is still 0xFF on the wire.
                byte[][] son = new byte[][]{
                        {(byte) bn0}, {(byte) bn1},
                        {(byte) bn2}, {(byte) bn21},
                        {(byte) bn3}, {(byte) bn4},
                        {(byte) bn5}
                };

                // Sends data type 0x05 with one single-byte child per type in sonc. The result
                // comes back through handleData's 0x7f branch.
                putData("8011", (byte) 0x05, son, sonc, device);
                // Blocks the screen until the next handleData call dismisses the popup.
                loadPop.showAtLocation(elv, Gravity.CENTER, 0, 0);
            }
        }
    };
}
