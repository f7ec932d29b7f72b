/*
 * Loads and saves seven email parameters, keyed 48 to 54, between the device and a form of edit
 * fields plus an on/off switch. getNetData asks for all seven keys. handleData unpacks the reply
 * as paramId/length/value items and hands each one to viewSet, which fills the matching field and
 * rebuilds the extra receiver rows. The setting button works the other way: it reads every field,
 * joins the receivers with commas and sends the seven values under the same keys through putData.
 * swith mirrors the switch image in both directions, and ets holds the extra receiver EditTexts
 * added by the add button or by viewSet.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.utils.RegularUtil;
import com.telromex.unialarm.widget.BounceScrollView;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PcEmailActivity extends PcBaseActivity {


    /**
     * This class's own field, bound to main_view in onCreate, is the one handleData checks to stop
     * the refresh indicator.
     */
    private View mainView;



    private BounceScrollView bsv;
    private View btnAdd;
    private ImageView btnSwitch;
    private View btnSetting;
    private EditText etReceiver;
    private EditText etSend;
    private EditText etSMIPport;
    private EditText etSMIPaddrsss;
    /**
     * Keeps the switch image and the value sent under key 48 in agreement; viewSet sets it from
     * the device and a click toggles it.
     */
    private boolean swith=false;
    private EditText etUser;
    private EditText etPass;
    private List<View> ets;
    private LinearLayout fl;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                finish();
            }else if(v==btnSwitch){
                if(swith){
                    swith=false;
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                }else {
                    swith=true;
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                }
            }else if(v==btnAdd){
                // At most two extra receiver rows can be added by hand.
                if(ets.size()>1) {
                    return;
                }
                RelativeLayout mView = (RelativeLayout) LayoutInflater.from(PcEmailActivity.this).inflate(R.layout.item_pc_edit, null);
                EditText btnMore = (EditText) mView.findViewById(R.id.et);
                ets.add(btnMore);
                fl.addView(mView);
                // The row is inflated without a parent, so its layout params exist only after
                // addView; they are then LinearLayout params and get a top margin of 10.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
                layoutParams.setMargins(0, 10, 0, 0);
            }else if(v==btnSetting){
                 byte[] bs = new byte[1];
                // Key 48 is a single byte, 1 when the switch is on and 0 when off; the other
                // fields, the port included, go out as the raw bytes of their text.
                bs[0] = (byte) (swith?0x01:0x00);
                byte[] ipAddress = etSMIPaddrsss.getText().toString().getBytes();
                byte[] port= etSMIPport.getText().toString().getBytes();
                byte[] user= etUser.getText().toString().getBytes();
                byte[] pass= etPass.getText().toString().getBytes();
                byte[] send= etSend.getText().toString().getBytes();
                String receiver= etReceiver.getText().toString();
                boolean isFirst=true;
                // Empty extra rows are skipped. A filled row that fails RegularUtil.isEmail stops
                // the save with a toast, and nothing is sent.
                for (int i = 0; i < ets.size() ; i++) {
                    if(!TextUtils.isEmpty(((EditText)ets.get(i)).getText().toString())){
                        if(!RegularUtil.isEmail(((EditText)ets.get(i)).getText().toString())){
                            Toast(getMyText(R.string.you_xiang_di_zhi_shu_ju));
                            return;
                        }
                        if (isFirst) {
                            isFirst=false;
                            if(TextUtils.isEmpty(receiver)){
                                receiver = (((EditText) ets.get(i)).getText().toString());
                            }else {
                                receiver = receiver + "," + (((EditText) ets.get(i)).getText().toString());
                            }
                        } else {
                            receiver = receiver + "," + (((EditText) ets.get(i)).getText().toString());
                        }
                    }
                }
                byte[] email= receiver.getBytes();

                byte[][] values=new byte[7][];
                values[0]=bs;
                values[1]=ipAddress;
                values[2]=port;
                values[3]=user;
                values[4]= pass;
                values[5]= send;
                values[6]=email;
                // Each key lines up with values at the same index, with the cases in viewSet and
                // with the keys requested in getNetData.
                byte[] types={48,49,50,51,52,53,54};
                // The loading popup stays up until handleData dismisses it on the next reply.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                putData("8011", (byte)3, values, types, device);
            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_email_manger_setting);
        rootView = findViewById(R.id.root_view);
        ets = new ArrayList<View>();
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnAdd = findViewById(R.id.iv_add);
        btnAdd.setOnClickListener(onClickListener);

        mainView = findViewById(R.id.main_view);
        fl = (LinearLayout) findViewById(R.id.btn_more_container);
        bsv = (BounceScrollView) findViewById(R.id.bsv);
        // Pulling the scroll view sends the read request again, and the reply goes through
        // handleData like the first load.
        bsv.setOnrefreshListener(new BounceScrollView.OnRefreshListener() {
            @Override
            public void onRefreshListener() {
                getNetData();
            }
        });

        btnSwitch = (ImageView) findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(onClickListener);
        etSMIPaddrsss = (EditText) findViewById(R.id.et_smip_address);
        etSMIPport = (EditText) findViewById(R.id.et_smip_port);
        etUser = (EditText) findViewById(R.id.et_user);
        etPass = (EditText) findViewById(R.id.et_pass);
        etReceiver = (EditText) findViewById(R.id.et_receiver_mail);
        etSend = (EditText) findViewById(R.id.et_send_mail);
        etSMIPport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clamps the port to 0..65535: typing 70000 replaces the text with "65535" and
                // puts the cursor after its five digits. The setText call fires this watcher
                // again, but the new value is in range, so it stops there.
                if(TextUtils.isEmpty(s))return;
                Long aLong = Long.valueOf(etSMIPport.getText().toString());
                if(aLong<0){
                    etSMIPport.setText("0");
                    etSMIPport.setSelection(1);
                }
                if(aLong>65535){
                    etSMIPport.setText("65535");
                    etSMIPport.setSelection(5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getNetData();
    }


    @Override
    public void handleData(byte[] data) {
        // The refresh indicator and the loading popup are cleared before any checks, so a null or
        // short reply still ends them.
        super.handleData(data);
        if (mainView != null &&mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).refreshComplete();
        }
        if (mainView != null &&mainView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) mainView).setRefreshing(false);
        }
        loadPop.dismiss();
        if (data == null || data.length < 17) {
            return;
        }
        if (data[0] == (byte) 0x8E) {
            // A 0x12 reply with data[14] of 3 is the read reply, and 3 is the value getNetData
            // passes. Each item here is paramId, length and value, with no order byte.
            if ((data[1] == 0x00) && (data[2] == 0x12) && (data[14] == 3)) {
                subBytes(data, 5, 6);
                byte position = data[14];
                byte type = data[15];
                byte itemCount = data[16];
                if (type == 0x00) {
                    int index=17;
                    for (int i = 0; i < itemCount; i++) {
                        if (index + 1 >= data.length) {
                            break;
                        }
                        byte paramId = data[index];
                        byte len = data[index + 1];
                        // A negative length or a value past the end of the array stops the parse.
                        if (len < 0 || index + 2 + len > data.length) {
                            break;
                        }
                        byte[] value = subBytes(data, index + 2, len);
                        try {
                            // If viewSet throws for one item, the exception is logged and the loop
                            // goes on to the next item.
                            viewSet(paramId, len, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Skips the two header bytes and the value; an item at 17 with paramId 48
                        // and len 1 has its value at 19, and the next item starts at 20.
                        index=index+len+2;
                    }
                }
            }else if((data[1] == 127)&& (data[14] == 3) && data.length > 17){
                if(data[17]== 0){
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                }else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }
    }

    /**
     * Decodes the value as UTF-8 once for all keys, before the switch; handleData catches whatever
     * is thrown for each item.
     */
    private void viewSet(byte type, byte len, byte[] value) throws Exception {
        String text = new String(value, "UTF-8");
        switch (type) {
            case 48:
                byte aByte = value[0];
                if (aByte == 0) {
                    btnSwitch.setImageResource(R.drawable.setting_status_off);
                    swith = false;
                } else {
                    btnSwitch.setImageResource(R.drawable.setting_status_on);
                    swith = true;
                }
                break;
            case 49:
                // The text fields are overwritten only when the value is non-empty, so a
                // zero-length value leaves the current text in place.
                if (len > 0) {
                    etSMIPaddrsss.setText(text);
                    etSMIPaddrsss.setSelection(etSMIPaddrsss.getText().length());
                }
                break;
            case 50:
                if (len > 0) {
                    etSMIPport.setText(text);
                    etSMIPport.setSelection(etSMIPport.getText().length());
                }
                break;
            case 51:
                if(len>0){
                    etUser.setText(text);
                    etUser.setSelection(etUser.getText().length());
                }
                break;
            case 52:
                if(len>0){
                    etPass.setText(text);
                    etPass.setSelection(etPass.getText().length());
                }
                break;
            case 53:
                if(len>0){
                    etSend.setText(text);
                    etSend.setSelection(etSend.getText().length());
                }
                break;
            case 54:
                // Old extra rows are removed through their parent, the inflated RelativeLayout
                // that fl holds, before ets is cleared, so repeated reads replace the rows instead
                // of adding more.
                if(len>0&&!TextUtils.isEmpty(text)){
                    for (View et : ets) {
                        fl.removeView((View) et.getParent());
                    }
                    ets.clear();
                    // The first comma-separated part goes into etReceiver and each later part gets
                    // a newly inflated row, so "a,b,c" gives etReceiver "a" and two rows "b" and
                    // "c". String.split drops trailing empty parts, so "a," fills only etReceiver.
                    if(text.contains(",")){
                        String[] split = text.split(",");
                        for (int i = 0; i < split.length; i++) {
                            if(i==0){
                                etReceiver.setText(split[0]);
                                etReceiver.setSelection(etReceiver.getText().toString().length());
                            }else {
                                RelativeLayout mView = (RelativeLayout) LayoutInflater.from(PcEmailActivity.this).inflate(R.layout.item_pc_edit, null);
                                EditText currentEt = (EditText) mView.findViewById(R.id.et);
                                ets.add(currentEt);
                                fl.addView(mView);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
                                layoutParams.setMargins(0, 10, 0, 0);
                                currentEt.setText(split[i]);
                                currentEt.setSelection(currentEt.getText().toString().length());
                            }

                        }
                    }else {
                        etReceiver.setText(text);
                        etReceiver.setSelection(etReceiver.getText().length());
                    }
                }


                break;
        }
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // Asks for the seven keys 48 to 54 that viewSet handles; the 0x03 here matches the
        // data[14] check in handleData.
        getByte(device, (byte)0x03,"8012", (byte)8,(byte)48,(byte)49,(byte)50,(byte)51,(byte)52,(byte)53,(byte)54);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.you_xiang_guan_li));
        btnBack.setOnClickListener(onClickListener);
    }
}
