/*
 * Shows and edits a device's network parameters in parameter group 1, for the device taken from
 * the "device" intent extra. onCreate finds the fields and asks for the group with getByte.
 * handleData then fills the fields from a read reply by walking its id, length and value entries
 * through viewSet. Saving first sends only the heartbeat and interval (ids 37 and 38). When a
 * write acknowledgement for group 1 reports success, handleData sends the address fields (ids 3 to
 * 7). Five seconds later mHandler broadcasts NET_SET_FINISH and closes the screen.
 */
package com.telromex.unialarm.activity.pc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class PcNetActivity extends PcBaseActivity{
    /**
     * Parameter ids behind each field, as viewSet uses them: etMac 2, etMainIp 3, etMo 4, etZi 5,
     * etDNS 7, etHeart 37, etInt 38.
     */
    private EditText etMainIp,etDNS,etMac,etMo,etZi,etHeart,etInt;
    private SearchDevice device;
    private View btnRight;
    private View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view==btnBack){
                finish();
            }else if (view==btnRight){
                // Integer.valueOf throws NumberFormatException on an empty or non-numeric field,
                // so nothing is sent unless both the heartbeat and the interval hold digits.
                int heart;
                int i;
                try {
                    heart=Integer.valueOf(etHeart.getText().toString());
                    i = Integer.valueOf(etInt.getText().toString());
                } catch (NumberFormatException e) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                // A heartbeat of 9 is rejected with a toast and 10 is accepted; no upper limit is
                // checked here.
                if(heart < 10){
                    Toast(getMyText(R.string.xin_tiao_zhou_qi).toString() + getMyText(R.string.xin_tiao_zhou_qi_fan_wei).toString());
                    return;
                }
                // The heartbeat is encoded with intToWordBytes, and viewSet reads it back with
                // bytesToInt.
                byte[] heartB = ByteUitls.intToWordBytes(heart);
                // Ids pair with the rows of values by position: 37 gets heartB and 38 gets the
                // interval byte.
                byte[]  by= {37,38};
                // The cast keeps only the low 8 bits of the interval, so 300 is sent as 44 (300 -
                // 256).
                byte[][] values={heartB,{(byte) i}};
                putData("8011",(byte) 1,values,by,device);
                loadPop.showAtLocation(rootView,Gravity.CENTER,0,0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_net_params_setting);
        rootView=findViewById(R.id.root_view);
        btnBack=findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnRight=findViewById(R.id.btn_setting);
        btnRight.setOnClickListener(onClickListener);
        device= (SearchDevice) getIntent().getSerializableExtra("device");
        etMainIp= (EditText)findViewById(R.id.et_ip_main);
        etDNS= (EditText)findViewById(R.id.et_dns);
        etMac= (EditText)findViewById(R.id.et_mac);
        etMo= (EditText)findViewById(R.id.et_ip_wang_guan);
        etZi= (EditText)findViewById(R.id.et_ip_zi_wang_yan_ma);
        etHeart= (EditText)findViewById(R.id.et_heart_beat);
        etInt= (EditText)findViewById(R.id.et_interval);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.wang_luo_can_shu));
        // DNS and MAC are display-only; viewSet disables them again each time it fills them.
        etDNS.setEnabled(false);
        etMac.setEnabled(false);
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // The ids after the leading 8 are the ones viewSet handles: 2, 3, 4, 5, 7, 37 and 38.
        getByte(device,1,"8012",(byte) 8,(byte) 2,(byte) 3,(byte) 4,(byte) 5,(byte) 7,(byte)37,(byte)38);

    }
    @Override
    protected void onResume() {
        super.onResume();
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
        // Reply layout as read here: byte 0 is 0x8e, and byte 1 is 0x00 for a read reply or 0x7f
        // for a write acknowledgement. For a read reply, bytes 14, 15 and 16 hold the group, the
        // result code and the entry count. The length check keeps index 16 inside the array.
        if (data.length > 16 && data[0] == (byte) 0x8e) {
            if (data[1] == (byte) 0x00) {
                if (data[2] == (byte) 0x12) {
                    byte[] bytes = subBytes(data, 5, 6);
                    byte paramGroup = data[1 + 13];
                    byte resultCode = data[1 + 14];
                    byte length = data[1 + 15];
                    if (paramGroup == 0x01) {
                        if (resultCode==0x00) {
                            // parameter entries start at 17, each as id, length, value
                            int index=17;
                            // The count is a signed byte, so a count above 127 reads as negative
                            // and no entry is parsed. Example: an entry at 17 with id 3 and length
                            // 11 takes its value from 19 to 29, and the next entry starts at 30.
                            for (int i=0;i<length;i++) {
                                if (index+2 > data.length) {
                                    break;
                                }
                                byte paramId = data[index];
                                byte len = data[index+1];
                                // A negative length or a value running past the end stops parsing;
                                // entries read before that stay applied.
                                if (len < 0 || index+2+len > data.length) {
                                    break;
                                }
                                byte[] value=subBytes(data,index+2,len);
                                // A failing entry is only logged, and parsing goes on with the
                                // next one.
                                try {
                                    viewSet(paramId,len,value);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                index=index+len+2;
                            }
                        } else {
                            loadPop.dismiss();
                            Toast(getMyText(R.string.cao_zuo_shi_bai));
                        }
                    }
                }
            }else if (data[1]==(byte)0x7f && data.length > 17){
                if (data[1+13]==(byte)0x01) {
                    if (data[1+16]==(byte) 0) {
                        // The second write sends ids 3, 4, 5, 6 and 7. Id 6 gets a single zero
                        // byte. The text fields are encoded with the platform default charset of
                        // String.getBytes().
                        putData("8011",(byte) 1, new byte[][]
                                {etMainIp.getText().toString().getBytes(),etMo.getText().toString().getBytes(),
                                        etZi.getText().toString().getBytes(),{0},etDNS.getText().toString().getBytes()}
                                , new byte[]{3, 4, 5, 6, 7}
                                , device);
                        // The delayed message is what closes the screen after a successful
                        // acknowledgement.
                        mHandler.sendEmptyMessageDelayed(0,5000);
                    }else {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                    }
                }
            }
        }
    }

    /**
     * The handler is created without a Looper argument, so it runs on the thread that builds the
     * activity. Any message it gets triggers the broadcast and finish.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.setAction("NET_SET_FINISH");
            sendBroadcast(intent);
            finish();
        }
    };

    /**
     * Every value is first decoded as UTF-8, though ids 37 and 38 use the raw bytes instead.
     * Unknown ids are ignored. An empty value for id 38 throws, and handleData catches it.
     */
    private void viewSet(byte paramId,byte len,byte[] value) throws Exception{
        String text =new String(value,"UTF-8");
        switch (paramId){
            case 2:
                etMac.setText(text);
                etMac.setSelection(etMac.getText().length());
                etMac.setEnabled(false);
                break;
            case 3:
                etMainIp.setText(text);
                etMainIp.setSelection(etMainIp.getText().length());
                break;
            case 4:
                etMo.setText(text);
                etMo.setSelection(etMo.getText().length());
                break;
            case 5:
                etZi.setText(text);
                etZi.setSelection(etZi.getText().length());
                break;
            case 7:
                etDNS.setText(text);
                etDNS.setSelection(etDNS.getText().length());
                etDNS.setEnabled(false);
                break;
            case 37:
                int heart = ByteUitls.bytesToInt(value,0);
                etHeart.setText(""+heart);
                etHeart.setSelection(etHeart.getText().length());
                break;
            case 38:
                // The byte is signed, so a value of 200 shows as -56.
                int jiange=value[0];
                etInt.setText(""+jiange);
                etInt.setSelection(etInt.getText().length());
                break;
        }
    }
}
