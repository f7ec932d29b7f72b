/*
 * Shows scanned Wi-Fi networks, leaving out those whose SSID matches a known ApDevice. Each row
 * has a signal-strength icon, and a check mark appears on the network whose SSID equals curIndex.
 * The filtered list is built once in the constructor and kept in datas, which getDatas returns by
 * reference.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.ApDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectWifiAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and filled from the scan results in the constructor, so later changes
     * to the caller's list are not seen.
     */
    private List<ScanResult> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private String curIndex;
    private int[] stren = new int[]{R.drawable.ic_strength1, R.drawable.ic_strength2, R.drawable.ic_strength3, R.drawable.ic_strength4};

    public SelectWifiAdapter(Context context, List<ScanResult> data, String curIndex, List<ApDevice> list) {
        this.mContext = context;
        datas.clear();
        // Used as a set of ApDevice SSIDs, so each scan result is checked in constant time;
        // repeated SSIDs collapse to one key.
        HashMap<String, String> hashMap = new HashMap<>();
        for (ApDevice l : list) {
            hashMap.put(l.getSsid(), l.getSsid());
        }
        // skip networks that are already known access-point devices
        for (ScanResult s : data) {
            if (!hashMap.containsKey(s.SSID)) {
                datas.add(s);
            }
        }
        this.curIndex = curIndex;
        inflater = LayoutInflater.from(context);
    }

    public List<ScanResult> getDatas() {
        return datas;
    }

    /**
     * Only stores the SSID; the check mark moves once getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void setCurIndex(String curIndex) {
        this.curIndex = curIndex;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        ScanResult s = datas.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_net_wifi2, null);
            vh = new ViewHolder();
            vh.tvName = convertView.findViewById(R.id.tv_name);
            vh.ivStre = convertView.findViewById(R.id.iv_stre);
            vh.isCheck = convertView.findViewById(R.id.iv_right);
            convertView.setTag(vh);
        } else {
            // A recycled row tagged with a ViewHolder is reused as it is; a row with any other tag
            // is replaced by a new inflation.
            if (convertView.getTag() instanceof ViewHolder) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_net_wifi2, null);
                vh = new ViewHolder();
                vh.tvName = convertView.findViewById(R.id.tv_name);
                vh.ivStre = convertView.findViewById(R.id.iv_stre);
                vh.isCheck = convertView.findViewById(R.id.iv_right);
                convertView.setTag(vh);
            }

        }
        vh.tvName.setText(s.SSID);
        // A null curIndex matches no row, so no check mark is shown.
        if (s.SSID.equals(curIndex)) {
            vh.isCheck.setVisibility(View.VISIBLE);
        } else {
            vh.isCheck.setVisibility(View.GONE);
        }
        // Maps the RSSI in level to a bucket. Buckets 0 and 1 share the weakest icon, and buckets
        // 2 and 3 use the next two icons.
        int iwifiStrength = WifiManager.calculateSignalLevel(s.level, 4);
        switch (iwifiStrength) {
            case 0:
            case 1:
                vh.ivStre.setImageResource(stren[0]);
                break;
            case 2:
                vh.ivStre.setImageResource(stren[1]);
                break;
            case 3:
                vh.ivStre.setImageResource(stren[2]);
                break;
            case 4:
                vh.ivStre.setImageResource(stren[3]);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivStre;
        ImageView isCheck;
    }
}
