/*
 * Shows the menu list in a grid. initView inflates a layout resolved by name through
 * ResourceManager and binds mMenuList to a grid adapter. Taps go to mListener, or to jump when no
 * listener is set. updateMenus replaces the list in both the field and the adapter.
 */
package com.landania.firefly.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.adapter.RemoteMenuGridViewAdapter;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.resource.ResourceManager;

import java.util.List;

public class GridViewFragment extends FwRemoteUiBaseFragment {

    private String TAG = GridViewFragment.class.getName();

    // 网格菜单的界面配置信息
    private GridView gridView;
    private RemoteMenuGridViewAdapter adapter;
    private ResourceManager mResourceManager;


    @Override
    protected void initData() {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mResourceManager = ResourceManager.getInstance(getActivity());
        View rootView = inflater.inflate(mResourceManager.getLayoutId("fw_fragment_remote_menu_gridview"),container, false);

        gridView = (GridView) rootView.findViewById(mResourceManager.getId("gv_remotemenu"));

        // With a null list no adapter or click listener is set, so the grid stays empty and a
        // later updateMenus only updates the field.
        if (mMenuList != null) {
            // The cast requires the host to be a RemoteMenuBaseActivity; any other host activity
            // throws ClassCastException here.
            adapter=new RemoteMenuGridViewAdapter((RemoteMenuBaseActivity)getActivity(), mMenuList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mMenuList as it is at click time, and updateMenus
                    // replaces that field together with the adapter's data.
                    RemoteMenu menu = mMenuList.get(position);
                    if (mListener != null) {
                        mListener.onMenuClick(menu);
                    } else {
                        jump(menu);
                    }
                }
            });
            adapter.notifyDataSetChanged();
        }

        return rootView;
    }

    @Override
    public void updateMenus(List<RemoteMenu> menuList) {
        mMenuList = menuList;
        if (adapter != null) {
            adapter.updateData(menuList);
        }
    }
}
