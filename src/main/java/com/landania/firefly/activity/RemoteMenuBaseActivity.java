/*
 * Base for screens that show remote menus: subclasses must supply login and loginFinish, and they
 * get helpers that route image and background loading through the ResourceManager singleton and
 * route menu or banner taps through RemoteUiJump. Activity results go out to one settable listener
 * and to a list of added listeners. onDestroy empties that list and then runs the clear hook, so
 * subclasses can release their own state there.
 */
package com.landania.firefly.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.landania.firefly.remoteui.RemoteBanner;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.remoteui.RemoteUiJump;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.view.TitleBarView;
import com.landania.firefly.view.slidingmenu.SlidingActivity;

import java.util.ArrayList;

public abstract class RemoteMenuBaseActivity extends SlidingActivity {
    private static final String TAG = RemoteMenuBaseActivity.class.getName();
    /**
     * Public so that subclasses can assign their title bar view; it stays null until a subclass
     * sets it.
     */
    public TitleBarView mTitleBar;
    /**
     * Listeners get every result in the order they were added; duplicates are kept, so a listener
     * added twice is called twice.
     */
    protected ArrayList<ActivityResultListener> mActivityResultListeners = new ArrayList<ActivityResultListener>();
    /**
     * A single listener slot, separate from the list and replaced on each
     * setActivityResultListener call; null means none.
     */
    protected ActivityResultListener mActivityResultListener;

    /**
     * 添加Activity回调
     * 
     * @param listener
     */
    public void addActivityResultListener(ActivityResultListener listener) {
        if (listener != null) {
            mActivityResultListeners.add(listener);
        }
    }

    /**
     * 清除对象
     */
    public void clear() {

    }

    /**
     * 清除 ActivityResultListener
     */
    public void clearActivityResultListener() {
        mActivityResultListeners.clear();
    }

    /**
     * 获取drawable
     * 
     * @param resId
     */
    protected void getDrawableFw(int resId) {
        ResourceManager.getInstance(getApplicationContext()).getDrawable(resId);
    }

    /**
     * Activity结果回调
     * 
     */
    public interface ActivityResultListener {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * 用户登录
     */
    public abstract void login();

    /**
     * 用户登录完成
     */
    public abstract void loginFinish(boolean isOk);

    /**
     * Sends each result first to the single listener, if one is set, and then to every listed
     * listener. A listener must not add or remove listeners during this loop, because the for-each
     * iterator over the ArrayList would then throw ConcurrentModificationException.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CMBCLog.d(TAG, "requestCode is " + requestCode);
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }

        for (ActivityResultListener listener : mActivityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here drops the references to the listeners once the activity is gone; clear()
        // runs afterwards as an empty hook for subclasses.
        clearActivityResultListener();
        clear();
    }

    /**
     * 菜单跳转
     */
    public void jump(RemoteMenu menu) {
        // Subclasses may override this; the select screen does, so that it opens a submenu in
        // place instead of jumping.
        RemoteUiJump.jump(this, menu);
    }

    /**
     * 跳转至相关页面
     * 
     * @param banner
     */
    public void jump(RemoteBanner banner) {
        RemoteUiJump.jump(this, banner);
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        if (listener != null) {
            // ArrayList.remove drops only the first matching entry, so a listener added twice
            // stays registered once.
            mActivityResultListeners.remove(listener);
        }
    }

    /**
     * 移除imageview的imagecahe
     * 
     * @param image
     * @param imagename
     */
    public void removeImageCacheResource(ImageView image, String imagename) {
        ResourceManager.getInstance(getApplicationContext()).removeBitmap(imagename);
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        mActivityResultListener = listener;
    }

    /**
     * setBackgroundResource
     * 
     * @param resId
     */
    public void setBackgroundResource(View view, int resId) {
        ResourceManager.getInstance(getApplicationContext()).setBackgroundResource(view, resId);
    }

    /**
     * setImageCacheResource
     * 
     * @param imagename
     */
    public void setImageCacheResource(ImageView imageview, String imagename) {
        // Passes 0 as the default image id, which is the only difference from the three-argument
        // overload.
        ResourceManager.getInstance(getApplicationContext()).setImageCacheResource(imageview, imagename, 0);
    }

    /**
     * 设置imagecache
     */
    public void setImageCacheResource(ImageView imageview, String imagename, int defaultImageId) {
        ResourceManager.getInstance(getApplicationContext())
                .setImageCacheResource(imageview, imagename, defaultImageId);
    }

    /**
     * setSrcResourse
     * 
     * @param resId
     */
    public void setImageResource(ImageView imageview, int resId) {
        ResourceManager.getInstance(getApplicationContext()).setImageResource(imageview, resId);
    }

}
