/*
 * Backs a list of up to sixteen Operator rows for one group. Each row shows a running number, a
 * permission name, a code field of at most four characters and a zone button, and edits are
 * written straight back into the Operator objects in datas. Permission and zone edits go through
 * two popups that the constructor builds once and every row reuses. A row click stores its
 * Operator in curIndex and a label in targetText, then shows a popup; that popup's confirm button
 * later reads these fields, so a confirm applies to the row clicked last. Zones travel as a
 * decimal string holding an eight-bit mask: setZones unpacks it into eight checkbox tags and
 * getZons packs it back.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.bean.Operator;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.List;

/**
 * 使用用户adapter
 */
public class OperatorAdapter801z extends BaseAdapter {
    private Context mContext;
    private List<Operator> datas;
    private LayoutInflater inflater;
    /**
     * Display names for the permission wheel; an Operator's permission string is parsed as a
     * decimal index into this array, both when a row is drawn and when the wheel is positioned.
     */
    private String[] permissionNames;

    /**
     * Wheel popup for choosing one permission; mWv1 is its wheel and btnSure1 and btnannecl1 are
     * its confirm and cancel buttons.
     */
    private PopupWindow pop1;
    private WheelView mWv1;
    private View btnSure1;
    private View btnannecl1;

    /**
     * Zone popup with eight toggle rows; each row's on/off state lives in the String tag ("1" or
     * "0") of the matching check image iv1 to iv8, and getZons reads only those tags.
     */
    private PopupWindow pop2;
    private View btnSure2;
    private View btnannecl2;
    private String[] keyboardNames;
    private View rootView;
    /**
     * One-based group number: row labels are offset by (type - 1) * 16, so group 2 starts at 17.
     */
    private int type = 1;
    private View btn1;
    private View btn2;
    private View btn3;
    private View btn4;
    private View btn5;
    private View btn6;
    private View btn7;
    private View btn8;

    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    private ImageView iv6;
    private ImageView iv7;
    private ImageView iv8;
    /**
     * Operator being edited by the open popup. A row click sets it and the confirm handlers read
     * it; it stays null until some row has been clicked.
     */
    private Operator curIndex;
    /**
     * Row label captured with curIndex; only the permission confirm writes to it.
     */
    private TextView targetText;
    private PopupWindow pop;
    /**
     * Two-digit labels for positions 0 to 15. getView indexes this array by position, so the list
     * may hold at most sixteen items.
     */
    private String[] titles = {"01", "02", "03", "04",
            "05", "06", "07", "08",
            "09", "10", "11", "12",
            "13", "14", "15", "16"};//编号

    /**
     * rootView is the anchor that both popups are centred on. The popups, their buttons and their
     * listeners are set up once here rather than per row, which is why the shared curIndex and
     * targetText fields are needed.
     */
    public OperatorAdapter801z(Context context, List<Operator> datas, View rootview, int type) {
        mContext = context;
        this.datas = datas;
        this.rootView = rootview;
        this.type = type;
        inflater = LayoutInflater.from(context);
        permissionNames = KlxSmartApplication.app.getResources().getStringArray(R.array.permission_op_801);
        keyboardNames = KlxSmartApplication.app.getResources().getStringArray(R.array.jian_pan_2);
        //创建用户权限选择pop
        pop1 = PopWindowInstance.createSelectKeyOther(mContext, permissionNames, null);
        // Both popups send their dismiss to one shared listener, so closing either one also closes
        // the other.
        pop1.setOnDismissListener(onDismissListener);
        ((TextView) (pop1.getContentView().findViewById(R.id.title))).setText(KlxSmartApplication.app.getResources().getString(R.string.yong_hu_quan_xian));
        mWv1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnSure1.setOnClickListener(onClickListener);
        btnannecl1.setOnClickListener(onClickListener);
        //创建分区列表弹窗
        pop2 = PopWindowInstance.createSelectOperatorZones(mContext, null);
        pop2.setOnDismissListener(onDismissListener);
        ((TextView) (pop2.getContentView().findViewById(R.id.title))).setText(KlxSmartApplication.app.getResources().getString(R.string.fen_qu_lie_biao));
        btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
        btnannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnSure2.setOnClickListener(onClickListener);
        btnannecl2.setOnClickListener(onClickListener);
        // The eight zone rows and their check images are looked up once here; row N toggles ivN,
        // which stands for bit N-1 of the zone mask.
        btn1 = pop2.getContentView().findViewById(R.id.rl1);
        btn2 = pop2.getContentView().findViewById(R.id.rl2);
        btn3 = pop2.getContentView().findViewById(R.id.rl3);
        btn4 = pop2.getContentView().findViewById(R.id.rl4);
        btn5 = pop2.getContentView().findViewById(R.id.rl5);
        btn6 = pop2.getContentView().findViewById(R.id.rl6);
        btn7 = pop2.getContentView().findViewById(R.id.rl7);
        btn8 = pop2.getContentView().findViewById(R.id.rl8);
        iv1 = (ImageView) pop2.getContentView().findViewById(R.id.iv1);
        iv2 = (ImageView) pop2.getContentView().findViewById(R.id.iv2);
        iv3 = (ImageView) pop2.getContentView().findViewById(R.id.iv3);
        iv4 = (ImageView) pop2.getContentView().findViewById(R.id.iv4);
        iv5 = (ImageView) pop2.getContentView().findViewById(R.id.iv5);
        iv6 = (ImageView) pop2.getContentView().findViewById(R.id.iv6);
        iv7 = (ImageView) pop2.getContentView().findViewById(R.id.iv7);
        iv8 = (ImageView) pop2.getContentView().findViewById(R.id.iv8);
        btn1.setOnClickListener(onClickListener);
        btn2.setOnClickListener(onClickListener);
        btn3.setOnClickListener(onClickListener);
        btn4.setOnClickListener(onClickListener);
        btn5.setOnClickListener(onClickListener);
        btn6.setOnClickListener(onClickListener);
        btn7.setOnClickListener(onClickListener);
        btn8.setOnClickListener(onClickListener);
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
        // A new row is inflated on every call and convertView is ignored, so each row gets fresh
        // listeners bound to its own Operator and none carry over from a recycled view.
        convertView = inflater.inflate(R.layout.item_operator_801z, null);
        final TextView typeText = (TextView) convertView.findViewById(R.id.btn_type);
        final TextView zonesText = (TextView) convertView.findViewById(R.id.btn_zone);
        final EditText codeText = (EditText) convertView.findViewById(R.id.et_code);
        TextView tv_phone = (TextView) convertView.findViewById(R.id.et_phone);
        final Operator operator = datas.get(position);
        // The label is the position's two-digit title plus the group offset: position 3 with type
        // 2 gives 4 + 16 = 20.
        tv_phone.setText((Integer.valueOf(titles[position]) + (type - 1) * 16) + "");
        // Permission is a decimal string index; a non-numeric value throws NumberFormatException
        // and an index past the end of permissionNames throws ArrayIndexOutOfBoundsException.
        zonesText.setText(permissionNames[Integer.valueOf(operator.getPermission())]);
        zonesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Record the row being edited before the popup's confirm can read it, then move
                // the wheel to the row's current permission.
                curIndex = operator;
                targetText = typeText;
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                mWv1.setCurrentItem(Integer.valueOf(operator.getPermission()));
            }
        });
        codeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the code at four characters: a fifth character is cut off and the cursor is
                // moved to the end. The nested setText re-enters this watcher with four
                // characters, so both passes store the trimmed value.
                if (codeText.getText().length() > 4) {
                    codeText.setText(codeText.getText().toString().substring(0, 4));
                    codeText.setSelection(codeText.getText().length());
                }
                operator.setCode(codeText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is attached first, so this initial fill also runs through it and writes the
        // stored code back, trimmed to four characters if it was longer.
        codeText.setText(operator.getCode());
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the zone popup and loads the row's mask into the eight checkboxes in the
                // same click, so every tag is "1" or "0" before any toggle or confirm reads it.
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                targetText = zonesText;
                setZones(operator.getZones());
                curIndex = operator;
            }
        });
        return convertView;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Either cancel button closes both popups and leaves every Operator unchanged.
            if (v == btnannecl1 || v == btnannecl2) {
                pop1.dismiss();
                pop2.dismiss();
            } else if (v == btnSure1) {
                pop1.dismiss();
                // Stores the wheel index as a decimal string (item 2 becomes "2"), then redraws
                // every row from the model.
                curIndex.setPermission(mWv1.getCurrentItem() + "");
                targetText.setText(permissionNames[mWv1.getCurrentItem()]);
                notifyDataSetChanged();
            } else if (v == btnSure2) {
                pop2.dismiss();
                // Packs the checkbox tags into curIndex's zone string; the popup is already
                // closed, and the list is not redrawn here.
                getZons();
            } else if (v == btn1) {
                // Each zone row flips its image between checked and unchecked and keeps the tag in
                // step, because getZons reads only the tags.
                if (((String) iv1.getTag()).equals("1")) {
                    iv1.setImageResource(R.drawable.btn_check_no);
                    iv1.setTag("0");
                } else {
                    iv1.setImageResource(R.drawable.btn_check_yes);
                    iv1.setTag("1");
                }
            } else if (v == btn2) {
                if (((String) iv2.getTag()).equals("1")) {
                    iv2.setImageResource(R.drawable.btn_check_no);
                    iv2.setTag("0");
                } else {
                    iv2.setImageResource(R.drawable.btn_check_yes);
                    iv2.setTag("1");
                }
            } else if (v == btn3) {
                if (((String) iv3.getTag()).equals("1")) {
                    iv3.setImageResource(R.drawable.btn_check_no);
                    iv3.setTag("0");
                } else {
                    iv3.setImageResource(R.drawable.btn_check_yes);
                    iv3.setTag("1");
                }
            } else if (v == btn4) {
                if (((String) iv4.getTag()).equals("1")) {
                    iv4.setImageResource(R.drawable.btn_check_no);
                    iv4.setTag("0");
                } else {
                    iv4.setImageResource(R.drawable.btn_check_yes);
                    iv4.setTag("1");
                }
            } else if (v == btn5) {
                if (((String) iv5.getTag()).equals("1")) {
                    iv5.setImageResource(R.drawable.btn_check_no);
                    iv5.setTag("0");
                } else {
                    iv5.setImageResource(R.drawable.btn_check_yes);
                    iv5.setTag("1");
                }
            } else if (v == btn6) {
                if (((String) iv6.getTag()).equals("1")) {
                    iv6.setImageResource(R.drawable.btn_check_no);
                    iv6.setTag("0");
                } else {
                    iv6.setImageResource(R.drawable.btn_check_yes);
                    iv6.setTag("1");
                }
            } else if (v == btn7) {
                if (((String) iv7.getTag()).equals("1")) {
                    iv7.setImageResource(R.drawable.btn_check_no);
                    iv7.setTag("0");
                } else {
                    iv7.setImageResource(R.drawable.btn_check_yes);
                    iv7.setTag("1");
                }
            } else if (v == btn8) {
                if (((String) iv8.getTag()).equals("1")) {
                    iv8.setImageResource(R.drawable.btn_check_no);
                    iv8.setTag("0");
                } else {
                    iv8.setImageResource(R.drawable.btn_check_yes);
                    iv8.setTag("1");
                }
            }
        }
    };

    /**
     * Builds a binary string with iv8 as the highest bit and iv1 as the lowest, then stores its
     * decimal value on curIndex. For example, zones 1 and 3 checked give "00000101", which is
     * stored as "5". Every tag must already be "1" or "0", which setZones ensures once the popup
     * has been opened for a row.
     */
    public void getZons() {
        String zoneBits = (String) iv8.getTag() + iv7.getTag() + iv6.getTag() + iv5.getTag() + iv4.getTag() + iv3.getTag() + iv2.getTag() + iv1.getTag();
        String zonesS = Integer.valueOf(zoneBits, 2).toString();
        curIndex.setZones(zonesS);
    }

    /**
     * Unpacks a decimal zone string into the eight checkboxes, from bit 0x01 for iv1 up to 0x80
     * for iv8: "5" checks zones 1 and 3 and clears the rest. Bits above 0x80 are ignored, and a
     * null or non-numeric string throws NumberFormatException.
     */
    public void setZones(String zones) {
        if ((Integer.valueOf(zones) & 0x01) != 00) {
            iv1.setImageResource(R.drawable.btn_check_yes);
            iv1.setTag("1");
        } else {
            iv1.setImageResource(R.drawable.btn_check_no);
            iv1.setTag("0");
        }
        if ((Integer.valueOf(zones) & 0x02) != 00) {
            iv2.setImageResource(R.drawable.btn_check_yes);
            iv2.setTag("1");
        } else {
            iv2.setImageResource(R.drawable.btn_check_no);
            iv2.setTag("0");
        }
        if ((Integer.valueOf(zones) & 0x04) != 00) {
            iv3.setImageResource(R.drawable.btn_check_yes);
            iv3.setTag("1");
        } else {
            iv3.setImageResource(R.drawable.btn_check_no);
            iv3.setTag("0");
        }
        if ((Integer.valueOf(zones) & 0x08) != 00) {
            iv4.setImageResource(R.drawable.btn_check_yes);
            iv4.setTag("1");
        } else {
            iv4.setImageResource(R.drawable.btn_check_no);
            iv4.setTag("0");
        }
        if ((Integer.valueOf(zones) & 0x10) != 00) {
            iv5.setImageResource(R.drawable.btn_check_yes);
            iv5.setTag("1");
        } else {
            iv5.setImageResource(R.drawable.btn_check_no);
            iv5.setTag("0");
        }
        if ((Integer.valueOf(zones) & 0x20) != 00) {
            iv6.setImageResource(R.drawable.btn_check_yes);
            iv6.setTag("1");
        } else {
            iv6.setImageResource(R.drawable.btn_check_no);
            iv6.setTag("0");
        }
        if ((Integer.valueOf(zones) & 0x40) != 00) {
            iv7.setImageResource(R.drawable.btn_check_yes);
            iv7.setTag("1");
        } else {
            iv7.setImageResource(R.drawable.btn_check_no);
            iv7.setTag("0");
        }
        if ((Integer.valueOf(zones) & 0x80) != 00) {
            iv8.setImageResource(R.drawable.btn_check_yes);
            iv8.setTag("1");
        } else {
            iv8.setImageResource(R.drawable.btn_check_no);
            iv8.setTag("0");
        }
    }

    /**
     * Any dismissal of either popup also dismisses the other, so at most one of them is visible at
     * a time.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            pop1.dismiss();
            pop2.dismiss();
        }
    };

    /**
     * Sets the host window's alpha and adds FLAG_DIM_BEHIND, or clears that flag when bgAlpha is
     * exactly 1. mContext must be an Activity, or the cast throws ClassCastException.
     */
    public void backgroundAlpha(float bgAlpha) {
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
