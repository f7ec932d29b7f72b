/*
 * Shows stored images for one device or for all devices in a grid, with two drop-down popups that
 * filter by device and by day. picsAll holds the images loaded from DataManager for the chosen
 * device. initSeletionDatas groups them into day keys for the time popup, and the grid adapter
 * shows either picsAll or one day's group. The device list comes from StateDatas when it is
 * cached, otherwise from a "deviceList" network request answered in netSuccess. Tapping an image
 * opens a viewer chosen by its type, and a long press leads through a confirm dialog to deleting
 * it from storage and from the lists.
 */
package com.telromex.unialarm.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.device.LocatePlayActivity;
import com.telromex.unialarm.adapter.PicsAdapter;
import com.telromex.unialarm.adapter.SelectionDeviceAdapter;
import com.telromex.unialarm.adapter.SelectionTimeAdapter;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.db.TokenImg;
import com.telromex.unialarm.entry.post.DeviceList;
import com.telromex.unialarm.utils.ConstantDisMet;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.TimeUtils;
import com.telromex.unialarm.widget.MyEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicsActivity extends BaseActivity {
    private GridView gv;
    private PicsAdapter mAdapter;
    private List<TokenImg> picsAll;
    /**
     * Runs after a deletion: redraws the grid and sets the empty view from the size of picsAll,
     * not from the filtered list on screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.notifyDataSetChanged();
            if (picsAll.size() > 0) {
                mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
            } else {
                mEmptyView.setErrorType(MyEmptyView.NODATA);
            }
        }
    };
    private DeviceBean device;
    private TextView btnSelectDevice;
    private TextView btnSelectTime;
    private ListView lvSeleDevice;
    private ListView lvSeleTime;
    private PopupWindow seletionDeviceWindow;
    private PopupWindow seletionTimeWindow;
    private AlertDialog mAlert;
    private SelectionTimeAdapter mTimeAdapter;
    /**
     * Device popup handler: reloads picsAll for the tapped device's number and shows all of its
     * images. It then resets the time label and rebuilds the day groups, so the time popup lists
     * only this device's days.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DeviceBean bean = (DeviceBean) parent.getAdapter().getItem(position);
            btnSelectDevice.setText(bean.getDeviceName());
            List<TokenImg> datas = DataManager.findTokenImage(bean.getDeviceNo(), PicsActivity.this);
            picsAll = datas;
            mAdapter.setDatas(picsAll);
            if (datas.size() > 0) {
                mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
            } else {
                mEmptyView.setErrorType(MyEmptyView.NODATA);
            }
            seletionDeviceWindow.dismiss();

            btnSelectTime.setText(getResources().getString(R.string.time));
            initSeletionDatas();
            // keys is the same list object the time adapter was built with, so refilling it in
            // initSeletionDatas and then notifying is enough to refresh the popup.
            mTimeAdapter.notifyDataSetChanged();


        }
    };
    /**
     * The image last long-pressed; the delete dialog's positive button acts on it.
     */
    private TokenImg curIndex;
    /**
     * Grid click positions index into this list.
     */
    private List<TokenImg> picsShown;

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr nstr = new JSONstr();
        nstr.setMethod("deviceList");
        DeviceList deviceList = new DeviceList();
        nstr.setParams(deviceList);
        devices.clear();
        DeviceBean bean = new DeviceBean();
        bean.setDeviceName(getMyText(R.string.quan_bu).toString());
        devices.add(bean);
        if (StateDatas.getDataList() == null) {
            getNetDate(ConstantUrl.HOST_NAME + "devices?", nstr, POST, 0);
        } else {
            devices.addAll(StateDatas.getDataList());
            SelectionDeviceAdapter mAdapter = new SelectionDeviceAdapter(this, devices);
            lvSeleDevice.setAdapter(mAdapter);
        }
    }

    /**
     * Backing list for the device popup; index 0 is always the name-only entry added before any
     * real devices.
     */
    private List<DeviceBean> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pics);
        // Order matters: the device popup's list view must exist before getNetData may set its
        // adapter.
        initSelectDevice();
        getNetData();
        device = (DeviceBean) getIntent().getSerializableExtra("data");

        btnSelectDevice = (TextView) findViewById(R.id.btn_select_device);
        btnSelectTime = (TextView) findViewById(R.id.btn_select_time);
        btnSelectDevice.setText(getResources().getString(R.string.device));
        btnSelectTime.setText(getResources().getString(R.string.time));
        btnSelectDevice.setOnClickListener(onClickListener);
        btnSelectTime.setOnClickListener(onClickListener);
        gv = (GridView) findViewById(R.id.gv);
        // With a device passed in the "data" extra, only its images are loaded and its name labels
        // the button; otherwise the lookup uses an empty device number.
        if (device != null) {
            picsAll = DataManager.findTokenImage(device.getDeviceNo(), PicsActivity.this);
            btnSelectDevice.setText(device.getDeviceName());
        } else {
            picsAll = DataManager.findTokenImage("", this);
        }

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type null or "2" opens ImageViewActivity and type "1" opens LocatePlayActivity,
                // each with the position, the whole shown list and the tapped image; any other
                // type does nothing. The Serializable cast throws ClassCastException if the list
                // type does not implement it.
                if (picsShown.get(position).getType() == null) {
                    Intent intent = new Intent(PicsActivity.this, ImageViewActivity.class);
                    intent.putExtra("position", position);
                    Serializable datas = (Serializable) picsShown;
                    intent.putExtra("datas", datas);
                    intent.putExtra("img", picsShown.get(position));
                    startActivity(intent);
                } else if (picsShown.get(position).getType().equals("2")) {
                    Intent intent = new Intent(PicsActivity.this, ImageViewActivity.class);
                    intent.putExtra("position", position);
                    Serializable datas = (Serializable) picsShown;
                    intent.putExtra("datas", datas);
                    intent.putExtra("img", picsShown.get(position));
                    startActivity(intent);
                } else if (picsShown.get(position).getType().equals("1")) {
                    Intent intent = new Intent(PicsActivity.this, LocatePlayActivity.class);
                    intent.putExtra("position", position);
                    Serializable datas = (Serializable) picsShown;
                    intent.putExtra("datas", datas);
                    intent.putExtra("img", picsShown.get(position));
                    startActivity(intent);
                }
            }
        });
        // picsAll must be loaded before grouping by day, and grouping must run before
        // initSelectTime builds the time adapter over keys.
        initSeletionDatas();
        initSelectTime();
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is created further down in onCreate, before any long press can
                // arrive.
                mAlert.show();
                curIndex = (TokenImg) picsShown.get(position);
                SystemLog.out("------------------" + curIndex.toString());
                return true;
            }
        });
        mAlert = PopWindowInstance.getAlertDialog(this, getMyText(R.string.shan_chu).toString(), getMyText(R.string.ti_shi).toString(), new PopWindowInstance.DialogClickListener() {
            @Override
            public void negative(int id) {
                mAlert.dismiss();
            }

            @Override
            public void positive(int id) {
                TokenImg mCur = curIndex;
                mAlert.dismiss();
                // The image leaves the in-memory lists only when deleteTokenImg reports success,
                // so a failed delete leaves the grid unchanged.
                if (DataManager.deleteTokenImg(String.valueOf(mCur.getId()), PicsActivity.this, mCur.getImg_name())) {
                    picsAll.remove(curIndex);
                    picsShown.remove(curIndex);
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, 0);
        mAdapter = new PicsAdapter(this, picsAll);
        // setDatas refills this same list in place, so it always holds what the grid shows.
        picsShown = mAdapter.getDatas();
        gv.setAdapter(mAdapter);
    }

    /**
     * Maps each day string to that day's images; keys lists the day strings in the order each
     * first appears in picsAll. Both are cleared and refilled in place.
     */
    private HashMap<String, List<TokenImg>> maps = new HashMap<>();
    private List<String> keys = new ArrayList<>();

    // Groups the current images by day for the time filter
    private void initSeletionDatas() {
        maps.clear();
        keys.clear();
        // For example, images with add times on day A, day B, then day A again give keys [A, B],
        // with A mapped to the first and third image and B to the second. Long.valueOf throws
        // NumberFormatException if an add time is not numeric.
        for(TokenImg  img : picsAll){
            String dateShort = TimeUtils.getStringDateShort(Long.valueOf(img.getAdd_time()));
            if(!maps.containsKey(dateShort)){
                maps.put(dateShort,new ArrayList<TokenImg>());
                keys.add(dateShort);
            }
            maps.get(dateShort).add(img);
        }
    }

    private void initSelectDevice() {
        ConstantDisMet.init(this);
        // ConstantDisMet.init runs first so screenWidth is set; each popup is half the screen
        // width minus 20.
        seletionDeviceWindow = PopWindowInstance.createPopSelectDeviceForPic(this, ConstantDisMet.screenWidth / 2 - 20);
        seletionDeviceWindow.setOnDismissListener(onDismissListener);
        lvSeleDevice = (ListView) seletionDeviceWindow.getContentView().findViewById(R.id.lv_select_device);
        lvSeleDevice.setOnItemClickListener(onItemClickListener);
    }

    private void initSelectTime() {
        ConstantDisMet.init(this);
        seletionTimeWindow = PopWindowInstance.createPopSelectTimeForPic(this, ConstantDisMet.screenWidth / 2 - 20);
        seletionTimeWindow.setOnDismissListener(onDismissListener);
        // Both popups use the list id lv_select_device, each looked up in its own content view.
        lvSeleTime = (ListView) seletionTimeWindow.getContentView().findViewById(R.id.lv_select_device);
        lvSeleTime.setOnItemClickListener(onItemClickListener2);
        mTimeAdapter  =   new SelectionTimeAdapter(keys, this);
        lvSeleTime.setAdapter(mTimeAdapter);
    }

    private AdapterView.OnItemClickListener onItemClickListener2 =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Shows only the tapped day's group. picsAll itself is left unchanged, so choosing a
            // device again brings back the full set.
            String key = (String) parent.getAdapter().getItem(position);
            btnSelectTime.setText(key);
            List<TokenImg> imgs = maps.get(key);
            if(imgs.size() > 0){
                mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
            }else{
                mEmptyView.setErrorType(MyEmptyView.NODATA);
            }
            mAdapter.setDatas(imgs);
            seletionTimeWindow.dismiss();
        }
    };
    /**
     * Shared by both popups to undo the 0.9 dimming applied when either one is shown.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }else if(v  ==  btnSelectDevice){
                seletionDeviceWindow.showAsDropDown(v);
                backgroundAlpha(0.9f);
            }else if(v == btnSelectTime){
                seletionTimeWindow.showAsDropDown(v);
                backgroundAlpha(0.9f);
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.jie_tu_xiang_ce));
        // When mEmptyView is null, the empty state is left as it is.
        if (mEmptyView != null) {
            if (picsAll.size() > 0) {
                mEmptyView.setErrorType(MyEmptyView.HIDE_LAYOUT);
            } else {
                mEmptyView.setErrorType(MyEmptyView.NODATA);
            }
        }
    }

    @Override
    public void netSuccess(String json, int tag) {
        super.netSuccess(json, tag);
        switch (tag) {
            case 0:
                // Handles the device-list reply. Integer.valueOf throws on a non-numeric code, and
                // codes other than 0 are ignored. For code 0 with a non-empty "devices" string,
                // the list is rebuilt with the same leading name-only entry and a new adapter; an
                // empty string keeps the entry left by getNetData.
                JSONObject object = JSON.parseObject(json);
                String result = object.getString("result");
                Result result1 = JSON.parseObject(result, Result.class);
                int code = Integer.valueOf(result1.getCode());
                switch (code) {
                    case 0:
                        JSONObject object3 = JSON.parseObject(result1.getData());
                        String deviceList = object3.getString("devices");
                        if (!TextUtils.isEmpty(deviceList)) {
                            devices.clear();
                            List<DeviceBean> deviceBeans = JSON.parseArray(deviceList, DeviceBean.class);
                            DeviceBean bean = new DeviceBean();
                            bean.setDeviceName(getMyText(R.string.quan_bu).toString());
                            devices.add(bean);
                            devices.addAll(deviceBeans);
                            SelectionDeviceAdapter mAdapter = new SelectionDeviceAdapter(this, devices);
                            lvSeleDevice.setAdapter(mAdapter);
                        }
                        break;
                }
                break;
        }
    }
}
