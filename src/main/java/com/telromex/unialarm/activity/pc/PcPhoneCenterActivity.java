/*
 * Shows and edits parameter group 2 for the inherited device. The ids are 16 for the on/off
 * switch, 17 and 18 for two phone numbers, 19 for a CID kept as four hex characters, 20 and 21 for
 * call count and test, and 22 and 23 for DTMF continue and interval. onCreate wires the views,
 * installs a watcher that normalises the CID, and requests the group. handleData fills the fields
 * from read replies through viewSet and shows a toast for write acknowledgements. The save button
 * packs the fields in id order and sends them with putData. The swith flag mirrors the switch
 * image and is what gets sent for id 16.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class PcPhoneCenterActivity extends PcBaseActivity{
    private View btnSetting;
    private EditText etPhone1,etPhone2,etCid,etCallCount,etTest,etDTMFinterval,etDTMFcontinue;
    private ImageView btnSwitch;
    /**
     * true goes with the "on" image and is sent as 1; false goes with "off" and is sent as 0.
     */
    private boolean swith=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_phone_center_setting);
        rootView=findViewById(R.id.root_view);
        btnSetting=findViewById(R.id.btn_setting);
        etPhone1= (EditText) findViewById(R.id.et_phone);
        etPhone2= (EditText) findViewById(R.id.et_phone2);
        etCid= (EditText) findViewById(R.id.et_cid);
        etCallCount= (EditText) findViewById(R.id.et_call_count);
        etTest= (EditText) findViewById(R.id.et_test);
        etDTMFinterval= (EditText) findViewById(R.id.et_dtmf_interval);
        etDTMFcontinue= (EditText) findViewById(R.id.et_dtmf_continue);
        btnSwitch= (ImageView) findViewById(R.id.btn_switch);
        // Keeps the CID at four characters, because each setText here runs the watcher again until
        // the length is exactly 4. Lowercase a to f are uppercased only when the length had to
        // change, so four typed lowercase letters stay lowercase.
        etCid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Longer text keeps characters 1 to 4. Typing a fifth character into "1234" gives
                // "12345" and then "2345"; pasting "123456" also gives "2345".
                if (charSequence.length()>4){
                    String replaceAll = charSequence.toString().substring(1, 5).toString()
                            .replaceAll("a", "A").toString()
                            .replaceAll("b", "B").toString()
                            .replaceAll("c", "C").toString()
                            .replaceAll("d", "D").toString()
                            .replaceAll("e", "E").toString()
                            .replaceAll("f", "F");
                    etCid.setText(replaceAll.toString());
                    etCid.setSelection(replaceAll.length());
                }else if (charSequence.length()<4){
                    // Shorter text is padded with zeros on the left: deleting a character from
                    // "1234" gives "123" and then "0123", and clearing the field gives "0000".
                    int missing=4-(charSequence.length());
                    String s = "";
                    for (int p = 0; p < missing; p++) {
                        s+="0";
                    }
                    CharSequence string = (s + charSequence).toString().replaceAll("a", "A").toString()
                            .replaceAll("b", "B").toString()
                            .replaceAll("c", "C").toString()
                            .replaceAll("d", "D").toString()
                            .replaceAll("e", "E").toString()
                            .replaceAll("f", "F");
                    etCid.setText(string);
                    etCid.setSelection(string.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnSwitch.setOnClickListener(onClickListener);
        btnSetting.setOnClickListener(onClickListener);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.dian_hua_zhong_xin));
        btnBack=findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        getNetData();
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view==btnBack){
                finish();
            }else if (view==btnSwitch){
                // Only the flag and the image change here; nothing is sent until the save button
                // is pressed.
                if (swith){
                    swith=false;
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                }else {
                    swith=true;
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                }
            }else if (view==btnSetting){
                // The value order must match the ids in bt. Empty or non-numeric text, or a value
                // outside -128 to 127, stops the save.
                byte[][] bytes;
                // Both phone numbers use the platform default charset of getBytes(). The CID goes
                // through hexStringToBytes, so four hex characters are sent as its output bytes
                // rather than as text.
                try {
                    bytes = new byte[][]{{(byte)(swith?0x01:0x00)},etPhone1.getText().toString().getBytes(),
                        etPhone2.getText().toString().getBytes(),
                        ByteUitls.hexStringToBytes(etCid.getText().toString()),
                        {Byte.valueOf(etCallCount.getText().toString(), 10)},
                        {Byte.valueOf(etTest.getText().toString(), 10)},
                        {Byte.valueOf(etDTMFcontinue.getText().toString(), 10)},
                        {Byte.valueOf(etDTMFinterval.getText().toString(), 10)}};
                } catch (NumberFormatException e) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // Position i of bytes goes with id bt[i]: switch 16, phones 17 and 18, CID 19,
                // call count 20, test 21, DTMF continue 22, DTMF interval 23. viewSet uses the
                // same ids.
                byte[] bt = {16,17,18,19,20,21,22,23};
                // The popup is shown before sending; handleData dismisses it on the next reply of
                // any kind.
                loadPop.showAtLocation(rootView,Gravity.CENTER,0,0);
                putData("8011",(byte) 2,bytes,bt,device);
            }
        }
    };

    @Override
    public void getNetData() {
        super.getNetData();
        // Requests group 2; the ids listed are 16 to 23, the ones viewSet handles.
        getByte(device,2,"8012",(byte) 9,(byte)16,(byte) 17,(byte) 18,(byte) 19,(byte) 20,
                (byte) 21,(byte) 22,(byte) 23);
    }

    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        if (mainView!=null&&mainView instanceof RefreshLayout) {
            ((RefreshLayout)mainView).refreshComplete();
        }
        if (mainView!=null&&mainView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout)mainView).setRefreshing(false);
        }
        // Dismissed on every reply, even one for another group or one that fails the checks below.
        loadPop.dismiss();
        if (data.length > 16 && data[0] == (byte) 0x8e) {
            if (data[1] == (byte) 0x00) {
                if (data[2] == (byte) 0x12) {
                    if (data[1 + 13] == (byte) 0x02) {
                        byte[] bytes = subBytes(data, 5, 6);
                        byte paramGroup = data[1 + 13];
                        byte resultCode = data[1 + 14];
                        byte length = data[1 + 15];
                        if (resultCode == 0x00) {
                            // parameter entries start at 17, each as id, length, value
                            int index = 17;
                            // Entry walk as in the other screens. For example, the switch entry at
                            // 17 with length 1 has its value at 19, and the next entry starts at
                            // 20.
                            for (int i = 0; i < length; i++) {
                                if (index + 2 > data.length) {
                                    break;
                                }
                                byte paramId = data[index];
                                byte len = data[index + 1];
                                if (len < 0 || index + 2 + len > data.length) {
                                    break;
                                }
                                byte[] value = subBytes(data, index + 2, len);
                                try {
                                    viewSet(paramId, len, value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                index = index + len + 2;
                            }
                        }
                    }
                }
            } else if (data[1] == (byte) 0x7f && data.length > 17) {
                if (data[1 + 13] == (byte) 0x02) {
                    // Byte 17 is the acknowledgement result; 0 shows success and anything else
                    // shows failure.
                    if (data[1 + 16] == (byte) 0x00) {
                        Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    } else {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                    }
                }
            }
        }
    }

    /**
     * For ids 17 to 23 a zero-length value is skipped, so the field keeps its current text. Id 16
     * has no length check, and an empty value throws, which handleData catches. Numbers are shown
     * signed, so a byte 0xC8 appears as -56.
     */
    private void viewSet(byte paramId,byte len,byte[] value) throws Exception{
        String text =new String(value,"UTF-8");
        switch (paramId){
            case 16:
                // Any non-zero first byte counts as on.
                if (value[0]==0) {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    swith=false;
                }else {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    swith=true;
                }
                break;
            case 17:
                if (len>0){
                    etPhone1.setText(text);
                    etPhone1.setSelection(etPhone1.getText().length());
                }

                break;
            case 18:
                if (len>0){
                    etPhone2.setText(text);
                    etPhone2.setSelection(etPhone2.getText().length());
                }

                break;
            case 19:
                if (len>0){
                    // The text from bytes2hex01 is set on the field, which runs the CID watcher.
                    // If it is not four characters long, the watcher trims or pads it.
                    etCid.setText(ByteUitls.bytes2hex01(value));
                    etCid.setSelection(etCid.getText().length());
                }
                break;
            case 20:
                if (len>0){
                    etCallCount.setText(""+value[0]);
                    etCallCount.setSelection(etCallCount.getText().length());
                }

                break;
            case 21:
                if (len>0){
                    etTest.setText(""+value[0]);
                    etTest.setSelection(etTest.getText().length());
                }
                break;
            case 22:
                if (len>0){
                    etDTMFcontinue.setText(""+value[0]);
                    etDTMFcontinue.setSelection(etDTMFcontinue.getText().length());
                }
                break;
            case 23:
                if (len>0){
                    etDTMFinterval.setText(""+value[0]);
                    etDTMFinterval.setSelection(etDTMFinterval.getText().length());
                }
                break;

        }
    }

}
