package com.landania.firefly;

import android.os.Bundle;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.fragment.GridViewFragment;
import com.landania.firefly.remoteui.RemoteUiManager;

/**
 * A host app's own screen, for the example and the tests: the framework's menu grid
 * (GridViewFragment) of the first remote tab that RemoteUiManager loaded, in a screen built on the
 * framework's RemoteMenuBaseActivity, whose jumps open the framework's screens.
 */
public class FireflyHost extends RemoteMenuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridViewFragment grid = new GridViewFragment();
        // Needs RemoteUiManager to have loaded at least one tab; otherwise get(0) fails.
        grid.init(this, RemoteUiManager.getInstance(this).getAllTabs().get(0));
        // Replaces android.R.id.content, so the grid fills the window with no layout of the host's
        // own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, grid).commit();
    }

    /**
     * No sliding view, and the login hooks do nothing, so the framework's jumps open without a
     * login.
     */
    @Override
    protected void initSlidingView() {
    }

    @Override
    public void login() {
    }

    @Override
    public void loginFinish(boolean isOk) {
    }
}
