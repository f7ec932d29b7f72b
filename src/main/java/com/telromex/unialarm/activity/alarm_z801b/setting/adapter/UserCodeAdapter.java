/*
 * Shows one editable row per MultiGet, labelled by its 1-based position, and writes every edit
 * straight back into that MultiGet's paraValue. A text watcher keeps each code at exactly four
 * characters. If the text grows past four, the first character is dropped. If it falls below four,
 * it is padded with leading zeros. The hosting activity sends the same list objects to the device,
 * so the edits take effect on the next write.
 */
package com.telromex.unialarm.activity.alarm_z801b.setting.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.MultiGet;

import java.util.List;

public class UserCodeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Public, and the same list instance the activity owns, so edits here are visible to it
     * without copying.
     */
    public List<MultiGet> datas;

    public UserCodeAdapter(Context mContext, List<MultiGet> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and a new watcher are made on every call, so a watcher is never attached twice
        // to one EditText.
        View view = inflater.inflate(R.layout.item_user_code_801b, null);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_no);
        final EditText tvContent = (EditText) view.findViewById(R.id.et_phone);
        final MultiGet mg = datas.get(position);
        tvNo.setText("" + (position + 1));
        tvContent.setText(mg.getParaValue());
        SystemLog.out("----------------------value="+mg.getParaValue());
        // The watcher is added after the first setText, so filling the row from the bean does not
        // trigger trimming or padding.
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // keep the code at exactly four digits: drop the first digit or pad with leading zeros
                    if(s.length()>4){
                        // Typing a fifth digit into "1234" gives "12345", which becomes "2345":
                        // the oldest digit is dropped and the cursor moves to the end.
                        CharSequence t=s.toString().substring(1,5);
                        tvContent.setText(t.toString());
                        tvContent.setSelection(t.length());
                        mg.setParaValue(t.toString());
                    }else if(s.length()<4){
                        // Deleting down to "12" needs 2 pad zeros and gives "0012"; clearing the
                        // field gives "0000".
                        int padCount = 4-s.length();
                        String zeros = "";
                        for(int i=0;i<padCount;i++){
                            zeros += "0";
                        }
                        CharSequence t=zeros+s;
                        // setText fires this watcher again, but the new text is exactly four long,
                        // so the nested call only reaches the else branch.
                        tvContent.setText(t);
                        tvContent.setSelection(t.length());
                        mg.setParaValue(t.toString());

                    }else{
                        // Exactly four characters are stored unchanged. This branch also runs in
                        // the nested call after trimming or padding.
                        mg.setParaValue(s.toString());
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

}
