/*
 * Supplies receiver-type choices to a list view. The constructor reads the string array once and
 * pairs each label with a numeric type code chosen by its index. Callers turn a chosen position
 * into its code through getItem(position).getType().
 */
package com.telromex.unialarm.activity.alarm_host899.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telromex.unialarm.R;

import java.util.ArrayList;
import java.util.List;

public class TypeSelAdapter extends BaseAdapter {

    private Context mContext;
    private List<Type> datas;
    public TypeSelAdapter(Context c){
        mContext=c;
        datas=new ArrayList<>();
        String [] contents= mContext.getResources().getStringArray(R.array.recever_type);
        for (int i = 0; i < contents.length; i++) {
            Type type = new Type();
            type.setContent(contents[i]);
            // Index 0 maps to code 0 and indexes 1 to 4 map to codes 2 to 5, so code 1 never
            // appears. Entries past index 4 keep the default code 0.
            switch (i){
                case 0:
                    type.setType(0);
                    break;
                case 1:
                    type.setType(2);
                    break;
                case 2:
                    type.setType(3);
                    break;
                case 3:
                    type.setType(4);
                    break;
                case 4:
                    type.setType(5);
                    break;
            }
            datas.add(type);
        }


    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Type getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list never changes after construction, so the position works as a stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row that shows only the label, never the type code.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_play_zone,null);
        TextView tv= view.findViewById(R.id.tv);
        tv.setText(datas.get(position).getContent());
        return view;
    }

    /**
     * Holds one label and its type code.
     */
    class Type{
        private String content;
        private int type;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
