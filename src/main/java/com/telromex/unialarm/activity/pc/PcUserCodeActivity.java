/*
 * Loads eight user code entries from the device, lists them, and writes the list back. getNetData
 * sends one 8014 request naming entries 1 through 8. handleData parses each reply record into a
 * UserCode held in two places: maps, keyed by the record's order, and ucs, whose sequence is both
 * the list order and the send order. Entries are created once and then updated, so refreshes reuse
 * the same objects. The setting button turns every entry in ucs into a six-byte block and sends
 * eight in one 8013 request, and the acknowledgment frame closes the popup and shows a toast.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.UserCodeAdapter;
import com.telromex.unialarm.entry.bean.UserCode;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PC用户码
 */
public class PcUserCodeActivity extends PcBaseActivity {
    private View btnSetting;//设定
    private SwipeRefreshLayout swr;
    private ListView lv;
    private UserCodeAdapter mAdapter;

    /**
     * Holds the same UserCode objects as ucs, looked up by the decimal text of the order byte, so
     * order 0x01 is stored under "1".
     */
    private HashMap<String, UserCode> maps = new HashMap<>();
    /**
     * Insertion order here decides the entry number each code is written back under, as well as
     * the order of rows shown by the adapter.
     */
    private List<UserCode> ucs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_user_code_setting);
        rootView = findViewById(R.id.root_view);
        lv = (ListView) findViewById(R.id.lv);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        swr = (SwipeRefreshLayout) findViewById(R.id.main_view);
        // A pull to refresh reruns the same request. Replies update the existing entries rather
        // than adding new ones.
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
        // After the 15, which handleData expects at data[14], come a count of 8 and eight triples
        // of 4, entry number, 1. These are the same first three bytes the setting button writes
        // for each entry.
        getByte8014(device, 15, "8014", (byte) 8,
                (byte) 4, (byte) 1, (byte) 1, (byte) 4, (byte) 2, (byte) 1, (byte) 4, (byte) 3, (byte) 1,
                (byte) 4, (byte) 4, (byte) 1, (byte) 4, (byte) 5, (byte) 1, (byte) 4, (byte) 6, (byte) 1,
                (byte) 4, (byte) 7, (byte) 1, (byte) 4, (byte) 8, (byte) 1);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).refreshComplete();
        }
        if (mainView != null && mainView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) mainView).setRefreshing(false);
        }
        // Frames of 16 bytes or fewer, or not starting with -114, are dropped. data[1] of 0 with
        // data[2] of 20 marks a read reply, and data[1] of 127 marks a write acknowledgment.
        if (data != null && data.length > 16 && data[0] == -114) {
            if (data[1] == 0 && data[2] == 20 && data[14] == 15) {
                subBytes(data, 5, 6);
                byte errOber = data[15];
                byte msgNum = data[16];
                int index = 17;
                byte order = 0;
                byte paramId = 0;
                byte paramLen = 0;
                byte[] paramValues;
                if (errOber == 0) {
                    // Each record is one unread byte, then order, parameter id and length, then
                    // the value bytes. With a length of 3 the next record starts 7 bytes later.
                    // The bounds checks stop at the first record that would overrun the frame.
                    for (int i = 0; i < msgNum; i++) {
                        if (index + 3 >= data.length) {
                            break;
                        }
                        order = data[index + 1];//顺序
                        paramId = data[index + 2];
                        paramLen = data[index + 3];//param 数据长度
                        if (paramLen < 0 || index + 4 + paramLen > data.length) {
                            break;
                        }
                        paramValues = subBytes(data, index + 4, paramLen);//param实际数据
                        SystemLog.out("---------------order=" + order + "    paramId=" + paramId + "   paramLen=" + paramLen);
                        try {
                            // A record that fails in viewSet, for instance one whose value is too
                            // short for setObject's substrings, is printed and the loop moves on.
                            viewSet(order, paramId, paramLen, paramValues);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        index = index + paramLen + 2 + 2;
                    }

                    //加入adapter
                    mAdapter = new UserCodeAdapter(this, ucs, rootView);
                    lv.setAdapter(mAdapter);

                }
            } else if (data[1] == 127 && data[14] == 15 && data.length > 17) {
                // Only the acknowledgment closes the popup; read replies leave it showing.
                loadPop.dismiss();
                if (data[17] == 0) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }
    }

    /**
     * @param order 顺序
     * @param paramLen:data 数据长度
     */
    private void viewSet(byte order, byte paramID, byte paramLen, byte[] paramValues) throws Exception {
        // The entry is created before the switch, so an order outside 1 to 8 still adds a blank
        // UserCode to maps and ucs.
        if (!maps.containsKey(order + "")) {
            UserCode uc = new UserCode();
            maps.put(order + "", uc);
            ucs.add(uc);
        }
        // Orders 1 to 8 all take the same path. paramID and paramLen are passed in but not used.
        switch (order) {
            case 0x01:
                setObject(paramValues, order);
                break;
            case 0x02:
                setObject(paramValues, order);
                break;
            case 0x03:
                setObject(paramValues, order);
                break;
            case 0x04:
                setObject(paramValues, order);
                break;
            case 0x05:
                setObject(paramValues, order);
                break;
            case 0x06:
                setObject(paramValues, order);
                break;
            case 0x07:
                setObject(paramValues, order);
                break;
            case 0x08:
                setObject(paramValues, order);
                break;
        }
    }

    private void setObject(byte[] paramValues, byte order) throws Exception {
        // Reads the value bytes as a hex string split into type and name. For example, "011234"
        // gives type 1 and name "1234". Shorter strings make substring throw, which the caller
        // catches.
        String hex = HexUtils.bcdToHexString(paramValues);
        UserCode userCode = maps.get(order + "");
        userCode.setName(hex.substring(2, 6));
        userCode.setType(Integer.parseInt(hex.substring(0, 2), 16));
        SystemLog.out("---------userCode=" + userCode.toString());
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.pu_tong_yong_hu_ma));
        btnBack.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                List<byte[]> numOder = new ArrayList<>();
                for (int i = 0; i < ucs.size(); i++) {
                    UserCode uc = ucs.get(i);
                    byte[] temp = new byte[6];
                    temp[0] = 0x04;
                    // The entry number comes from the position in ucs, not from the order the
                    // entry was read under.
                    temp[1] = (byte) (i + 1);
                    temp[2] = 0x01;
                    int codeType = uc.getType();
                    // The name must begin with four hex digits. Name "1234" splits into 0x12 and
                    // 0x34, so with type 1 at position 0 temp becomes 04 01 01 01 12 34.
                    int nameHigh = Integer.parseInt(uc.getName().substring(0, 2), 16);
                    int nameLow = Integer.parseInt(uc.getName().substring(2, 4), 16);
                    temp[3] = (byte) codeType;
                    temp[4] = (byte) nameHigh;
                    temp[5] = (byte) nameLow;
                    numOder.add(temp);
                }

                // Exactly eight entries are sent, so with fewer than eight codes nothing is
                // written.
                if (numOder.size() < 8) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // Only the first eight entries are sent; any extra entries in ucs are left out.
                putData8013("8013", (byte) 15, new byte[][]{numOder.get(0), numOder.get(1), numOder.get(2), numOder.get(3),
                        numOder.get(4), numOder.get(5), numOder.get(6), numOder.get(7)}, device);

                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    };

}
