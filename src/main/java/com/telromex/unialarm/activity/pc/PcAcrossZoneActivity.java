package com.telromex.unialarm.activity.pc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telromex.unialarm.R;

/**
 * Hosts PcAcrossZoneUnLinkFragment, which reads the linked-zone parameters from the panel on the
 * first layout and writes them when the save button is pressed. The fragment calls loadDiss when
 * the panel answers the write.
 */
public class PcAcrossZoneActivity extends PcBaseActivity {

    private View btnSetting;

    private PcAcrossZoneUnLinkFragment ulfrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmf_activity_pc_across_zone);
        // rootView anchors the loading popup and carries the layout listener below, so it is set
        // before either is used.
        rootView = findViewById(R.id.root_view);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(onClickListener);

        // The fragment reads the device from its arguments, so it sends to the same panel.
        ulfrag = new PcAcrossZoneUnLinkFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("device", device);
        ulfrag.setArguments(bd);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, ulfrag).commit();

        // The first read waits for the first layout, when the fragment's views exist; the flag
        // keeps later layouts from reading again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isFrist = true;

            @Override
            public void onGlobalLayout() {
                if (isFrist) {
                    ulfrag.getNetData();
                    isFrist = false;
                }
            }
        });
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        tvTitle.setText(getMyText(R.string.jiao_cha_fang_qu));
        // The back button shares the click listener with the save button; a back tap finishes the
        // screen.
        btnBack.setOnClickListener(onClickListener);
    }

    /**
     * Hides only the popup that the save tap showed; it does not check that the popup is showing.
     */
    public void loadDiss() {
        loadPop.dismiss();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnSetting) {
                // The loading popup stays up until the panel's answer calls loadDiss.
                ulfrag.putDatas();
                loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    };
}
