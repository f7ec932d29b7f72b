/*
 * Shows and edits parameter group 7 for the inherited device: id 74, shown read-only in etBind,
 * and id 75, shown as hex text in etInstall. onCreate sets up the views and requests both ids with
 * getByte. handleData fills the fields from a read reply and shows a toast for a write
 * acknowledgement. Saving needs six characters in etInstall, packs them into three bytes from hex
 * pairs, and sends them with the etBind text through putData. The user-code button opens
 * PcUserCodeActivity with the device.
 */
package com.telromex.unialarm.activity.pc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class PcPassWordManageActivity extends PcBaseActivity{
    private EditText etBind,etInstall;
    private View btnUserCode,btnSetting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_pass_word_setting);
        rootView=findViewById(R.id.root_view);
        // Views and listeners are set up before the first request goes out.
        initView();
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Requests group 7, ids 74 and 75.
        getByte(device,7,"8012",(byte) 3,(byte)74,(byte)75);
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
        // The loading popup is dismissed on any reply, before the reply is checked.
        loadPop.dismiss();
        if (data.length > 16 && data[0]==(byte)0x8e){
            if (data[1]==(byte)0x00){
                if (data[2]==(byte)0x12){
                    // Replies for any group other than 7 are ignored.
                    if (data[1+13]==(byte)0x07){
                        byte[] bytes = subBytes(data,5,6);
                        byte paramGroup = data[1 + 13];
                        byte resultCode = data[1 + 14];
                        byte length = data[1 + 15];
                        if (resultCode == 0x00){
                            // parameter entries start at 17, each as id, length, value
                            int index=17;
                            // Same entry walk as the other parameter screens. For example, id 74
                            // with length 6 at index 17 has its value at 19 to 24, and the next
                            // entry starts at 25.
                            for (int i=0;i<length;i++) {
                                if (index+2 > data.length) {
                                    break;
                                }
                                byte paramId = data[index];
                                byte len = data[index+1];
                                if (len < 0 || index+2+len > data.length) {
                                    break;
                                }
                                byte[] value=subBytes(data,index+2,len);
                                try {
                                    viewSet(paramId,len,value);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                index=index+len+2;
                            }
                        }
                    }
                }
            }else if (data[1]==(byte)0x7f && data.length > 17){
                // Byte 17 of the acknowledgement is its result; 0 means success.
                if (data[1+13]==(byte)0x07) {
                    if (data[1+16]==(byte) 0x00) {
                        Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    }else {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                    }

                }
            }
        }
    }

    private void viewSet(byte paramId,byte len,byte[] value) throws Exception{
        String text =new String(value,"UTF-8");
        switch (paramId){
            case 74:
                etBind.setText(text);
                etBind.setSelection(etBind.getText().toString().length());
                break;
            case 75:
                // Id 75 is converted with HexUtils.bcdToHexString instead of being read as text.
                // The etInstall watcher then caps it at six characters.
                etInstall.setText((HexUtils.bcdToHexString(value)));
                etInstall.setSelection(etInstall.getText().toString().length());
                break;
        }
    }


    private void initView(){
        etBind= (EditText) findViewById(R.id.et_bind_pass_word);
        etBind.setEnabled(false);
        etInstall= (EditText) findViewById(R.id.et_install_user_code);
        btnUserCode=findViewById(R.id.btn_nor_user);
        btnUserCode.setOnClickListener(onClickListener);
        btnSetting=findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        etBind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Caps the field at six characters: a seventh character cuts the text back to its
                // first six. The setText call runs the watcher again, but at length 6 it changes
                // nothing, so it does not loop.
                if (etBind.getText().length()>6){
                    etBind.setText(etBind.getText().toString().substring(0,6));
                    etBind.setSelection(etBind.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etInstall.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etInstall.getText().length()>6){
                    etInstall.setText(etInstall.getText().toString().substring(0,6));
                    etInstall.setSelection(etInstall.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view==btnBack){
                finish();
            }else if (view==btnSetting){
                // Fewer than six characters is rejected; the watcher has already stopped it from
                // going above six.
                if (etInstall.getText().toString().length() < 6){
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                    return;
                }
                byte[]  by= {74,75};
                String code = etInstall.getText().toString();
                // Each pair of characters is parsed as base-16. "12ab34" gives 0x12, 0xAB and
                // 0x34, and 0xAB (171) is stored as the byte -85 with the same bits. Rows pair
                // with the ids in by: 74, then 75.
                byte[][] bytes = {etBind.getText().toString().getBytes(),
                        {(byte) Integer.parseInt(code.substring(0,2),16),
                        (byte) Integer.parseInt(code.substring(2,4),16),
                        (byte) Integer.parseInt(code.substring(4,6),16)}};
                putData("8011",(byte) 7,bytes,by,device);
                loadPop.showAtLocation(rootView,Gravity.CENTER,0,0);
            } else if (view==btnUserCode){
                Intent intent=new Intent(PcPassWordManageActivity.this,PcUserCodeActivity.class);
                // The user-code screen gets both the device number and the whole device object.
                intent.putExtra("device_id",device.getDeviceNo());
                intent.putExtra("device",device);
                startActivity(intent);
            }
        }
    };


    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.mi_ma_guan_li));
        // The back button's listener is attached here rather than in initView.
        btnBack.setOnClickListener(onClickListener);
    }
}
