/*
 * Shows the app name with its version and, on creation, posts a getFAQList request to the business
 * endpoint. The back button closes the screen.
 */
package com.telromex.unialarm.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.JSONstr;

public class AboutActivity extends BaseActivity {
    private TextView tv;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        tv = (TextView) findViewById(R.id.tv);
        // getAppVersionName returns an empty string on failure, in which case the text ends with a
        // trailing space.
        tv.setText(getResources().getString(R.string.app_name) + " " + getAppVersionName(this));
        getNetData();


    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsONstr = new JSONstr();
        jsONstr.setMethod("getFAQList");
        // The last argument, 0, is the request tag passed to getNetDate.
        getNetDate(ConstantUrl.HOST_NAME + "business?", jsONstr, POST, 0);
    }

    /**
     * Asks PackageManager for this package's info. A lookup failure is swallowed, and a null or
     * empty versionName becomes an empty string, so the result is never null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }


    @Override
    public void iniTitle() {
        super.iniTitle();
        // btnBack and tvTitle come from BaseActivity; here the back button finishes the activity.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.guan_yu_wo_men));
    }
}
