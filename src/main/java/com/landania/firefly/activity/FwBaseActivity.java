/*
 * Registers each activity built on this class with the shared AppManager on creation and removes
 * it on destruction, so the manager's record matches the activities still alive.
 */
package com.landania.firefly.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.landania.firefly.AppManager;

public class FwBaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppManager.getInstance(getApplicationContext()).addActivity(this);
    }
    
    @Override
    protected void onDestroy() {
        AppManager.getInstance(getApplicationContext()).removeActivity(this);
        super.onDestroy();
    }
}
