/*
 * Edits a device's GPRS settings: APN name, user, password and an on/off switch, carried as
 * parameters 8, 9, 10 and 39. onCreate binds the fields and calls getNetData to read those four
 * parameters, and handleData parses the read reply so that viewSet can fill the fields and the
 * switch. The settings button writes the current text and switch state back with putData. A reply
 * whose second byte is 0x7f reports that outcome as a toast.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class PcGPRSActivity extends PcBaseActivity{
    private EditText etUser,etPassword,etApnName;
    private View btnSetting;
    private ImageView btnSw;
    /**
     * Changed only locally by tapping the switch; it reaches the device only when the settings
     * button sends it.
     */
    private boolean swith=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pc_gsm);

        etUser=(EditText) findViewById(R.id.et_user);
        etPassword=(EditText) findViewById(R.id.et_pw);
        etApnName=(EditText) findViewById(R.id.et_anp_name);
        btnSw=(ImageView) findViewById(R.id.btn_switch);
        btnSw.setOnClickListener(onClickListener);
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        rootView = findViewById(R.id.root_view);
        getNetData();
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(btnBack==v)
            {
                finish();
            }else
            if(v==btnSw)
            {
                if(swith)
                {
                    swith=false;
                    btnSw.setImageResource(R.drawable.setting_status_off);
                }else
                {
                    swith=true;
                    btnSw.setImageResource(R.drawable.setting_status_on);
                }
            }else if(v==btnSetting)
            {
                loadPop.showAtLocation(rootView,Gravity.CENTER,0,0);
                // paramId and value are parallel arrays: value[i] is written to parameter
                // paramId[i], so both must keep the same order and length. Text goes as the
                // string's bytes; the switch goes as one byte, 1 for on and 0 for off.
                byte[] paramId={8,9,10,39};
                byte[][] value={etApnName.getText().toString().getBytes(),
                        etUser.getText().toString().getBytes(),
                        etPassword.getText().toString().getBytes(),
                        {(byte)((swith==true)?1:0)}};
                putData("8011",(byte)8,value,paramId,device);
            }
        }
    };
    @Override
    public void iniTitle() {
        super.iniTitle();
        // btnBack and btnSetting are bound only here, not in onCreate, so the click handler can
        // match them only after this method has run.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("GPRS");
        btnBack=findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnSetting=findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        // The 8 is the command code handleData expects at frame[14], and the last four bytes are
        // the parameter ids to read.
        getByte(device,8,"8012", (byte) 5, (byte) 8,(byte) 9,(byte) 10,(byte) 39);
    }

    @Override
    public void handleData(byte[] frame) {
        super.handleData(frame);
        // Stops whichever refresh widget type mainView is, then closes the loading popup, for
        // every frame including a null one.
        if(mainView!=null&&mainView instanceof RefreshLayout)
        {
            ((RefreshLayout)mainView).refreshComplete();
        }
        if(mainView!=null&&mainView instanceof SwipeRefreshLayout)
        {
            ((SwipeRefreshLayout)mainView).setRefreshing(false);
        }
        loadPop.dismiss();
        if (frame == null || frame.length < 17) {
            return;
        }
        // Read reply: third byte 0x12 and command code 8. It walks the same id, length, value
        // triples from index 17, and stops on a truncated entry or on a length byte above 127.
        if (frame[0]==(byte)0x8e&&frame[1]==(byte)0x00&&frame[2]==(byte)0x12&&frame[14]==(byte)8)
        {
//序号【2】【2】    主命令【1】  子命令【1】 长度【2】  命令码【1】 结果码【1】 个数【1或4】    参数标识【1】  长度【1】  参数值【不定字节】
            byte[] data = subBytes(frame, 0 + 5, 3 + 1 + 2);
            byte commandCode = frame[14];
            byte resultCode = frame[15];
            byte count = frame[16];

            if (resultCode == (byte) 0x00) {
                int start = 17;
                byte paramId;
                byte paramLen;
                for (int i = 0; i < count; i++) {
                    if (start + 2 > frame.length) {
                        break;
                    }
                    paramId = frame[start];                             //参数标识
                    paramLen = frame[start + 1];                          //参数长度
                    if (paramLen < 0 || start + 2 + paramLen > frame.length) {
                        break;
                    }
                    byte[] value = subBytes(frame, start + 2, paramLen);  //参数值
                    try {
                        viewSet(paramId, paramLen, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    start = start + 2 + paramLen;

                }
            }
        }else
        if(frame.length>17&&frame[0]==(byte)0x8e&&frame[1]==(byte)0x7f&&frame[14]==(byte)8)
        {
            // For a write reply the result sits at frame[17] rather than frame[15], which is why
            // the check above needs frame.length > 17.
            byte resultCode=frame[17];
            if(resultCode==(byte)0x00)
            {
                Toast(getMyText(R.string.cao_zuo_cheng_gong));
            }else
            {
                Toast(getMyText(R.string.cao_zuo_shi_bai));
            }
        }
    }
    /**
     * Every value is decoded as UTF-8 text first. For parameter 39 only the first byte counts: 0
     * means off and anything else means on. An empty value for 39 throws and is caught in
     * handleData, and unknown ids are ignored.
     */
    private void viewSet(byte paramId,byte paramLen, byte[] value) throws Exception {
        String data = null;
        data = new String(value,"UTF-8");
        switch (paramId)
        {
            case (byte)8:
                etApnName.setText(data);
                // Places the cursor after the loaded text.
                etApnName.setSelection(etApnName.getText().toString().length());
                break;
            case (byte)9:
                etUser.setText(data);
                etUser.setSelection(etUser.getText().toString().length());
                break;
            case (byte)10:
                etPassword.setText(data);
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
            case (byte)39:
                if(value[0]==(byte)0x00)
                {
                    btnSw.setImageResource(R.drawable.setting_status_off);
                    swith=false;
                }else
                {
                    btnSw.setImageResource(R.drawable.setting_status_on);
                    swith=true;
                }
                break;
        }

    }

}
