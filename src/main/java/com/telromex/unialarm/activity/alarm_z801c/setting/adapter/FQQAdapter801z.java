/*
 * Edits per-partition Fqq settings in an expandable list whose groups come from a map keyed 1, 2,
 * 3 and so on. Each child row offers a CID field plus three choice fields for the Alarm, Da and De
 * values. Typing in the CID field writes straight into the Fqq object, and tapping a choice field
 * opens one of three popups with a wheel preset to the stored index. The tapped field and its Fqq
 * are kept in selectedText and curIndex, which the shared ensure handler uses to store the wheel
 * position back as a decimal string and refresh the label. All edits change the Fqq objects held
 * in the caller's map in place.
 */
package com.telromex.unialarm.activity.alarm_z801c.setting.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.Fqq;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.HashMap;
import java.util.List;

public class FQQAdapter801z extends BaseExpandableListAdapter{
    private HashMap<Integer,List<Fqq>> datas;
    private LayoutInflater inflater;
    private Context mContext;
    private View rootView;
    /**
     * Headings for up to eight groups, each the fen_qu string followed by "01" to "08".
     */
    private String [] title;

    /**
     * rootView is used only as the anchor for showing the popups at the center of the screen.
     */
    public FQQAdapter801z(Context context, HashMap<Integer,List<Fqq>> datas,View rootView) {
        title = new String[]{KlxSmartApplication.app.getResources().getString(R.string.fen_qu).toString()+"01",
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu).toString()+"02",
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu).toString()+"03",
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu).toString()+"04",
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu).toString()+"05",
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu).toString()+"06",
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu).toString()+"07",
                KlxSmartApplication.app.getResources().getString(R.string.fen_qu).toString()+"08"};
        this.datas = datas;
        mContext = context;
        this.rootView = rootView;
        inflater = LayoutInflater.from(context);
        // The ensure handler reads these arrays at the wheel's current position, so each popup's
        // wheel must not offer more entries than its array holds.
        alarmLabels = KlxSmartApplication.app.getResources().getStringArray(R.array.fqq_1);
        daLabels =KlxSmartApplication.app.getResources().getStringArray(R.array.fqq_2);
        deLabels = KlxSmartApplication.app.getResources().getStringArray(R.array.fqq_3);
        // The three popups are built once per adapter and shared by every child row. All of them
        // use the same click and dismiss listeners, which are field initializers and so are
        // already set when this constructor body runs.
        pop1 = PopWindowInstance.createSelect801z_1(context,null);
        pop1.setOnDismissListener(onDismissListener);
        TextView titleText = (TextView)pop1.getContentView().findViewById(R.id.title);
        titleText.setText(KlxSmartApplication.app.getResources().getString(R.string.bao_jing_shang_bao_xuan_ze));
        mWv1 = (WheelView)pop1.getContentView().findViewById(R.id.wv_one);
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnannecl1.setOnClickListener(onClickListener);

        pop2 = PopWindowInstance.createSelect801z_2(context,null);
        pop2.setOnDismissListener(onDismissListener);
        TextView titleText2 = (TextView)pop2.getContentView().findViewById(R.id.title);
        titleText2.setText(KlxSmartApplication.app.getResources().getString(R.string.bu_che_fang_shang_bao_xuan_ze));
        mWv2 = (WheelView)pop2.getContentView().findViewById(R.id.wv_one);
        btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
        btnannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnSure2.setOnClickListener(onClickListener);
        btnannecl2.setOnClickListener(onClickListener);

        pop3 = PopWindowInstance.createSelect801z_3(context,null);
        pop3.setOnDismissListener(onDismissListener);
        TextView titleText3 = (TextView)pop3.getContentView().findViewById(R.id.title);
        titleText3.setText(KlxSmartApplication.app.getResources().getString(R.string.shi_jian_shang_bao_xuan_ze));
        mWv3 = (WheelView)pop3.getContentView().findViewById(R.id.wv_one);
        btnSure3 = pop3.getContentView().findViewById(R.id.btn_ensure);
        btnannecl3 = pop3.getContentView().findViewById(R.id.btn_cannel);
        btnSure3.setOnClickListener(onClickListener);
        btnannecl3.setOnClickListener(onClickListener);

    }

    @Override
    public int getGroupCount() {
        // This counts map entries, while lookups use groupPosition + 1 as the key. The keys must
        // therefore run from 1 without gaps: a gap gives null and then a NullPointerException, and
        // a ninth group runs past the end of title.
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.get(groupPosition+1).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition+1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition+1).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headings are inflated fresh each time, and the type icon that this shared layout also
        // holds is hidden.
        convertView = inflater.inflate(R.layout.item_event_group_801z,null);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv);
        ImageView type = (ImageView) convertView.findViewById(R.id.type);
        tvTitle.setText(title[groupPosition]);
        type.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // Inflating a new row on every call gives each EditText exactly one TextWatcher, tied to
        // this row's Fqq.
        convertView = inflater.inflate(R.layout.item_fqq_801z,null);
        final EditText et = (EditText) convertView.findViewById(R.id.et_cid);

        final TextView tv1 = (TextView) convertView.findViewById(R.id.et_1);
        final TextView tv2 = (TextView) convertView.findViewById(R.id.et_2);
        final TextView tv3 = (TextView) convertView.findViewById(R.id.et_3);
        final Fqq f =  datas.get(groupPosition+1).get(childPosition);
        // The watcher is attached before the setText below, so filling the field from f also runs
        // onTextChanged. That writes the CID back and cuts a stored value longer than four
        // characters.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // limit the CID to 4 characters
                if(et.getText().length()>4)
                {
                    // Setting the text again re-enters onTextChanged with at most four characters,
                    // so typing 12345 leaves 1234. The cursor is then moved back to the end.
                    et.setText(et.getText().toString().substring(0,4));
                    et.setSelection(et.getText().length());
                }
                // This runs on every change, so f always holds what the field shows.
                f.setCid(et.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et.setText(f.getCid());
        // Alarm, Da and De hold decimal indexes into alarmLabels, daLabels and deLabels; a non-numeric or
        // out-of-range value throws here.
        tv1.setText(alarmLabels[Integer.valueOf(f.getAlarm())]);
        tv2.setText(daLabels[Integer.valueOf(f.getDa())]);
        tv3.setText(deLabels[Integer.valueOf(f.getDe())]);
        // Each tap records which Fqq and which label the open popup will update, then presets the
        // wheel to the stored index; for example, an Alarm value of "2" starts the wheel at item
        // 2.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curIndex = f;
                mWv1.setCurrentItem(Integer.valueOf(f.getAlarm()));
                pop1.showAtLocation(rootView,Gravity.CENTER,0,0);
                selectedText =tv1;
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curIndex = f;
                mWv2.setCurrentItem(Integer.valueOf(f.getDa()));
                pop2.showAtLocation(rootView,Gravity.CENTER,0,0);
                selectedText =tv2;
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curIndex = f;
                mWv3.setCurrentItem(Integer.valueOf(f.getDe()));
                pop3.showAtLocation(rootView,Gravity.CENTER,0,0);
                selectedText =tv3;
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    private String [] alarmLabels ;
    private String [] daLabels ;
    private String [] deLabels;

    private WheelView mWv1,mWv2,mWv3;
    private View btnSure1,btnSure2,btnSure3;
    private View btnannecl1,btnannecl2,btnannecl3;
    private PopupWindow pop1,pop2,pop3;
    /**
     * Set by the last tap on a choice field and read by the ensure handler; neither is cleared
     * after use.
     */
    private TextView selectedText;
    private Fqq curIndex;
    /**
     * Shared by all six popup buttons. Cancel closes every popup without saving. Each ensure
     * button closes its popup, stores the wheel position as a string (position 3 becomes "3"), and
     * shows the matching label in the field tapped last.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnannecl1 || v==btnannecl2||v==btnannecl3)
            {
                pop1.dismiss();
                pop2.dismiss();
                pop3.dismiss();
            }
            else if(v == btnSure1)
            {
                pop1.dismiss();
                curIndex.setAlarm(mWv1.getCurrentItem()+"");
                selectedText.setText(alarmLabels[mWv1.getCurrentItem()]);
            }
            else if(v == btnSure2)
            {
                pop2.dismiss();
                curIndex.setDa(mWv2.getCurrentItem()+"");
                selectedText.setText(daLabels[mWv2.getCurrentItem()]);
            }
            else if(v == btnSure3)
            {
                pop3.dismiss();
                curIndex.setDe(mWv3.getCurrentItem()+"");
                selectedText.setText(deLabels[mWv3.getCurrentItem()]);
            }
        }
    };
    /**
     * Whenever one popup is dismissed, the other two are dismissed as well.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            pop1.dismiss();
            pop2.dismiss();
            pop3.dismiss();
        }
    };
}
