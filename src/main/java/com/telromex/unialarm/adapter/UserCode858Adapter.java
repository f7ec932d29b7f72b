/*
 * Shows a numbered list of UserCode858 entries, each with a four-character field bound to the
 * entry's name and a type button. Typing is normalised to four characters and written straight
 * into the entry. The type button turns the entry's type string into eight Defence items, zones
 * "01" to "08" marked on or off. It then starts DenfenceList858Activity for a result on the
 * hosting UserCodeSetting858Activity, passing the row position along with the zones. A shared
 * popup with seven buttons is also built; its buttons set a type 0 to 6 on curIndex and redraw the
 * list.
 */
package com.telromex.unialarm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.activity.alarm_host858G.other.DenfenceList858Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.UserCodeSetting858Activity;
import com.telromex.unialarm.entry.bean.Defence;
import com.telromex.unialarm.entry.bean.UserCode;
import com.telromex.unialarm.entry.bean.UserCode858;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCode858Adapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<UserCode858> datas;

    private View btnOne;
    private View btnTwo;
    private View btnThree;
    private View btnFour;
    private View btnFive;
    private View btnSix;
    private View btnSeven;
    /**
     * Anchor view for the shared popup.
     */
    private View rootView;
    private PopupWindow pop;
    private UserCode curIndex;

    public UserCode858Adapter(Context mContext, List<UserCode858> datas, View rootView) {
        this.mContext = mContext;
        this.datas = datas;
        this.rootView = rootView;
        this.inflater = LayoutInflater.from(mContext);
        // The popup is created once per adapter, and its seven buttons all share onClickListener.
        pop = PopWindowInstance.createUserCode(mContext);
        pop.setOnDismissListener(onDismissListener);
        View contentView = pop.getContentView();
        btnOne = contentView.findViewById(R.id.btn_one);
        btnTwo = contentView.findViewById(R.id.btn_two);
        btnThree = contentView.findViewById(R.id.btn_three);
        btnFour = contentView.findViewById(R.id.btn_four);
        btnFive = contentView.findViewById(R.id.btn_five);
        btnSix = contentView.findViewById(R.id.btn_six);
        btnSeven = contentView.findViewById(R.id.btn_seven);
        btnOne.setOnClickListener(onClickListener);
        btnTwo.setOnClickListener(onClickListener);
        btnThree.setOnClickListener(onClickListener);
        btnFour.setOnClickListener(onClickListener);
        btnFive.setOnClickListener(onClickListener);
        btnSix.setOnClickListener(onClickListener);
        btnSeven.setOnClickListener(onClickListener);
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
        View view = inflater.inflate(R.layout.item_user_code_858,null);

        final TextView btnType = view.findViewById(R.id.btn_type);
        final TextView tvIndex = view.findViewById(R.id.tv);
        view.findViewById(R.id.iv);
        // Rows are numbered from 1: position 0 shows "1.".
        int i = position + 1;
        tvIndex.setText(i + ".");

        final EditText et = view.findViewById(R.id.et_phone);
        final UserCode858 bean = datas.get(position);
        // The name is filled in before the watcher is attached, so this initial fill is not
        // normalised or written back.
        et.setText(bean.getName());
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over four characters, characters 1 to 4 are kept and the first is dropped:
                // typing 5 after "1234" gives "2345". The setText call re-enters with length 4,
                // which stores the same name again.
                if (s.length() > 4) {
                    CharSequence subSequence = s.toString().substring(1, 5);
                    et.setText(subSequence.toString());
                    et.setSelection(subSequence.length());
                    bean.setName(subSequence.toString());
                } else if (s.length() < 4) {
                    int length = 4 - s.length();
                    String sNew = "";
                    for (int i = 0; i < length; i++) {
                        sNew += "0";
                    }
                    sNew += s;
                    et.setText(sNew);
                    et.setSelection(sNew.length());
                    bean.setName(sNew);
                } else {
                    // Exactly four characters are stored as typed.
                    bean.setName(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        btnType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be a UserCodeSetting858Activity for the cast below; the result
                // comes back to it with request code 1.
                Intent intent = new Intent(mContext, DenfenceList858Activity.class);

                List<Defence> ds = new ArrayList<>();
                // Exactly eight zones are built, labelled "01" to "08". For type "0305", the pairs
                // "03" and "05" give zones 3 and 5 state 1. An odd trailing character is ignored,
                // since the length is halved with integer division. A zone listed twice is still
                // added only once.
                for (int i = 0; i < 8; i++) {
                    // the type string holds two-digit zone numbers; a zone listed there is enabled
                    Defence d = null;
                    for (int j = 0; j < bean.getType().length() / 2; j++) {
                        if (bean.getType().substring(j * 2, j * 2 + 2).equals("0" + (i + 1))) {
                            d = new Defence(1, "0" + (i + 1));
                        }
                    }
                    // Zones not found in the type string are added with state 0.
                    if (d == null) {
                        d = new Defence(0, "0" + (i + 1));
                    }
                    ds.add(d);
                }
                // The zone list and the row position travel in the intent under the keys "ds" and
                // "pos".
                intent.putExtra("ds", (Serializable) ds);
                intent.putExtra("pos", position);
                // Logs the list size, which is always eight here.
                SystemLog.out("-------------------ds.size=" + ds.size());
                ((UserCodeSetting858Activity)mContext).startActivityForResult(intent,1);
            }
        });

        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Popup buttons one to seven map to types 0 to 6 on curIndex. Dismissing first
            // restores full opacity through the dismiss listener, and then the list is redrawn.
            if (v == btnOne) {
                pop.dismiss();
                curIndex.setType(0);
                notifyDataSetChanged();
            } else if (v == btnTwo) {
                pop.dismiss();
                curIndex.setType(1);
                notifyDataSetChanged();
            } else if (v == btnThree) {
                pop.dismiss();
                curIndex.setType(2);
                notifyDataSetChanged();
            } else if (v == btnFour) {
                pop.dismiss();
                curIndex.setType(3);
                notifyDataSetChanged();
            } else if (v == btnFive) {
                pop.dismiss();
                curIndex.setType(4);
                notifyDataSetChanged();
            } else if (v == btnSix) {
                pop.dismiss();
                curIndex.setType(5);
                notifyDataSetChanged();
            } else if (v == btnSeven) {
                pop.dismiss();
                curIndex.setType(6);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Restores full opacity whenever the shared popup closes.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // mContext must be an Activity. Alpha 1 clears FLAG_DIM_BEHIND, any other value sets it,
        // and setAttributes applies the change.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
