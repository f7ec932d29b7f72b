/*
 * Lists ReceiverPhone entries as numbered rows, each with an editable phone number and a type
 * label, and lets the user change a row's type through one shared popup. Tapping a row's dropdown
 * view stores that row's bean in curIndex, shows the popup centred over rootView and dims the
 * window. A popup button writes a type code from 0 to 3 into that bean, dismisses the popup and
 * refreshes the list, and the dismiss listener restores full opacity. Edits in the phone field are
 * written straight into the bean, so the caller's list holds the current input.
 */
package com.telromex.unialarm.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.ReceiverPhone;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.List;

public class ReceiverPhoneAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReceiverPhone> datas;
    private LayoutInflater inflater;
    /**
     * Bean of the row whose dropdown was tapped last; the popup buttons write their type code into
     * it, so a dropdown tap must set it before any popup button is clicked.
     */
    private ReceiverPhone curIndex;
    private PopupWindow pop;
    private View rootView;

    private TextView btnClose;
    private TextView btnSms;
    private TextView btnVoice;
    private TextView btnSmsVoice;

    /**
     * The popup is built once here and shared by every row. onClickListener and onDismissListener
     * are field initializers, which run before this body, so they are already set when attached
     * here.
     */
    public ReceiverPhoneAdapter(Context context, List<ReceiverPhone> data, View view) {
        this.mContext = context;
        this.datas = data;
        this.rootView = view;
        inflater = LayoutInflater.from(context);
        pop = PopWindowInstance.createPopReceiverPhone(context);
        pop.setOnDismissListener(onDismissListener);
        View vPop = pop.getContentView();
        btnClose = (TextView) vPop.findViewById(R.id.btn_close);
        btnSms = vPop.findViewById(R.id.btn_sms);
        btnVoice = vPop.findViewById(R.id.btn_voice);
        btnSmsVoice = vPop.findViewById(R.id.btn_sms_voice);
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

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons map to type codes btnClose→0, btnSms→1, btnVoice→2, btnSmsVoice→3;
            // notifyDataSetChanged makes getView redraw the label from the new code.
            if (v == btnClose) {
                pop.dismiss();
                curIndex.setType(0);
                notifyDataSetChanged();
            } else if (v == btnSms) {
                pop.dismiss();
                curIndex.setType(1);
                notifyDataSetChanged();
            } else if (v == btnVoice) {
                pop.dismiss();
                curIndex.setType(2);
                notifyDataSetChanged();
            } else if (v == btnSmsVoice) {
                pop.dismiss();
                curIndex.setType(3);
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Either branch ends with a newly inflated row whose holder fields point into it, and the
        // holder stored as the row's tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_receiver_phone, null);
            vh.tv = (TextView) convertView.findViewById(R.id.btn_type);
            vh.et = (EditText) convertView.findViewById(R.id.et_phone);
            vh.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            vh.down = convertView.findViewById(R.id.right);
            convertView.setTag(vh);
        } else {
            if (convertView.getTag() instanceof ViewHolder) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                vh = new ViewHolder();
            }
            convertView = inflater.inflate(R.layout.item_receiver_phone, null);
            vh.tv = (TextView) convertView.findViewById(R.id.btn_type);
            vh.et = (EditText) convertView.findViewById(R.id.et_phone);
            vh.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            vh.down = convertView.findViewById(R.id.right);
            convertView.setTag(vh);
        }

        final ReceiverPhone bean = datas.get(position);
        // Rows are numbered from 1, so position 0 shows "1.".
        vh.tvNo.setText((position + 1) + ".");
        // The text is set before the watcher below is attached, so filling the field does not pass
        // through it.
        vh.et.setText(bean.getPhoneNumber());
        // Types 0, 1 and 2 each pick their own label; any other value, including 3, shows the
        // sms_jia_yu_yin label.
        if (bean.getType() == 0)
            vh.tv.setText(mContext.getResources().getString(R.string.guan_bi));
        else if (bean.getType() == 1)
            vh.tv.setText(mContext.getResources().getString(R.string.sms));
        else if (bean.getType() == 2)
            vh.tv.setText(mContext.getResources().getString(R.string.yu_yin));
        else
            vh.tv.setText(mContext.getResources().getString(R.string.sms_jia_yu_yin));
        vh.et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change replaces the bean's number with the full field text, so no separate
                // save step is needed.
                bean.setPhoneNumber(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vh.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remember this row so the popup buttons know which bean to update, then show the
                // popup centred and dim the rest of the window to 0.6 alpha.
                curIndex = bean;
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvNo;
        TextView tv;
        EditText et;
        View down;
    }


    /**
     * 设置背景颜色变化
     */
    public void backgroundAlpha(float alpha) {
        // mContext must be an Activity or these casts throw ClassCastException. An alpha of
        // exactly 1 clears FLAG_DIM_BEHIND and any other value sets it, then setAttributes applies
        // the changed params.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Every dismissal, including those made by the popup buttons, returns the window to
            // full opacity and clears the dim flag.
            backgroundAlpha(1f);
        }
    };


}
