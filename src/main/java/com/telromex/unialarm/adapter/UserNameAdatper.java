/*
 * Shows an editable name for each list entry with its index label and writes every edit straight
 * back into that entry's bean, so the list passed in holds what the user typed.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.UserName;

import java.util.List;

public class UserNameAdatper extends BaseAdapter {
    private List<UserName> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private PopupWindow pop;
    private View rootView;
    /**
     * Leaves the list, context and inflater null; getCount and getView need the list that only the
     * three-argument constructor sets.
     */
    public UserNameAdatper(){

    }
    public UserNameAdatper(List<UserName> datas,Context context, View rootView){
        this.datas = datas;
        mContext = context;
        this.rootView = rootView;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View inflate;
        // Each branch inflates a new item_user_name row, so convertView is never reused as a view;
        // the middle branch reuses only the recycled holder object and repoints its fields at the
        // new row's widgets.
        if(convertView == null){
            holder = new ViewHolder();
            inflate = inflater.inflate(R.layout.item_user_name, null);
            holder.et = (EditText)inflate.findViewById(R.id.et_phone);
            holder.tvNo = (TextView)inflate.findViewById(R.id.tv_no);
            inflate.setTag(holder);
        }else if(convertView.getTag() instanceof  ViewHolder){
            holder = (ViewHolder)convertView.getTag();
            inflate = inflater.inflate(R.layout.item_user_name, null);
            holder.et = (EditText)inflate.findViewById(R.id.et_phone);
            holder.tvNo = (TextView)inflate.findViewById(R.id.tv_no);
            inflate.setTag(holder);
        }else {
            holder = new ViewHolder();
            inflate = inflater.inflate(R.layout.item_user_name, null);
            holder.et = (EditText)inflate.findViewById(R.id.et_phone);
            holder.tvNo = (TextView)inflate.findViewById(R.id.tv_no);
            inflate.setTag(holder);
        }
        final UserName bean = datas.get(position);
        // The name is filled in before the watcher is attached, so this initial text is not
        // written back; because each row is newly inflated, each EditText carries a single
        // watcher.
        holder.et.setText(bean.getName());
        holder.tvNo.setText(bean.getIndex());
        holder.et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change stores the field's full current text, so clearing the field stores
                // an empty string.
                bean.setName(s.toString()+"");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return inflate;
    }
    class ViewHolder{
        EditText et;
        TextView tvNo;
    }
}
