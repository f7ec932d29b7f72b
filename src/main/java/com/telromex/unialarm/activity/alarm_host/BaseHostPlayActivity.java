/*
 * Shows the video cameras bound to an alarm host and lets the user bind and unbind them, as a base
 * activity for playback screens. onCreate builds a local zone list whose size depends on the host
 * model code. It then starts a request chain: zone names (what 66), then bound videos (what 0),
 * then play(). Bound videos are grouped by zone into keys and maps, which the drawer's expandable
 * list reads through VideoExpandAdapter. Every request goes through getNetDate, whose Volley
 * callbacks send the reply to netSuccess or netFail with a numeric tag that decides what happens
 * next.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.glsurfaceviewdemo.MainActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.PlayBindVocieListAdapter;
import com.telromex.unialarm.adapter.VideoExpandAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.AlarmHost;
import com.telromex.unialarm.entry.bean.BindVideo;
import com.telromex.unialarm.entry.bean.BindVideoBean;
import com.telromex.unialarm.entry.bean.DefenceList;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.entry.post.UnBindVideo;
import com.telromex.unialarm.utils.HttpUitl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;
import com.telromex.unialarm.utils.toast.ToastFactory;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses can read curIndex, curIndexBean and channelId and override play() and changeVideo()
 * to react when the bound list loads or a camera is tapped.
 */
public class BaseHostPlayActivity extends BaseMonitorActivity {
    protected View btnBack;
    private View btnMore;
    protected TextView tvTitle;
    protected RequestQueue mRequest;
    private VideoExpandAdapter mAdapter;
    private ViewGroup rightDrawer;
    private DrawerLayout mDrawerLayout;
    /**
     * Tracks whether the right drawer is open. The drawer listener and the more button set it, and
     * dispatchKeyEvent reads it.
     */
    private boolean isOpen = false;
    private TextView tvEmptyAdd;
    private View btnAdd, btnEdit;
    private PopupWindow popVideoList, popZoneSelet;
    private ListView popLv, zoneList;
    /**
     * allDevice is read once, when the field is initialised, and may be null. videoDevice is
     * filled in onCreate with only the entries whose device type is "1".
     */
    private List<DeviceBean> videoDevice, allDevice = StateDatas.getDataList();
    private PlayBindVocieListAdapter mZoneAdapter;
    private TextView tvTitleSeletZone;
    protected String device_id;
    protected List<BindVideoBean> bvs;
    private List<DefenceList> dls;
    private List<Para> datas;
    /**
     * The zone string chosen in the zone popup, sent by bindVideo. It is "0" when the header row
     * is picked, otherwise a padded number such as "07".
     */
    private String selectZone = "0";
    /**
     * The group position of the last tapped child. It is also saved to preferences so the played
     * index can be restored.
     */
    protected int curIndex = 0;
    protected BindVideoBean curIndexBean;
    /**
     * Maps a zone number to its bound videos, while keys holds the zones in first-seen order. The
     * adapter reads both, so they are cleared and rebuilt together.
     */
    protected HashMap<String, List<BindVideoBean>> maps;
    protected List<String> keys;
    /**
     * The popup list was built from videoDevice with no header row, so position indexes
     * videoDevice directly. The chosen video is bound to selectZone.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DeviceBean video = videoDevice.get(position);
            bindVideo(video.getDeviceId());
            popVideoList.dismiss();
        }
    };
    /**
     * Maps a zone number with its leading zero removed (for example "7") to the zone name from the
     * server. The expandable-list adapter shares this map.
     */
    private HashMap<String, String> zoneNameCash;
    private ExpandableListView lv;
    private DeviceBean device;
    /**
     * Passed to native_p2p_control. It is not assigned in this class.
     */
    protected int channelId;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the drawer is open, Back closes it and consumes the key. Every other key event goes
        // to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isOpen) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                return true;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    @Override
    protected void turnCamera() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_video_play);
        iniTitle();
        mRequest = HttpUitl.getvolleyHttp(this);
        datas = new ArrayList<>();
        zoneNameCash = new HashMap<>();

        // Build the zone list; the number of zones depends on the host model
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // Each branch creates zones numbered from 1 up to a count chosen by the model code.
        // paraOrder is unpadded, and zone and desc are padded below 10: zone 7 gives paraOrder "7"
        // and zone "07", while zone 12 gives "12".
        if(device.getDeviceModel().equals("51")) {
            for (int i = 0; i < 6; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("25")){
            // Model "25" gets 192 zones, "01" to "09" and then "10" to "192".
            for (int i = 0; i < 192; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("9")){
            for (int i = 0; i < 40; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("18")){
            for (int i = 0; i < 12; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("16")||device.getDeviceModel().equals("27")){
            for (int i = 0; i < 8; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("30")||device.getDeviceModel().equals("29")){
            for (int i = 0; i < 1; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("21")){
            for (int i = 0; i < 32; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("23")){
            for (int i = 0; i < 100; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("64")||device.getDeviceModel().equals("72")||
                device.getDeviceModel().equals("75")||device.getDeviceModel().equals("82")||
                device.getDeviceModel().equals("85")||device.getDeviceModel().equals("80")||
                device.getDeviceModel().equals("90")||device.getDeviceModel().equals("52")
                ){
            // Only one zone is made here, with i + 1 equal to 1, so the padded branch always
            // applies and no else is needed.
            for (int i = 0; i < 1; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                }
                datas.add(zone);
            }
        }else if(device.getDeviceModel().equals("19")){
            for (int i = 0; i < 1; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }else{
            // Any model code not listed above gets 12 zones.
            for (int i = 0; i < 12; i++) {
                Para zone = new Para();
                zone.setParaOrder(i + 1 + "");
                zone.setParaID("0");
                if (i + 1 < 10) {
                    zone.setZone("0" + (i + 1));
                    zone.setDesc("0" + (i + 1));
                } else {
                    zone.setZone((i + 1) + "");
                    zone.setDesc((i + 1) + "");
                }
                datas.add(zone);
            }
        }
        // Popup for choosing the zone to bind to. Its list gets its adapter and header only when
        // the zone-name reply (what 66) arrives.
        popZoneSelet = PopWindowInstance.createSelectZone(this);
        tvTitleSeletZone = (TextView) popZoneSelet.getContentView().findViewById(R.id.tv);
        tvTitleSeletZone.setText(getMyText(R.string.xuan_ze).toString() + getMyText(R.string.fang_qu));
        zoneList = (ListView) popZoneSelet.getContentView().findViewById(R.id.lv);
        // The host id sent in every request. It is read from its own extra, separate from the
        // "device" bean.
        device_id = getIntent().getStringExtra("device_id");
        btnMore = findViewById(R.id.btn_more);
        btnMore.setOnClickListener(onClickListener);
        rightDrawer = (ViewGroup) findViewById(R.id.right_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Keeps isOpen in step when the drawer is opened or closed by a swipe as well as by the
        // button.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        lv = (ExpandableListView) findViewById(R.id.lv);
        bvs = new ArrayList<>();
        maps = new HashMap<>();
        keys = new ArrayList<>();
        // The adapter holds the same keys, maps and zoneNameCash objects. netSuccess changes them
        // in place and then calls notifyDataSetChanged.
        mAdapter = new VideoExpandAdapter(keys, maps, this, zoneNameCash);
        tvEmptyAdd = (TextView) findViewById(R.id.btn_empty_add);
        tvEmptyAdd.setOnClickListener(onClickListener);
        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(onClickListener);
        // The empty view is shown when there are no groups, and it also works as an add button.
        lv.setEmptyView(tvEmptyAdd);
        lv.setAdapter(mAdapter);
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Saves the group index, then looks up the tapped bean through keys and maps.
                // Model "13" opens MainActivity with the camera's login details and closes this
                // screen; any other model calls changeVideo. Returning false leaves the list's
                // default click handling in place.
                curIndex = groupPosition;
                SharePreferenceData.savePlayIndex(BaseHostPlayActivity.this, curIndex);
                curIndexBean = maps.get(keys.get(groupPosition)).get(childPosition);
                if(curIndexBean.getDeviceModel().equals("13")){
                    startActivity(new Intent(BaseHostPlayActivity.this, MainActivity.class).putExtra("device_id",curIndexBean.getVideoNo()).putExtra("account",curIndexBean.getAccount()).putExtra("pw",curIndexBean.getPassword())
                    .putExtra("port",curIndexBean.getPort()).putExtra("name",curIndexBean.getVideoName()).putExtra("from",1).putExtra("from_device",device)
                    );
                    finish();
                }else{
                changeVideo();
                }
                return false;
            }
        });
        videoDevice = new ArrayList<>();
        if (allDevice != null) {
            for (int i = 0; i < allDevice.size(); i++) {
                if (allDevice.get(i).getDeviceType().equals("1")) {
                    videoDevice.add(allDevice.get(i));
                }
            }
        }
        SystemLog.out("----------------------videoDevice.size=" + videoDevice.size());
        // The popup is given the same videoDevice list that onItemClickListener indexes.
        popVideoList = PopWindowInstance.createVideoList(this, videoDevice);
        popLv = (ListView) popVideoList.getContentView().findViewById(R.id.lv);
        popLv.setOnItemClickListener(onItemClickListener);
        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(onClickListener);
        // Starts the load chain: zone names first, then bound videos, then play().
        getNetData();
    }

    public CharSequence getMyText(int id) {
        return getResources().getText(id);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnMore) {
                mDrawerLayout.openDrawer(rightDrawer);
                isOpen = true;
            } else if (v == tvEmptyAdd) {
                // Both add buttons need at least one video device. Binding then takes three steps:
                // the zone popup, the video popup, and bindVideo.
                if (videoDevice.size() <= 0) {
                    Toast(getMyText(R.string.wu_ke_tian_jia_shi_ping_she_bei));
                    return;
                }
                popZoneSelet.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
            } else if (v == btnAdd) {
                if (videoDevice.size() <= 0) {
                    Toast(getMyText(R.string.wu_ke_tian_jia_shi_ping_she_bei));
                    return;
                }
                popZoneSelet.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
            } else if (v == btnEdit) {
                // The edit button switches the adapter's state between 0 and 1.
                if (mAdapter.getState() == 0) {
                    mAdapter.setState(1);
                } else {
                    mAdapter.setState(0);
                }
            }
        }
    };

    /**
     * Here it only closes the drawer. The method is public and not final, so a subclass can extend
     * it to switch the stream.
     */
    public void changeVideo() {
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Opens the load chain with the zone-name request. This is separate from getNetData(int),
     * which fetches bound videos.
     */
    public void getNetData() {
        getZoneList(66);
    }

    /**
     * Sends the getZoneList method for device_id. The reply is handled in netSuccess under what
     * 66.
     */
    public void getZoneList(int whatType) {
        DeviceName dnm = new DeviceName();
        dnm.setDeviceId(device_id);
        JSONstr jsstr = new JSONstr();
        jsstr.setMethod("getZoneList");
        dnm.setDeviceId(dnm.getDeviceId());
        jsstr.setParams(dnm);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsstr, POST, 66);
    }


    /**
     * Requests the videos bound to device_id. The tag decides what happens next: 0 rebuilds the
     * list and calls play(), while ALARM_1189 only rebuilds the list.
     */
    public void getNetData(int whatType) {
        JSONstr jsstr = new JSONstr();
        jsstr.setMethod("getBindVideo");
        DeviceName dnm = new DeviceName();
        dnm.setDeviceId(device_id);
        jsstr.setParams(dnm);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsstr, POST, whatType);
    }

    /**
     * Reply tags for netSuccess: NOR_BER follows a bind, and ALARM_1189 refreshes the bound list
     * without calling play().
     */
    public static final int NOR_BER = 1;
    public static final int ALARM_1189 = 2;

    /**
     * Only the POST code sends anything; any other code returns without a request. The token comes
     * from the saved login, or is empty without one. The body is serialised with fastjson and
     * rebuilt as an org.json object for Volley's JsonObjectRequest. whatType is captured so the
     * callback can route the reply.
     */
    public void getNetDate(String url, final JSONstr jsstr, int requestCode, final int whatType) {
        if (requestCode == POST) {
            LoginBean loginBean = SharePreferenceData.getLoginDate(this);
            if (loginBean != null) {
                jsstr.setToken(loginBean.getToken());
            } else {
                jsstr.setToken("");
            }
            String str = JSON.toJSONString(jsstr);
            SystemLog.out("---------------OBJ---url=" + url);
            JSONObject jsb = null;
            try {
                jsb = new JSONObject(str);
                JsonObjectRequest request = new JsonObjectRequest(url, jsb, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        netSuccess(response.toString(), whatType);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any exception thrown while handling a failure is caught here, so a
                        // failed request produces at most the network toast.
                        try {
                            netFail(error.getMessage(), whatType);
                        } catch (Exception e1) {
                        }
                    }
                });
                request.setShouldCache(false);
                // Allows a 20000 ms timeout with zero retries and a backoff multiplier of 1.0, so
                // a timed-out request fails at once.
                request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
                mRequest.add(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same as the four-argument form, except that Volley retries up to retryCount times, each
     * with the 20000 ms timeout.
     */
    public void getNetDate(String url, final JSONstr jsstr, int requestCode, final int whatType, int retryCount) {
        if (requestCode == POST) {
            LoginBean loginBean = SharePreferenceData.getLoginDate(this);
            if (loginBean != null) {
                jsstr.setToken(loginBean.getToken());
            } else {
                jsstr.setToken("");
            }
            String str = JSON.toJSONString(jsstr);
            SystemLog.out("---------------OBJ---url=" + url);
            JSONObject jsb = null;
            try {
                jsb = new JSONObject(str);
                JsonObjectRequest request = new JsonObjectRequest(url, jsb, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        netSuccess(response.toString(), whatType);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            netFail(error.getMessage(), whatType);
                        } catch (Exception e1) {
                        }
                    }
                });
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(20000, retryCount, 1.0f));
                mRequest.add(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request codes for getNetDate; only POST has a branch there.
     */
    public static final int POST = 0x01;
    public static final int GET = 0x02;

    public void startActivity(Class clazz, Object de) {
        Intent it = new Intent(this, clazz);
        startActivity(it);
    }

    /**
     * Shows the network prompt for every failure type.
     */
    public void netFail(String errorMsg, int type) {
        Toast(getMyText(R.string.please_net_is_open));

        if (!TextUtils.isEmpty(errorMsg)) {
            try {
                Toast(getMyText(R.string.please_net_is_open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns early when a is the same object as the app's string for
     * R.string.wei_deng_lu_huo_deng_lu_yi_chao_shi. Otherwise it shows the text through
     * ToastFactory with 0L.
     */
    public void Toast(CharSequence a) {
        String str = a.toString();
        if (a == KlxSmartApplication.app.getString(R.string.wei_deng_lu_huo_deng_lu_yi_chao_shi)) {
            return;
        }
        ToastFactory.getInstance(this).makeTextShow(str, 0L);
    }

    /**
     * The host id is sent as both deviceId and alertorId, with the zone chosen earlier. A
     * successful reply (NOR_BER) triggers a refresh of the bound list.
     */
    public void bindVideo(String videoId) {
        JSONstr jsstr = new JSONstr();
        jsstr.setMethod("bindVideo");
        BindVideo bindVideo = new BindVideo();
        bindVideo.setDeviceId(device_id);
        bindVideo.setAlertorId(device_id);
        bindVideo.setZoneNo(selectZone);
        bindVideo.setVideoId(videoId);
        jsstr.setParams(bindVideo);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsstr, POST, NOR_BER);
    }

    /**
     * Unbinds by the bean's bindId. The reply tag 3 resets the saved index and reloads the list.
     */
    public void unBindVideo(BindVideoBean ubv) {
        JSONstr jsstr = new JSONstr();
        jsstr.setMethod("unBindVideo");
        UnBindVideo dnm = new UnBindVideo();
        dnm.setDeviceId(device_id);
        dnm.setBindId(ubv.getBindId());
        jsstr.setParams(dnm);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsstr, POST, 3);
    }

    // what: 66 zone list, 0 bound videos then play, 1 after binding, 2 bound videos refresh, 3 after unbinding
    public void netSuccess(String data, int what) {
        // The reply wraps a "result" object holding a code and a data string. Code 0 means
        // success, and msg is the text that MyCodeUitls gives for that code.
        com.alibaba.fastjson.JSONObject reObj = JSON.parseObject(data);
        Result reBean = JSON.parseObject(reObj.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, reBean.getCode());
        if (Integer.valueOf(reBean.getCode()) == 0) {
            if (what == 0) {
                List<BindVideoBean> cBvs = JSON.parseArray(JSON.parseObject(reBean.getData()).getString("videos"), BindVideoBean.class);
                bvs.clear();
                bvs.addAll(cBvs);
                maps.clear();
                keys.clear();
                // Groups beans by zone number in arrival order. For zones "02", "05", "02", keys
                // becomes ["02","05"], and maps holds "02" with the first and third beans and "05"
                // with the second.
                for (int i = 0; i < bvs.size(); i++) {
                    BindVideoBean bnd = bvs.get(i);
                    if (!maps.containsKey(bnd.getZoneNo())) {
                        keys.add(bnd.getZoneNo());
                        maps.put(bnd.getZoneNo(), new ArrayList<BindVideoBean>());
                        maps.get(bnd.getZoneNo()).add(bnd);
                    } else {
                        maps.get(bnd.getZoneNo()).add(bnd);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // maps.size() equals keys.size(), so every group is expanded.
                for (int i = 0; i < maps.size(); i++) {
                    lv.expandGroup(i);
                }
                // Called only after the initial load (what 0), not after a refresh.
                play();
            } else if (what == NOR_BER) {
                getNetData(ALARM_1189);
            } else if (what == ALARM_1189) {
                List<BindVideoBean> cBvs = JSON.parseArray(JSON.parseObject(reBean.getData()).getString("videos"), BindVideoBean.class);
                SystemLog.out("---------------cBvs=" + cBvs.toString());
                bvs.clear();
                bvs.addAll(cBvs);
                maps.clear();
                keys.clear();
                for (int i = 0; i < bvs.size(); i++) {
                    BindVideoBean bnd = bvs.get(i);
                    if (!maps.containsKey(bnd.getZoneNo())) {
                        keys.add(bnd.getZoneNo());
                        maps.put(bnd.getZoneNo(), new ArrayList<BindVideoBean>());
                        maps.get(bnd.getZoneNo()).add(bnd);
                    } else {
                        maps.get(bnd.getZoneNo()).add(bnd);
                    }
                }
                mAdapter.notifyDataSetChanged();
                for (int i = 0; i < maps.size(); i++) {
                    lv.expandGroup(i);
                }
            } else if (what == 3) {
                // Group positions can shift after an unbind, so the saved play index is set back
                // to 0 before reloading.
                SharePreferenceData.savePlayIndex(this, 0);
                getNetData(ALARM_1189);
            } else if (what == 66) {
                SystemLog.out("----------------------------s" + reBean.getData());
                com.alibaba.fastjson.JSONObject dObj = JSON.parseObject(reBean.getData());
                zoneNameCash.clear();
                dls = JSON.parseArray(dObj.getString("zones"), DefenceList.class);
                // Matches local and server zones by numeric value, so paraOrder "7" matches a
                // server zoneNo of "07". Only non-empty names replace desc and go into
                // zoneNameCash, keyed as "7".
                for (int i = 0; i < datas.size(); i++) {
                    Para zone = datas.get(i);
                    for (int j = 0; j < dls.size(); j++) {
                        DefenceList defenceList = dls.get(j);
                        if (Integer.valueOf(zone.getParaOrder()).equals(Integer.valueOf(defenceList.getZoneNo()))) {
                            if (!TextUtils.isEmpty(defenceList.getZoneName())) {
                                zoneNameCash.put(Integer.valueOf(defenceList.getZoneNo()) + "", defenceList.getZoneName());
                                SystemLog.out("-----------" + (Integer.valueOf(defenceList.getZoneNo())));
                                zone.setDesc(defenceList.getZoneName());
                            }
                        }
                    }
                }
                // The adapter, header and click listener are created only once. Later replies only
                // change datas and its desc values in place.
                if (mZoneAdapter == null) {
                    mZoneAdapter = new PlayBindVocieListAdapter(this, datas);
                    View headerView = LayoutInflater.from(this).inflate(R.layout.item_header_unzone_view, null);
                    zoneList.addHeaderView(headerView);
                    zoneList.setAdapter(mZoneAdapter);
                    zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            popZoneSelet.dismiss();
                            // position 0 is the "no zone" header
                            if (position == 0) {
                                selectZone = "0";
                                popVideoList.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
                            } else {
                                // Subtracting 1 turns a list position into a datas index, because
                                // row 0 is the header.
                                selectZone = datas.get(position - 1).getZone();
                                popVideoList.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
                            }
                        }
                    });
                }
                // Moves on to the bound-video load. The return skips the toast below.
                getNetData(0);
                return;
            }
        }
        // Reached by every reply except a successful 66. It toasts the code's message unless what
        // is 0, so successful binds, refreshes and unbinds also show their message.
        if (what != 0) {
            Toast(msg);
        }
    }




    /**
     * Empty overrides of BaseMonitorActivity callbacks. A subclass can fill them in.
     */
    @Override
    protected void onVideoPTS(long ts) {

    }



    /**
     * Empty hook, called once the bound-video list has been rebuilt after what 0.
     */
    public void play() {

    }



    /**
     * Title order: the host's name, or a fixed host label if its name is empty; without a host,
     * the device's name, then its number, then the same fixed label. The host branch logs fields
     * of deviceBean.
     */
    public void iniTitle() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        DeviceBean deviceBean = (DeviceBean) getIntent().getSerializableExtra("device");
        AlarmHost host = (AlarmHost) getIntent().getSerializableExtra("host");
        if (host != null) {
            if (!TextUtils.isEmpty(host.getDeviceName())) {
                tvTitle.setText(host.getDeviceName());
                SystemLog.out("--------------host=" + deviceBean.getDeviceName());
            } else {
                tvTitle.setText(getMyText(R.string.bao_jing_zhu_ji));
                SystemLog.out("--------------host=" + deviceBean.getDeviceNo());
            }
        } else {
            if (deviceBean != null) {
                if (!TextUtils.isEmpty(deviceBean.getDeviceName())) {
                    tvTitle.setText(deviceBean.getDeviceName());
                    SystemLog.out("--------------host=" + deviceBean.getDeviceName());
                } else {
                    tvTitle.setText(deviceBean.getDeviceNo());
                    SystemLog.out("--------------host=" + deviceBean.getDeviceNo());
                }
            } else {
                tvTitle.setText(getMyText(R.string.bao_jing_zhu_ji));
            }
        }
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int battery, boolean isCharging) {

    }




    @Override
    protected void onGoBack() {

    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onP2PViewFilling() {

    }

    @Override
    protected void onP2PViewSingleTap() {

    }

    @Override
    protected void native_p2p_control(int control) {
        // Forwards the control code to the shared MediaPlayer for channelId.
        MediaPlayer.getInstance().native_p2p_control(channelId, control);
    }

    @Override
    protected void onExit() {

    }
}
