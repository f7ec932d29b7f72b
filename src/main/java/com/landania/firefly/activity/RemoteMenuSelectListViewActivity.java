/*
 * Lets the user walk down a remote menu tree inside one list screen and then return a result to
 * the caller. A stack records the path: onCreate pushes the origin menu from the "remote_menu"
 * extra, and jump opens a child in the same fragment and pushes it. back, reached from the title
 * bar or the back key, pops one level, or finishes once it reaches the origin. Every exit goes
 * through sendResult with RESULT_OK.
 */
package com.landania.firefly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.landania.firefly.fragment.SelectListViewFragment;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.view.TitleBarView;

import java.util.Stack;

public class RemoteMenuSelectListViewActivity extends RemoteMenuBaseActivity implements View.OnClickListener {
    public static final String TAG = RemoteMenuSelectListViewActivity.class.getName();
    public final static String EXTRA_SELECTED_MENUS = "selected_menus";

    private ResourceManager mResourceManager;
    private SelectListViewFragment mFragment;

    /**
     * Path from the origin menu to the menu on screen; the top of the stack is the menu whose
     * children are shown.
     */
    private Stack<RemoteMenu> mMenuStack;
    RemoteMenu mOriginMenu;
    /**
     * Id of the origin menu; back() ends the screen when it pops a menu with this id.
     */
    private String mOriginMenuId;

    /**
     * onBackPressed 处理也将转发至此
     * 
     * @see onBackPressed
     */
    private void back() {
        // 弹出本级菜单
        if (mMenuStack.empty()) {
            sendResult(null);
            return;
        }

        // Example: the stack [origin, child] pops child, whose id differs from the origin's, so
        // the origin's children are shown again; the next back pops origin, matches mOriginMenuId
        // and finishes with a null result.
        RemoteMenu parent = mMenuStack.pop();

        // 判断上级菜单是否为空，及是否原始节点
        // 上级菜单为原始节点，结束
        if (parent == null || TextUtils.isEmpty(parent.getMenuId()) || parent.getMenuId().equals(mOriginMenuId)) {
            sendResult(null);
            return;
        }

        // 获取上级fragment，并更新
        updateFragment(mMenuStack.peek());
    }

    /**
     * 发送结果
     */
    final void sendResult(RemoteMenu menu) {

        Intent data = new Intent();
        // A null menu is still sent with RESULT_OK, so callers must check the extra rather than
        // the result code.
        data.putExtra(EXTRA_SELECTED_MENUS, menu);

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 设置侧拉菜单项
     * 
     * @param remoteParentMenu
     */
    private void setListViewFragment(RemoteMenu remoteParentMenu) {
        // 设置表头
        mTitleBar.setTitle(remoteParentMenu.getMenuName());

        // 压栈
        mMenuStack.push(remoteParentMenu);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = new SelectListViewFragment();
        // 设置数据
        mFragment.init(remoteParentMenu.getChildMenus());

        transaction.replace(mResourceManager.getId("fl_content"), mFragment);
        // The transaction goes on the fragment back stack, but onBackPressed is overridden without
        // calling super, so the back key walks mMenuStack instead.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /*
     * 设置标题栏
     */
    private void setTitle(String title) {
        if (mTitleBar != null)
            mTitleBar.setTitle(title);
    }

    /**
     * 更新界面
     * 
     * @param menu
     */
    private void updateFragment(RemoteMenu menu) {
        CMBCLog.d(TAG, "updateFragment menu is " + menu.getMenuName());
        if (mFragment == null || menu == null) {
            return;
        }
        // 判断下级菜单是否存在
        if (menu.getChildMenus() != null && menu.getChildMenus().size() > 0) {
            mFragment.updateMenus(menu.getChildMenus());
            // 重置标题栏
            setTitle(menu.getMenuName());
            // 入栈
            if (!menu.equals(mMenuStack.peek())) {
                mMenuStack.push(menu);
            }
        } else {
            //无多级菜单，Toast提示
            Toast.makeText(getApplicationContext(), mResourceManager.getStringId("fw_remote_menu_select_no_child_menu_toast"),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void initSlidingView() {

    }

    @Override
    public void jump(RemoteMenu menu) {
        updateFragment(menu);
    }

    @Override
    public void login() {

    }

    @Override
    public void loginFinish(boolean isOk) {

    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResourceManager.getId("ll_back")) {
            back();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResourceManager = ResourceManager.getInstance(this);
        setContentView(mResourceManager.getLayoutId("fw_activity_remote_menu_select_listview"));

        // 跳转栈
        mMenuStack = new Stack<RemoteMenu>();

        mTitleBar = (TitleBarView)findViewById(mResourceManager.getId("titlebar"));
        mTitleBar.setBack(this);
        mTitleBar.setRightBtn(getString(mResourceManager.getStringId("fw_remote_menu_select_save")),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Save returns the origin menu taken from the intent.
                        sendResult(mOriginMenu);
                    }

                });

        // 获取父菜单
        Intent intent = getIntent();
        if (intent != null) {

            mOriginMenu = intent.getParcelableExtra("remote_menu");
            if (mOriginMenu != null) {
                mOriginMenuId = mOriginMenu.getMenuId();
                setListViewFragment(mOriginMenu);
            }

        }

    }

}
