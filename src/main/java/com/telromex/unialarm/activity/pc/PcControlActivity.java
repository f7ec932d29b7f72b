/*
 * Shows eight control slots in a list and keeps them in step with the device through the base
 * activity's request and reply calls. onCreate fills datas with eight placeholder MultiGetControl
 * rows, binds them to ControlPcAdapter and calls getNetData, whose reply arrives in handleData.
 * handleData tells reply kinds apart by header bytes. A parameter dump is unpacked item by item
 * and passed to viewSet, which sets every row from one bit mask, while status replies update only
 * the row named by the position byte. setStatus and stopStatus send "8020" commands for one row,
 * and onDestroy sends one more as the screen closes.
 */
package com.telromex.unialarm.activity.pc;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.ControlPcAdapter;
import com.telromex.unialarm.entry.bean.MultiGetControl;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PcControlActivity extends PcBaseActivity {


    /**
     * Holds eight rows from onCreate on; viewSet maps bit j of the reply byte to row j, so its
     * size sets how many bits are read.
     */
    private List<MultiGetControl> datas;
    private ControlPcAdapter mAdapter;
    private ListView lv;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                finish();
            }
        }
    };
    private Dialog mDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_alarm_host_control_setting);
        lv = (ListView) findViewById(R.id.lv);
        datas=new ArrayList<MultiGetControl>();
        // The rows exist before any reply, so the list has entries to show and the position checks
        // and viewSet's loop have rows to write into.
        for (int i = 0; i < 8; i++) {
            datas.add(new MultiGetControl());
        }
        mAdapter=new ControlPcAdapter(this,datas);
        lv.setAdapter(mAdapter);
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // The 16 passed here is the same value handleData requires in data[14] before it accepts a
        // parameter or result reply.
        getByte8014(device, 16, "8014", (byte) 1, (byte) 32, (byte) 1, (byte) 1);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        // The refresh indicators are stopped before the length check, so even a null or short
        // reply ends the spinner.
        if (mainView != null &&mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).refreshComplete();
        }
        if (mainView != null &&mainView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) mainView).setRefreshing(false);
        }
        // Every branch below reads up to data[16], so 17 bytes is the minimum.
        if (data == null || data.length < 17) {
            return;
        }
        if (data[0] == (byte) 0x8E) {
            // In a parameter dump, each item has an order byte at index+1, a paramId at index+2
            // and a length at index+3, with the value right after it.
            if ((data[1] == 0x00) && (data[2] == 0x14) && (data[14] == 16)) {
                subBytes(data, 5, 6);
                byte position = data[14];
                byte type = data[15];
                byte itemCount = data[16];
                if (type == 0x00) {
                    int index=17;
                    for (int i = 0; i < itemCount; i++) {
                        if (index + 3 >= data.length) {
                            break;
                        }
                        byte order = data[ index+1];
                        byte paramId = data[index +2];
                        byte len = data[ index+3];
                        // A negative length or a value running past the array ends the parse
                        // rather than reading past the end.
                        if (len < 0 || index + 4 + len > data.length) {
                            break;
                        }
                        byte[] value = subBytes(data, index + 4, len);
                        SystemLog.out("---------------order="+order+"    paramId="+paramId+"   paramLen="+len);
                        try {
                            viewSet(paramId, len, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Skips the four header bytes plus the value; an item at 17 with len 1 has
                        // its value at 21, and the next item starts at 22.
                        index=index+len+2+2;
                    }
                }
            }else if((data[1] == 127)&& (data[14] == 16) && data.length > 17){
                if(data[17]== 0){
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                }else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            } else if ((data[2] == 32) && (data[1] == 0x00)) {
                subBytes(data, 5, 6);
                byte position = data[14];
                byte type = data[15];
                byte resultRequest = data[16];
                // Keeps datas.get inside the eight slots, including negative row bytes, since Java
                // bytes are signed.
                if (position < 0 || position >= datas.size()) {
                    return;
                }
                // 0x0d equals the 13 that setStatus sends after confirmation. A type of 0 sets the
                // row to "0", any other type leaves the value as it is, and both re-enable adapter
                // clicks.
                if(resultRequest==0x0d) {
                    //此时认为是设置状态返回
                    MultiGetControl multiGetControl = datas.get(position);
                    if(type==0x00){//设置成功
                        multiGetControl.setParaValue("0");
                        multiGetControl.setIsLoading(1);
                        mAdapter.setIsCanClick(true);
                        mAdapter.notifyDataSetChanged();
                        Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    }else {
                        multiGetControl.setIsLoading(1);
                        mAdapter.setIsCanClick(true);
                        mAdapter.notifyDataSetChanged();
                        Toast(getMyText(R.string.cao_zuo_shi_bai));

                    }
                }
                // 0x0b equals the 11 sent by setStatus, stopStatus and onDestroy; the type byte
                // picks the toast and whether the row's value becomes "1" and its loading state
                // returns to 1.
                if (resultRequest == 0x0b) {
                    //此时认为是读取状态返回
                    if (type == 0x00) {
                        MultiGetControl multiGetControl = mAdapter.getItem(position);
                        if(TextUtils.isEmpty(multiGetControl.getParaID())){
                            if(multiGetControl.getIsLoading()==2) {
                                Toast(getMyText(R.string.zheng_zai_dui_ma));
                            }
                        }else {
                            Toast(getMyText(R.string.jin_ru_dui_ma_zhuang_tai));
                        }
                    } else if (type == 0x01) {
                        MultiGetControl multiGetControl = mAdapter.getItem(position);
                        multiGetControl.setParaValue("1");
                        multiGetControl.setIsLoading(1);
                        mAdapter.notifyDataSetChanged();
                        Toast(getMyText(R.string.cao_zuo_cheng_gong));
                        mAdapter.setIsCanClick(true);
                    } else if (type == 0x02) {

                    } else if (type == 0x03) {
                        Toast(getMyText(R.string.yi_xue_xi_guo));
                        MultiGetControl multiGetControl = mAdapter.getItem(position);
                        multiGetControl.setParaValue("1");
                        multiGetControl.setIsLoading(1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setIsCanClick(true);
                    } else if (type == 0x04) {
                        MultiGetControl multiGetControl = mAdapter.getItem(position);
                        multiGetControl.setIsLoading(1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setIsCanClick(true);
                        Toast(getMyText(R.string.dui_ma_shi_bai));
                    } else if (type == 0x05) {
                        MultiGetControl multiGetControl = mAdapter.getItem(position);
                        multiGetControl.setIsLoading(1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setIsCanClick(true);
                        Toast(getMyText(R.string.dui_ma_tui_chu));
                    } else if (type == 0x06) {
                        Toast(getMyText(R.string.dui_ma_chong_fu));
                    }
                }
            }
        }

    }

    /**
     * type and len are not used; only value[0] is read, as a bit mask over all rows.
     */
    private void viewSet(byte type, byte len, byte[] value)  {
        byte b = value[0];
        int data = Integer.valueOf(b);
        int i=1;
        for (int j=0;j<datas.size();j++) {
            MultiGetControl multiGetControl = datas.get(j);
            // i doubles on each pass (1, 2, 4 ... 128), so row j becomes "1" when bit j is set. A
            // value[0] of 0x05 marks rows 0 and 2 as "1" and the other six as "0". Integer.valueOf
            // sign-extends a negative byte, but the low eight bits it tests stay unchanged.
            if(((data&i)==0)){
                multiGetControl.setParaValue("0");
            }else {
                multiGetControl.setParaValue("1");
            }
            SystemLog.out("--------------i="+j+"--value="+ multiGetControl.getParaValue());
            datas.get(j).setIsLoading(1);
            i=i*2;
        }
        mAdapter.notifyDataSetChanged();

    }


    @Override
    protected void onResume() {
        super.onResume();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.yao_kong_qi_dui_ma));
    }


    /**
     * A row whose value is "0" sends the 11 command at once. Any other value first asks for
     * confirmation and sends 13 only from the positive button. The first byte is the list position
     * and the second is position+1.
     */
    public void setStatus(final int position, final MultiGetControl multi) {
        if(multi.getParaValue().equals("0")){
            putDataControl("8020",(byte)position,(byte)(position+1), (byte)11,device);
        }else {
            mDialog=PopWindowInstance.getAlertDialog(this, getResources().getString(R.string.shi_fou_shan_chu_gai_dui_ma), getResources().getString(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
                @Override
                public void positive(int id) {
                    SystemLog.out("----------position="+position);
                    putDataControl("8020",(byte)position,(byte)(position+1), (byte)13,device);
                }
                @Override
                public void negative(int id) {
                    // Cancelling sends nothing, so the row is put back to loading state 1 here and
                    // adapter clicks are turned back on.
                    mDialog.dismiss();
                    multi.setIsLoading(1);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setIsCanClick(true);
                }
            }, 0);
            mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the 11 command with both bytes set to 0 as the screen goes away.
        putDataControl("8020",(byte)00,(byte)00, (byte)11,device);
    }

    /**
     * multi is not used. The command differs from setStatus's 11 case only in sending 0 instead of
     * position+1 as the second byte.
     */
    public void stopStatus(final MultiGetControl multi, int position) {

        putDataControl("8020",(byte)position,(byte)0, (byte)11,device);

    }
}
