/*
 * Shows each SearchDevice as a row with its number, name, type label and icon. Devices whose type
 * is "0" also get a visible settings button that opens PcFarAwayActivity for that device.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.pc.PcFarAwayActivity;
import com.telromex.unialarm.entry.bean.SearchDevice;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private List<SearchDevice> datas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Icon resources; getView uses index 0 for type "0" and index 1 for every other type.
     */
    private int imgs[] = new int[]{R.drawable.ico_search_1, R.drawable.ico_search_2, R.drawable.device_c2_2, R.drawable.device_c2c};

    public SearchAdapter(Context context, List<SearchDevice> data) {
        this.datas = data;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final SearchDevice device = datas.get(i);
        // A fresh row is inflated on every call, so no listener or visibility setting from a
        // previous row carries over.
        view = inflater.inflate(R.layout.item_search_device, null);
        TextView tvDeviceNo = (TextView) view.findViewById(R.id.tv_device_no);
        TextView tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
        TextView tvDeviceType = (TextView) view.findViewById(R.id.tv_device_type);
        ImageView ivDevice = (ImageView) view.findViewById(R.id.iv_device);
        ImageView btnSettingEdit = (ImageView) view.findViewById(R.id.btn_setting_edit);
        // getDeviceType must be non-null here. Only the exact string "0" takes this branch, so a
        // value such as "00" is treated like any other type.
        if (device.getDeviceType().equals("0")) {
            ivDevice.setImageResource(imgs[0]);
            btnSettingEdit.setVisibility(View.VISIBLE);
            btnSettingEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PcFarAwayActivity.class);
                    // putExtra with an object only compiles for Serializable or Parcelable values;
                    // the activity receives the device under the key "device".
                    intent.putExtra("device", device);
                    mContext.startActivity(intent);
                }
            });
        } else {
            btnSettingEdit.setVisibility(View.GONE);
            ivDevice.setImageResource(imgs[1]);
        }
        // Uses the same "0" test as above: bao_jing_zhu_ji for type "0", shi_pin_zhu_ji for
        // everything else.
        tvDeviceType.setText(device.getDeviceType().equals("0") ? mContext.getResources().getString(R.string.bao_jing_zhu_ji) : mContext.getResources().getString(R.string.shi_pin_zhu_ji));
        tvDeviceNo.setText(device.getDeviceNo());
        tvDeviceName.setText(device.getDeviceName());
        return view;
    }

}
