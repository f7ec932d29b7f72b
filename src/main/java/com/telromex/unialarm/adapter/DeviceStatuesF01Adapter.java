/*
 * Shows parameters in an expandable list: group headers come from a string array, and each child
 * row pairs a parameter name with an editable value. Groups are keyed in the map by their position
 * as a decimal string. Typing in a value field writes the text back into the same ParamF01 object
 * after stripping any trailing unit, so the caller reads edits from the map it passed in. Every
 * row is inflated fresh, which keeps each text watcher tied to a single parameter.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.ParamF01;

import java.util.HashMap;
import java.util.List;

public class DeviceStatuesF01Adapter extends BaseExpandableListAdapter {

    private Context mContext;
    private HashMap<String, List<ParamF01>> datas;
    private LayoutInflater inflater;

    /**
     * Header labels indexed by group position, so the array needs at least as many entries as
     * datas.
     */
    private String[] titles;

    private int positionCheck = -1;

    public DeviceStatuesF01Adapter(Context context, HashMap<String, List<ParamF01>> datas) {
        this.mContext = context;
        this.datas = datas;
        titles = mContext.getResources().getStringArray(R.array.device_statues_titles);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 2 reads key "2". A missing key throws NullPointerException.
        return datas.get(String.valueOf(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(String.valueOf(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(String.valueOf(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Throws ArrayIndexOutOfBoundsException when there are more groups in datas than titles in
        // the array.
        String s = titles[groupPosition];
        convertView = inflater.inflate(R.layout.item_device_statues_title_f01, null);
        TextView tv = convertView.findViewById(R.id.tv);
        tv.setText(s);
        convertView.setOnClickListener(null);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<ParamF01> params = datas.get(String.valueOf(groupPosition));
        // A new row per call keeps watchers from piling up. A recycled EditText would still carry
        // an earlier watcher that writes into another parameter.
        convertView = inflater.inflate(R.layout.item_device_statues_f01, null);
        TextView tv = convertView.findViewById(R.id.tv_dec);
        EditText et = convertView.findViewById(R.id.et);
        ParamF01 p = params.get(childPosition);

        // A null or empty value leaves the field blank and adds no watcher, so anything typed
        // there is not saved.
        if (!TextUtils.isEmpty(p.getValue())) {
            // The unit is appended to the shown text, and the edit text, with a trailing unit
            // removed, is what gets written back to the value.
            et.setText(p.getValue() + p.getUnit());
            // getColoer supplies a color resource id, which is resolved through the context's
            // resources.
            et.setTextColor(mContext.getResources().getColor(p.getColoer()));
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Runs after every edit. With unit "s", the text "30s" stores "30", while "30"
                    // with the unit deleted stores "30" as typed. Clearing the field stores
                    // nothing, so the value keeps whatever the last non-empty edit wrote.
                    if (!TextUtils.isEmpty(charSequence)) {
                        String text = et.getText().toString();
                        String unit = p.getUnit();
                        if (!TextUtils.isEmpty(unit) && text.endsWith(unit)) {
                            text = text.substring(0, text.length() - unit.length());
                        }
                        p.setValue(text);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        tv.setText(p.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable in the list; input goes through their EditText.
        return false;
    }

}
