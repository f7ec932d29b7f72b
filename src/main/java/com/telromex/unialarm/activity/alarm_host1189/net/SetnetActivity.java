/*
 * Loads and edits the IP, port and domain settings of a device's two centers, plus its heartbeat
 * period, on one refreshable screen. Loading runs in sequence: getNetData queries center type 1
 * (tag 0), a successful reply queries center type 2 (tag 1), and that reply queries the heartbeat
 * (tag 4). Writes for IPs and domains go through a confirmation dialog, while the heartbeat write
 * goes straight out after validation. All writes share tag 3, so netSuccess and netFail treat them
 * alike. Every request is a 1189G command posted to the same command endpoint.
 */
package com.telromex.unialarm.activity.alarm_host1189.net;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.HeartStatus1189;
import com.telromex.unialarm.entry.bean.NetParam1189;
import com.telromex.unialarm.entry.post.BaseDevice1189;
import com.telromex.unialarm.entry.post.CenterPara;
import com.telromex.unialarm.entry.post.DomainPut1189;
import com.telromex.unialarm.entry.post.HeartPut1189;
import com.telromex.unialarm.entry.post.Ip11889;
import com.telromex.unialarm.entry.post.PutIp1189;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.SwipeRefreshLayout.SwipeRefreshLayout;
import com.telromex.unialarm.widget.custom.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SetnetActivity extends BaseActivity {
    private EditText etMainIp, etMainPort, etFuIp, etFuPort, etWWW1, etWWW2, etHeart;
    private View btnSetIp, btnSetDo1, btnSetDo2, btnHeart;
    private TextView tvCenter1, tvCenter2;
    private DeviceBean device;
    /**
     * Confirmation dialogs built once in onCreate; each positive button dismisses its dialog, then
     * sends one write: all IPs, the domain for center type 1, or the domain for center type 2.
     */
    private Dialog dialogIpPut, dialogSet1, dialogSet2;
    /**
     * Reply data for the two centers and the heartbeat; each stays null until its query succeeds,
     * and the set buttons check these before acting.
     */
    private NetParam1189 mainIpData;
    private NetParam1189 fuIpData;
    private HeartStatus1189 heartData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_set_1189);
        rootView = findViewById(R.id.root_view);
        tvCenter1 = (TextView) findViewById(R.id.tv_zhong_xin_1);
        tvCenter2 = (TextView) findViewById(R.id.tv_zhong_xin_2);
        mainView = findViewById(R.id.main_view);
        ((SwipeRefreshLayout) mainView).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });

        // The device must come from the intent extra "device", since every request reads its id.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getMyText(R.string.wang_luo_can_shu));

        btnSetIp = findViewById(R.id.btn_set_ip);
        btnSetIp.setOnClickListener(onClickListener);
        etMainIp = (EditText) findViewById(R.id.et_ip_main);
        etFuIp = (EditText) findViewById(R.id.et_ip_fu);
        etMainPort = (EditText) findViewById(R.id.et_main_port);
        etFuPort = (EditText) findViewById(R.id.et_fu_port);
        etWWW1 = (EditText) findViewById(R.id.et_www);
        etWWW2 = (EditText) findViewById(R.id.et_www2);
        etHeart = (EditText) findViewById(R.id.et_heartbeat);
        btnSetDo1 = findViewById(R.id.btn_set_www);
        btnSetDo1.setOnClickListener(onClickListener);
        btnSetDo2 = findViewById(R.id.btn_set_www2);
        btnSetDo2.setOnClickListener(onClickListener);
        btnHeart = findViewById(R.id.btn_heart);
        btnHeart.setOnClickListener(onClickListener);
        // All three dialogs use the she_zhi and ti_shi texts; they differ only in the write their
        // positive button triggers.
        dialogIpPut = PopWindowInstance.getAlertDialog(this, getMyText(R.string.she_zhi).toString(), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int which) {
                dialogIpPut.dismiss();
            }

            @Override
            public void positive(int which) {
                dialogIpPut.dismiss();
                putIp();
            }
        }, 0);
        dialogSet1 = PopWindowInstance.getAlertDialog(this, getMyText(R.string.she_zhi).toString(), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int which) {
                dialogSet1.dismiss();
            }

            @Override
            public void positive(int which) {
                dialogSet1.dismiss();
                putCenter1();
            }
        }, 0);
        dialogSet2 = PopWindowInstance.getAlertDialog(this, getMyText(R.string.she_zhi).toString(), (String) getMyText(R.string.ti_shi), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int which) {
                dialogSet2.dismiss();
            }

            @Override
            public void positive(int which) {
                dialogSet2.dismiss();
                putCenter2();
            }
        }, 0);
        // The empty view is bound before the first load, because netSuccess and netFail hide it on
        // every reply.
        mEmptyView2 = (MyEmptyView2) findViewById(R.id.empty_view2);
        getNetData();
    }

    /**
     * The IP and domain buttons do nothing until both center queries have returned data, and the
     * heart button waits for the heartbeat reply. Any button is refused with the quan_xian_bu_zu
     * toast when the device's share right is "1".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnBack) {
                finish();
            } else if (view == btnSetDo1) {
                if (mainIpData == null || fuIpData == null) {
                    return;
                }
                if (device != null && device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                dialogSet1.show();
            } else if (view == btnSetDo2) {
                if (mainIpData == null || fuIpData == null) {
                    return;
                }
                if (device != null && device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                dialogSet2.show();
            } else if (view == btnSetIp) {
                if (mainIpData == null || fuIpData == null) {
                    return;
                }
                if (device != null && device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                dialogIpPut.show();


            } else if (view == btnHeart) {
                if (device != null && device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                if (heartData == null) {
                    return;
                }
                if (device != null && device.getShareRight().equals("1")) {
                    Toast(getMyText(R.string.quan_xian_bu_zu));
                    return;
                }
                // Text that does not parse as an int, such as "abc", "" or a value beyond int
                // range, becomes -1. That value and anything under 10 (for example "5") are
                // rejected with a toast, while "30" passes on to the write.
                int beatTime;
                try {
                    beatTime = Integer.valueOf(etHeart.getText().toString());
                } catch (NumberFormatException e) {
                    beatTime = -1;
                }
                if (beatTime < 10) {
                    Toast(getMyText(R.string.xin_tiao_zhou_qi).toString() + getMyText(R.string.xin_tiao_zhou_qi_fan_wei).toString());
                    return;
                }
                // The loading popup is shown before the write and is closed by the tag 3 reply or
                // by netFail.
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                putHeartData();
            }
        }
    };


    /**
     * Any failure clears the loading popup, the refresh spinner and the empty view; for a write
     * (tag 3) it also shows the shu_ju_yi_ti_jiao text. No further query is sent, so the load
     * sequence stops.
     */
    @Override
    public void netFail(String result, int type) {
        super.netFail(result, type);
        loadPop.dismiss();
        ((SwipeRefreshLayout) mainView).setRefreshing(false);
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        if (type == 3) {
            Toast(getMyText(R.string.shu_ju_yi_ti_jiao));
        }
    }

    /**
     * Only the first query is sent here; the other two are started from netSuccess.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        getMainIpData();
    }


    /**
     * Sends setDomainName with business mode 1 and center type 1, using the first domain field as
     * typed. The popup is shown right after the call and closed by the tag 3 reply.
     */
    private void putCenter1() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");

        DomainPut1189 domainPut1189 = new DomainPut1189();
        domainPut1189.setMsgType("setDomainName");
        domainPut1189.setDeviceId(device.getDeviceId());
        domainPut1189.setBusinessMode(1);
        domainPut1189.setCenterType(1);
        domainPut1189.setDomainName(etWWW1.getText().toString());
        jsoNstr.setParams(domainPut1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 3, 0);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Same as putCenter1, but for center type 2, reading the second domain field.
     */
    private void putCenter2() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");

        DomainPut1189 d = new DomainPut1189();
        d.setMsgType("setDomainName");
        d.setDeviceId(device.getDeviceId());
        d.setBusinessMode(1);
        d.setCenterType(2);
        d.setDomainName(etWWW2.getText().toString());
        jsoNstr.setParams(d);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 3, 0);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * Queries center type 1; its tag 0 reply fills the first center's fields and then calls
     * getFuIpData.
     */
    private void getMainIpData() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");
        CenterPara p1 = new CenterPara();
        p1.setMsgType("queryCenterPara");
        p1.setDeviceId(device.getDeviceId());
        p1.setBusinessMode(1);
        p1.setCenterType(1);
        jsoNstr.setParams(p1);

        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 0);
    }

    /**
     * Queries center type 2; its tag 1 reply fills the second center's fields and then calls
     * getHeartData.
     */
    private void getFuIpData() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");
        CenterPara p2 = new CenterPara();
        p2.setMsgType("queryCenterPara");
        p2.setDeviceId(device.getDeviceId());
        p2.setBusinessMode(1);
        p2.setCenterType(2);
        jsoNstr.setParams(p2);

        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 1);
    }

    /**
     * Queries the heartbeat period; the tag 4 reply fills etHeart.
     */
    private void getHeartData() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");
        BaseDevice1189 device1189 = new BaseDevice1189();
        device1189.setMsgType("queryHeartBeatTime");
        device1189.setDeviceId(this.device.getDeviceId());
        device1189.setBusinessMode(1);
        jsoNstr.setParams(device1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 4);
    }


    @Override
    public void netSuccess(String result, int type) {
        // The "result" member of the reply is parsed as a Result whose string code is read as an
        // integer; 0 means success, and any other code shows the text mapped from it.
        Result resultBean = JSON.parseObject(JSON.parseObject(result).getString("result"), Result.class);
        String toastStr = (String) MyCodeUitls.getToastStr(this, resultBean.getCode());
        // The empty view is hidden on every reply, whether it succeeded or not.
        mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        if (Integer.valueOf(resultBean.getCode()) == 0) {
            // queries are chained: main center (0) -> sub center (1) -> heartbeat (4); 3 is a write reply
            if (type == 0) {
                mainIpData = JSON.parseObject(resultBean.getData(), NetParam1189.class);
                // Each field's cursor is moved to the end of its newly set text.
                etMainPort.setText(mainIpData.getPort());
                etMainPort.setSelection(etMainPort.getText().length());
                etMainIp.setText(mainIpData.getIp());
                etMainIp.setSelection(etMainIp.getText().length());
                etWWW1.setText(mainIpData.getDomainName());
                etWWW1.setSelection(etWWW1.getText().length());
                getFuIpData();
            } else if (type == 1) {
                fuIpData = JSON.parseObject(resultBean.getData(), NetParam1189.class);
                etFuPort.setText(fuIpData.getPort());
                etFuPort.setSelection(etFuPort.getText().length());
                etFuIp.setText(fuIpData.getIp());
                etFuIp.setSelection(etFuIp.getText().length());
                etWWW2.setText(fuIpData.getDomainName());
                etWWW2.setSelection(etWWW2.getText().length());
                // The refresh spinner stops here, after the second center, while the heartbeat
                // reply is still pending.
                getHeartData();
                mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
                ((SwipeRefreshLayout) mainView).setRefreshing(false);
            } else if (type == 3) {
                loadPop.dismiss();
                Toast(toastStr);
            } else if (type == 4) {
                if (mainView instanceof RefreshLayout) {
                    ((RefreshLayout) mainView).refreshComplete();
                }
                heartData = JSON.parseObject(resultBean.getData(), HeartStatus1189.class);
                // The beat time is shown as returned, without the minimum of 10 enforced before a
                // write.
                etHeart.setText(heartData.getBeatTime());
            }
        } else {
            // A non-zero code sends no next query, so the load sequence ends here; any loading
            // popup and spinner are cleared.
            loadPop.dismiss();
            ((SwipeRefreshLayout) mainView).setRefreshing(false);
            Toast(toastStr);
        }
    }


    /**
     * Sends setCenterIP with attribute 0 and both centers in one list, with order numbers 1 and 2
     * in that order. Each entry has type 0 and the IP and port text as typed; tag 3.
     */
    private void putIp() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");
        PutIp1189 ip1189 = new PutIp1189();
        ip1189.setMsgType("setCenterIP");
        ip1189.setDeviceId(device.getDeviceId());
        ip1189.setBusinessMode(1);
        ip1189.setAttribute(0);
        List<Ip11889> list = new ArrayList<>();
        Ip11889 ip1 = new Ip11889();
        ip1.setIp(etMainIp.getText().toString());
        ip1.setOrderNo(1);
        ip1.setPort(etMainPort.getText().toString());
        ip1.setType(0);
        list.add(ip1);
        Ip11889 ip2 = new Ip11889();
        ip2.setIp(etFuIp.getText().toString());
        ip2.setOrderNo(2);
        ip2.setPort(etFuPort.getText().toString());
        ip2.setType(0);
        list.add(ip2);
        ip1189.setIPList(list);
        jsoNstr.setParams(ip1189);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 3, 0);
        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * Parses etHeart again, which onClick has just checked to hold an int of at least 10, and
     * sends setHeartBeatTime with business mode 1 and tag 3. The popup shown in onClick closes on
     * that reply.
     */
    private void putHeartData() {
        JSONstr jsoNstr = new JSONstr();
        jsoNstr.setMethod("1189G");

        HeartPut1189 put = new HeartPut1189();
        put.setMsgType("setHeartBeatTime");
        put.setDeviceId(device.getDeviceId());
        put.setBusinessMode(1);
        put.setBeatTime(Integer.valueOf(etHeart.getText().toString()));
        jsoNstr.setParams(put);
        getNetDate(ConstantUrl.HOST_NAME + "command?", jsoNstr, POST, 3, 0);
    }
}
