/*
 * Shows the devices the user has shared with others and lets them cancel a share or rename a
 * device, all through POST requests to the same devices endpoint. Each request goes through
 * getNetDate with a type tag, and netSuccess branches on that tag: 0 loads the list, 1 drops an
 * entry after an unshare, and 2 reloads the list after a rename. Row actions arrive through
 * OnSliderItemClickListener. Cancelling a share asks for confirmation in an AlertDialog, and
 * renaming opens a centered edit popup. datas is handed to the adapter, and the adapter's current
 * item picks the row that rename and remove-success act on.
 */
package com.telromex.unialarm.activity.device;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.ShareDeviceListAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.post.DeviceList;
import com.telromex.unialarm.entry.post.DeviceName;
import com.telromex.unialarm.entry.post.DeviceShareList;
import com.telromex.unialarm.entry.post.DeviceShareRemove;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEmptyView;
import com.telromex.unialarm.widget.SlideListView;

import java.net.URLEncoder;
import java.util.List;

/**
 * 我分享的设备
 */
public class MyShareDeviceActivity extends BaseActivity {

    /**
     * Entries parsed from the last list response; after an unshare succeeds, rows are removed from
     * this list in place.
     */
    private List<DeviceShareList> datas;
    private ShareDeviceListAdapter mAdapter;
    private SlideListView lv;
    private PopupWindow addOptionWindow;

    private PopupWindow ediTextWindow;
    private EditText etUpdateName;
    private View btnEtSure;
    private View btnEtCannel;
    private View rootView;
    /**
     * Confirmation dialog for cancelling a share. It is rebuilt on every row click, and the
     * negative button dismisses it.
     */
    private AlertDialog mDialog;

    /**
     * Receives the row index that was passed to getAlertDialog, so a confirm sends the unshare
     * request for that same row.
     */
    private PopWindowInstance.DialogClickListener dialogClickListener = new PopWindowInstance.DialogClickListener() {
        @Override
        public void positive(int position) {
            removeShareDevice(position);
        }

        @Override
        public void negative(int position) {
            if (mDialog != null) mDialog.dismiss();
        }
    };
    /**
     * Shared by both popups: each one dims the window when shown, and dismissing either restores
     * full opacity.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnRight) {
                addOptionWindow.showAsDropDown(btnRight);
                backgroundAlpha(0.5f);
            } else if (view == btnEtSure) {
                // Empty input is rejected with a toast and the popup stays open; any non-empty
                // text, even spaces only, is sent.
                String newName = etUpdateName.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    Toast("名称不能为空");
                    return;
                }
                ediTextWindow.dismiss();
                updateName(newName);
            } else if (view == btnEtCannel) {
                ediTextWindow.dismiss();
            } else if (view == btnBack) {
                finish();
            }
        }
    };
    private OnSliderItemClickListener onSliderItemClickListener = new OnSliderItemClickListener() {
        @Override
        public void onClick(DeviceShareList deviceShareList, View view, int index) {
            // The index travels through the dialog into positive(), which then calls
            // removeShareDevice with it.
            mDialog = PopWindowInstance.getAlertDialog(MyShareDeviceActivity.this, getMyText(R.string.ti_shi).toString(), (String) getMyText(R.string.qu_xiao_gong_xiang), dialogClickListener, index);
            mDialog.show();
        }

        @Override
        public void onClickUpdateName(DeviceShareList deviceShareList, View view, int index) {
            // The popup is not bound to the tapped row; updateName later reads its target from the
            // adapter's current item.
            ediTextWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        rootView = findViewById(R.id.root_view);
        tvTitle.setText(getMyText(R.string.wo_de_fen_xiang));
        btnBack.setOnClickListener(onClickListener);
        btnRight.setOnClickListener(onClickListener);
        btnRight.setImageResource(R.drawable.btn_add_head_bg);

        // Both popups are created once here and reused; the edit popup's buttons are wired right
        // after.
        addOptionWindow = PopWindowInstance.createPopAddOption(this);
        addOptionWindow.setOnDismissListener(onDismissListener);
        ediTextWindow = PopWindowInstance.createPopEditText(this);
        ediTextWindow.setOnDismissListener(onDismissListener);
        initEditTextWindowView();

        lv = (SlideListView) findViewById(R.id.lv);
        // The list load starts only after rootView, the popups and lv are set, because netSuccess
        // writes into lv and builds the adapter with rootView.
        getDeviceDates();
    }

    private void initEditTextWindowView() {
        View contentView = ediTextWindow.getContentView();
        etUpdateName = (EditText) contentView.findViewById(R.id.et_name);
        btnEtSure = contentView.findViewById(R.id.btn_sure);
        btnEtCannel = contentView.findViewById(R.id.btn_cannel);
        btnEtSure.setOnClickListener(onClickListener);
        btnEtCannel.setOnClickListener(onClickListener);
    }

    /**
     * Request type 0 asks the shareList method for the full list, using default DeviceList params.
     */
    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr json = new JSONstr();
        json.setMethod("shareList");
        json.setParams(new DeviceList());
        getNetDate(ConstantUrl.HOST_NAME + "devices?", json, POST, 0);
    }

    private void getDeviceDates() {
        getNetData();
    }

    @Override
    public void netSuccess(String val, int type) {
        super.netSuccess(val, type);
        // The response holds a result object with a code and, for lists, a data string containing
        // a devices array; the code is turned into its toast text up front.
        JSONObject jsonObject = JSONObject.parseObject(val);
        String result = jsonObject.getString("result");
        Result result1 = JSONObject.parseObject(result, Result.class);
        String str = (String) MyCodeUitls.getToastStr(this, result1.getCode());
        // Only code 0 runs a branch; any other code skips straight to the toast below.
        if (Integer.valueOf(result1.getCode()) == 0) {
            if (type == 0) {
                String data = JSON.parseObject(result1.getData()).getString("devices");
                if (!TextUtils.isEmpty(data)) {
                    datas = JSONObject.parseArray(data, DeviceShareList.class);
                    // The adapter is built once and refreshed with setDatas on later loads, such
                    // as the reload after a rename.
                    if (mAdapter == null) {
                        mAdapter = new ShareDeviceListAdapter(datas, this, rootView, onSliderItemClickListener);
                    } else {
                        mAdapter.setDatas(datas);
                    }
                    lv.setAdapter(mAdapter);
                    if (datas.size() <= 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setErrorType(MyEmptyView.NODATA);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                } else {
                    // A missing or empty devices field shows the same no-data view as an empty
                    // array.
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorType(MyEmptyView.NODATA);
                }
                // A successful list load returns here without a toast; types 1 and 2 fall through
                // and show the code's message.
                return;
            } else if (type == 1) {
                // Removes the adapter's current item object from the list, not the position that
                // was sent in the unshare request.
                datas.remove(mAdapter.getCurIndex());
                mAdapter.notifyDataSetChanged();
                if (datas.size() <= 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorType(MyEmptyView.NODATA);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else if (type == 2) {
                // A rename is not patched locally; the whole list is fetched again as type 0.
                getNetData();
            }
        }

        Toast(str);
    }

    /**
     * Request type 2. The new name is URL-encoded as UTF-8 before sending, so a space becomes '+'.
     * If the adapter has no current item, the request still goes out with an unset DeviceName.
     */
    private void updateName(String newName) {
        JSONstr json = new JSONstr();
        json.setMethod("modifyDeviceName");
        DeviceName deviceName = new DeviceName();
        DeviceShareList curIndex = mAdapter.getCurIndex();
        try {
            String str = URLEncoder.encode(newName, "utf-8");
            if (curIndex != null) {
                deviceName.setDeviceId(curIndex.getDeviceId());
                deviceName.setDeviceName(str);
            }
            json.setParams(deviceName);
            getNetDate(ConstantUrl.HOST_NAME + "devices?", json, POST, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handed to ShareDeviceListAdapter so rows can report cancel and rename taps with their entry
     * and index.
     */
    public interface OnSliderItemClickListener {
        void onClick(DeviceShareList deviceShareList, View view, int index);

        void onClickUpdateName(DeviceShareList deviceShareList, View view, int index);
    }

    /**
     * Request type 1. position must be a valid index into datas. The request carries the entry's
     * device id and user id, and a null entry sends null params.
     */
    private void removeShareDevice(int position) {
        JSONstr json = new JSONstr();
        json.setMethod("unShareDevice");
        DeviceShareList deviceShareList = datas.get(position);
        DeviceShareRemove params = null;
        if (deviceShareList != null) {
            params = new DeviceShareRemove(deviceShareList.getDeviceId(), deviceShareList.getUserId());
            params.setDeviceId(deviceShareList.getDeviceId());
        }
        json.setParams(params);
        getNetDate(ConstantUrl.HOST_NAME + "devices?", json, POST, 1);
    }
}
