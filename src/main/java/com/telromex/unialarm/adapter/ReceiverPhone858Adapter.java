/*
 * Edits a list of ReceiverPhone entries: each row shows a 1-based number, an editable phone
 * number, a type label, and a button that opens a zone picker. A single popup is built once in the
 * constructor and shared by all rows. Tapping a row's type label records that row's bean in
 * curIndex and shows the popup; a popup button then writes type 0 to 5 into curIndex and redraws.
 * While the popup is open the window is dimmed, and the dismiss listener restores it. The zone
 * button turns the bean's zone string into ten Defence flags and starts DenfenceList858Activity
 * for a result.
 */
package com.telromex.unialarm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host858G.other.DenfenceList858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.ReceiverPhoneSetting858Activity;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.ReceiverPhone;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReceiverPhone858Adapter extends BaseAdapter {
    private Context mContext;
    private List<ReceiverPhone> datas;
    private LayoutInflater inflater;
    private PopupWindow pop;
    private TextView btnClose;
    private TextView btnSms;
    private TextView btnVoice;
    private TextView btnSmsVoice;
    private TextView btnFive;
    private TextView btnSix;

    private View rootView;

    /**
     * The bean whose type label opened the popup; the shared popup buttons write into whichever
     * bean was tapped last.
     */
    private ReceiverPhone curIndex;

    /**
     * rootView is only the anchor for showing the popup centred. Every popup button is bound to
     * the one onClickListener, which tells them apart by identity.
     */
    public ReceiverPhone858Adapter(Context context, List<ReceiverPhone> datas,View rootView){
        this.mContext = context;
        this.datas = datas;
        this.rootView = rootView;
        inflater = LayoutInflater.from(context);
        pop = PopWindowInstance.createPopReceiverPhone858(context);
        pop.setOnDismissListener(onDismissListener);
        View pView = pop.getContentView();
        btnClose = (TextView) pView.findViewById(R.id.btn_close);
        btnSms = (TextView) pView.findViewById(R.id.btn_sms);
        btnVoice = (TextView) pView.findViewById(R.id.btn_voice);
        btnSmsVoice = (TextView) pView.findViewById(R.id.btn_sms_voice);
        btnFive = (TextView) pView.findViewById(R.id.btn_5);
        btnFive.setOnClickListener(onClickListener);
        btnSix = (TextView) pView.findViewById(R.id.btn_6);
        btnSix.setOnClickListener(onClickListener);
        btnClose.setOnClickListener(onClickListener);
        btnSms.setOnClickListener(onClickListener);
        btnVoice.setOnClickListener(onClickListener);
        btnSmsVoice.setOnClickListener(onClickListener);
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
        // Every bind attaches new listeners to the row's views, each capturing that row's bean and
        // position.
        View resultView = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            resultView = inflater.inflate(R.layout.item_receiver_phone_858,
                    null);
            holder.tv = (TextView) resultView.findViewById(R.id.btn_type);
            holder.et = (EditText) resultView.findViewById(R.id.et_phone);
            holder.tvNo = (TextView) resultView.findViewById(R.id.tv_no);
            holder.down = (View) resultView.findViewById(R.id.right);
            holder.btnZone = resultView.findViewById(R.id.btn_zone);
            resultView.setTag(holder);
        } else {
            if (convertView.getTag() instanceof ViewHolder){
                holder = (ViewHolder) convertView.getTag();
            }else{
                holder = new ViewHolder();
            }
            resultView = inflater.inflate(R.layout.item_receiver_phone_858,
                    null);
            holder.tv = (TextView) resultView.findViewById(R.id.btn_type);
            holder.et = (EditText) resultView.findViewById(R.id.et_phone);
            holder.tvNo = (TextView) resultView.findViewById(R.id.tv_no);
            holder.down = (View) resultView.findViewById(R.id.iv);
            holder.btnZone = resultView.findViewById(R.id.btn_zone);
            resultView.setTag(holder);
        }

        final ReceiverPhone bean = datas.get(position);

        // Rows are numbered from 1, so position 0 shows "1.".
        holder.tvNo.setText(""+(position+1)+".");
        holder.et.setText(bean.getPhoneNumber());
        // Types 0 to 4 each have their own label, and any other value, including 5, falls through
        // to sms_jie_jing.
        if (bean.getType() == 0){
            holder.tv.setText(mContext.getResources().getString(R.string.guan_bi));
        }else  if (bean.getType() == 1){
            holder.tv.setText(mContext.getResources().getString(R.string.gsm_bo_cid_zhong_xin));
        }else  if (bean.getType() == 2){
            holder.tv.setText(mContext.getResources().getString(R.string.pstn_bo_cid));
        }else  if (bean.getType() == 3){
            holder.tv.setText(mContext.getResources().getString(R.string.pstn_yu_yin_jie_jing));
        }else  if (bean.getType() == 4){
            holder.tv.setText(mContext.getResources().getString(R.string.gsm_yu_yin_jie_jing));
        }else{
            holder.tv.setText(mContext.getResources().getString(R.string.sms_jie_jing));//sms alarming
        }
        // The picker receives the ten flags under "ds" and the row index under "pos" with request
        // code 1, so the result can be matched back to this row.
        holder.btnZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DenfenceList858Activity.class);
                List<Defence> ds = new ArrayList<Defence>();
                // Exactly ten Defence entries are always built, one per slot 1 to 10, whatever the
                // zone string holds.
                for (int i = 0;i<10;i++){
                    Defence defence = null;
                    // The zone string is read as consecutive two-character codes, and a trailing
                    // odd character is ignored. A slot is checked when any code equals its number
                    // either zero-padded or plain. Example: zone "0110" gives codes "01" and "10",
                    // so slot 1 matches "01" and slot 10 matches "10"; all other slots stay 0.
                    for (int j = 0;j<bean.getZone().length()/2;j++){
                        String code = bean.getZone().substring(j*2,j*2+2);
                        SystemLog.out("-------------code="+code+" 0 + (j + 1)=0"+(i+1));
                        if (code.equals("0"+(i+1))||code.equals((i+1)+"")){
                            // Slots 9 and 10 carry string-resource labels, while slots 1 to 8 are
                            // labelled "01" to "08".
                            if (i==8){
                                defence = new Defence(1, KlxSmartApplication.app.getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao));
                            }else
                            if (i==9){
                                defence = new Defence(1,KlxSmartApplication.app.getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao));
                            }else
                                defence = new Defence(1,"0"+(i+1));
                        }
                    }
                    // Any slot with no matching code gets the same label with state 0.
                    if (defence == null){
                        if (i==8){
                            defence = new Defence(0,KlxSmartApplication.app.getResources().getString(R.string.kai_qi_bu_che_fang_shang_bao));
                        }else
                        if (i==9){
                            defence = new Defence(0,KlxSmartApplication.app.getResources().getString(R.string.kai_qi_xi_tong_gu_zhang_shang_bao));
                        }else
                        defence = new Defence(0,"0"+(i+1));
                    }
                    ds.add(defence);

                }

                intent.putExtra("ds",(Serializable) ds);
                intent.putExtra("pos",position);
                SystemLog.out("-------------------ds.size="+ds.size());
                ((ReceiverPhoneSetting858Activity)mContext).startActivityForResult(intent,1);
            }
        });

        // Each keystroke writes the text straight into the bean, so the list data always holds the
        // current phone number without a separate save step.
        holder.et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                bean.setPhoneNumber(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The popup is shown over rootView and the window is dimmed to 0.6 alpha until the popup
        // is dismissed.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curIndex = bean;
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);

            }
        });

        return resultView;
    }

    class ViewHolder {
        TextView tv;
        EditText et;
        TextView tvNo;
        View down;
        View btnZone;
    }

    /**
     * Each popup button dismisses the popup first, which triggers the dismiss listener and
     * restores full brightness, then sets the type and redraws so the row's label updates.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnClose) {
                pop.dismiss();
                curIndex.setType(0);
                notifyDataSetChanged();
            } else if (v == btnSms) {
                pop.dismiss();
                curIndex.setType(1);
                notifyDataSetChanged();
            }else if (v == btnVoice) {
                pop.dismiss();
                curIndex.setType(2);
                notifyDataSetChanged();
            }else if (v == btnSmsVoice) {
                pop.dismiss();
                curIndex.setType(3);
                notifyDataSetChanged();
            }else if (v == btnFive) {
                pop.dismiss();
                curIndex.setType(4);
                notifyDataSetChanged();
            }else if (v == btnSix) {
                pop.dismiss();
                curIndex.setType(5);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * An alpha of exactly 1 also clears FLAG_DIM_BEHIND, and any other value sets it. The context
     * must be an Activity for the window casts to succeed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);

    }

    /**
     * The popup restores full brightness on every dismissal, whether it closes through a button or
     * by any other means.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };
}
