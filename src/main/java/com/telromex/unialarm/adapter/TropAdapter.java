/*
 * Builds one row per Trop showing its id, a code field and two buttons that turn the row into text
 * commands for the given DeviceBean. The set button checks that the field holds exactly four
 * characters. It then appends the id and the code, written twice, to a command prefix read from
 * application resources, and asks the owning TropActivity to show its message popup and send the
 * command. The delete button does the same with a delete prefix and only the id.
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
import com.telromex.unialarm.activity.alarm_host899.bean.Trop;
import com.telromex.unialarm.activity.alarm_host899.setting.TropActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;

import java.util.List;

public class TropAdapter extends BaseAdapter {

    /**
     * Typed as TropActivity because the click handlers call its getMyText, showMsgPop and sendMsg
     * methods.
     */
    private TropActivity mContext;
    private List<Trop> datas;
    private DeviceBean device;

    public TropAdapter(TropActivity context, List<Trop> datas,DeviceBean device) {
        this.datas = datas;
        this.mContext = context;
        this.device = device;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Trop getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each row's listeners capture this position's
        // Trop and field.
        final Trop trop = getItem(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trop_lv, null);
        TextView tvNo = view.findViewById(R.id.tv_no);
        final EditText etPw = view.findViewById(R.id.et_phone);

        View btnSetting1 = view.findViewById(R.id.btn_setting_1);
        View btnDelete = view.findViewById(R.id.btn_delete);

        tvNo.setText("" + (trop.getId()));
        btnSetting1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty text, or any length other than four, shows a toast and sends
                        // nothing.
                        if (TextUtils.isEmpty(etPw.getText().toString()) || etPw.getText().length() != 4) {
                            Toast.makeText(mContext, mContext.getMyText(R.string.login_pass_word_must10), Toast.LENGTH_SHORT).show();
                            return;
                        }



                        String command = KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_mi_ma_code);
                        // A space is inserted only when the prefix equals exactly "user code": id
                        // 3 with code 1234 gives "user code 3:1234,1234". Any other prefix gets
                        // the id appended directly with no space.
                        if (command.equals("user code")){
                            command = command + " " + trop.getId() + ":" + etPw.getText().toString() + ","+ etPw.getText().toString();
                        }else {
                            command = command + trop.getId() + ":" + etPw.getText().toString() + "," + etPw.getText().toString();
                        }
                        mContext.showMsgPop();
                        mContext.sendMsg(device,command);
                    }

                }
        );

        btnDelete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String command = KlxSmartApplication.app.getResources().getString(R.string.shan_chu_cao_zuo_mi_ma_code);
                        // Same spacing rule as the set command: prefix "delete user code" with id
                        // 3 gives "delete user code 3".
                        if (command.equals("delete user code")){
                            command = command + " " + trop.getId();
                        }else {
                            command = command + trop.getId();
                        }
                        mContext.showMsgPop();
                        mContext.sendMsg(device,command);

                    }
                }
        );
        return view;
    }

}
