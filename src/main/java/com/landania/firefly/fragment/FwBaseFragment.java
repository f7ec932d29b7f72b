/*
 * Builds the fragment's view once and reuses it: the first onCreateView asks the subclass for a
 * view through initView and then runs initData, while later calls return the same cached view.
 */
package com.landania.firefly.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.landania.firefly.remoteui.RemoteMenu;

import java.util.List;

/**
 * Fragment 基类
 */

public abstract class FwBaseFragment extends Fragment {
    protected View mRootView;

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract void initData();

    /**
     * 更新菜单
     * @param menuList
     */
    public abstract void updateMenus(List<RemoteMenu> menuList);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null){
            mRootView = initView(inflater, container, savedInstanceState);
            initData();
        }else{
            // A view can have only one parent, so the cached view is detached from its previous
            // container before the framework adds it again; otherwise Android's addView would
            // throw IllegalStateException.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent!=null){
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }
}
