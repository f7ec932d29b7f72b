/*
 * Activity that runs only the base class creation step; it sets no layout and handles nothing.
 */
package com.telromex.unialarm.activity.alarm_host1189.net;

import android.os.Bundle;

import com.telromex.unialarm.BaseActivity;

public class HeartbeatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
