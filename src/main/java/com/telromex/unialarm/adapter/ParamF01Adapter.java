/*
 * Lists editable parameters, one row each with its name and its value followed by its unit.
 * Tapping a row fills a shared popup with that row's value and title, shows the popup, dims the
 * activity and wires the popup's buttons to that row's item. Confirm checks the value against the
 * item's min and max. If it fits, the popup closes, the value is stored and the item is sent to
 * the handler as message 1; otherwise a toast shows the allowed range. The plus and minus buttons
 * step the value by one, clamping it to the item's bounds.
 */
package com.telromex.unialarm.adapter;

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
import com.telromex.unialarm.activity.alarm_f01.AlarmParamF01Activity;
import com.telromex.unialarm.entry.bean.ParamF01;
import com.telromex.unialarm.utils.toast.ToastFactory;

import java.util.List;

public class ParamF01Adapter extends BaseAdapter {
    private List<ParamF01>datas;
    private LayoutInflater inflater;
    private String[]addresses;
    private  TextView popTitle;
    private EditText etPop;
    private View btnSure,btnCanncel,btnAdd,btnReduce;
    private View rootViewActivity;
    private PopupWindow pop;
    private AlarmParamF01Activity mContext;
    private Handler mHandler;
    /**
     * The context must be an AlarmParamF01Activity, since it is cast to one. The popup's content
     * view must hold the title, edit field and the four button ids looked up below.
     */
    public ParamF01Adapter(Context context,List<ParamF01> datas, View rootViewActivity, PopupWindow pop, Handler mHandler) {
        this.datas=datas;
        mContext= (AlarmParamF01Activity) context;
        inflater= LayoutInflater.from(context);
        popTitle= (TextView) pop.getContentView().findViewById(R.id.tv_title);
        etPop= (EditText) pop.getContentView().findViewById(R.id.et);
        btnSure=pop.getContentView().findViewById(R.id.btn_sure);
        btnCanncel=pop.getContentView().findViewById(R.id.btn_canncel);
        btnAdd=pop.getContentView().findViewById(R.id.btn_add);
        btnReduce=pop.getContentView().findViewById(R.id.btn_reduce);

        this.rootViewActivity=rootViewActivity;
        this.pop=pop;
        this.mHandler=mHandler;
        // Popup titles come from this array by row position, so it needs an entry for every row.
        addresses=context.getResources().getStringArray(R.array.address_f01);
    }

    private int positionCheck=-1;

    public int getPositionCheck(){
        return positionCheck;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so each row view gets its own text watcher.
        view=inflater.inflate(R.layout.item_param_f01,null);
        TextView tvDesc= (TextView) view.findViewById(R.id.tv_dec);
        View  rlLayout= view.findViewById(R.id.rl);
        final TextView etValue= (TextView) view.findViewById(R.id.et);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv);
        final ParamF01 item=datas.get(position);

        // Items that are not able hide the row's layout and disable the value field.
        if (item.isAble()){
            etValue.setEnabled(true);
            rlLayout.setVisibility(View.VISIBLE);
        }else {
            rlLayout.setVisibility(View.GONE);
            etValue.setEnabled(false);
        }
        etValue.setText(item.getValue()+item.getUnit());
        // The watcher is added after the first setText, so showing the stored value does not
        // trigger it. Later edits store the field's text parsed as an integer back into the item.
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                item.setValue(""+Integer.valueOf(etValue.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvDesc.setText(item.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemLog.out("----------------------onItemClick");
                // An empty stored value opens the popup at "0"; otherwise the value is parsed and
                // shown as a plain integer.
                if (TextUtils.isEmpty(item.getValue())){
                    etPop.setText("0");
                }else {
                    etPop.setText(""+Integer.parseInt(item.getValue()) );
                }
                popTitle.setText(addresses[position]);
                pop.showAtLocation(rootViewActivity, Gravity.BOTTOM, 0, 0);
                // Dims the activity behind the popup to 0.7 alpha.
                mContext. backgroundAlpha(0.7f);
                etPop.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // An emptied field is reset to "0" with the cursor at its end, so the
                        // integer parsing in the buttons always has digits to read.
                        if (TextUtils.isEmpty(editable)){
                            etPop.setText("0");
                            etPop.setSelection(editable.length());
                        }
                    }
                });
                // The popup's buttons are shared by all rows, so each row click sets them again to
                // act on this row's item.
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int value=Integer.valueOf(etPop.getText().toString());
                        // Both bounds count: with min 0 and max 10, 10 is accepted and 11 shows
                        // the toast "范围:0~10".
                        if (value<=item.getMax()&&value>=item.getMin()){
                            pop.dismiss();
                            item.setValue(etPop.getText().toString());
                            Message msg =mHandler.obtainMessage();
                            msg.what=1;
                            msg.obj=item;
                            mHandler.sendMessage(msg);
                        }else {
                            ToastFactory.getInstance(mContext).makeTextShow("范围:"+item.getMin()+"~"+item.getMax(),0L);
                        }

                    }
                });
                btnCanncel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop.dismiss();
                    }
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = Integer.parseInt(etPop.getText().toString(), 10);
                        num++;
                        // With min 0 and max 10, pressing plus at 10 gives 11, which is clamped
                        // back to 10. The clamp is skipped when the item's min is -1000.
                        if (item.getMin()!=-1000&&num>item.getMax()){
                            num= item.getMax();
                        }
                        etPop.setText(String.valueOf(num));
                    }
                });
                btnReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = Integer.parseInt(etPop.getText().toString(), 10);
                        num--;
                        // Lower clamp: with min 0, pressing minus at 0 stays at 0. It is skipped
                        // under the same min -1000 condition.
                        if (item.getMin()!=-1000&&num<item.getMin()){
                            num= item.getMin();
                        }
                        etPop.setText(String.valueOf(num));
                    }
                });
                // Puts the cursor after the prefilled value.
                etPop.setSelection(etPop.getText().toString().length());

            }
        });

        return view;
    }
}
