/*
 * Shows one row per alarm phone entry, with its id, an editable number field and type, setting and
 * delete buttons. Clicks go back to the owning AlarmPhoneActivity. The type button opens the
 * activity's type selector. The setting and delete buttons build a text command from a localized
 * prefix string and the entry's data, show a pending popup, then send the command to the stored
 * device. The adapter keeps no state of its own beyond the list, activity and device passed in.
 */
package com.telromex.unialarm.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host899.bean.AlarmPhone;
import com.telromex.unialarm.activity.alarm_host899.setting.AlarmPhoneActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;

import java.util.List;

public class AlarmPhoneAdapter extends BaseAdapter {


    private AlarmPhoneActivity mContext;
    private List<AlarmPhone> datas;
    private DeviceBean device;


    public AlarmPhoneAdapter(AlarmPhoneActivity mContext, List<AlarmPhone> datas,DeviceBean device){


        this.datas = datas;
        this.mContext = mContext;
        this.device = device;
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
        // The entry is held as a final local so that each click handler acts on the entry this row
        // was built for.
        final AlarmPhone ap = (AlarmPhone) getItem(i);
        View convertview =  LayoutInflater.from(mContext).inflate(R.layout.item_ap_lv,null);
        TextView tv_no = (TextView)convertview.findViewById(R.id.tv_no);
        final EditText et = (EditText)convertview.findViewById(R.id.et_phone);
        View btn_setting = convertview.findViewById(R.id.btn_setting_1);
        View btn_delete  = convertview.findViewById(R.id.btn_delete);

        tv_no.setText(ap.getId()+"");
        convertview.findViewById(R.id.btn_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mContext.showTypeSel(ap);

            }
        });
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both a typed number and a chosen type are required. If either is empty, a
                // failure toast is shown and nothing is sent.
                if(TextUtils.isEmpty(et.getText().toString()) ||TextUtils.isEmpty(ap.getType())){

                    Toast.makeText(mContext,mContext.getMyText(R.string.cao_zuo_shi_bai) ,Toast.LENGTH_SHORT).show();
                    return;
                }

                String content = KlxSmartApplication.app.getResources().getString(R.string.bao_jing_dian_hua_host_code);
                // The English prefix needs a space before the id, while any other translation of
                // the string is joined directly. For example, with id 2, type A and number 123,
                // the English command becomes "alarm phone 2:A,123".
                if(content.equals("alarm phone")){
                    content =content+" "+ ap.getId() +":" + ap.getType() +","+ et.getText().toString();
                }else{
                    content =content+ ap.getId() +":" + ap.getType() +","+ et.getText().toString();
                }
                mContext.showMsgPop();
                mContext.sendMsg(device,content);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String content = KlxSmartApplication.app.getResources().getString(R.string.shan_chu_bao_jing_dian_hua_host_code);
                // The same spacing rule applies here: with id 2, the English delete command
                // becomes "delete alarm phone 2", and other translations get "2" appended with no
                // space.
                if(content.equals("delete alarm phone")){
                    content = content+ " "+ap.getId();
                }else{
                    content = content+ap.getId();
                }
                mContext.showMsgPop();
                mContext.sendMsg(device,content);
            }
        });

        return convertview;
    }
}
