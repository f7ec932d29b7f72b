/*
 * Lists per-key settings for up to fifteen keys, and each row shows a key title, its type and its
 * zone. Tapping a row's left or right area opens one of two wheel popups at the stored value. It
 * also records that row's text view and KeyOther in shared fields. The shared confirm handler then
 * writes the wheel position back into that KeyOther as a decimal string and refreshes the text.
 * Cancel, or any dismiss, closes both popups. Edits are made in place on the objects in the list
 * passed in.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.KeyOther;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.List;

public class KeyOtherAdapter801z extends BaseAdapter{
    /**
     * Entries are edited in place. The row count is the list size, and the list may hold at most
     * fifteen entries because titles has only fifteen.
     */
    private List<KeyOther> datas;
    private Context mContext;
    private LayoutInflater inflater;

    private PopupWindow pop1;
    private WheelView mWv1;
    private View btnSure1;
    private View btnannecl1;
    private PopupWindow pop2;
    private WheelView mWv2;
    private View btnSure2;
    private View btnannecl2;
    private String[] titles = {
            KlxSmartApplication.app.getResources().getString(R.string.key)+"01",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"02",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"03",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"04",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"05",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"06",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"07",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"08",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"09",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"10",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"11",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"12",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"13",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"14",
            KlxSmartApplication.app.getResources().getString(R.string.key)+"15"};
    /**
     * keyTypes and partitions are loaded once in the constructor and are indexed by each entry's
     * stored type and zone numbers.
     */
    private String[] keyTypes;
    private String[] partitions;
    private PopupWindow pop;
    private View rootView;
    /**
     * currentTextView and curIndex are set by each tap on a row area and read by the confirm
     * branches. One pair serves both popups, so the last tap decides which row a confirm updates.
     */
    private TextView currentTextView;
    private KeyOther curIndex;
    /**
     * rootView serves only as the anchor for showAtLocation; mContext must be an Activity if
     * backgroundAlpha is called.
     */
    public KeyOtherAdapter801z(Context mContext, List<KeyOther> datas,View rootView){
        this.mContext = mContext;
        this.datas = datas;
        this.rootView = rootView;
        inflater = LayoutInflater.from(mContext);
        keyTypes = KlxSmartApplication.app.getResources().getStringArray(R.array.jian_pan_1);
        partitions = KlxSmartApplication.app.getResources().getStringArray(R.array.jian_pan_2);
        // pop1 picks the type from keyTypes, pop2 picks the zone from partitions; both share the same click
        // and dismiss listeners.
        pop1 = PopWindowInstance.createSelectKeyOther(mContext,keyTypes,null);
        pop1.setOnDismissListener(onDismissListener);

        TextView title = (TextView)pop1.getContentView().findViewById(R.id.title);
        title.setText(KlxSmartApplication.app.getResources().getString(R.string.type));
        mWv1 = (WheelView)pop1.getContentView().findViewById(R.id.wv_one);
        btnSure1 =  pop1.getContentView().findViewById(R.id.btn_ensure);
        btnannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnannecl1.setOnClickListener(onClickListener);
        pop2 = PopWindowInstance.createSelectKeyOther(mContext,partitions,null);
        pop2.setOnDismissListener(onDismissListener);
        TextView title1 = (TextView)pop2.getContentView().findViewById(R.id.title);
        title1.setText(KlxSmartApplication.app.getResources().getString(R.string.suo_shu_fen_qu));
        mWv2 = (WheelView)pop2.getContentView().findViewById(R.id.wv_one);
        btnSure2 =  pop2.getContentView().findViewById(R.id.btn_ensure);
        btnannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnSure2.setOnClickListener(onClickListener);
        btnannecl2.setOnClickListener(onClickListener);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position and convertView is never reused, so each row's
        // listeners capture that row's own text views and entry.
        View v = inflater.inflate(R.layout.item_key_other_801z,null);
        final TextView tv1 = (TextView)v.findViewById(R.id.btn_type);
        final TextView tv2 = (TextView)v.findViewById(R.id.btn_zone);
        View left = v.findViewById(R.id.left);
        View right = v.findViewById(R.id.right);
        TextView title = (TextView)v.findViewById(R.id.et_phone);

        final KeyOther ko = datas.get(position);
        // The position indexes titles directly, so position 15 or above throws
        // ArrayIndexOutOfBoundsException.
        title.setText(this.titles[position]);
        // Type and zone are stored as decimal strings used as indexes into keyTypes and partitions; e.g. type
        // "2" shows keyTypes[2]. A non-numeric string throws NumberFormatException and an out-of-range
        // value throws ArrayIndexOutOfBoundsException.
        tv1.setText(keyTypes[Integer.valueOf(ko.getType())]);
        tv2.setText(partitions[Integer.valueOf(ko.getZone())]);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is shown before the wheel position is set, and currentTextView and curIndex record
                // which row text and entry the confirm button updates.
                pop1.showAtLocation(rootView, Gravity.CENTER,0,0);
                mWv1.setCurrentItem(Integer.valueOf(ko.getType()));
                currentTextView = tv1;
                curIndex = ko;
            }
        });
        // Follows the same flow as the left area, but uses the zone wheel in pop2.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop2.showAtLocation(rootView, Gravity.CENTER,0,0);
                mWv2.setCurrentItem(Integer.valueOf(ko.getZone()));
                currentTextView = tv2;
                curIndex = ko;
            }
        });

        return v;
    }

    /**
     * All four popup buttons share this listener and are told apart by identity. On confirm, the
     * wheel's current item is both stored and displayed. For example, a wheel at 3 stores type "3"
     * and shows keyTypes[3], which matches the decoding in getView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel closes both popups, whichever one is showing.
            if(v==btnannecl1||v==btnannecl2){
                pop1.dismiss();
                pop2.dismiss();
            }else if(v==btnSure1){
                // Dismissing first does not disturb the save: the dismiss listener only closes
                // popups, so curIndex and currentTextView still point at the tapped row.
                pop1.dismiss();
                curIndex.setType(""+mWv1.getCurrentItem());
                currentTextView.setText(keyTypes[mWv1.getCurrentItem()]);
            }else if(v==btnSure2){
                pop2.dismiss();
                curIndex.setZone(""+mWv2.getCurrentItem());
                currentTextView.setText(partitions[mWv2.getCurrentItem()]);
            }
        }
    };
    /**
     * Closing either popup also closes the other, so the pair is always treated as one dialog.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            pop1.dismiss();
            pop2.dismiss();
        }
    };
    /**
     * Sets the window alpha and clears FLAG_DIM_BEHIND only when bgAlpha is exactly 1: for
     * example, 0.5f dims the screen and 1f restores it. mContext is cast to Activity, so any other
     * context throws ClassCastException.
     */
    public void backgroundAlpha(float bgAlpha){
        android.view.WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

}
