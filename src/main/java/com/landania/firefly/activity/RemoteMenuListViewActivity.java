/*
 * Shows a remote menu's children as a plain list. onCreate reads the parent menu from the
 * "remote_menu" intent extra, puts its name on the title bar, and places a ListViewFragment built
 * from its child menus into the fl_content container.
 */
package com.landania.firefly.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.landania.firefly.fragment.ListViewFragment;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.view.TitleBarView;

/**
 * 标准listMenu的活动界面
 * 
 */
public class RemoteMenuListViewActivity extends RemoteMenuBaseActivity {

    public static final String TAG = RemoteMenuListViewActivity.class.getName();
    private ResourceManager mResourceManager;

    /**
     * 使用fragment来做侧拉菜单项
     * 
     * @param remoteParentMenu
     */
    private void setListViewFragment(RemoteMenu remoteParentMenu) {
        // With no parent menu in the intent, the container is left empty and the title is left
        // untouched.
        if (remoteParentMenu != null) {

            // replace swaps out any fragment already in fl_content, and nothing is added to the
            // fragment back stack.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ListViewFragment listViewFragment = new ListViewFragment();
            listViewFragment.init(remoteParentMenu.getChildMenus(), null, true);
            transaction.replace(mResourceManager.getId("fl_content"), listViewFragment);
            transaction.commit();
        }
    }

    @Override
    public void login() {

    }

    @Override
    public void loginFinish(boolean isOk) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setListViewFragment runs, since the fragment container id is looked
        // up through it.
        mResourceManager = ResourceManager.getInstance(this);
        setContentView(mResourceManager.getLayoutId("fw_activity_remote_menu_listview"));
        Intent intent = getIntent();
        RemoteMenu remoteParentMenu = intent.getParcelableExtra("remote_menu");
        if (remoteParentMenu != null) {
            TitleBarView titleBarView = (TitleBarView) findViewById(mResourceManager.getId("titlebar"));
            titleBarView.setTitle(remoteParentMenu.getMenuName());
        }
        // 设置侧拉菜单项
        setListViewFragment(remoteParentMenu);
    }

    @Override
    protected void initSlidingView() {

    }
}
