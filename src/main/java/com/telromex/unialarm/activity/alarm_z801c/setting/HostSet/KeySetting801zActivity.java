/*
 * Edits three key settings, named qiu, jin and huo here, that share one packed parameter value.
 * getNetData runs on every onResume and queries through the base class with 171. setView splits
 * the first entry of datas into three two-digit numbers and uses each one as a wheel position, a
 * saved index and an index into its names array. Tapping a label opens that label's own wheel
 * popup, and confirm or cancel keeps the label, saved index and wheel in step. The setting button
 * packs the three wheel positions back into that entry and calls setDatas.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.HostSet;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.setting.BaseAlarmHostSettingActivity;
import com.telromex.unialarm.adapter.KeyAdapter;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.WheelView;

public class KeySetting801zActivity extends BaseAlarmHostSettingActivity {
    private View btnSetting;
    private TextView tvQiu,tvJin,tvHuo;
    private PopupWindow popQ;
    private WheelView wvQ;
    private View btnSureQ;
    private View btnCanncelQ;
    private PopupWindow popJ;
    private WheelView wvJ;
    private View btnSureJ;
    private View btnCanncelJ;
    private PopupWindow popH;
    private WheelView wvH;
    private View btnSureH;
    private View btnCanncelH;
    private String[] qiuNames;
    /**
     * qiuIndex, jinIndex and huoIndex hold the last loaded or confirmed position, and cancel uses
     * them to put the wheel back.
     */
    private int qiuIndex;
    private String[] jinNames;
    private int jinIndex;
    private String[] huoNames;
    private int huoIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_setting_801z);
        mEmptyView2 = findViewById(R.id.empty_view2);
        rootView = findViewById(R.id.root_view);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.jian_pan_shang_an_jian));
        tvQiu = findViewById(R.id.et_qiu);
        tvJin = findViewById(R.id.et_jin);
        tvHuo = findViewById(R.id.et_huo);
        tvQiu.setOnClickListener(onClickListener);
        tvJin.setOnClickListener(onClickListener);
        tvHuo.setOnClickListener(onClickListener);

        // Each key has its own popup, wheel and button pair, all wired to one listener, so onClick
        // tells them apart only by view identity.
        popQ = PopWindowInstance.createZone(this);
        wvQ = (WheelView) popQ.getContentView().findViewById(R.id.wv_one);
        // Every position this wheel can reach must be a valid index into qiuNames, because confirm
        // reads qiuNames at the chosen position. The same holds for the jin and huo wheels with
        // their own arrays.
        wvQ.setViewAdapter(new KeyAdapter(this,0,2,0));
        btnSureQ = popQ.getContentView().findViewById(R.id.btn_ensure);
        btnSureQ.setOnClickListener(onClickListener);
        btnCanncelQ = popQ.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelQ.setOnClickListener(onClickListener);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        popJ = PopWindowInstance.createZone(this);
        wvJ = (WheelView) popJ.getContentView().findViewById(R.id.wv_one);
        wvJ.setViewAdapter(new KeyAdapter(this,0,2,1));
        btnSureJ = popJ.getContentView().findViewById(R.id.btn_ensure);
        btnSureJ.setOnClickListener(onClickListener);
        btnCanncelJ = popJ.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelJ.setOnClickListener(onClickListener);

        popH = PopWindowInstance.createZone(this);
        wvH = (WheelView) popH.getContentView().findViewById(R.id.wv_one);
        wvH.setViewAdapter(new KeyAdapter(this,0,1,2));
        btnSureH = popH.getContentView().findViewById(R.id.btn_ensure);
        btnSureH.setOnClickListener(onClickListener);
        btnCanncelH = popH.getContentView().findViewById(R.id.btn_cannel);
        btnCanncelH.setOnClickListener(onClickListener);

        // setView and the confirm handlers index into these arrays with wheel positions.
        qiuNames = getResources().getStringArray(R.array.arry_801_1);
        jinNames = getResources().getStringArray(R.array.arry_801_2);
        huoNames = getResources().getStringArray(R.array.arry_801_3);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate reloads the values each time the screen returns to
        // the front, as well as on first start.
        getNetData();
    }
    @Override
    public void getNetData() {
        super.getNetData();
        getNetData(171);
    }
    @Override
    public void setView() {
        super.setView();
        if(mainView!=null&&mainView instanceof RefreshLayout){
            ((RefreshLayout)mainView).setHeadViewBg(getResources().getColor(R.color.white));
        }
        if (datas!=null){
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
        // The value holds three two-digit fields, one per key
        MultiGet paramList = datas.get(0);
        // The value needs at least six characters, and each pair must parse to an index inside its
        // names array. For example, "010200" gives qiu 1, jin 2 and huo 0.
        String qiuValue = paramList.getParaValue().substring(0, 2);
        String jinValue = paramList.getParaValue().substring(2, 4);
        String huoValue = paramList.getParaValue().substring(4, 6);
        int qiu = Integer.parseInt(qiuValue);
        // Wheel, saved index and label are set together, so a later cancel goes back to the loaded
        // position.
        wvQ.setCurrentItem(qiu);
        qiuIndex = qiu;
        tvQiu.setText(qiuNames[qiu]);
        int jin = Integer.parseInt(jinValue);
        wvJ.setCurrentItem(jin);
        jinIndex = jin;
        tvJin.setText(jinNames[jin]);
        int huo = Integer.parseInt(huoValue);
        wvH.setCurrentItem(huo);
        huoIndex = huo;
        tvHuo.setText(huoNames[huo]);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }else if(v==tvQiu){
                popQ.showAtLocation(rootView, Gravity.CENTER,0,0);
            }else if(v == tvJin){
                popJ.showAtLocation(rootView, Gravity.CENTER,0,0);
            }else if(v==tvHuo){
                popH.showAtLocation(rootView, Gravity.CENTER,0,0);
            }
            else if(v==btnSureQ){
                popQ.dismiss();
                // The label changes only on confirm; cancel leaves the label alone and puts the
                // wheel back to the last confirmed position.
                qiuIndex = wvQ.getCurrentItem();
                tvQiu.setText(qiuNames[qiuIndex]);
            }else if(v==btnCanncelQ){
                popQ.dismiss();
                wvQ.setCurrentItem(qiuIndex);
            }else if(v==btnSureJ){
                popJ.dismiss();
                jinIndex = wvJ.getCurrentItem();
                tvJin.setText(jinNames[jinIndex]);
            }else if(v==btnCanncelJ){
                popJ.dismiss();
                wvJ.setCurrentItem(jinIndex);
            }else if(v==btnSureH){
                popH.dismiss();
                huoIndex = wvH.getCurrentItem();
                tvHuo.setText(huoNames[huoIndex]);
            }else if(v==btnCanncelH){
                popH.dismiss();
                wvH.setCurrentItem(huoIndex);
            }else if(v==btnSetting){
                if (datas==null){
                    return;
                }
                // Each wheel position is prefixed with "0", so positions 1, 2 and 0 give "010200",
                // the six-character layout that setView reads back. The entry is changed in place
                // before setDatas runs.
                datas.get(0).setParaValue("0"+ wvQ.getCurrentItem()+"0"+ wvJ.getCurrentItem()+"0"+wvH.getCurrentItem());
                setDatas();
            }
        }
    };
}
