/*
 * Lists PhoneRevice1189 entries as numbered rows, each with an editable number capped at 17
 * characters and a type label looked up in a string array. The user picks a row's type from a
 * shared popup. The four-argument constructor chooses by device model: model "13" gets a
 * four-button popup with array_tel_type_1799 labels, and any other model gets a six-button popup
 * with revice_phone_1189_type labels; the three-argument constructor always builds the six-button
 * form. A dropdown tap stores the row's bean in curIndex and shows the popup, and a button writes
 * its type code into that bean, dismisses the popup and refreshes the list.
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
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.bean.PhoneRevice1189;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.List;

public class ReceiverPhoneAdapter1189 extends BaseAdapter {

    private Context mContext;
    private List<PhoneRevice1189> datas;
    private LayoutInflater inflater;
    /**
     * Bean of the row whose dropdown was tapped last; the popup buttons write their type code into
     * it.
     */
    private PhoneRevice1189 curIndex;
    private PopupWindow pop;
    private View rootView;

    private TextView btnNor;
    private TextView btnADE;
    private TextView btnPayDefence;
    private TextView btnPayUnDefence;
    private TextView btnTong;
    private TextView btnForbid;
    private int curPos = 99;
    /**
     * Labels indexed by type code, so each bean's type must be a valid index into this array.
     */
    private String[] typeDecs;

    public ReceiverPhoneAdapter1189(Context context, List<PhoneRevice1189> data, View view, DeviceBean deviceBean) {
        this.mContext = context;
        this.datas = data;
        this.rootView = view;
        inflater = LayoutInflater.from(context);
        // For model "13" only the first four buttons are looked up and wired, so btnTong and
        // btnForbid stay null and type codes 4 and 5 cannot be chosen from this popup.
        if (deviceBean.getDeviceModel().equals("13")) {
            typeDecs = context.getResources().getStringArray(R.array.array_tel_type_1799);
            pop = PopWindowInstance.createPopReceiverPhone1779(context);
            pop.setOnDismissListener(onDismissListener);
            View vPop = pop.getContentView();
            btnNor = (TextView) vPop.findViewById(R.id.btn_close);
            btnADE = vPop.findViewById(R.id.btn_sms);
            btnPayDefence = vPop.findViewById(R.id.btn_voice);
            btnPayUnDefence = vPop.findViewById(R.id.btn_sms_voice);

            btnNor.setOnClickListener(onClickListener);
            btnADE.setOnClickListener(onClickListener);
            btnPayDefence.setOnClickListener(onClickListener);
            btnPayUnDefence.setOnClickListener(onClickListener);
        } else {
            typeDecs = context.getResources().getStringArray(R.array.revice_phone_1189_type);
            pop = PopWindowInstance.createPopReceiverPhone1189(context);
            pop.setOnDismissListener(onDismissListener);
            View vPop = pop.getContentView();
            btnNor = (TextView) vPop.findViewById(R.id.btn_close);
            btnADE = vPop.findViewById(R.id.btn_sms);
            btnPayDefence = vPop.findViewById(R.id.btn_voice);
            btnPayUnDefence = vPop.findViewById(R.id.btn_sms_voice);
            btnTong = vPop.findViewById(R.id.btn_tong);
            btnForbid = vPop.findViewById(R.id.btn_stop);

            btnNor.setOnClickListener(onClickListener);
            btnADE.setOnClickListener(onClickListener);
            btnPayDefence.setOnClickListener(onClickListener);
            btnPayUnDefence.setOnClickListener(onClickListener);
            btnTong.setOnClickListener(onClickListener);
            btnForbid.setOnClickListener(onClickListener);
        }
    }

    /**
     * Builds the same six-button popup and revice_phone_1189_type labels as the four-argument
     * constructor's non-"13" branch.
     */
    public ReceiverPhoneAdapter1189(Context context, List<PhoneRevice1189> data, View view) {
        this.mContext = context;
        this.datas = data;
        this.rootView = view;
        inflater = LayoutInflater.from(context);

        typeDecs = context.getResources().getStringArray(R.array.revice_phone_1189_type);
        pop = PopWindowInstance.createPopReceiverPhone1189(context);
        pop.setOnDismissListener(onDismissListener);
        View vPop = pop.getContentView();
        btnNor = (TextView) vPop.findViewById(R.id.btn_close);
        btnADE = vPop.findViewById(R.id.btn_sms);
        btnPayDefence = vPop.findViewById(R.id.btn_voice);
        btnPayUnDefence = vPop.findViewById(R.id.btn_sms_voice);
        btnTong = vPop.findViewById(R.id.btn_tong);
        btnForbid = vPop.findViewById(R.id.btn_stop);

        btnNor.setOnClickListener(onClickListener);
        btnADE.setOnClickListener(onClickListener);
        btnPayDefence.setOnClickListener(onClickListener);
        btnPayUnDefence.setOnClickListener(onClickListener);
        btnTong.setOnClickListener(onClickListener);
        btnForbid.setOnClickListener(onClickListener);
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
            // Button order gives type codes 0 to 5: btnNor, btnADE, btnPayDefence,
            // btnPayUnDefence, btnTong, btnForbid. Refreshing the list redraws the label from
            // typeDecs.
            if (v == btnNor) {
                pop.dismiss();
                curIndex.setType(0);
                notifyDataSetChanged();
            } else if (v == btnADE) {
                pop.dismiss();
                curIndex.setType(1);
                notifyDataSetChanged();
            } else if (v == btnPayDefence) {
                pop.dismiss();
                curIndex.setType(2);
                notifyDataSetChanged();
            } else if (v == btnPayUnDefence) {
                pop.dismiss();
                curIndex.setType(3);
                notifyDataSetChanged();
            } else if (v == btnTong) {
                pop.dismiss();
                curIndex.setType(4);
                notifyDataSetChanged();
            } else if (v == btnForbid) {
                pop.dismiss();
                curIndex.setType(5);
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is not reused, so the
        // watcher and click listener below are attached to this row only.
        convertView = inflater.inflate(R.layout.item_receiver_phone_1189, null);
        final TextView tvType = convertView.findViewById(R.id.btn_type);
        final EditText et = convertView.findViewById(R.id.et_phone);
        final TextView tvNo = convertView.findViewById(R.id.tv_no);
        View downView = convertView.findViewById(R.id.right);
        final PhoneRevice1189 bean = datas.get(position);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input longer than 17 characters is cut to its first 17; for example, a 20-digit
                // paste keeps digits 1–17. setText fires this watcher again with 17 characters,
                // which takes the else branch, and the cursor is then moved to the end.
                if (s.toString().length() > 17) {
                    bean.setNumber(s.toString().substring(0, 17));
                    et.setText(bean.getNumber());
                    et.setSelection(bean.getNumber().length());
                } else
                    bean.setNumber(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        downView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dimming is applied here; the dismiss listener still sets the window to full
                // opacity when the popup closes.
                curIndex = bean;
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });
        // This runs after the watcher is attached, so a stored number longer than 17 characters is
        // truncated in the bean as the row is drawn.
        et.setText(bean.getNumber());
        // Numbering starts at 1, so position 2 shows "3.".
        tvNo.setText((position + 1) + ".");
        // The type code indexes typeDecs directly; for example, type 4 shows the fifth label of
        // the chosen array.
        tvType.setText(typeDecs[bean.getType()]);

        return convertView;
    }

    class ViewHolder {
        TextView tvNo;
        TextView tv;
        EditText et;
        View down;
    }

    class PhoneItemHolder {
        String note;
        EditText phoneEdit;
    }


    /**
     * 设置背景颜色变化
     */
    public void backgroundAlpha(float alpha) {
        // Casts mContext to Activity to reach its window. FLAG_DIM_BEHIND is cleared only at
        // exactly 1f and set for any other alpha.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * This field initializer is assigned before either constructor body runs, so it is non-null
     * when the constructors attach it.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };


}
