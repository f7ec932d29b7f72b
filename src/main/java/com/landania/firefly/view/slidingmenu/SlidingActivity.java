package com.landania.firefly.view.slidingmenu;

import android.os.Bundle;

import com.landania.firefly.activity.FwBaseActivity;

/**
 * Base of the framework's screens that may carry a side menu: once the subclass has set its
 * content in onCreate, initSlidingView lets it set that menu up.
 */
public abstract class SlidingActivity extends FwBaseActivity {

    protected abstract void initSlidingView();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has set the content, so the menu can be built on top of
        // it.
        initSlidingView();
    }
}
