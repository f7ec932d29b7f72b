/*
 * Shows and edits the settings of one alarm zone, whose number is the para order of the Para
 * passed as the "data" extra. On create it binds the spinners, toggle icons and text field, then
 * getNetData asks the device for the zone's parameter items. handleData parses the reply, and
 * viewSet pushes each item into its widget. Toggle taps only flip the local boolean fields and
 * icons; nothing is sent until the setting button packs every widget's state into a write request,
 * whose reply is reported by a toast. Zones numbered below 9 have two extra items, spReturnTime
 * and spEvent, while higher zones instead get a button that opens PcAlarmHostStudyActivity.
 */
package com.telromex.unialarm.activity.pc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.widget.custom.RefreshLayout;

/**
 * Screen for one zone; the five boolean fields below are the only source of the on/off bytes when
 * a write is sent.
 */
public class PcAlarmZoneDetailActivity extends PcBaseActivity {

    private View btnSetting;

    private ImageView btnZoneOut; //允许旁路
    private ImageView btnKeySoundOut;//键盘蜂鸣输出
    private ImageView btnKeyAlarmout;//外置警号输出
    private ImageView btnReloyOut;//继电器输出
    private ImageView btnControl;//在家布防控制
    private View btnCode; //防区事件代码
    private View btnSoundInput;//声音输入

    /**
     * Each flag mirrors the icon of its matching button: it is set from device replies in viewSet,
     * flipped by taps, and sent as 1 or 0 on save.
     */
    private boolean canZoneOut;
    private boolean keySoundOut;
    private boolean keyAlarmOut;
    private boolean reloyOut;
    private boolean control;

    private View rootView;
    private Para para;

    private Spinner spAlarmNo;
    private Spinner spZone;
    private Spinner spReturnTime;
    private Spinner spEvent;

    private TextView tvStatus;
    /**
     * Container for spReturnTime; like eventView, it is shown only for zones below 9.
     */
    private View returnTimeView;
    private View zoonView;
    private View eventView;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_alarm_host_defence_detail);
        rootView=findViewById(R.id.root_view);
        // The zone is identified by para.getParaOrder(), a numeric string; it is parsed with
        // Byte.valueOf and Byte.parseByte, so it must fit in -128..127 or a NumberFormatException
        // is thrown.
        para= (Para) getIntent().getSerializableExtra("data");
        rootView=findViewById(R.id.root_view);
        returnTimeView=findViewById(R.id.view_return_time);
        zoonView=findViewById(R.id.view_zoon);
        eventView=findViewById(R.id.view_event);
        tvStatus= (TextView) findViewById(R.id.tv_status);

        // The spinners get their adapters before the first request, so viewSet can select
        // positions when the reply arrives.
        initSpAlarmNo();
        initSpZone();
        initSpReturnTime();
        initSpEvent();

        btnZoneOut= (ImageView) findViewById(R.id.btn_yun_xu_pang_lu);
        btnKeySoundOut= (ImageView) findViewById(R.id.btn_jian_pan_feng_ming_shu_chu);
        btnKeyAlarmout= (ImageView) findViewById(R.id.btn_wai_zhi_jing_hao_shu_chu);
        btnReloyOut= (ImageView) findViewById(R.id.btn_ji_dian_qi_shu_chu);
        btnControl= (ImageView) findViewById(R.id.btn_zai_jia_bu_fang_kong_zhi);
        btnCode=  findViewById(R.id.btn_code);
        et= (EditText) findViewById(R.id.et);
        btnCode.setOnClickListener(onClickListener);


        // Zones 1 to 8 show event type and return time; from 9 up those rows are hidden and the
        // code button takes their place. The same split picks the item count in getNetData and the
        // write layout in the setting click.
        if(Integer.valueOf(para.getParaOrder())<9){
            btnCode.setVisibility(View.GONE);
            eventView.setVisibility(View.VISIBLE);
            returnTimeView.setVisibility(View.VISIBLE);
        }else{
            btnCode.setVisibility(View.VISIBLE);
            eventView.setVisibility(View.GONE);
            returnTimeView.setVisibility(View.GONE);
        }

        btnSoundInput=  findViewById(R.id.btn_sound_input);

        btnZoneOut.setOnClickListener(onClickListener);
        btnKeySoundOut.setOnClickListener(onClickListener);
        btnKeyAlarmout.setOnClickListener(onClickListener);
        btnReloyOut.setOnClickListener(onClickListener);
        btnControl.setOnClickListener(onClickListener);

        btnSetting=  findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        // Loads the current values right away; the reply comes back through handleData.
        getNetData();
    }

    /**
     * Requests the zone's parameters with one (1, zone id, item type) triple per item. Zones below
     * 9 ask for 11 items; other zones ask for items 1 to 9 only, so types 0x0A and 0x0B, whose
     * views are hidden there, are never requested. The 9 passed here matches the function code
     * that handleData requires at data[14].
     */
    @Override
    public void getNetData() {
        super.getNetData();
        // For a zone order of "8", id is 8 in every triple below.
        byte id = Byte.valueOf(para.getParaOrder());
        if (Integer.valueOf(para.getParaOrder()) < 9) {
            getByte8014(device,9,"8014",(byte) 11,
                    (byte) 1, id, (byte) 1,
                    (byte) 1, id, (byte) 2,
                    (byte) 1, id, (byte) 3,
                    (byte) 1, id, (byte) 4,
                    (byte) 1, id, (byte) 5,
                    (byte) 1, id, (byte) 6,
                    (byte) 1, id, (byte) 7,
                    (byte) 1, id, (byte) 8,
                    (byte) 1, id, (byte) 9,
                    (byte) 1, id, (byte) 10,
                    (byte) 1, id, (byte) 11);
        } else {
            getByte8014(device,9,"8014",(byte) 9,
                    (byte) 1, id, (byte) 1,
                    (byte) 1, id, (byte) 2,
                    (byte) 1, id, (byte) 3,
                    (byte) 1, id, (byte) 4,
                    (byte) 1, id, (byte) 5,
                    (byte) 1, id, (byte) 6,
                    (byte) 1, id, (byte) 7,
                    (byte) 1, id, (byte) 8,
                    (byte) 1, id, (byte) 9);
        }
    }

    /**
     * Handles every device reply. It first stops any pull-to-refresh indicator and the loading
     * popup, then drops frames whose first byte is not -114. A read reply (data[1] 0, data[2]
     * 0x14, data[14] 9, data[15] 0) carries data[16] items that are parsed into widgets. A frame
     * with data[1] 0x7F and data[14] 9 is the write acknowledgement.
     */
    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        if (mainView != null && mainView instanceof RefreshLayout) {
            ((RefreshLayout) mainView).refreshComplete();
        }
        if (mainView != null && mainView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) mainView).setRefreshing(false);
        }
        // Dismissed before the frame check, so any reply ends the loading state shown by the
        // setting click.
        loadPop.dismiss();

        // Compared as a signed Java byte; non-matching frames are dropped only after the loading
        // state has been cleared.
        if (data[0] != -114) {
            return;
        }


                // 处理状态
                if (data[1] == 0x00 && data[2] == 0x14 && data[14] == 0x09) {
                    subBytes(data, 5, 6);  // 设备id号

                    byte fun = data[14];  // 功能码
                    byte rw = data[15]; // 0 读返回  1 写返回
                    byte num = data[16]; // 参数项个数
                    // Only read replies carry items; a matching frame with rw 1 does nothing here.
                    if (rw == 0) {
                        // Items start at offset 17. Each item has two bytes not read here, then a
                        // type byte, a length byte and len value bytes, so the next item begins
                        // len + 4 bytes later. With a 1-byte value at j = 17, type is data[19],
                        // len is data[20], the value is data[21], and the next item starts at 22.
                        int j = 17;
                        for (int i = 0; i < num; i++) {
                            byte type = data[j + 2];
                            byte len = data[j + 3];
                            byte[] value = subBytes(data, j + 4, len);

                            // Errors from one item are caught and printed, so the remaining items
                            // are still applied.
                            try {
                                viewSet(type, len, value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            j = j + len + 2 + 2;
                        }
                    }

                } else if (data[1] == 0x7F && data[14] == 0x09) {
                    // data[17] holds the result code of the write; 0 means success.
                    if (data[17] == 0x00) {
                        Toast(getMyText(R.string.cao_zuo_cheng_gong));
                    } else {
                        Toast(getMyText(R.string.cao_zuo_shi_bai));
                    }
                }
            }

    /**
     * Applies one parameter item to its widget by type. Types 0x01, 0x02 and 0x0B select the
     * spinner position equal to value[0]; 0x03 to 0x07 set a flag, where any nonzero byte means
     * on, and its icon. 0x08 fills the text field, 0x09 shows the status text, and 0x0A selects
     * value[0] - 1. Unknown types match no case and are ignored.
     */
    private void viewSet(byte type, byte len, byte[] value) throws  Exception{

        // Decoded for every item but used only by type 0x08.
        String text = new String(value, "UTF-8");

        switch (type) {
            case 0x01:
                // The device value is used directly as the position, matching the save path, which
                // sends getSelectedItemPosition unchanged.
                spAlarmNo.setSelection(value[0], true);
                break;
            case 0x02:
                spZone.setSelection(value[0], true);
                break;
            case 0x03:
                if (value[0] == 0x00) {
                    canZoneOut = false;
                } else {
                    canZoneOut = true;
                }
                if (canZoneOut) {
                    btnZoneOut.setImageResource(R.drawable.setting_status_on);
                } else {
                    btnZoneOut.setImageResource(R.drawable.setting_status_off);
                }
                break;
            case 0x04:
                if (value[0] == 0x00) {
                    keySoundOut = false;
                } else {
                    keySoundOut = true;
                }

                if (keySoundOut) {
                    btnKeySoundOut.setImageResource(R.drawable.setting_status_on);
                } else {
                    btnKeySoundOut.setImageResource(R.drawable.setting_status_off);
                }
                break;
            case 0x05:
                if (value[0] == 0x00) {
                    keyAlarmOut = false;
                } else {
                    keyAlarmOut = true;
                }

                if (keyAlarmOut) {
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
                } else {
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
                }
                break;
            case 0x06:
                if (value[0] == 0x00) {
                    reloyOut = false;
                } else {
                    reloyOut = true;
                }

                if (reloyOut) {
                    btnReloyOut.setImageResource(R.drawable.setting_status_on);
                } else {
                    btnReloyOut.setImageResource(R.drawable.setting_status_off);
                }

                break;
            case 0x07:
                if (value[0] == 0x00) {
                    control = false;
                } else {
                    control = true;
                }

                if (control) {
                    btnControl.setImageResource(R.drawable.setting_status_on);
                } else {
                    btnControl.setImageResource(R.drawable.setting_status_off);
                }
                break;
            case 0x08:
                et.setText(text);
                // Moves the cursor to the end, so further typing appends to the loaded text.
                et.setSelection(et.getText().toString().length());
                break;
            case 0x09:
                // Status is shown but is never sent by the setting click.
                if (value[0] == 0x00) {
                    tvStatus.setText(getMyText(R.string.ce_fang));
                } else {
                    tvStatus.setText(getMyText(R.string.bu_fang));
                }




                break;
            case 0x0A:
                // The device value is 1-based: a value of 3 selects position 2, and the setting
                // click adds 1 back, sending 3.
                spReturnTime.setSelection(value[0] - 1, true);
                break;
            case 0x0B:
                spEvent.setSelection(value[0], true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The back button goes through the shared listener, which finishes the screen; the title
        // shows the zone's description from the Para extra.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(para.getDesc());

    }

    /**
     * Shared click handler. The toggle buttons only change local state and icons; nothing is sent
     * until btnSetting is tapped.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == btnBack) {
                finish();
            } else if (v == btnZoneOut) {
                if (canZoneOut) {
                    btnZoneOut.setImageResource(R.drawable.setting_status_off);
                    canZoneOut=false;
                } else {
                    btnZoneOut.setImageResource(R.drawable.setting_status_on);
                    canZoneOut = true;
                }

            } else if (v == btnKeySoundOut) {
                if (keySoundOut) {
                    keySoundOut=false;
                    btnKeySoundOut.setImageResource(R.drawable.setting_status_off);
                } else {
                    keySoundOut=true;
                    btnKeySoundOut.setImageResource(R.drawable.setting_status_on);
                }
            } else if (v == btnKeyAlarmout) {
                if (keyAlarmOut) {
                    keyAlarmOut=false;
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_off);
                } else {
                    keyAlarmOut=true;
                    btnKeyAlarmout.setImageResource(R.drawable.setting_status_on);
                }
            } else if (v == btnReloyOut) {
                if (reloyOut) {
                    btnReloyOut.setImageResource(R.drawable.setting_status_off);
                    reloyOut=false;
                } else {
                    btnReloyOut.setImageResource(R.drawable.setting_status_on);
                    reloyOut=true;
                }
            } else if (v == btnControl) {
                if (control) {
                    btnControl.setImageResource(R.drawable.setting_status_off);
                    control=false;
                } else {
                    btnControl.setImageResource(R.drawable.setting_status_on);
                    control=true;
                }
            } else if(v==btnSetting ){
                // The popup stays up until handleData receives the device reply.
                loadPop.showAtLocation(rootView, Gravity.CENTER,0,0);
                if(Integer.valueOf(para.getParaOrder())<9){
                    // Type codes and value rows are built in the same order, so row i holds the
                    // value for type i. 0x09 is left out, so status is never written.
                    byte[] type = new byte[]{
                            (byte) 0x01,
                            (byte) 0x02,
                            (byte) 0x03,
                            (byte) 0x04,
                            (byte) 0x05,
                            (byte) 0x06,
                            (byte) 0x07,
                            (byte) 0x08,
                            (byte) 0x0A,
                            (byte) 0x0B,
                    };
                    // Spinner positions are sent as-is and flags as 1 or 0. The text is sent as
                    // bytes from String.getBytes, which uses UTF-8 on Android, matching the
                    // decoding in viewSet.
                    byte[][] value=new byte[][]{
                            {(byte) spAlarmNo.getSelectedItemPosition()}, //报警号码
                            {(byte) spZone.getSelectedItemPosition()}, //防区类型
                            {(byte) (canZoneOut?1:0)}, //允许旁路
                            {(byte) (keySoundOut?1:0)}, //键盘蜂鸣输出
                            {(byte) (keyAlarmOut?1:0)}, //外置警号输出
                            {(byte) (reloyOut?1:0)}, //继电器输出
                            {(byte) (control?1:0)},//在家布放
                            et.getText().toString().getBytes(), //声音
                            {(byte) (spReturnTime.getSelectedItemPosition()+1) }, //回答时间
                            {(byte) spEvent.getSelectedItemPosition()}, //触发类型
                    };

                    // Write request: "8013", 0x01, the zone number as a single byte, function code
                    // 9 (the one handleData checks at data[14]), then the parallel value and type
                    // arrays.
                    putData8013("8013",(byte) 0x01,new byte[]{Byte.parseByte(para.getParaOrder())}, (byte) 9,value,type,device);
                }else{
                    // Zones 9 and up send only items 0x01 to 0x08, since their return time and
                    // event rows are hidden.
                    byte[] type = new byte[]{
                            (byte) 0x01,
                            (byte) 0x02,
                            (byte) 0x03,
                            (byte) 0x04,
                            (byte) 0x05,
                            (byte) 0x06,
                            (byte) 0x07,
                            (byte) 0x08,
                    };
                    byte[][] value=new byte[][]{
                            {(byte) spAlarmNo.getSelectedItemPosition()}, //报警号码
                            {(byte) spZone.getSelectedItemPosition()}, //防区类型
                            {(byte) (canZoneOut?1:0)}, //允许旁路
                            {(byte) (keySoundOut?1:0)}, //键盘蜂鸣输出
                            {(byte) (keyAlarmOut?1:0)}, //外置警号输出
                            {(byte) (reloyOut?1:0)}, //继电器输出
                            {(byte) (control?1:0)},//在家布放
                            et.getText().toString().getBytes(), //声音
                    };

                    putData8013("8013",(byte) 0x01,new byte[]{Byte.parseByte(para.getParaOrder())}, (byte) 9,value,type,device);
                }


            }else if(v==btnCode){
                // Only reachable for zones 9 and up, where btnCode is visible. It passes the
                // device, the zone number as an int under "zoon", and the Para itself.
                Intent intent = new Intent(PcAlarmZoneDetailActivity.this, PcAlarmHostStudyActivity.class);
                intent.putExtra("device",device);
                intent.putExtra("zoon",Integer.valueOf( para.getParaOrder()));
                intent.putExtra("para",para);
                startActivity(intent);
            }
        }
    };

    /**
     * Binds the event type array to spEvent, using item_sp for the closed view and item_sp_check
     * for the drop-down. The listener does nothing: the choice is read only when saving.
     */
    private void initSpEvent() {
        spEvent = (Spinner) findViewById(R.id.sp_cu_fa_lei_xing);

        String[] item = getResources().getStringArray(R.array.array_cu_fa_lei_xing);
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.item_sp, item);
        adapter.setDropDownViewResource(R.layout.item_sp_check);
        spEvent.setAdapter(adapter);
        spEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Same setup for spReturnTime; position 0 corresponds to device value 1, as handled for type
     * 0x0A in viewSet.
     */
    private void initSpReturnTime() {
        spReturnTime = (Spinner) findViewById(R.id.sp_fan_ying_shi_jian);

        String[] item = getResources().getStringArray(R.array.array_fan_ying_shi_jian);
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.item_sp, item);
        adapter.setDropDownViewResource(R.layout.item_sp_check);
        spReturnTime.setAdapter(adapter);
        spReturnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Zone type spinner; its positions map directly to the bytes that are read and written.
     */
    private void initSpZone() {
        spZone = (Spinner) findViewById(R.id.spinner_fang_qu_lei_xing);

        String[] item = getResources().getStringArray(R.array.array_fang_qu_lei_xing);
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.item_sp, item);
        adapter.setDropDownViewResource(R.layout.item_sp_check);
        spZone.setAdapter(adapter);
        spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Alarm number spinner; as with spZone, its position equals the value in the device frames.
     */
    private void initSpAlarmNo() {
        spAlarmNo = (Spinner) findViewById(R.id.spinner_bao_jing_hao_ma_zu);

        String[] item = getResources().getStringArray(R.array.array_bao_jing_hao_ma);
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.item_sp, item);
        adapter.setDropDownViewResource(R.layout.item_sp_check);

        spAlarmNo.setAdapter(adapter);
        spAlarmNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
