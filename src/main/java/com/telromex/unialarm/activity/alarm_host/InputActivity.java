/*
 * Edits one user-profile field in a single text box and returns it to the caller. The "type" extra
 * picks which field of the passed ModifyUserInfo prefills the box. Pressing confirm sends the text
 * back as the "data" result extra with RESULT_OK. Back and confirm share one listener, wired in
 * iniTitle and onCreate respectively.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.ModifyUserInfo;
import com.telromex.unialarm.utils.RegularUtil;

public class InputActivity extends BaseActivity {

    /**
     * These are field selectors passed in the "type" extra. NOR and any unmatched value leave the
     * box unfilled and skip email validation.
     */
    public static final int NOR = 0;
    public static final int EMAILL = 1;
    public static final int NICK = 2;
    public static final int ADDRESS = 3;
    public static final int NAME = 4;
    public static final int PHONE = 5;
    private int type = NOR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        et = (EditText) findViewById(R.id.et);
        type = getIntent().getIntExtra("type", NOR);
        bean = (ModifyUserInfo) getIntent().getSerializableExtra("data");
        // Without a bean nothing is prefilled and the cursor is left where it is.
        if (bean != null) {
            switch (type) {
                case PHONE:
                    et.setText(bean.getPhoneNO());
                    break;
                case NICK:
                    et.setText(bean.getNickName());
                    break;
                case EMAILL:
                    et.setText(bean.getEmail());
                    break;
                case ADDRESS:
                    et.setText(bean.getAddress());
                    break;
                case NAME:
                    et.setText(bean.getRealName());
                    break;
            }
            // Moves the cursor to the end of whatever text was prefilled, so typing appends to it.
            et.setSelection(et.getText().length());
        }
        tvSetting = (TextView) findViewById(R.id.btn_setting);
        tvSetting.setText(getMyText(R.string.ensure));
        tvSetting.setOnClickListener(onClickListener);
    }

    private ModifyUserInfo bean;

    private EditText et;
    private TextView tvSetting;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == tvSetting) {
                // Only the EMAILL type is checked, using RegularUtil.isEmail. On failure a toast
                // is shown, no result is set, and the screen stays open for correction.
                if (type == EMAILL && !RegularUtil.isEmail(et.getText().toString())) {
                    Toast(getMyText(R.string.qing_shu_ru_zheng_que_you_xiang_di_zhi));
                    return;
                }
                Intent intent = new Intent();
                // The result is the raw text, neither trimmed nor checked for emptiness, so the
                // caller receives exactly what was typed.
                intent.putExtra("data", et.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    public void iniTitle() {
        super.iniTitle();
        // The title comes from the caller's "title" extra; when it is absent, getStringExtra
        // returns null and that null is passed to setText.
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        btnBack.setOnClickListener(onClickListener);
    }
}
