/*
 * Shows the eight zones of one alarm device as a list, lets the user tick zones, and arms or
 * disarms the ticked zones after asking for a password in a popup. onCreate builds the rows from
 * the status passed in the intent. A reply to getNetData (type 0) fills zone names and asks for
 * fresh status. A status reply (type 2) rebuilds the rows. A remote-control reply (type 3) shows a
 * message and starts the cycle again. The rows in datas are shared by the list adapter, the item
 * click handler and putSwitch.
 */
package com.telromex.unialarm.activity.alarm_z801b;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_z801b.setting.adapter.DFQ80BAdapter;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.db.DevicePass858Utils;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DefenceList;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.entry.post.RemoteControl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.ArrayList;
import java.util.List;

public class DFQ80bActivity extends BaseActivity {

    private ListView lv;
    /**
     * Zones from the last getZoneList reply; used only to copy zone names onto the rows.
     */
    private List<DefenceList> dls;
    private DeviceBean device;
    /**
     * Device status, first from the intent extra "deviceStatus" and then from each status reply.
     * Its zoneStatus must hold at least two hex characters, because initList reads them.
     */
    private AlarmDeviceStatus ds;
   /**
    * Always eight rows after initList, in zone order. paraValue is the zone's current on/off bit
    * from the device. switch_state is the user's tick, "1" when the zone is selected.
    */
   private List<Para> datas ;
    private DFQ80BAdapter mAdapter;
   private   View btnDenf;
    private View btnUnDen;//拆防

    /**
     * Asks the "devices?" endpoint for the zone list. The reply reaches netSuccess with type 0.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("getZoneList");

        DeviceName deviceName = new DeviceName();
        deviceName.setDeviceId(device.getDeviceId());
        jsonstr.setParams(deviceName);

        getNetDate(ConstantUrl.HOST_NAME+ "devices?",jsonstr, POST,0);
    }
    /**
     * Asks for device status with parameter IDs 1, 2, 4 and 5. The reply reaches netSuccess with
     * type 2.
     */
    private void getNetZoneState() {
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("deviceStatus");

        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(device.getDeviceId());
        List<Para> paraList = new ArrayList<>();
        Para para1= new Para();
        para1.setParaID("1");
        Para para2 = new Para();
        para2.setParaID("2");
        Para para4= new Para();
        para4.setParaID("4");
        Para para5= new Para();
        para5.setParaID("5");
        paraList.add(para1);
        paraList.add(para2);
        paraList.add(para4);
        paraList.add(para5);
        multiParam.setParaList(paraList);

        jsonstr.setParams(multiParam);
        getNetDate(ConstantUrl.HOST_NAME+ "command?",jsonstr, POST,2);
    }
    @Override
    public void netSuccess(String content, int type) {
        super.netSuccess(content, type);
        JSONObject jsonObject = JSON.parseObject(content);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
         String str = (String) MyCodeUitls.getToastStr(this,result.getCode());
        // A remote-control reply is handled before the result-code check. Its message is shown
        // whether the code is 0 or not, and the zone list is fetched again so the rows reflect the
        // device.
        if(type==3){//处理布防撤防成功不成功
            Toast(str);
            getNetData();
            return ;
        }
        // Any non-zero code for types 0 and 2 is dropped silently. A code that is not numeric
        // throws here.
        if (Integer.valueOf(result.getCode()) == 0) {//获取回去的结果码为0 的时候 成功了
          if(type==0){//处理主页面返回数据
              getNetZoneState();
              // Names are matched by number: a row whose paraOrder equals a zone's zoneNo takes
              // that zone's name. A zone with an empty name keeps the default " 01"-style label.
              // The new labels show once initList builds a new adapter after the status reply.
              dls = JSON.parseArray(JSON.parseObject(result.getData()).getString("zones"), DefenceList.class);
              for (int i = 0; i < datas.size();i++){
                  Para para = datas.get(i);
                  for (int j = 0; j < dls.size();j++){
                      DefenceList zone = dls.get(j);
                      if (Integer.valueOf(para.getParaOrder()) == Integer.valueOf(zone.getZoneNo())){
                            if (!TextUtils.isEmpty(zone.getZoneName())){
                                para.setDesc(zone.getZoneName());
                            }
                      }
                  }
              }
          }else if(type==2){//处理状态返回
              if (Integer.valueOf(result.getCode()) == 0) {
                  // The parsed status replaces ds and is stored by DataManager. A failure while
                  // storing is caught, and the list is still refreshed.
                  ds =  JSON.parseObject(result.getData(), AlarmDeviceStatus.class);
                  if(ds !=null){
                      try{
                          DataManager.intert(this,ds,device.getDeviceId());
                          SystemLog.out("---------------解析完成");
                      }catch (Exception e){
                      }
                  }
                  initList();
              }
          }
        }
    }
    /**
     * One listener serves the back button, both command buttons and the two popup buttons, told
     * apart by view identity.
     */
    private  View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnBack){
                finish();
            }else if(v==btnDenf){//布防
                if(!hasSelectedZone()){
                    return ;
                }
                // 105 marks arming and 106 disarming. putSwitch sends cmd as the paraID, so it
                // must be set before the popup can be confirmed.
                cmd = 105;
                tv.setText(getMyText(R.string.bu_fang));
                popPassAQM.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v==btnUnDen){//撤防
                if(!hasSelectedZone()){
                    return ;
                }
			tv.setText(getMyText(R.string.ce_fang));
                cmd =106;
                popPassAQM.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }else if(v==btnSureAQM){//确认密码
                popPassAQM.dismiss();
                putSwitch(etPassAQM.getText().toString());
            }else if(v==btnCanneclAQM){//撤销
                popPassAQM.dismiss();
            }
        }
    };
    /**
     * True when at least one row is ticked. With none ticked, the buttons return before the popup
     * opens, so putSwitch never builds an all-zero mask from a button press.
     */
    private boolean hasSelectedZone() {
        boolean result = false;
	for (Para para : datas){
            if(para.getSwitch_state().equals("1")){
                result =true;
            }
        }
        return result;
    }

    /**
     * 发送布防/撤防命令，参数值为密码加上所选防区的位掩码
     */
    public    void putSwitch( String pass) {
        // The typed password is saved for this device first. onCreate reads it back with findPw to
        // prefill the field.
        DevicePass858Utils.update(this, device, pass);
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("remoteControl");
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setDeviceId(device.getDeviceId());
        remoteControl.setParaID(cmd + "");//传递自定义的命令值
        String bits = "";
	// Each row's tick is prepended, so zone 1 ends up as the lowest bit. Example: zones 1 and 3
	// ticked gives "1", "01", "101", and then "00000101" after eight rows.
	for (int i =0;i<datas.size();i ++ ){
            // 第一个防区为最低位
            if (datas.get(i).getSwitch_state().equals("1")){
                bits = "1" + bits;
            }else {
                bits = "0" + bits;
            }
        }
        // The mask is parsed as binary and written as hex: "00000101" becomes 5 and then "5".
        // Eight rows give at most ff.
        String hexMask =""+Integer.toHexString(Integer.parseInt(bits, 2));
         // A one-digit mask is padded to two digits, so the value is the password followed by
         // exactly two hex characters. Example: password "1234" with mask 5 gives "123405".
         remoteControl.setParaValue(pass + (hexMask.length()<2?"0"+hexMask:hexMask));//设置8个防区是否开
        jsonstr.setParams(remoteControl);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonstr, POST, 3);
    }
    private PopupWindow popPassAQM;
    protected EditText etPassAQM;
    protected View btnSureAQM;
    protected View btnCanneclAQM;
    protected ImageView btnSeeAQM;

    /**
     * Whether the password is shown in plain text. It starts hidden.
     */
    private boolean isOpenAQM = false;
	  private   int  cmd;
    private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfq_80b);
        findViewById(R.id.btn_setting).setVisibility(View.GONE);
        rootView =findViewById(R.id.root_view);
        // Both intent extras are needed before initList runs two lines below, because initList
        // reads ds and the network calls read device.
        ds = (AlarmDeviceStatus) getIntent().getSerializableExtra("deviceStatus");
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        btnBack = findViewById(R.id.btn_back);
        lv = (ListView) findViewById(R.id.lv);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.dan_fang_qu_bu_che_fang));
        btnDenf = findViewById(R.id.btn_def);
        btnUnDen = findViewById(R.id.btn_undef);
        btnDenf.setOnClickListener(onClickListener);
        btnUnDen.setOnClickListener(onClickListener);
        // The list must be empty here so that initList creates the eight rows and does not only
        // update them.
        datas = new ArrayList();
	initList();
        // The popup and its child views come from PopWindowInstance. Its title is reset to the arm
        // or disarm text each time a command button is pressed.
        popPassAQM = PopWindowInstance.createInputPw858(this);
        etPassAQM = (EditText) popPassAQM.getContentView().findViewById(R.id.input1);
        btnSureAQM =popPassAQM.getContentView().findViewById(R.id.button1_text);
        btnSureAQM.setOnClickListener(onClickListener);
        btnCanneclAQM =popPassAQM.getContentView().findViewById(R.id.button2_text);
        btnCanneclAQM.setOnClickListener(onClickListener);
	tv = (TextView)popPassAQM.getContentView().findViewById(R.id.title_text);
        tv.setText(getMyText(R.string.an_zhuang_yong_hu_ma));
        btnSeeAQM = (ImageView) popPassAQM.getContentView().findViewById(R.id.btn_see);
        btnSeeAQM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between masked and plain text and swaps the icon. From the
                // starting state, the first tap shows the text.
                if (isOpenAQM) {
                    etPassAQM.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnSeeAQM.setImageResource(R.drawable.switch_on);
                } else {
                    etPassAQM.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    btnSeeAQM.setImageResource(R.drawable.switch_off);
                }
                // Puts the cursor after the last character once the text is shown in its new form.
                etPassAQM.setSelection(etPassAQM.getText().length());
                isOpenAQM =!isOpenAQM;
            }
        });

        // A password saved for this device is prefilled, so confirming can reuse it.
        String pw = DevicePass858Utils.findPw(this,device);
        if(!TextUtils.isEmpty(pw)){
            etPassAQM.setText(pw);
        }
    }
    /**
     * Builds the eight rows on first use, or otherwise updates only paraValue. Both cases use the
     * first byte of ds.zoneStatus. A new adapter and click handler are set each time.
     */
    private void initList() {
        if(datas.size()==0){
            for (int i = 0; i < 8; i++) {
                Para wState = new Para();
                wState.setParaOrder((i + 1) + "");
                wState.setParaID("0");
                wState.setDesc(" " + (((i + 1)<10)? ("0"+(i + 1)): (i + 1)));
                // The first two hex characters hold one bit per zone. Example: "A1" gives 0xA1 =
                // 10100001, so zones 1, 6 and 8 get paraValue "1".
                int status = Integer.parseInt(ds.getZoneStatus().substring(0, 2), 16);
			int result = 0;
                // The cases test bit i for row i, from 0x01 for zone 1 up to 0x80 for zone 8.
                switch (i) {
                    case 0:
                        result =(status & 0x01);
                        break;
                    case 1:
                        result =(status & 0x02);
                        break;
                    case 2:
                        result =(status & 0x04);
                        break;
                    case 3:
                        result =(status & 0x08);
                        break;
                    case 4:
                        result =(status & 0x10);
                        break;
                    case 5:
                        result =(status & 0x20);
                        break;
                    case 6:
                        result =(status & 0x40);
                        break;
                    case 7:
                        result =(status & 0x80);
                        break;
                }

                if(result ==0){
                    wState.setParaValue("0");
                }else{
                    wState.setParaValue("1");
                }
                // New rows start unticked. The update branch below leaves switch_state and desc as
                // they are, so ticks and names survive a refresh.
                wState.setSwitch_state("0");
                datas.add(wState);
            }
        }else{
            // The status is parsed once outside the loop, because only the tested bit changes per
            // row.
            int status = Integer.parseInt(ds.getZoneStatus().substring(0, 2), 16);
            int result = 0;
            for (int i = 0; i < 8; i++) {
                Para wState = datas.get(i);
                      switch (i) {
                    case 0:
                        result =(status & 0x01);
                        break;
                    case 1:
                        result =(status & 0x02);
                        break;
                    case 2:
                        result =(status & 0x04);
                        break;
                    case 3:
                        result =(status & 0x08);
                        break;
                    case 4:
                        result =(status & 0x10);
                        break;
                    case 5:
                        result =(status & 0x20);
                        break;
                    case 6:
                        result =(status & 0x40);
                        break;
                    case 7:
                        result =(status & 0x80);
                        break;
                }
                if(result ==0){
                    wState.setParaValue("0");
                }else{
                    wState.setParaValue("1");
                }
            }
        }

        // The adapter gets the same datas list, so changes to ticks show after
        // notifyDataSetChanged.
        mAdapter = new DFQ80BAdapter(this, datas);
        lv.setAdapter(mAdapter);
        lv .setOnItemClickListener(new AdapterView.OnItemClickListener( ) {

            @Override
            public void  onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the tick between "0" and "1". That tick is what hasSelectedZone
                // and putSwitch read.
                Para w = datas.get(position);
                if(w.getSwitch_state().equals("0")){//切换该防区的选中状态
                    w.setSwitch_state("1");
                }else{
                    w.setSwitch_state("0");
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }
}
