/*
 * Shows a list of access point entries as single text rows, each with the entry's SSID. The name
 * TextView is looked up once when a row is inflated and kept in a ViewHolder.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.ApDevice;

import java.util.List;

public class ApAdapter extends BaseAdapter {

    private List<ApDevice> datas;
    private LayoutInflater inflater;

    public ApAdapter(Context context,List<ApDevice> data){

        this.datas = data;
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

        ViewHolder holder ;
        // A row is inflated when there is no view to reuse, or when the given view does not carry
        // a ViewHolder tag.
        if(view==null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_ap,null);
            holder.tv = (TextView)view.findViewById(R.id.tv_name);
        }else{

            if(view.getTag() instanceof  ViewHolder){
                holder = (ViewHolder) view.getTag();
            }else{
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_ap,null);
                holder.tv = (TextView)view.findViewById(R.id.tv_name);
            }
        }

        // The SSID is rebound on every call, whether the row was just inflated or reused.
        holder.tv.setText(datas.get(i).getSsid());
        return view;
    }


    /**
     * Caches the row's name TextView found during inflation.
     */
    class ViewHolder{
        TextView tv;
    }
}
