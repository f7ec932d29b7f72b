/*
 * Lists user codes as numbered rows, each with a four-character code field and a type label, and
 * lets the user change a row's type through one shared popup of seven buttons. Tapping a row's
 * type label or icon stores that row's bean in curIndex, shows the popup centred on the root view
 * given to the constructor and dims the activity window. A popup button writes a type from 0 to 6
 * into curIndex, dismisses the popup and redraws the list, and the dismiss listener restores full
 * brightness. Edits in a row's field are normalized and written straight into that row's bean, so
 * the list passed in holds the current values.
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
import com.telromex.unialarm.entry.bean.UserCode;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.util.List;

public class UserCodeAdapter extends BaseAdapter {
    private List<UserCode> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private PopupWindow pop;
    private View rootView;
    /**
     * Bean of the row whose type label or icon opened the popup; it stays null until a row is
     * tapped, and the popup buttons write into it, so the popup should only be opened through
     * those row handlers.
     */
    private UserCode curIndex;
    private View btnOne,btnTwo,btnThree,btnFour,btnFive,btnSix,btnSeven;
    public UserCodeAdapter(Context context, List<UserCode> datas, View rootView){
        mContext = context;
        this.datas = datas;
        this.rootView = rootView;
        inflater = LayoutInflater.from(context);
        // The popup and its seven buttons are built once per adapter and shared by all rows;
        // attaching the dismiss listener here means any dismissal, by button or otherwise,
        // restores the window alpha.
        pop = PopWindowInstance.createUserCode(context);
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
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Button order maps to type values, from btnOne setting 0 up to btnSeven setting 6;
            // notifyDataSetChanged makes getView run again so the row's label shows the new type.
            if(v == btnOne){
                pop.dismiss();
                curIndex.setType(0);
                notifyDataSetChanged();
            }else if(v == btnTwo){
                pop.dismiss();
                curIndex.setType(1);
                notifyDataSetChanged();
            }else if(v == btnThree){
                pop.dismiss();
                curIndex.setType(2);
                notifyDataSetChanged();
            }else if(v == btnFour){
                pop.dismiss();
                curIndex.setType(3);
                notifyDataSetChanged();
            }else if(v == btnFive){
                pop.dismiss();
                curIndex.setType(4);
                notifyDataSetChanged();
            }else if(v == btnSix){
                pop.dismiss();
                curIndex.setType(5);
                notifyDataSetChanged();
            }else if(v == btnSeven){
                pop.dismiss();
                curIndex.setType(6);
                notifyDataSetChanged();
            }
        }
    };
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each row gets its
        // own listeners bound to its own bean. This local rootView shadows the field, which is why
        // the popup anchor below is read through UserCodeAdapter.this.
        View rootView = inflater.inflate(R.layout.item_user_code,null);
        TextView btnType = (TextView)rootView.findViewById(R.id.btn_type);
        TextView tv = (TextView)rootView.findViewById(R.id.tv);
        View iv = rootView.findViewById(R.id.iv);
        // Rows are numbered from 1, so position 0 shows "1.".
        tv.setText(position+1 + ".");
        EditText et = (EditText) rootView.findViewById(R.id.et_phone);
        final UserCode bean = datas.get(position);
        // The text is set before the watcher below is attached, so filling the row neither runs
        // the normalization nor writes back into the bean.
        et.setText(bean.getName());

     // Type values 0 to 6 select one of seven strings; any other value leaves the label as the
     // layout defines it.
     if(bean.getType() == 0){
         btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi));
     }else if(bean.getType() == 1){
         btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_2));
     }else if(bean.getType() == 2){
         btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_3));
     }else if(bean.getType() == 3){
         btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_4));
     }else if(bean.getType() == 4){
         btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_5));
     }else if(bean.getType() == 5){
         btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_6));
     }else if(bean.getType() == 6){
         btnType.setText(mContext.getResources().getString(R.string.bu_kai_qi_7));
     }
       // keeps the code at four digits: longer input drops the first char, shorter input is zero-padded
       et.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Example: typing into "1234" gives "12345", which becomes "2345"; deleting down to
               // "12" gives "0012". The setText call runs this method again with the
               // four-character result, which then only stores it in the bean.
               if(s.length() > 4){
                   String sub = s.toString().substring(1, 5);
                   et.setText(sub.toString());
                   // With the cursor at the end, the next typed character is appended and so is
                   // trimmed from the front again.
                   et.setSelection(sub.length());
                   bean.setName(sub.toString());
               }else if(s.length() < 4){
                   int num = 4 - s.length();
                   String zeros = "";
                   for (int i=0;i<num;i++){
                       zeros = zeros + "0";
                   }
                   String padded = zeros+s;
                   et.setText(padded);
                   et.setSelection(padded.length());
                   bean.setName(padded);
               }else{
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
               // The row is recorded before the popup is shown because the popup buttons act on
               // curIndex.
               curIndex = bean;
               pop.showAtLocation(UserCodeAdapter.this.rootView, Gravity.CENTER,0,0);
               backgroundAlpha(0.6f);
           }
       });
       // The icon opens the same popup for the same row as the type label.
       iv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               curIndex = bean;
               pop.showAtLocation(UserCodeAdapter.this.rootView, Gravity.CENTER,0,0);
               backgroundAlpha(0.6f);
           }
       });
        return rootView;
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };
    public void backgroundAlpha(float bgAlpha){
        // mContext must be an Activity or the cast fails. An alpha of exactly 1 clears
        // FLAG_DIM_BEHIND, any other value sets it, and setAttributes applies the change to the
        // window.
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if(bgAlpha == 1){
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity)mContext).getWindow().setAttributes(lp);
    }
}
