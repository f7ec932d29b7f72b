/*
 * Reads and writes a device's eight receiver entries, each a number string plus a type byte, and
 * two one-byte settings shown in the list footer. On open and on swipe-refresh it sends two reads,
 * one tagged 10 for the sixteen entry parameters and one tagged 11 for parameters 0x40 and 0x41.
 * handleData tells the replies apart by bytes 1, 2 and 14, filling the shared rps and maps from
 * the first and the footer fields from the second. Save writes the footer values and then all
 * eight entries, and holds loadPop open until the acknowledgement tagged 10 arrives.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.ReceiverPhoneAdapter;
import com.telromex.unialarm.entry.bean.ReceiverPhone;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The device, rootView, mainView, loadPop, btnBack and tvTitle fields and the send helpers are
 * inherited; this class builds request bytes and decodes replies.
 */
public class PcReceiverPhoneActivity extends PcBaseActivity {

    /**
     * Both fields sit in the list footer: etBj carries parameter 0x40 and etHr carries 0x41, in
     * both the read and the write.
     */
    private EditText etHr,etBj;
    private ListView lv;
    private View footView,btnSetting;
    private SwipeRefreshLayout swr;
    private String device_id;

    /**
     * Handles both the title back button and the save button, told apart by view identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack){
                finish();
            }else if (v == btnSetting){
                // setting
                byte[] paramId = new byte[]{
                        (byte) 0x40,
                        (byte) 0x41
                };
                // Byte.valueOf accepts only decimal text in -128..127, so an empty or larger value
                // in either field stops the save before anything is sent. The order here, etBj
                // then etHr, pairs with paramId 0x40 then 0x41.
                byte[][] data;
                try {
                    data = new byte[][]{
                            {Byte.valueOf(etBj.getText().toString())},
                            {Byte.valueOf(etHr.getText().toString())}
                    };
                } catch (NumberFormatException e) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // Nothing is written until a full 8014 reply has given all eight entries a number.
                boolean ready = rps.size() >= 8;
                for (int i = 0; ready && i < 8; i++) {
                    if (rps.get(i).getPhoneNumber() == null) ready = false;
                }
                if (!ready) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // The footer values go out first under tag 11; the acknowledgement for this tag
                // only speaks up on failure.
                putData("8011", (byte) 11, data, paramId,device);

                // Number record layout is 0x02, entry number, parameter 1, then the raw string
                // bytes; for "12345" in entry 1 this gives 8 bytes: 02 01 01 followed by the five
                // characters.
                byte[] data1_1 = new byte[3+ rps.get(0).getPhoneNumber().getBytes().length];
                data1_1[0] = 0x02;
                data1_1[1] = 0x01;
                data1_1[2] = 0x01;
                System.arraycopy(rps.get(0).getPhoneNumber().getBytes(),0,data1_1,3,rps.get(0).getPhoneNumber().getBytes().length);

                // Type record is always 4 bytes: 02, entry number, parameter 2, and the type cast
                // to a byte, so only its low 8 bits are kept.
                byte[] data1_2 = new byte[4];
                data1_2[0] = 0x02;
                data1_2[1] = 0x01;
                data1_2[2] = 0x02;
                data1_2[3] = (byte)rps.get(0).getType();

                byte[] data2_1 = new byte[3+ rps.get(1).getPhoneNumber().getBytes().length];
                data2_1[0] = 0x02;
                data2_1[1] = 0x02;
                data2_1[2] = 0x01;
                System.arraycopy(rps.get(1).getPhoneNumber().getBytes(),0,data2_1,3,rps.get(1).getPhoneNumber().getBytes().length);

                byte[] data2_2 = new byte[4];
                data2_2[0] = 0x02;
                data2_2[1] = 0x02;
                data2_2[2] = 0x02;
                data2_2[3] = (byte)rps.get(1).getType();


                byte[] data3_1 = new byte[3+ rps.get(2).getPhoneNumber().getBytes().length];
                data3_1[0] = 0x02;
                data3_1[1] = 0x03;
                data3_1[2] = 0x01;
                System.arraycopy(rps.get(2).getPhoneNumber().getBytes(),0,data3_1,3,rps.get(2).getPhoneNumber().getBytes().length);

                byte[] data3_2 = new byte[4];
                data3_2[0] = 0x02;
                data3_2[1] = 0x03;
                data3_2[2] = 0x02;
                data3_2[3] = (byte)rps.get(2).getType();


                byte[] data4_1 = new byte[3+ rps.get(3).getPhoneNumber().getBytes().length];
                data4_1[0] = 0x02;
                data4_1[1] = 0x04;
                data4_1[2] = 0x01;
                System.arraycopy(rps.get(3).getPhoneNumber().getBytes(),0,data4_1,3,rps.get(3).getPhoneNumber().getBytes().length);

                byte[] data4_2 = new byte[4];
                data4_2[0] = 0x02;
                data4_2[1] = 0x04;
                data4_2[2] = 0x02;
                data4_2[3] = (byte)rps.get(3).getType();


                byte[] data5_1 = new byte[3+ rps.get(4).getPhoneNumber().getBytes().length];
                data5_1[0] = 0x02;
                data5_1[1] = 0x05;
                data5_1[2] = 0x01;
                System.arraycopy(rps.get(4).getPhoneNumber().getBytes(),0,data5_1,3,rps.get(4).getPhoneNumber().getBytes().length);

                byte[] data5_2 = new byte[4];
                data5_2[0] = 0x02;
                data5_2[1] = 0x05;
                data5_2[2] = 0x02;
                data5_2[3] = (byte)rps.get(4).getType();


                byte[] data6_1 = new byte[3+ rps.get(5).getPhoneNumber().getBytes().length];
                data6_1[0] = 0x02;
                data6_1[1] = 0x06;
                data6_1[2] = 0x01;
                System.arraycopy(rps.get(5).getPhoneNumber().getBytes(),0,data6_1,3,rps.get(5).getPhoneNumber().getBytes().length);

                byte[] data6_2 = new byte[4];
                data6_2[0] = 0x02;
                data6_2[1] = 0x06;
                data6_2[2] = 0x02;
                data6_2[3] = (byte)rps.get(5).getType();


                byte[] data7_1 = new byte[3+ rps.get(6).getPhoneNumber().getBytes().length];
                data7_1[0] = 0x02;
                data7_1[1] = 0x07;
                data7_1[2] = 0x01;
                System.arraycopy(rps.get(6).getPhoneNumber().getBytes(),0,data7_1,3,rps.get(6).getPhoneNumber().getBytes().length);

                byte[] data7_2 = new byte[4];
                data7_2[0] = 0x02;
                data7_2[1] = 0x07;
                data7_2[2] = 0x02;
                data7_2[3] = (byte)rps.get(6).getType();


                byte[] data8_1 = new byte[3+ rps.get(7).getPhoneNumber().getBytes().length];
                data8_1[0] = 0x02;
                data8_1[1] = 0x08;
                data8_1[2] = 0x01;
                System.arraycopy(rps.get(7).getPhoneNumber().getBytes(),0,data8_1,3,rps.get(7).getPhoneNumber().getBytes().length);

                byte[] data8_2 = new byte[4];
                data8_2[0] = 0x02;
                data8_2[1] = 0x08;
                data8_2[2] = 0x02;
                data8_2[3] = (byte)rps.get(7).getType();

                // Sixteen records go out in entry order, number before type, matching the order
                // getNetData asks for them; tag 10 is what the acknowledgement branch of
                // handleData waits for.
                putData8013("8013", (byte) 10, new byte[][]{
                        data1_1,data1_2,
                        data2_1,data2_2,
                        data3_1,data3_2,
                        data4_1,data4_2,
                        data5_1,data5_2,
                        data6_1,data6_2,
                        data7_1,data7_2,
                        data8_1,data8_2,
                },device);
                // The popup is not dismissed here; only the tag 10 acknowledgement in handleData
                // closes it, so it stays up if that reply never arrives.
                loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_receiver_phone);
        rootView = findViewById(R.id.root_view);

        device_id = getIntent().getStringExtra("device_id");


        lv = (ListView)findViewById(R.id.lv);

        btnSetting  = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        // The footer is inflated without a parent and added before any adapter is set, since the
        // adapter is only attached later in handleData.
        footView = LayoutInflater.from(this).inflate(R.layout.activity_receiver_foot,null);
        lv.addFooterView(footView);

        etHr = (EditText)footView.findViewById(R.id.et_hr);
        etBj = (EditText)footView.findViewById(R.id.et_bj);

        swr = (SwipeRefreshLayout)findViewById(R.id.main_view);
        // A pull re-sends both reads; handleData stops the refresh indicator on the next reply of
        // any kind.
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
                getNetData2();
            }
        });

        getNetData();
        getNetData2();
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jie_jing_dian_hua));
        btnBack.setOnClickListener(onClickListener);
    }


    @Override
    public void getNetData() {
        super.getNetData();

        // Asks for sixteen three-byte groups, each 0x02 followed by entry 1 to 8 and parameter 1
        // (number) or 2 (type), the same prefixes the save builds; tag 10 selects the first reply
        // branch in handleData.
        getByte8014(device,10,"8014",(byte)16,(byte)0x02,(byte)0x01,(byte)0x01,(byte)0x02,(byte)0x01,(byte)0x02,(byte)0x02
        ,(byte)0x02,(byte)0x01,(byte)0x02,(byte)0x02,(byte)0x02,(byte)0x02,(byte)0x03,(byte)0x01,(byte)0x02,(byte)0x03
        ,(byte)0x02,(byte)0x02,(byte)0x04,(byte)0x01,(byte)0x02,(byte)0x04,(byte)0x02,(byte)0x02,(byte)0x05,(byte)0x01
        ,(byte)0x02,(byte)0x05,(byte)0x02,(byte)0x02,(byte)0x06,(byte)0x01,(byte)0x02,(byte)0x06,(byte)0x02,(byte)0x02
        ,(byte)0x07,(byte)0x01,(byte)0x02,(byte)0x07,(byte)0x02,(byte)0x02,(byte)0x08,(byte)0x01,(byte)0x02,(byte)0x08
        ,(byte)0x02);
    }

    public void getNetData2(){
        // Reads parameters 0x40 and 0x41 under tag 11, which the third reply branch of handleData
        // decodes into the footer fields.
        getByte(device,11,"8012",(byte)3 ,(byte)0x40,(byte)0x41);
    }

    @Override
    public void handleData(byte[] receiveBytes) {
        super.handleData(receiveBytes);
        // The refresh indicator is stopped before any filtering, so even a frame this screen
        // ignores ends the spinner.
        if (null != mainView && mainView instanceof RefreshLayout){
            ((RefreshLayout)mainView).refreshComplete();
        }
        if (null != mainView && mainView instanceof SwipeRefreshLayout){
            ((SwipeRefreshLayout)mainView).setRefreshing(false);
        }
        // Only frames whose first byte is -114 (0x8E read unsigned) are decoded; all others are
        // dropped here.
        if (receiveBytes[0] != -114){
            return;
        }
        // Reply to the tag 10 read: byte 1 is zero, byte 2 is 20 and byte 14 is 10.
        if (receiveBytes[1] == 0x00 && receiveBytes[2] == 20 && receiveBytes[14] == 10){
            /**
             * byte[15]操作执行结果      0：成功
             * byte[16]操作的个数
             *
             * 从 n=17 开始，每项：
             *      byte[n+1]操作号      1-8
             *      byte[n+2]参数id      1：手机号码    2：手机报警类型
             *      byte[n+3]参数长度
             *      byte[n+4...]参数内容
             * n=n+参数长度+2+2
             */
            byte[] oldBytes = subBytes(receiveBytes,5,6);
            byte houseId = receiveBytes[14];
            byte errcode = receiveBytes[15];
            byte opCount = receiveBytes[16];

            if (errcode == 0){

                int flag = 17;
                for (int i = 0; i < opCount; i++) {
                    // Stops when the four header bytes of the next item would run past the frame,
                    // so a short frame or an overstated opCount cannot index out of range.
                    if (flag + 4 > receiveBytes.length) {
                        break;
                    }
                    byte opId = receiveBytes[flag + 1];
                    byte paramId = receiveBytes[flag + 2];
                    byte paramLen = receiveBytes[flag + 3];
                    // paramLen is a signed byte, so a length above 127 reads as negative and also
                    // ends the loop, as does content that would overrun the frame.
                    if (paramLen < 0 || flag + 4 + paramLen > receiveBytes.length) {
                        break;
                    }
                    byte[] opParam = subBytes(receiveBytes,flag+4,paramLen);
                    SystemLog.out("---------------order="+opId+"    paramId="+paramId+"   paramLen="+paramLen);
                    /** 针对 具体的 参数 赋予相应的 值   前端界面 值 **/
                    try {

                        // A failure while decoding one item is printed and the loop goes on with
                        // the next item.
                        viewSet(opId,paramId,paramLen,opParam);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each item spans paramLen plus 4 bytes; an item at 17 with paramLen 5 has its
                    // content at 21 to 25, and the next item starts at 26.
                    flag += (2 + paramLen + 2);
                }

                // A fresh adapter is built on every successful reply, over the same rps list, so
                // entries from earlier replies are kept and updated in place.
                mAdapter = new ReceiverPhoneAdapter(this,rps,rootView);
                lv.setAdapter(mAdapter);
            }


        }else if (receiveBytes[1] == 0x7f &&(receiveBytes[14] == 10 || receiveBytes[14] == 11)){
            // Byte 1 of 0x7f marks a write acknowledgement, and byte 17 is zero on success. Tag 10
            // answers the entry write, so it closes the popup and reports either outcome.
            if (receiveBytes[14] == 10) loadPop.dismiss();
            if (receiveBytes[14] == 10){
                if (receiveBytes[17] == 0){
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                }else{
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }else{
                // A tag 11 acknowledgement only reports failure; the save's success message comes
                // from the tag 10 reply.
                if (receiveBytes[17] != 0){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }else if (receiveBytes[1] == 0x00 && receiveBytes[2] == 18 && receiveBytes[14] == 11){
            // Reply to the tag 11 read, with items of paramId, length and content. Bytes 40 01 05
            // 41 01 1E from offset 17 set etBj to "5" and etHr to "30", moving flag from 17 to 20
            // to 23.
            byte[] oldBytes = subBytes(receiveBytes,5,6);
            byte houseId = receiveBytes[14];
            byte errcode = receiveBytes[15];
            byte opCount = receiveBytes[16];

            if (errcode == 0){
                int flag = 17;
                for (int i = 0; i < opCount; i++) {
                    if (flag + 2 > receiveBytes.length) {
                        break;
                    }
                    byte paramId = receiveBytes[flag ];
                    byte paramLen = receiveBytes[flag + 1];
                    if (paramLen < 0 || flag + 2 + paramLen > receiveBytes.length) {
                        break;
                    }
                    byte[] opParam = subBytes(receiveBytes,flag+2,paramLen);

                    switch(paramId) {
                        case 0x40:
                            if (paramLen < 1) break;
                            // The byte is shown as signed decimal, -128 to 127, the same range
                            // Byte.valueOf accepts when saving, so a shown value saves back
                            // unchanged.
                            etBj.setText(opParam[0]+"");
                            // Places the cursor after the inserted text.
                            etBj.setSelection(etBj.getText().toString().length());
                            break;
                        case 0x41:
                            if (paramLen < 1) break;
                            etHr.setText(opParam[0]+"");
                            etHr.setSelection(etHr.getText().toString().length());
                            break;

                    }

                    flag += (2+paramLen);
                }
            }
        }
    }

    /**
     * Holds one entry per opId in the order those opIds first appear in replies; it is never
     * cleared, so a refresh updates the same objects.
     */
    private List<ReceiverPhone> rps = new ArrayList<>();
    /**
     * Keyed by opId as a decimal string, so a repeated opId maps back to its existing entry in
     * rps.
     */
    private HashMap<String, ReceiverPhone> maps = new HashMap<>();
    private ReceiverPhoneAdapter mAdapter;

    /**
     * Makes sure an entry exists for opId in both maps and rps before setObject looks it up, then
     * passes entries 1 to 8 on to it.
     */
    private void viewSet(byte opId, byte paramId, byte paramLen, byte[] opParam) throws Exception {
        String text = new String(opParam,"UTF-8");
        if (!maps.containsKey(""+opId)){
            ReceiverPhone rp = new ReceiverPhone();
            maps.put(""+opId,rp);
            rps.add(rp);
        }

        switch (opId){
            case 0x01:
                setObject(paramId,opParam,opId);
                break;
            case 0x02:
                setObject(paramId,opParam,opId);
                break;
            case 0x03:
                setObject(paramId,opParam,opId);
                break;
            case 0x04:
                setObject(paramId,opParam,opId);
                break;
            case 0x05:
                setObject(paramId,opParam,opId);
                break;
            case 0x06:
                setObject(paramId,opParam,opId);
                break;
            case 0x07:
                setObject(paramId,opParam,opId);
                break;
            case 0x08:
                setObject(paramId,opParam,opId);
                break;
        }
    }

    /**
     * Parameter 1 sets the number, decoded as UTF-8; parameter 2 sets the type from the first
     * content byte; any other parameter is ignored.
     */
    private void setObject(byte paramId, byte[] opParam, byte opId) throws Exception {
        String text = new String(opParam,"UTF-8");

        ReceiverPhone rp = maps.get(""+opId);

        switch (paramId){
            case 0x01:
                rp.setPhoneNumber(text);
                break;
            case 0x02:
                // An empty content array throws here; the exception reaches the try in handleData,
                // which prints it and goes on.
                rp.setType(opParam[0]);
                break;
        }
    }

}
