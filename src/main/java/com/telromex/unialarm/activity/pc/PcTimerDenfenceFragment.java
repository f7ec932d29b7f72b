/*
 * Shows and edits one timed arming schedule on a device: an on/off switch, an arm time, a disarm
 * time, a weekday mask and a zone mask. getNetData sends an 8014 query for parameters 1 to 5 of
 * the current order, and handleData walks the 0x8e reply, handing each parameter to viewSet, which
 * fills the views and the shared fields ws, ds, weeks and zones. Two wheel popups, the switch and
 * setDatasWs and setDatasDs change those values locally. putDatas then packs the switch, the two
 * shown times, weeks and zones into an 8013 command. getNetData(byte, SearchDevice) must run
 * first, or the refresh and putDatas send nothing.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.entry.bean.Week;
import com.telromex.unialarm.utils.ActivityStartUitls;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PcTimerDenfenceFragment extends PcBaseFragment {

    private View mainView;
    private ImageView btnSwitch;
    private View btnChangeOne, btnChangeTwo;
    private View btnUnDenfence, btnDenfence;
    private TextView tvDenfence, tvUnDenfence;
    private View btnSureUnDenfence, btnCancelUnDenfence;
    private View btnSureDenfence, btnCancelDenfence;

    private WheelView wvOne1, wvOne2;
    private WheelView wvTwo1, wvTwo2;


    /**
     * Local switch state, toggled by btnSwitch or set from parameter 1, and sent as 1 or 0 by
     * putDatas.
     */
    private boolean swith;//开关状态

    private SearchDevice device;

    /**
     * popTimeSel picks the disarm time (wvOne1 and wvOne2, shown in tvUnDenfence), and popTimeSel2
     * picks the arm time (wvTwo1 and wvTwo2, shown in tvDenfence).
     */
    private PopupWindow popTimeSel;
    private PopupWindow popTimeSel2;

    /**
     * Times chosen on the wheels but not yet confirmed, as "HH:MM" for display and as "HHMM"; the
     * sure buttons copy the display form into the text views.
     */
    private String unDenfenceTime = "01:01";
    private String defenceTime = "01:01";
    private String unDenfenceTimePut = "0101";
    private String defenceTimePut = "0101";

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Restores full opacity however a picker closes, undoing the 0.6 dimming applied when
            // it opened.
            backgroundAlpha(1);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The list screens receive the live ws list or ds map together with order.
            if (view == btnChangeOne) {
                ActivityStartUitls.getPcTimerDenfenceActivity().startWeekList(ws, order);
            } else if (view == btnChangeTwo) {
                ActivityStartUitls.getPcTimerDenfenceActivity().startDenfenceList(ds, order);
            } else if (view == btnUnDenfence) {
                popTimeSel.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (view == btnDenfence) {
                popTimeSel2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (view == btnSwitch) {
                // Only the local state and icon change; nothing is sent until putDatas runs.
                if (swith) {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    swith = false;
                } else {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    swith = true;
                }
            } else if (view == btnSureUnDenfence) {
                // Confirming copies the pending time into the text view, which is what putDatas
                // reads; cancelling leaves the view as it was.
                popTimeSel.dismiss();
                tvUnDenfence.setText(unDenfenceTime);
            } else if (view == btnCancelUnDenfence) {
                popTimeSel.dismiss();
            } else if (view == btnSureDenfence) {
                popTimeSel2.dismiss();
                tvDenfence.setText(defenceTime);
            } else if (view == btnCancelDenfence) {
                popTimeSel2.dismiss();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_pc_timer_denfence, null);
        mainView = rootView.findViewById(R.id.main_view);

        btnSwitch = rootView.findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);
        tvDenfence = rootView.findViewById(R.id.tv_time1);
        tvUnDenfence = rootView.findViewById(R.id.tv_time2);
        btnDenfence = rootView.findViewById(R.id.btn_defence_time);
        btnUnDenfence = rootView.findViewById(R.id.btn_undenfence_time);
        btnDenfence.setOnClickListener(onClickListener);
        btnUnDenfence.setOnClickListener(onClickListener);

        btnChangeOne = rootView.findViewById(R.id.tv_chang_one);
        btnChangeOne.setOnClickListener(onClickListener);
        btnChangeTwo = rootView.findViewById(R.id.tv_chang_two);
        btnChangeTwo.setOnClickListener(onClickListener);

        // The listener reads wvOne1 and wvOne2 only when a scroll happens, so it works even though
        // they are assigned after the window is built.
        popTimeSel = PopWindowInstance.createTimeDenfenceWindow(baseActivity, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Both callbacks compute the same result: hour 7 and minute 5 give "0705" and
                // "07:05", and hour 12 and minute 30 give "1230" and "12:30".
                int hour = wvOne1.getCurrentItem();
                int minute = wvOne2.getCurrentItem();
                String putHour, shownHour;
                if (wvOne1.getCurrentItem() < 10) {
                    putHour = "0" + hour;
                    shownHour = "0" + hour;
                } else {
                    putHour = hour + "";
                    shownHour = hour + "";
                }
                if (minute < 10) {
                    unDenfenceTimePut = putHour + "0" + minute;
                    unDenfenceTime = shownHour + ":" + "0" + minute;
                } else {
                    unDenfenceTimePut = putHour + minute;
                    unDenfenceTime = shownHour + ":" + minute;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = wvOne1.getCurrentItem();
                int minute = wvOne2.getCurrentItem();
                String putHour, shownHour;
                if (wvOne1.getCurrentItem() < 10) {
                    putHour = "0" + hour;
                    shownHour = "0" + hour;
                } else {
                    putHour = hour + "";
                    shownHour = hour + "";
                }
                if (minute < 10) {
                    unDenfenceTimePut = putHour + "0" + minute;
                    unDenfenceTime = shownHour + ":" + "0" + minute;
                } else {
                    unDenfenceTimePut = putHour + minute;
                    unDenfenceTime = shownHour + ":" + minute;
                }
            }
        });
        popTimeSel.setOnDismissListener(onDismissListener);
        // Both popups use the same layout ids, so each view must be looked up in its own popup's
        // content view.
        wvOne1 = popTimeSel.getContentView().findViewById(R.id.wv_one);
        wvOne2 = popTimeSel.getContentView().findViewById(R.id.wv_two);
        btnSureUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_ensure);
        btnSureUnDenfence.setOnClickListener(onClickListener);
        btnCancelUnDenfence = popTimeSel.getContentView().findViewById(R.id.btn_cannel);
        btnCancelUnDenfence.setOnClickListener(onClickListener);

        popTimeSel2 = PopWindowInstance.createTimeDenfenceWindow(baseActivity, new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                int hour = wvTwo1.getCurrentItem();
                int minute = wvTwo2.getCurrentItem();
                String putHour, shownHour;
                if (wvTwo1.getCurrentItem() < 10) {
                    putHour = "0" + hour;
                    shownHour = "0" + hour;
                } else {
                    putHour = hour + "";
                    shownHour = hour + "";
                }
                if (minute < 10) {
                    defenceTimePut = putHour + "0" + minute;
                    defenceTime = shownHour + ":" + "0" + minute;
                } else {
                    defenceTimePut = putHour + minute;
                    defenceTime = shownHour + ":" + minute;
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int hour = wvTwo1.getCurrentItem();
                int minute = wvTwo2.getCurrentItem();
                String putHour, shownHour;
                if (wvTwo1.getCurrentItem() < 10) {
                    putHour = "0" + hour;
                    shownHour = "0" + hour;
                } else {
                    putHour = hour + "";
                    shownHour = hour + "";
                }
                if (minute < 10) {
                    defenceTimePut = putHour + "0" + minute;
                    defenceTime = shownHour + ":" + "0" + minute;
                } else {
                    defenceTimePut = putHour + minute;
                    defenceTime = shownHour + ":" + minute;
                }
            }
        });
        popTimeSel2.setOnDismissListener(onDismissListener);
        wvTwo1 = popTimeSel2.getContentView().findViewById(R.id.wv_one);
        wvTwo2 = popTimeSel2.getContentView().findViewById(R.id.wv_two);
        btnSureDenfence = popTimeSel2.getContentView().findViewById(R.id.btn_ensure);
        btnSureDenfence.setOnClickListener(onClickListener);
        btnCancelDenfence = popTimeSel2.getContentView().findViewById(R.id.btn_cannel);
        btnCancelDenfence.setOnClickListener(onClickListener);
        return rootView;
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        // Requires main_view to be a RefreshLayout and onCreateView to have run; otherwise the
        // cast fails or mainView is null.
        RefreshLayout swipeRefreshLayout = (RefreshLayout) mainView;
        swipeRefreshLayout.setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }

    private boolean isFrist = true;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is only cleared here, and the first resume triggers nothing else.
        if (isFrist) {
            isFrist = false;
        }
    }

    /**
     * 获取网络数据-----这里根据项目要求来
     *
     * @param order
     * @param device
     */
    public void getNetData(byte order, SearchDevice device) {
        // order and device are kept so the no-argument getNetData can repeat the same query, and
        // so putDatas and handleData can use them.
        super.getNetData();
        this.order = order;
        this.device = device;

        // Asks for 5 parameters, each given as a triple of 3, order and a parameter ID from 1 to
        // 5; these IDs are the cases handled by viewSet.
        getByte8014(device, order, "8014",
                (byte) 5,
                (byte) 3, order, (byte) 1,//布防开关
                (byte) 3, order, (byte) 2,//布防时间
                (byte) 3, order, (byte) 3,//撤防时间
                (byte) 3, order, (byte) 4,//星期
                (byte) 3, order, (byte) 5//防区
        );
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Nothing is queried until getNetData(byte, SearchDevice) has supplied a device.
        if (device == null) {
            return;
        }
        getByte8014(device, order, "8014",
                (byte) 5,
                (byte) 3, order, (byte) 1,
                (byte) 3, order, (byte) 2,
                (byte) 3, order, (byte) 3,
                (byte) 3, order, (byte) 4,
                (byte) 3, order, (byte) 5
        );
    }

    /**
     * Schedule number used in every parameter triple and matched against data[14] of a query
     * reply.
     */
    private byte order;

    /**
     * 下发命令8013设置命令码是1~5的设备参数
     */
    public void putDatas() {
        if (device == null || zones == null) {
            return;
        }

        // Each parameter starts with 3, order and its ID, followed by its value.
        byte[] tmp1 = new byte[]{(byte) 0x03, order, (byte) 0x01, (byte) (swith ? 1 : 0)};//开关状态
        // The time comes from the text view, not the wheel fields, so only a confirmed time is
        // sent; "07:30" becomes "0730" before conversion, the same four-digit form viewSet reads
        // back.
        byte[] res = ByteUitls.hexStringToBytes(tvDenfence.getText().toString().replace(":", ""));//布防时间
        byte[] tmp2 = new byte[5];//参数2：布防时间
        tmp2[0] = (byte) 0x03;
        tmp2[1] = order;
        tmp2[2] = (byte) 0x02;
        // tmp2 has room for two value bytes, so res must be at most two bytes long or arraycopy
        // throws.
        System.arraycopy(res, 0, tmp2, 3, res.length);

        byte[] res2 = ByteUitls.hexStringToBytes(tvUnDenfence.getText().toString().replace(":", ""));//撤防时间
        byte[] tmp3 = new byte[5];//参数3：撤防时间
        tmp3[0] = (byte) 0x03;
        tmp3[1] = order;
        tmp3[2] = (byte) 0x03;
        System.arraycopy(res2, 0, tmp3, 3, res2.length);

        byte[] tmp4 = new byte[4];//参数：星期
        tmp4[0] = (byte) 0x03;
        tmp4[1] = order;
        tmp4[2] = (byte) 0x04;
        tmp4[3] = weeks;

        // zones holds five bytes, so tmp5 is 8 bytes long.
        byte[] tmp5 = new byte[3 + zones.length];//参数：防区
        tmp5[0] = (byte) 0x03;
        tmp5[1] = order;
        tmp5[2] = (byte) 0x05;
        System.arraycopy(zones, 0, tmp5, 3, zones.length);

        // The 12 passed here equals the 0x0c that handleData checks at data[14] to recognise the
        // set reply.
        putData8013("8013", (byte) 12, new byte[][]{tmp1, tmp2, tmp3, tmp4, tmp5}, device);
    }


    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        // Any reply ends the refresh indicator, whichever of the two layout types main_view is.
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).refreshComplete();
        }
        if (mainView != null && mainView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) mainView).setRefreshing(false);
        }
        if (data[0] == (byte) 0x8e) {
            // A query reply needs data[1] to be 0, data[2] to be 20 and data[14] to equal the
            // current order; replies for another schedule are ignored.
            if (data[1] == (byte) 0x00 && data[2] == (byte) 20 && data[14] == order) {//查询返回值
                int start = 5;
                byte[] snPc = subBytes(data, start, 6);
                byte orderId = data[14];
                byte deviceConfigAmount = data[15];
                byte paramAmount = data[16];
                int offset = 17;
                // Parameters are parsed only when the device config count is zero.
                if (deviceConfigAmount == (byte) 0x00) {
                    // Each entry has its parameter ID at offset+2, its length at offset+3 and its value
                    // starting at offset+4. The step of paramLen + 4 moves to the next entry; for
                    // example, a 2-byte time advances offset by 6.
                    for (int i = 0; i < paramAmount; i++) {
                        byte paramOrder = data[offset + 1];
                        byte paramId = data[offset + 2];
                        byte paramLen = data[offset + 3];
                        byte[] value = subBytes(data, offset + 4, paramLen);
                        SystemLog.out("---------------order=" + paramOrder + "    paramId=" + paramId + "   paramLen=" + paramLen);
                        // An exception in one parameter is caught and offset still advances, so
                        // the later parameters are still read.
                        try {
                            viewSet(paramId, paramLen, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        offset += paramLen + 2 + 2;

                    }
                }
            } else if (data[1] == 127 && data[14] == 0x0c) {//设置返回值
                ((PcTimerDenfenceActivity) baseActivity).loadingDiss();
                // A data[17] of 0 shows the success text; any other value shows the failure text.
                if (data[17] == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }

    }

    /**
     * Applies one parameter from a query reply to the views and the shared fields; unknown IDs are
     * ignored, and any exception reaches handleData, which catches it.
     */
    private void viewSet(byte paramId, byte paramLen, byte[] value) {
        switch (paramId) {//参数2：参数ID
            case (byte) 0x01://参数1：布防开关
                if (value[0] == (byte) 0x00) {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    swith = false;
                } else {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    swith = true;
                }
                break;
            case (byte) 0x02://参数2：布防时间
                // The value is read as four digits, hour then minute, each parsed in base 10:
                // "2145" sets the wheels to 21 and 45 and shows "21:45". Non-digit text throws
                // NumberFormatException.
                String time = HexUtils.bcdToHexString(value);
                String armHour = time.substring(0, 2);
                String armMinute = time.substring(2, 4);
                wvTwo1.setCurrentItem(Integer.valueOf(armHour, 10));
                wvTwo2.setCurrentItem(Integer.valueOf(armMinute, 10));

                defenceTime = armHour + ":" + armMinute;
                defenceTimePut = armHour + armMinute;
                tvDenfence.setText(defenceTime);
                break;
            case (byte) 0x03://参数3：撤防时间
                // Same decoding as the arm time, applied to the disarm wheels and tvUnDenfence.
                String time1 = HexUtils.bcdToHexString(value);
                String disarmHour = time1.substring(0, 2);
                String disarmMinute = time1.substring(2, 4);
                wvOne1.setCurrentItem(Integer.valueOf(disarmHour, 10));
                wvOne2.setCurrentItem(Integer.valueOf(disarmMinute, 10));

                unDenfenceTime = disarmHour + ":" + disarmMinute;
                unDenfenceTimePut = disarmHour + disarmMinute;
                tvUnDenfence.setText(unDenfenceTime);
                break;
            case (byte) 0x04://参数4：星期
                // Weekday name k takes bit k, the lowest bit Monday's, as setDatasWs writes them;
                // the eighth bit has no name.
                String weekArr[] = KlxSmartApplication.app.getResources().getStringArray(R.array.xing_qi);
                String weekBits = ByteUitls.byteToBit(value[0]);
                SystemLog.out("-----------------week=" + weekBits);
                ws.clear();
                for (int k = 0; k < weekArr.length; k++) {
                    // Reads bit k by counting from the right end, so weekBits must be eight
                    // characters long and weekArr must hold at most eight names.
                    Week week = new Week(Integer.valueOf(weekBits.substring(7 - k, 8 - k)), weekArr[k]);
                    ws.add(week);
                }
                // The raw byte is kept so that putDatas sends it unchanged until setDatasWs
                // replaces it.
                weeks = value[0];
                break;
            case (byte) 0x05://参数5：防区
                for (int i = 0; i < value.length; i++) {

                    List<Defence> byteZones = new ArrayList<>();
                    String bits = ByteUitls.byteToBit(value[i]);
                    SystemLog.out("---------------d=" + bits);
                    // Pads to eight digits so every byte yields eight zones.
                    int padCount = 8 - bits.length();
                    for (int k = 0; k < padCount; k++) {
                        bits = "0" + bits;
                    }
                    // Walks from the lowest bit up, so each list starts with the lowest zone
                    // number: for byte i=0, k=7 gives zone 1 and k=0 gives zone 8; for i=1, k=7
                    // gives zone 9.
                    for (int k = bits.length() - 1; k >= 0; k--) {
                        Defence defence = new Defence(Integer.valueOf(bits.substring(k, k + 1)), KlxSmartApplication.app.getResources().getString(R.string.fang_qu) + (8 - k + i * 8));
                        byteZones.add(defence);
                    }
                    // Each value byte becomes one map entry keyed by its index, holding eight
                    // Defence objects.
                    ds.put(i, byteZones);
                }
                // Copies exactly five bytes, so value must hold at least five.
                zones[0] = value[0];
                zones[1] = value[1];
                zones[2] = value[2];
                zones[3] = value[3];
                zones[4] = value[4];
                break;

            default:
                break;
        }
    }

    /**
     * State shared by viewSet, onClick, the setDatas methods and putDatas: ws and weeks hold the
     * weekday mask as a list and as a byte, and ds and zones hold the zone bytes as lists keyed 0
     * to 4 and as raw bytes.
     */
    private List<Week> ws=new ArrayList<>();
    private HashMap<Integer, List<Defence>> ds = new HashMap<>();
    private byte weeks;
    private byte[] zones = new byte[5];

    /**
     * Replaces ws with the given list and rebuilds weeks from each element's type.
     */
    public void setDatasWs(List<Week> ws) {
        this.ws.clear();
        this.ws.addAll(ws);
        String bits = "";
        // Prepending each type makes list element 0 the rightmost, lowest bit, as viewSet reads it.
        for (int i = 0; i < ws.size(); i++) {
            bits = ws.get(i).getType() + bits;
        }
        // Byte.valueOf parses the bit string as a signed value, so it must not exceed 127: types
        // 1,0,1,0,0,0,0 give "0000101" and weeks 5.
        weeks = (byte) Byte.valueOf(bits, 2).intValue();
        SystemLog.out("------------ws=" + bits + "  weeks=" + weeks);
    }

    /**
     * Replaces ds and rebuilds zones with one byte per key; keys must run from 0 to size-1 with at
     * most five entries, because defs.get is called with each index and zones has five slots.
     */
    public void setDatasDs(HashMap<Integer, List<Defence>> defs) {
        this.ds.clear();
        this.ds.putAll(defs);
        // res is only a comma-separated list of the values, built for the log line.
        String res = "";
        for (int i1 = 0; i1 < defs.size(); i1++) {
            List<Defence> byteZones = defs.get(i1);
            String bits = "";
            for (int k = 0; k < byteZones.size(); k++) {
                // Element 0 becomes the lowest bit, matching the order viewSet uses.
                bits = byteZones.get(k).getType() + bits;
            }
            String decimalText = String.valueOf(Integer.parseInt(bits, 2));
            // Parsing as int and then casting keeps the bit pattern for values up to 255: types
            // 1,1,0,0,0,0,0,1 give "10000011", which is 131 and the byte -125 (0x83).
            zones[i1] = (byte) Integer.parseInt(decimalText);
            if (i1 == 0) {
                res = decimalText;
            } else {
                res = res + "," + decimalText;
            }
        }
        SystemLog.out("-----------------------zones=" + res);
    }
}
