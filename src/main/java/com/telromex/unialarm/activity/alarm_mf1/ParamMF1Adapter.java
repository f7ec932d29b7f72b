/*
 * List adapter that shows one row per ParamWf1 with its name and its value followed by its unit.
 * Tapping a row opens a single shared popup editor, prefilled with that row's value and titled
 * from the address_mf1 string array at the row's position. The popup's plus and minus buttons step
 * the value by one, clamped to the bean's min and max unless min is -1000. The confirm button
 * checks the range, writes the value into the bean and posts the bean to the caller's handler with
 * what set to 1. The popup's views are held in fields, so every row shares them.
 */
package com.telromex.unialarm.activity.alarm_mf1;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.ParamWf1;
import com.telromex.unialarm.utils.toast.ToastFactory;

import java.util.List;

public class ParamMF1Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private AlarmParamMF1Activity mContext;
    private List<ParamWf1> datas;
    private View rootViewActivity;
    private TextView popTitle;
    private EditText etPop;
    private View btnSure, btnCanncel, btnAdd, btnReduce;
    private PopupWindow pop;

    private Handler mHandler;
    private String[] addressNames;

    /**
     * The context is cast to AlarmParamMF1Activity, so any other Context throws
     * ClassCastException. The popup's content view must contain tv_title, et, btn_sure,
     * btn_canncel, btn_add and btn_reduce. address_mf1 is indexed by row position, so it needs at
     * least as many entries as datas.
     */
    public ParamMF1Adapter(Context context, List<ParamWf1> datas, View rootViewActivity,
                           PopupWindow et, Handler mHandler) {
        this.datas = datas;
        mContext = (AlarmParamMF1Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.popTitle = et.getContentView().findViewById(R.id.tv_title);
        this.etPop = et.getContentView().findViewById(R.id.et);
        this.btnSure = et.getContentView().findViewById(R.id.btn_sure);
        this.btnCanncel = et.getContentView().findViewById(R.id.btn_canncel);
        this.btnAdd = et.getContentView().findViewById(R.id.btn_add);
        this.btnReduce = et.getContentView().findViewById(R.id.btn_reduce);
        this.rootViewActivity = rootViewActivity;
        this.pop = et;
        this.mHandler = mHandler;
        addressNames = context.getResources().getStringArray(R.array.address_mf1);
    }

    public int getPositionCheck() {
        return positionCheck;
    }

    private int positionCheck = -1;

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
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 3.数据的展示
        convertView = inflater.inflate(R.layout.item_param_f01, null);
        // 4.初始化组件
        TextView tvDec = (TextView) convertView.findViewById(R.id.tv_dec);
        View rl = convertView.findViewById(R.id.rl);
        final TextView et = (TextView) convertView
                .findViewById(R.id.et);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv);
        // 5.获取数据，赋值给组件

        final ParamWf1 param = datas.get(position);
        // Disabled parameters hide the rl view and make the value view non-editable.
        if (param.isAble()) {
            et.setEnabled(true);
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
            et.setEnabled(false);
        }
        // Value and unit are joined with no separator, so value "30" with unit "s" shows "30s".
        et.setText(param.getValue() + param.getUnit());
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                param.setValue(Integer.valueOf(et.getText().toString()) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvDec.setText(param.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemLog.out("----------------------onItemClick");
                // An empty value opens the editor as "0". Otherwise it goes through an integer
                // parse, which drops leading zeros: "007" shows as "7", and non-numeric text
                // throws NumberFormatException.
                if (TextUtils.isEmpty(param.getValue())) {
                    etPop.setText("0");
                } else {
                    etPop.setText(Integer.parseInt(param.getValue()) + "");
                }
                // Puts the cursor after the last digit.
                etPop.setSelection(etPop.getText().toString().length());
                popTitle.setText(addressNames[position]);
                pop.showAtLocation(rootViewActivity, Gravity.BOTTOM, 0, 0);
                // Dims the activity behind the popup to 70% opacity.
                mContext.backgroundAlpha(0.7f);
                etPop.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clearing the field puts back "0", so the button handlers never parse an
                        // empty string. The setText call fires this watcher again, but the text is
                        // no longer empty, so it stops there.
                        if (TextUtils.isEmpty(s)) {
                            etPop.setText("0");
                            etPop.setSelection(s.length());
                        }
                    }
                });

                // The shared buttons get new listeners on every tap, so they always act on the
                // param of the most recently tapped row.
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int inputValue = Integer.valueOf(etPop.getText().toString());
                        // The bounds are inclusive. For example, with min 0 and max 99, an input
                        // of 100 shows the range toast "范围:0~99" and leaves the popup open for
                        // correction.
                        if (inputValue > param.getMax() || inputValue < param.getMin()) {
                            ToastFactory.getInstance(mContext).
                                    makeTextShow("范围:"+param.getMin()+"~"+param.getMax(), 0L);
                            return;
                        }
                        // The popup closes only once the value is in range.
                        pop.dismiss();
                        param.setValue(etPop.getText().toString());
                        // The receiver gets what 1 and the edited ParamWf1 itself as obj. The bean
                        // has already been updated in place.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = param;
                        mHandler.sendMessage(msg);
                    }
                });

                btnCanncel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int newValue = Integer.parseInt(etPop.getText().toString()) + 1;
                        // A min of exactly -1000 turns off clamping. Otherwise, with max 10 and
                        // the field at 10, plus stays at 10 instead of 11. Only the upper bound is
                        // applied here.
                        if (param.getMin() != -1000) {
                            if (newValue > param.getMax()) {
                                newValue = param.getMax();
                            }
                        }
                        etPop.setText(String.valueOf(newValue));
                    }
                });
                btnReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int newValue = Integer.parseInt(etPop.getText().toString()) - 1;
                        // Same -1000 rule as the plus button, but clamping to the lower bound:
                        // with min 0 and the field at 0, minus stays at 0.
                        if (param.getMin() != -1000) {
                            if (newValue < param.getMin()) {
                                newValue = param.getMin();
                            }
                        }
                        etPop.setText(String.valueOf(newValue));
                    }
                });

            }
        });
        return convertView;
    }

}
