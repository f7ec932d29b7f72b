/*
 * Reads, edits and writes four device parameters, ids 1 to 4 under the bytes 0x05, 0x02. Two of
 * them are picked on cyclic wheels, a count on a third wheel, and one value is typed into an edit
 * field. getNetData requests the four values. handleData parses the 0x8E reply, and viewSet moves
 * each value into its wheel and label or into the edit field. Tapping a label opens its wheel
 * popup over a dimmed background, and confirming copies the wheel position back to the label.
 * putDatas then reads the labels and the edit field, so these views are the state shared between
 * reading, editing and writing.
 */
package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.DateMoreNumericAdapter;
import com.telromex.unialarm.adapter.DateNumericAdapter;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.widget.MyEditText;
import com.telromex.unialarm.widget.MyEmptyView2;
import com.telromex.unialarm.widget.custom.RefreshLayout;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

public class PcAcrossZoneUnLinkFragment  extends PcBaseFragment {

    /**
     * Only read in onResume; while true, returning to the fragment hides the empty/error layout.
     */
    private boolean isLoading = false;

    /**
     * Labels showing the current values of parameters 1, 2 and 4; tapping one opens its popup, and
     * putDatas parses their text.
     */
    private TextView btnW1, btnW2, btnW3;

    private PopupWindow pop1, pop2, pop3;
    /**
     * Wheel positions are not the values sent: for the first two wheels, any position p above 0
     * stands for the value p + 8.
     */
    private WheelView wvDenfence1, wvDenfence2, wvCount;
    private View btnSure1, btnSure2, btnSure3;
    private View btnCannecl1, btnCannecl2, btnCannecl3;

    /**
     * Holds parameter 3 as decimal text, which putDatas parses as an int.
     */
    private MyEditText et;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mainView must be a RefreshLayout because iniTitle casts it without a check.
        rootView = inflater.inflate(R.layout.fragment_across_zone_all, null);
        mainView = rootView.findViewById(R.id.main_view);
        // Requires a "device" argument; getNetData and putDatas use this device as their target.
        device = (SearchDevice) getArguments().getSerializable("device");

        //下拉界面
        pop1 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_1).toString(), null);
        pop2 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.fang_qu_2).toString(), null);
        pop3 = PopWindowInstance.createWheelselect(baseActivity, getMyText(R.string.chu_fa_ci_shu).toString(), null);
        // One shared listener restores full background brightness however a popup closes: confirm,
        // cancel, or a dismiss triggered outside these buttons.
        pop1.setOnDismissListener(onDismissListener);
        pop2.setOnDismissListener(onDismissListener);
        pop3.setOnDismissListener(onDismissListener);

        wvDenfence1 = (WheelView) pop1.getContentView().findViewById(R.id.wv_one);
        wvDenfence2 = (WheelView) pop2.getContentView().findViewById(R.id.wv_one);
        wvDenfence1.setCyclic(true);
        wvDenfence2.setCyclic(true);
        wvDenfence1.setViewAdapter(new DateMoreNumericAdapter(baseActivity, 0, 9, 40));
        wvDenfence2.setViewAdapter(new DateMoreNumericAdapter(baseActivity, 0, 9, 40));

        wvCount = (WheelView) pop3.getContentView().findViewById(R.id.wv_one);
        wvCount.setCyclic(true);
        wvCount.setViewAdapter(new DateNumericAdapter(baseActivity, 0, 9));

        //内容编辑text
        et = (MyEditText) rootView.findViewById(R.id.et);
        et.setOnTextChanged(new MyEditText.OnTextChanged() {
            @Override
            public void onTextChanged(String text) {
            }
        });

        wvDenfence1.addScrollingListener(onWheelScrollListener);
        wvDenfence2.addScrollingListener(onWheelScrollListener);
        wvCount.addScrollingListener(onWheelScrollListener);

        //按钮view
        btnW1 = (TextView) rootView.findViewById(R.id.wv_1);
        btnW2 = (TextView) rootView.findViewById(R.id.wv_2);
        btnW3 = (TextView) rootView.findViewById(R.id.wv_3);
        btnW1.setOnClickListener(onClickListener);
        btnW2.setOnClickListener(onClickListener);
        btnW3.setOnClickListener(onClickListener);

        //滑动监听
        wvDenfence1.addScrollingListener(onWheelScrollListener);
        wvDenfence2.addScrollingListener(onWheelScrollListener);
        wvCount.addScrollingListener(onWheelScrollListener);

        //下拉窗的按钮
        btnSure1 = pop1.getContentView().findViewById(R.id.btn_ensure);
        btnSure1.setOnClickListener(onClickListener);
        btnCannecl1 = pop1.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl1.setOnClickListener(onClickListener);

        btnSure2 = pop2.getContentView().findViewById(R.id.btn_ensure);
        btnSure2.setOnClickListener(onClickListener);
        btnCannecl2 = pop2.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl2.setOnClickListener(onClickListener);

        btnSure3 = pop3.getContentView().findViewById(R.id.btn_ensure);
        btnSure3.setOnClickListener(onClickListener);
        btnCannecl3 = pop3.getContentView().findViewById(R.id.btn_cannel);
        btnCannecl3.setOnClickListener(onClickListener);

        mEmptyView2 = (MyEmptyView2) rootView.findViewById(R.id.empty_view2);
        return rootView;
    }

    /**
     * Dispatches by identity on all nine clickable views: labels open popups, confirm buttons copy
     * a wheel position to a label, and cancel buttons close without changing anything.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnW1) {
                pop1.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // Dims the host screen while the popup is shown; onDismissListener sets it back to
                // 1.0.
                backgroundAlpha(0.6f);
            } else if (v == btnW2) {
                pop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnW3) {
                pop3.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
            } else if (v == btnSure1) {
                // Position 0 means the value 0, and any other position p shows p + 8. For example,
                // position 3 writes "11", which viewSet maps back to position 3.
                if (wvDenfence1.getCurrentItem() == 0) {
                    btnW1.setText("0");
                } else {
                    btnW1.setText((wvDenfence1.getCurrentItem() + 8) + "");
                }
                pop1.dismiss();
            } else if (v == btnSure2) {
                if (wvDenfence2.getCurrentItem() == 0) {
                    btnW2.setText("0");
                } else {
                    btnW2.setText((wvDenfence2.getCurrentItem() + 8) + "");
                }
                pop2.dismiss();
            } else if (v == btnSure3) {
                // The count wheel has no offset, so its position is written as the value itself.
                btnW3.setText(wvCount.getCurrentItem() + "");
                pop3.dismiss();
            } else if (v == btnCannecl1) {
                pop1.dismiss();
            } else if (v == btnCannecl2) {
                pop2.dismiss();
            } else if (v == btnCannecl3) {
                pop3.dismiss();
            }
        }
    };

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };

    private OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };


    /**
     * Sends one 4-byte tuple per parameter: group 0x05, 0x02, parameter id, value. An empty btnW1
     * or non-numeric text in et stops the send. The other fields must already hold numeric text
     * within byte range.
     */
    public void putDatas() {
        if (device == null) return;
        if (TextUtils.isEmpty(btnW1.getText())) return;
        int value3;
        try {
            // Parsing the edit field first makes a typed non-number cancel the whole send before
            // anything is built.
            value3 = Integer.parseInt(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }

        // Byte.valueOf throws on empty or non-numeric label text or anything outside -128..127.
        // The edit value is cast instead, so 300 is sent as 44, the low 8 bits.
        putData8013("8013", (byte) 0x0E, new byte[][]{
                {0x05, 0x02, 01, Byte.valueOf(btnW1.getText().toString())},
                {0x05, 0x02, 02, Byte.valueOf(btnW2.getText().toString())},
                {0x05, 0x02, 03, (byte) value3},
                {0x05, 0x02, 04, Byte.valueOf(btnW3.getText().toString())}
        }, device);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isLoading) {
            mEmptyView2.setErrorType(MyEmptyView2.HIDE_LAYOUT);
        }
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        mEmptyView2.setMainView(mainView);
        ((RefreshLayout) mainView).setHeadViewBg(KlxSmartApplication.app.getResources().getColor(R.color.white));
    }


    @Override
    public void getNetData() {
        super.getNetData();
        // Requests the same four ids that putDatas writes; the 0x04 before the triples equals the
        // number of triples that follow.
        getByte8014(device, 14, "8014",
                (byte) 0x04,
                (byte) 0x05, (byte) 0x02, (byte) 0x01,
                (byte) 0x05, (byte) 0x02, (byte) 0x02,
                (byte) 0x05, (byte) 0x02, (byte) 0x03,
                (byte) 0x05, (byte) 0x02, (byte) 0x04
        );
    }


    @Override
    public void handleData(byte[] data) {
        super.handleData(data);
        //停止刷新状态
        if (mainView != null && mainView instanceof RefreshLayout)
            ((RefreshLayout) mainView).refreshComplete();
        if (mainView != null && mainView instanceof SwipeRefreshLayout)
            ((SwipeRefreshLayout) mainView).setRefreshing(false);

        // At least 15 bytes are needed because both branches test data[14].
        if (data == null || data.length < 15) return;

        if (data[0] == (byte) 0x8E) {
            // A read reply carries 0x00 and 0x14 in bytes 1 and 2 plus command 0x0E in byte 14.
            // Bytes 15 and 16 then give the sub-order and the entry count, so 17 bytes are
            // required.
            if (data[1] == 0x00 && data[2] == 0x14 && data[14] == (byte) 0x0E) {
                if (data.length < 17) return;
                subBytes(data, 5, 6);
                byte order = data[14];//命令字
                byte subOrder = data[15];//页脚
                byte count = data[16];//条目
                int startP = 17;
                // Only sub-order 0 is parsed; a reply with any other sub-order changes no view.
                if (subOrder == 00) {
                    // Each entry is a 4-byte header, with its order, id and length in header bytes
                    // 1 to 3, followed by the value. The loop stops early on a truncated entry
                    // rather than reading past the array.
                    for (int i = 0; i < count; i++) {
                        if (startP + 4 > data.length) break;
                        byte paramOrder = data[startP + 1];
                        byte paramId = data[startP + 2];
                        byte paramLen = data[startP + 3];
                        if (paramLen < 0 || startP + 4 + paramLen > data.length) break;
                        // Both conditions above ensure this slice lies inside data. A negative
                        // length or one running past the end ends the loop.
                        byte[] value = subBytes(data, startP + 4, paramLen);

                        SystemLog.out("---------------order=" + paramOrder + "    paramId=" + paramId + "   paramLen=" + paramLen);
                        try {
                            // Wrapped so that one malformed value, for example a zero-length one,
                            // whose first byte viewSet cannot read, is logged without aborting the
                            // remaining entries.
                            viewSet(paramId, paramLen, value);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Advances by value length + 4. For example, an entry at 17 with length 1
                        // has its value at 21, and the next entry starts at 22.
                        startP += paramLen;
                        startP += 2;//特殊标识
                        startP += 2;
                    }
                }
            } else if (data[1] == (byte) 0x7F && data[14] == (byte) 0x0E) {
                ((PcAcrossZoneActivity) baseActivity).loadDiss();
                // Byte 17 equal to 0 means success. A reply of 17 bytes or fewer is reported as a
                // failure.
                if (data.length > 17 && data[17] == (byte) 0x00) {
                    Toast(getMyText(R.string.cao_zuo_cheng_gong));
                } else {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                }
            }
        }


    }

    /**
     * Uses only the first byte of each value and ignores unknown ids. Labels are filled from the
     * wheel's position rather than the raw byte, so they show what the wheel accepted.
     */
    private void viewSet(byte paramId, byte paramLen, byte[] data) {
        switch (paramId) {
            case 0x01:
                if (data[0] == 0) {
                    wvDenfence1.setCurrentItem(0);
                    btnW1.setText("0");
                } else {
                    // Inverse of the confirm mapping: value 11 selects position 3, and the label
                    // is rebuilt as 3 + 8 = "11".
                    wvDenfence1.setCurrentItem(data[0] - 8);
                    btnW1.setText((wvDenfence1.getCurrentItem() + 8) + "");
                }
                break;
            case 0x02:
                if (data[0] == 0) {
                    wvDenfence2.setCurrentItem(0);
                    btnW2.setText("0");
                } else {
                    wvDenfence2.setCurrentItem(data[0] - 8);
                    btnW2.setText((wvDenfence2.getCurrentItem() + 8) + "");
                }
                break;
            case 0x03:
                // Masking with 0xFF shows the byte unsigned, so byte -56 appears as 200. The
                // cursor is then moved to the end of the new text.
                et.setText((data[0] & 0xFF) + "");
                et.setSelection(et.getText().length());
                break;
            case 0x04:
                // The count byte selects the wheel position directly, matching the offset-free
                // mapping used on confirm.
                wvCount.setCurrentItem(data[0]);
                btnW3.setText(wvCount.getCurrentItem() + "");
                break;
        }
    }
}
