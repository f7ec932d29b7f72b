/*
 * Shows which numbered bits are set in each of eleven parameters read for the device passed in,
 * under an order value picked from 01 to 08. On first layout a wheel picker pops up; confirming
 * stores the pick in order and calls getNetData, which posts a queryMultiPara request with request
 * code 0. netSuccess turns the paraList of a successful reply into datas, and setView expands each
 * value's hex bytes into one entry per set bit, grouped by paraID in maps for the expandable list.
 * Swipe to refresh repeats the request with the current order.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.status;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.FFStatusAdapter801z;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.FFstatus;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FFStatus801zActivity extends BaseActivity {
    private ExpandableListView elv;
    /**
     * Maps each paraID to the entries for the bits set in that parameter's value; setView clears
     * and refills it on every reply.
     */
    private HashMap<String,List<FFstatus>> maps;
    /**
     * Latest paraList from a successful reply; setView reads it, so it must be assigned before
     * setView runs.
     */
    private List<MultiGet> datas;
    private FFStatusAdapter801z mAdapter;

    private SwipeRefreshLayout swr;
    private View btnRight;
    /**
     * Device from the intent extra "data"; its id goes into every request, so the extra must be
     * present before getNetData runs.
     */
    private DeviceBean device;

    private WheelView wv1;
    private PopupWindow pop1;
    private View btnSure1;
    private View btnCannecl1;
    private TextView btnSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ff_status_801z);

        rootView = findViewById(R.id.root_view);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);
        btnSetting.setVisibility(View.VISIBLE);
        btnSetting.setText(getMyText(R.string.fen_qu));

        swr = findViewById(R.id.main_view);
        // A pull reruns the query with whatever order is current, which is "1" until the picker is
        // confirmed.
        swr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        device = (DeviceBean) getIntent().getSerializableExtra("data");

        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.fen_qu_fang_qu_zhuang_tai_xin_xi));
        btnBack = (View)findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnBack == v){
                    finish();
                }
            }
        });
        elv = (ExpandableListView)findViewById(R.id.ev);
        maps = new HashMap<>();

        // Eight fixed choices; wheel index 0 to 7 becomes order 1 to 8 when confirmed.
        pop1 = PopWindowInstance.createSelectKeyOther(this, new String[]{"01", "02", "03", "04", "05", "06", "07", "08"}, null);
        TextView title = pop1.getContentView().findViewById(R.id.title);
        title.setText(getMyText(R.string.fen_qu));
        wv1 = pop1.getContentView().findViewById(R.id.wv_one);

        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1.setOnClickListener(onClickListener);
        // Cancel stays hidden until the first confirm, so the first time the picker opens it
        // offers only the confirm button.
        btnCannecl1.setVisibility(View.INVISIBLE);

        pop1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming applied each time the picker is shown.
                backgroundAlpha(1f);
            }
        });
        pop1.setFocusable(false);

        // The picker is shown from a layout callback rather than directly in onCreate because
        // showAtLocation needs the root view attached to a window; the listener stays registered
        // and fires on later layouts, so isFist limits the automatic showing to the first pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFist) {
                    pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.7f);
                    isFist = false;
                }
            }
    });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btnBack){
                finish();
            }else if(v == btnSetting){
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            }else if(v == btnSure1){
                pop1.dismiss();

                // Wheel index plus one: picking 03 (index 2) sends order "3".
                order = ""+(wv1.getCurrentItem()+1);
                // From now on the picker can be closed without changing the current order.
                btnCannecl1.setVisibility(View.VISIBLE);
                getNetData();

            }else if(v == btnCannecl1){
                pop1.dismiss();

            }
        }
    };
    /**
     * True until the picker has been shown automatically once.
     */
    private boolean isFist = true;
    /**
     * Sent as paraOrder with all eleven parameters; starts at "1".
     */
    private String order = "1";

    @Override
    public void netSuccess(String response, int requestCode) {
        super.netSuccess(response, requestCode);
        JSONObject jsonObject = JSON.parseObject(response);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this,result.getCode());
        // Only a zero result code for request code 0 updates the list; on any other outcome the
        // data already shown stays as it was.
        if(Integer.valueOf(result.getCode()) == 0 && requestCode == 0){
            List<MultiGet> list = JSON.parseArray(JSON.parseObject(result.getData()).getString("paraList"),MultiGet.class);
            datas = list;
            setView();

        }
        // Runs on success and failure alike, as netFail does too, so the refresh spinner stops
        // after every reply.
        swr.setRefreshing(false);
    }

    @Override
    public void netFail(String response, int requestCode) {
        super.netFail(response, requestCode);
        swr.setRefreshing(false);
    }

    private void setView() {
        maps.clear();
        for (int i = 0; i < datas.size(); i++) {
            MultiGet multiGet = datas.get(i);
            // A paraID that repeats within one reply is skipped, so only its first value is shown.
            boolean b = maps.containsKey(multiGet.getParaID());
            if(!b){
                List<FFstatus> list = new ArrayList<>();
                maps.put(multiGet.getParaID(), list);

                String bitmap = multiGet.getParaValue();
                //24*8
                for (int j = 0; j < multiGet.getParaValue().length()/2; j++) {
                    // Each two hex characters form byte j; the loop stops at length/2, so a
                    // trailing odd character is dropped.
                    String byteHex = bitmap.substring(j*2,j*2+2);
                    for (int k = 0; k < 8; k++) {
                        // Bits run least significant first and are numbered from 1: byte j=1 with
                        // value 80 sets only bit 7, giving 1*8+7+1 = 16.
                        int num = j*8+k+1;
                        // Numbers above 192, that is anything past the 24th byte, are skipped, so
                        // extra bytes add no entries.
                        if(num > 192){
                            continue;
                        }
                        int r = maskBit(Integer.parseInt(byteHex,16),k);
                        String fqnum = getMyText(R.string.fang_qu).toString()+num;
                        // Only set bits produce an entry, each with type "1"; a first byte of 05
                        // lists entries 1 and 3 only.
                        if(r != 0){
                            FFstatus ff = new FFstatus();
                            ff.setDec(fqnum);
                            ff.setType(""+1);
                            list.add(ff);
                        }
                    }
                }
            }
        }
        // A new adapter is built for every reply instead of updating the old one.
        mAdapter = new FFStatusAdapter801z(this,maps);
        elv.setAdapter(mAdapter);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.fen_qu_fang_qu_zhuang_tai_xin_xi));
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsonstr = new JSONstr();
        jsonstr.setMethod("queryMultiPara");

        MultiParam multiParam = new MultiParam();
        multiParam.setDeviceId(device.getDeviceId());
        // The eleven parameters below share paraType 39 and the selected order and differ only in
        // paraID, 66 through 76.
        multiParam.setParaType("39");

        List<Para> paras = new ArrayList<>();
        Para para = new Para();
        para.setParaOrder(order);
        para.setParaID("66");
        paras.add(para);

        Para para2 = new Para();
        para2.setParaOrder(order);
        para2.setParaID("67");
        paras.add(para2);

        Para para3 = new Para();
        para3.setParaOrder(order);
        para3.setParaID("68");
        paras.add(para3);

        Para para4= new Para();
        para4.setParaOrder(order);
        para4.setParaID("69");
        paras.add(para4);

        Para para5 = new Para();
        para5.setParaOrder(order);
        para5.setParaID("70");
        paras.add(para5);

        Para para6 = new Para();
        para6.setParaOrder(order);
        para6.setParaID("71");
        paras.add(para6);

        Para para7 = new Para();
        para7.setParaOrder(order);
        para7.setParaID("72");
        paras.add(para7);

        Para para8 = new Para();
        para8.setParaOrder(order);
        para8.setParaID("73");
        paras.add(para8);

        Para para9 = new Para();
        para9.setParaOrder(order);
        para9.setParaID("74");
        paras.add(para9);

        Para para10 = new Para();
        para10.setParaOrder(order);
        para10.setParaID("75");
        paras.add(para10);

        Para para11 = new Para();
        para11.setParaOrder(order);
        para11.setParaID("76");
        paras.add(para11);

        multiParam.setParaList(paras);

        jsonstr.setParams(multiParam);

        // Request code 0 is the only one netSuccess parses.
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsonstr, POST, 0);
    }

    /**
     * Returns the bit at the given position masked in place, not shifted, so bit 7 set yields 128;
     * any position outside 0 to 7 gives 0.
     */
    private int maskBit(int value,int bit){
        int ret = 0x0;
        switch (bit){
            case 0:
                ret = value & 0x1;
                break;
            case 1:
                ret = value & 0x2;
                break;
            case 2:
                ret = value & 0x4;
                break;
            case 3:
                ret = value & 0x8;
                break;
            case 4:
                ret = value & 0x10;
                break;
            case 5:
                ret = value & 0x20;
                break;
            case 6:
                ret = value & 0x40;
                break;
            case 7:
                ret = value & 0x80;
                break;
            default:
                break;
        }
        return ret;
    }
}
