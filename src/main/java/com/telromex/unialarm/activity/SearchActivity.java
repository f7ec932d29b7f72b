/*
 * Runs a local-network device search and lists what it finds. Two sources feed the shared datas
 * list: UDP replies parsed in handleData (deduplicated through maps, type "0") and bundles
 * arriving as message 18 on mHadnler (deduplicated through map, type "1"). A delayed message 0
 * ends the wait by showing the list or the empty view. Message 1 shows the list at once and sets
 * isSearch, after which message 0 leaves a non-empty list alone. Tapping a row opens
 * ContactAddActivity or AddDeviceActivity. The search button and a NET_SET_FINISH broadcast
 * restart the search.
 */
package com.telromex.unialarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.AddDeviceActivity;
import com.telromex.unialarm.activity.device.ContactAddActivity;
import com.telromex.unialarm.activity.pc.PcBaseActivity;
import com.telromex.unialarm.adapter.SearchAdapter;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.utils.Util;
import com.p2p.shake.ShakeManager;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends PcBaseActivity {
    /**
     * Default target address for searchDeviceW2, the IPv4 limited broadcast address, used when the
     * unialarm.lan.broadcast system property is unset.
     */
    public static final String Serivce_ip = "255.255.255.255";
    public static final int MyPort = 5200;
    /**
     * Same text that searchDeviceW2 sends, so handleData can recognise its own command when it
     * comes back.
     */
    public static final String START_CMD = "7EB7820102D75A7E";
    public static final int Port = 5200;
    private View btnSearch;
    private View initView;
    private ListView lv;
    private View mEmtyView;
    /**
     * Set by message 1; once true, message 0 returns early whenever datas is non-empty, so the
     * adapter built by message 1 is not replaced.
     */
    private boolean isSearch = false;

    private Handler mHadnler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is not 0 or 18, so after this block the later checks do nothing.
            if (msg.what == 1) {
                SearchAdapter adapter = new SearchAdapter(SearchActivity.this, datas);
                lv.setAdapter(adapter);
                mEmtyView.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                initView.setVisibility(View.GONE);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // For type "0" entries from handleData the equals check fails first, so
                        // getFlag, which they never set, is not parsed; type "1" flags are always
                        // "0" or "1" here.
                        if (datas.get(position).getDeviceType().equals("1") && Integer.valueOf(datas.get(position).getFlag()) == 0) {
                            Intent intent = new Intent(SearchActivity.this, ContactAddActivity.class);
                            intent.putExtra("isCreatePassword", true);
                            SearchDevice d = new SearchDevice();
                            d.setDeviceType("1");
                            d.setDeviceName("" + datas.get(position).getDeviceNo());
                            d.setDeviceNo("" + datas.get(position).getDeviceNo());
                            d.setIpFlag(datas.get(position).getIpFlag());
                            d.setIp(datas.get(position).getIp());
                            intent.putExtra("from", 1);
                            intent.putExtra("data", d);
                            intent.putExtra("ipFlag", datas.get(position).getIpFlag().substring(datas.get(position).getIpFlag().lastIndexOf(".") + 1));
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(SearchActivity.this, AddDeviceActivity.class);
                            intent.putExtra("device_type", datas.get(position).getDeviceType());
                            intent.putExtra("device_id", datas.get(position).getDeviceNo());
                            startActivity(intent);
                        }
                    }
                });
                isSearch = true;
            }
            if (msg.what == 0) {
                // An empty list shows the empty view even when isSearch is set, because isSearch
                // is only checked inside this branch.
                if (datas.size() > 0) {
                    if (isSearch) {
                        return;
                    }
                    SearchAdapter adapter = new SearchAdapter(SearchActivity.this, datas);
                    lv.setAdapter(adapter);
                    mEmtyView.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    initView.setVisibility(View.GONE);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (datas.get(position).getDeviceType().equals("1") && Integer.valueOf(datas.get(position).getFlag()) == 0) {
                                Intent intent = new Intent(SearchActivity.this, ContactAddActivity.class);
                                intent.putExtra("isCreatePassword", true);
                                SearchDevice d = new SearchDevice();
                                d.setDeviceType("1");
                                d.setDeviceName("" + datas.get(position).getDeviceNo());
                                intent.putExtra("from", 1);
                                d.setDeviceNo("" + datas.get(position).getDeviceNo());
                                d.setIpFlag(datas.get(position).getIpFlag());
                                d.setIp(datas.get(position).getIp());
                                intent.putExtra("data", d);
                                intent.putExtra("ipFlag", datas.get(position).getIpFlag().substring(datas.get(position).getIpFlag().lastIndexOf(".") + 1));
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(SearchActivity.this, AddDeviceActivity.class);
                                intent.putExtra("device_type", datas.get(position).getDeviceType());
                                intent.putExtra("device_id", datas.get(position).getDeviceNo());
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    mEmtyView.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    initView.setVisibility(View.GONE);
                }
            }else  if(msg.what == 18){
                Bundle b = msg.getData();
                String sDevice_id = b.getString("id");
                String sDevice_name = b.getString("name");
                int nOnline_flag = b.getInt("flag",0);
                int nDevice_type = b.getInt("type",0);
                int nRich_media_flag = b.getInt("rtspflag",0);
                int nSub_device_type = b.getInt("subType",0);
                String contactId = b.getString("contactId");
                String frag = b.getString("frag");
                String ipFlag = b.getString("ipFlag");
                String ip = b.getString("ip");
                int customId = b.getInt("customId");
                String mac = b.getString("mac");
                InetAddress inetAddress = (InetAddress) b.getSerializable("address");
                SystemLog.out("----------------new---id="+sDevice_id + "  name="+sDevice_name
                        +"  flag="+nOnline_flag+"  type="+nDevice_type
                        +"  rtspflag="+nRich_media_flag+"  subType="+nSub_device_type+" ipFlag="+inetAddress.getHostAddress()+"  "+inetAddress.getAddress());
                SystemLog.out("--------------new---sdk contactId="+contactId+" frag="+frag+" ipFlag="+ipFlag+" ip="+ip+" customId="+customId+" mac="+mac+" inetAddress="+inetAddress+"  ip="+Util.ipToIntValue(inetAddress));
                // A missing, empty or literal "null" name becomes a single space.
                if(sDevice_name == null || sDevice_name.equals("null") || TextUtils.isEmpty(sDevice_name)){
                    sDevice_name = " ";
                }

                // Only the first report for a device id is kept; later reports with the same id
                // are ignored.
                if (!map.containsKey(sDevice_id)) {
                    SearchDevice search = new SearchDevice();
                    // Any nonzero online flag is stored as "1", so the click handlers only ever
                    // parse "0" or "1".
                    if (nOnline_flag == 0) {
                        search.setFlag("0");
                    } else {
                        search.setFlag("1");
                    }
                    search.setIpFlag(inetAddress.getHostAddress());
                    search.setDeviceType("1");
                    search.setDeviceName(sDevice_name);
                    search.setDeviceNo(sDevice_id);
                    search.setIp(Util.ipToIntValue(inetAddress));
                    datas.add(search);
                    map.put(sDevice_id,search);
                    // Before message 0 or 1 has set an adapter, new entries just wait in datas
                    // until one is built.
                    if (lv.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * Keyed by device id from message 18; nothing in this class clears it.
     */
    private HashMap<String, SearchDevice> map = new HashMap<>();
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnBack == v) {
                finish();
            } else if (v == btnSearch) {
                // Results already in datas and maps are kept, so devices found earlier stay listed
                // and are not added twice.
                mEmtyView.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);
                initView.setVisibility(View.VISIBLE);
                try {
                    searchDeviceW2();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The rescan waits 10 seconds before message 0 decides between list and empty
                // view, longer than the 5 seconds used at startup and after NET_SET_FINISH.
                mHadnler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    };
    /**
     * Keyed by the raw first field of a UDP reply, asterisks included, from handleData.
     */
    private HashMap<String,SearchDevice> maps = new HashMap<>();
    /**
     * Shared by both sources and by every SearchAdapter built here, so rows are looked up by
     * position in this same list.
     */
    private List<SearchDevice> datas = new ArrayList<>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NET_SET_FINISH")) {
                if (datas != null) {
                    datas.clear();
                }
                // map is left untouched, so a device id already seen through message 18 will not
                // be added again after this reset.
                maps.clear();
                mEmtyView.setVisibility(View.GONE);
                lv.setVisibility(View.GONE);
                initView.setVisibility(View.VISIBLE);
                searchDeviceW2();
                mHadnler.sendEmptyMessageDelayed(0, 5000);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // rootView is declared in PcBaseActivity.
        rootView = findViewById(R.id.root_view);

        ImageView imageView = (ImageView) findViewById(R.id.iv_loading);
        AnimationDrawable rocketAnimation = (AnimationDrawable) imageView.getDrawable();
        rocketAnimation.start();
        mEmtyView = findViewById(R.id.my_empty_view);
        lv = (ListView) findViewById(R.id.lv);
        btnSearch = findViewById(R.id.btn_reset_search);
        btnSearch.setOnClickListener(onClickListener);
        initView = findViewById(R.id.view_one);


        // Message 0 is queued before the search starts, giving replies 5 seconds to arrive before
        // the result view is chosen.
        mHadnler.sendEmptyMessageDelayed(0, 5000);
        searchDeviceW2();

        ShakeManager manager = ShakeManager.getInstance();
        manager.setSearchTime(5000);
        // The handler given here is mHadnler, whose message 18 case turns device bundles into type
        // "1" entries.
        manager.setHandler(mHadnler);
        manager.shaking();

        IntentFilter filter = new IntentFilter();
        filter.addAction("NET_SET_FINISH");
        registerReceiver(receiver, filter);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.she_bei_sou_suo));
        // The back button shares onClickListener, which calls finish for it.
        btnBack.setOnClickListener(onClickListener);

    }

    @Override
    public void handleData(byte[] b) {
        super.handleData(b);
        String msg = null;
        try {
            // Replies are decoded as UTF-8 text before parsing.
            msg = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // skip the echoed search command and 0x8E-prefixed packets
        if (!msg.equals(START_CMD) && b.length > 0 && b[0] != (byte) 0x8E) {
            if (msg.contains(",")) {
                String[] infos = msg.split(",");
                // Needs at least id, name and address fields separated by commas; extra fields are
                // ignored.
                if (infos.length >= 3 && !maps.containsKey(infos[0])) {
                    SearchDevice device = new SearchDevice();
                    device.setDeviceNo(infos[0].replace("*", ""));
                    device.setDeviceName(infos[1].replace("*", ""));
                    device.setDeviceType("0");
                    device.setIpFlag(infos[2]);
                    maps.put(infos[0], device);
                    // The adapter is not notified here; the entry shows once message 0 or 1 builds
                    // an adapter, or once message 18 triggers a refresh.
                    datas.add(device);
                }
            }
        }
    }

    private void searchDeviceW2() {
        Intent intent = new Intent();
        // The search itself is only this broadcast; whatever receiver handles send_udp_data does
        // the UDP send, and replies are expected to come back through handleData.
        intent.setAction("send_udp_data");
        // a host without a LAN sets unialarm.lan.broadcast to its own address
        intent.putExtra("ip", System.getProperty("unialarm.lan.broadcast", Serivce_ip));
        // Sends the characters of the hex string as bytes rather than the decoded binary, which is
        // why an echoed reply decodes back to START_CMD.
        intent.putExtra("cmd", "7EB7820102D75A7E".getBytes());
        sendBroadcast(intent);
    }

}
