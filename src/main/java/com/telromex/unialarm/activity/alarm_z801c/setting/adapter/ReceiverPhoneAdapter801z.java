/*
 * Shows the receiver phone entries as list rows, each with a 1-based number, an editable phone
 * number and a label for the entry's numeric type. Typing in a row writes the text straight back
 * into that row's ReceiverPhone, so the caller's list always holds the edited numbers. Tapping a
 * row's right-hand view remembers that entry in curIndex, shows the one shared popup centred over
 * the given root view and dims the host window. Each popup button dismisses the popup, writes a
 * type code from 0 to 5 into the remembered entry and refreshes the list. Dismissing the popup
 * restores full window opacity through the dismiss listener. The Context must be an Activity,
 * because the dimming code casts it to one.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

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

/**
 * 说明 设置接警号码适配器
 */
public class ReceiverPhoneAdapter801z extends BaseAdapter {
    private Context mContext;
    private List<ReceiverPhone> datas;
    private PopupWindow pop;
    private TextView btnSms;
    private TextView btnClose;
    private TextView btnVoice;
    private TextView btnSex;
    private TextView btnFive;
    private TextView btnSmsVoice;
    private View rootView;
    private LayoutInflater inflater;
    /**
     * Holds the tapped entry object, not its position. It stays null until a row is tapped, and
     * the popup buttons change this object directly.
     */
    private ReceiverPhone curIndex;//点击的位置

    /**
     * Builds the popup once and binds every button to the same click listener, so every row shares
     * one popup and curIndex tells the buttons which entry to change.
     */
    public ReceiverPhoneAdapter801z(Context mContext, List<ReceiverPhone> datas, View mainView) {
        this.mContext = mContext;
        this.datas = datas;
        this.rootView = mainView;
        inflater = LayoutInflater.from(mContext);
        //窗口
        pop = PopWindowInstance.createPopReceiverPhone801z(mContext);
        // Field initializers run before the constructor body, so onDismissListener and
        // onClickListener already hold their listeners when they are attached here.
        pop.setOnDismissListener(onDismissListener);
        View contentView = pop.getContentView();
        btnClose = contentView.findViewById(R.id.btn_close);
        btnSms = contentView.findViewById(R.id.btn_sms);
        btnVoice = contentView.findViewById(R.id.btn_voice);
        btnSmsVoice = contentView.findViewById(R.id.btn_sms_voice);
        btnClose.setOnClickListener(onClickListener);
        btnSms.setOnClickListener(onClickListener);
        btnVoice.setOnClickListener(onClickListener);
        btnSmsVoice.setOnClickListener(onClickListener);
        btnFive = contentView.findViewById(R.id.btn_gsm_yu_yin);
        btnFive.setOnClickListener(onClickListener);
        btnSex = contentView.findViewById(R.id.btn_sms_jj);
        btnSex.setOnClickListener(onClickListener);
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;
        // Final so the watcher and the click listener created below keep writing to this row's
        // entry, even after the list scrolls.
        final ReceiverPhone bean = datas.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_receiver_phone, null);
            holder.tv = view.findViewById(R.id.btn_type);
            holder.et = view.findViewById(R.id.et_phone);
            holder.tvNo = view.findViewById(R.id.tv_no);
            holder.down = view.findViewById(R.id.right);
            holder.v = view.findViewById(R.id.right);
            view.setTag(holder);
        } else {
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
            }
            view = inflater.inflate(R.layout.item_receiver_phone, null);
            holder.tv = view.findViewById(R.id.btn_type);
            holder.et = view.findViewById(R.id.et_phone);
            holder.tvNo = view.findViewById(R.id.tv_no);
            holder.down = view.findViewById(R.id.iv);
            holder.v = view.findViewById(R.id.right);
            view.setTag(holder);
        }
        // Evaluates left to right, so the int addition happens first: position 0 gives 1 + "." =
        // "1.", not "01.".
        holder.tvNo.setText(position + 1 + ".");
        holder.et.setText(bean.getPhoneNumber());
        // Type codes map to labels: 0 closed, 1 GSM to CID, 2 PSTN to CID, 3 PSTN voice, 4 GSM
        // voice. Any other value, including 5, shows the SMS label.
        if (bean.getType() == 0) {
            holder.tv.setText(mContext.getResources().getString(R.string.guan_bi));
        } else if (bean.getType() == 1) {
            holder.tv.setText(mContext.getResources().getString(R.string.gsm_to_cid));
        } else if (bean.getType() == 2) {
            holder.tv.setText(mContext.getResources().getString(R.string.pstn_to_cid));
        } else if (bean.getType() == 3) {
            holder.tv.setText(mContext.getResources().getString(R.string.pstn_yu_yin_jie_jing));
        } else if (bean.getType() == 4) {
            holder.tv.setText(mContext.getResources().getString(R.string.gsm_yu_yin_jie_jing));
        } else {
            holder.tv.setText(mContext.getResources().getString(R.string.sms_jie_jing));
        }
        // The row view was just inflated, so no earlier watcher is attached. The setText above
        // runs before this watcher exists and does not write back into the bean.
        holder.et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies the whole current text into the bean on every change, so no separate save
                // step is needed to keep the list in sync.
                bean.setPhoneNumber(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curIndex = bean;
                // Gravity.CENTER with zero offsets places the popup in the middle of the window
                // that holds rootView.
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // Dims the host window while the popup is open; the dismiss listener sets it back
                // to 1.
                backgroundAlpha(0.6f);
            }
        });
        return view;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host window's layout params. A value of exactly 1 clears
        // FLAG_DIM_BEHIND and any other value adds it: 0.6f dims and 1f restores. setAttributes
        // must run at the end, or the changed params are never applied.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    //popwindow消失监听方法
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Runs on every dismissal, including the ones the buttons trigger, so the window
            // always returns to full opacity.
            backgroundAlpha(1f);
        }
    };

    /**
     * 对象
     */
    class ViewHolder {
        /**
         * Holds the row widgets looked up in getView: the type label, the phone field, the row
         * number and the two right-hand views.
         */
        TextView tv;
        EditText et;
        TextView tvNo;
        View down;
        View v;
    }

    /**
     * 按钮的点击监听事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch dismisses the popup and then sets the type code that getView turns into
            // a label: close 0, sms 1, voice 2, smsVoice 3, btnFive 4, btnSex 5.
            // notifyDataSetChanged rebuilds the rows so the new label appears.
            if (view == btnClose) {
                pop.dismiss();
                curIndex.setType(0);
                notifyDataSetChanged();
            } else if (view == btnSms) {
                pop.dismiss();
                curIndex.setType(1);
                notifyDataSetChanged();
            } else if (view == btnVoice) {
                pop.dismiss();
                curIndex.setType(2);
                notifyDataSetChanged();
            } else if (view == btnSmsVoice) {
                pop.dismiss();
                curIndex.setType(3);
                notifyDataSetChanged();
            } else if (view == btnFive) {
                pop.dismiss();
                curIndex.setType(4);
                notifyDataSetChanged();
            } else if (view == btnSex) {
                pop.dismiss();
                curIndex.setType(5);
                notifyDataSetChanged();
            }
        }
    };
}
