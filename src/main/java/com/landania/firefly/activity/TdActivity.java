/*
 * Hosts the two-dimensional code scanning fragment and acts as its callback. When the fragment
 * reports a scan through doinactivity, the decoded text goes back to the caller and the activity
 * finishes.
 */
package com.landania.firefly.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.twodimentioncode.fragment.TwoDimentionCodeFragment;
import com.google.zxing.Result;

public class TdActivity extends FragmentActivity implements TwoDimentionCodeFragment.DoInActInterface {

    @Override
    public void doinactivity(Result result, Bitmap QRccode) {
    	Intent data = new Intent();
    	data.putExtra("result", result.getText().toString());
        // The caller sees result code 1001, with the decoded text under the "result" extra.
        setResult(1001, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 动态加载页面里面的fragment
        ResourceManager resManager = ResourceManager.getInstance(this);
        setContentView(resManager.getLayoutId("fw_activity_td"));
        TwoDimentionCodeFragment tdCodeFragment = new TwoDimentionCodeFragment();
        tdCodeFragment.setInterface(this);
        // replace puts the scanner fragment into the "td" container of the fw_activity_td layout.
        getSupportFragmentManager().beginTransaction().replace(resManager.getId("td"), tdCodeFragment).commit();
    }

}
