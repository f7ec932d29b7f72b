/*
 * Shows a numbered list of PassWord1189 entries, each with a four-character password field and a
 * type button whose label is chosen from the entry's guard type 0 to 6. Typing in a field is
 * normalised to four characters and written straight into the entry. Pressing a row's type button
 * or icon records that entry in curIndex and opens one shared popup. Choosing one of the popup's
 * seven buttons stores the matching guard type on curIndex, closes the popup and redraws the list.
 * While the popup is open the host window is dimmed, and the dismiss listener undims it.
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
import com.telromex.unialarm.entry.bean.PassWord1189;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.List;

public class UserCode1189Adapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<PassWord1189> datas;

    private View btnOne;
    private View btnTwo;
    private View btnThree;
    private View btnFour;
    private View btnFive;
    private View btnSix;
    private View btnSeven;
    /**
     * Anchor view that the shared popup is centred over.
     */
    private View rootView;
    private PopupWindow pop;
    /**
     * The entry the open popup will change. A row click sets it right before the popup is shown,
     * so only one entry is edited at a time.
     */
    private PassWord1189 curIndex;

    public UserCode1189Adapter(Context mContext, List<PassWord1189> datas, View rootView) {
        this.mContext = mContext;
        this.datas = datas;
        this.rootView = rootView;
        this.inflater = LayoutInflater.from(mContext);
        // One popup is created per adapter and reused by every row, so its seven buttons are wired
        // once here to the single onClickListener.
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
        View view = inflater.inflate(R.layout.item_user_code,null);

        final TextView btnType = view.findViewById(R.id.btn_type);
        final TextView tvIndex = view.findViewById(R.id.tv);
        final View btnIv = view.findViewById(R.id.iv);
        // Rows are numbered from 1: position 0 shows "1.".
        int i = position + 1;
        tvIndex.setText(i + ".");

        final EditText et = view.findViewById(R.id.et_phone);
        final PassWord1189 bean = datas.get(position);
        // The saved password is filled in before the watcher is attached, so filling the field
        // does not run the normalisation or write back to the entry.
        et.setText(bean.getPassword());
        // Guard types 0 to 6 each pick their own label; any other value leaves the layout's
        // default text.
        if (bean.getGuardtype() == 0) {
            btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi));
        } else if (bean.getGuardtype() == 1) {
            btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_2));
        } else if (bean.getGuardtype() == 2) {
            btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_3));
        } else if (bean.getGuardtype() == 3) {
            btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_4));
        } else if (bean.getGuardtype() == 4) {
            btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_5));
        } else if (bean.getGuardtype() == 5) {
            btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_6));
        } else if (bean.getGuardtype() == 6) {
            btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_7));
        }
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This keeps the field at four characters. Over four, it keeps characters 1 to 4
                // and drops the first, so typing 5 after "1234" gives "2345". The setText call
                // re-enters this listener with length 4, which stores the same password again, so
                // the recursion stops.
                if (s.length() > 4) {
                    CharSequence subSequence = s.toString().substring(1, 5);
                    et.setText(subSequence.toString());
                    et.setSelection(subSequence.length());
                    bean.setPassword(subSequence.toString());
                } else if (s.length() < 4) {
                    // Under four characters, zeros are added on the left: "12" becomes "0012", and
                    // deleting the last digit of "1234" gives "0123". The setText call re-enters
                    // with length 4 and stores the padded value. An empty field becomes "0000".
                    int length = 4 - s.length();
                    String sNew = "";
                    for (int i = 0; i < length; i++) {
                        sNew += "0";
                    }
                    sNew += s;
                    et.setText(sNew);
                    et.setSelection(sNew.length());
                    bean.setPassword(sNew);
                } else {
                    // Exactly four characters are stored as typed.
                    bean.setPassword(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        btnType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the icon both open the same popup for this row's entry.
                curIndex = bean;
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }
        });

        btnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curIndex = bean;

                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            }
        });

        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Popup buttons one to seven map to guard types 0 to 6. The popup is dismissed first,
            // which fires the dismiss listener and restores full opacity. notifyDataSetChanged
            // then redraws the row with its new label.
            if (v == btnOne) {
                pop.dismiss();
                curIndex.setGuardtype(0);
                notifyDataSetChanged();
            } else if (v == btnTwo) {
                pop.dismiss();
                curIndex.setGuardtype(1);
                notifyDataSetChanged();
            } else if (v == btnThree) {
                pop.dismiss();
                curIndex.setGuardtype(2);
                notifyDataSetChanged();
            } else if (v == btnFour) {
                pop.dismiss();
                curIndex.setGuardtype(3);
                notifyDataSetChanged();
            } else if (v == btnFive) {
                pop.dismiss();
                curIndex.setGuardtype(4);
                notifyDataSetChanged();
            } else if (v == btnSix) {
                pop.dismiss();
                curIndex.setGuardtype(5);
                notifyDataSetChanged();
            } else if (v == btnSeven) {
                pop.dismiss();
                curIndex.setGuardtype(6);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Runs on any dismissal of the shared popup, so the window's opacity returns to 1 however the
     * popup closes.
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
        // mContext must be an Activity. Alpha 1 clears FLAG_DIM_BEHIND and any other value sets
        // it. The attributes are written back so the change takes effect. Rows pass 0.6 when
        // opening the popup.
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
