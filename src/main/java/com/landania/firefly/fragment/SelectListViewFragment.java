/*
 * Shows the menu list through RemoteMenuSelectAdapter in its own layout. The one-argument init
 * sets mMenuList before the view is built. initView then logs the list size, binds the adapter and
 * sends every tap straight to the host activity's jump, without consulting mListener. updateMenus
 * replaces the list in both the field and the adapter.
 */
package com.landania.firefly.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.adapter.RemoteMenuSelectAdapter;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.CMBCLog;

import java.util.List;

/**
 * 文件名称: SelectListViewFragment
 * 功能描述: 列表菜单的Fragment
 */
public class SelectListViewFragment extends FwRemoteUiBaseFragment {

    /**
     *  类名
     */
    private String TAG = "SelectListViewFragment";

    // 列表菜单的界面配置信息
    private RemoteMenuSelectAdapter mAdapter;
    private ListView mListView;
    private ResourceManager mResourceManager;

    /**
     * Sets only the list; mListener keeps whatever an earlier init left, though clicks in this
     * fragment ignore it.
     */
    public void init(List<RemoteMenu> menuList) {
        mMenuList = menuList;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mResourceManager = ResourceManager.getInstance(getActivity());
        View rootView = inflater.inflate(mResourceManager.getLayoutId("fw_fragment_remote_menu_select_listview"), container, false);
        mListView = (ListView) rootView.findViewById(mResourceManager.getId("lv_remotemenu"));
        // A null list skips logging, the adapter and click handling, so the list view stays empty.
        if (mMenuList != null) {
            CMBCLog.d(TAG,"menus size is "+mMenuList.size());
            mAdapter = new RemoteMenuSelectAdapter((RemoteMenuBaseActivity) getActivity(), mMenuList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unlike the other menu fragments, the click goes to the activity's own jump,
                    // so the host must be an attached RemoteMenuBaseActivity when an item is
                    // tapped.
                    RemoteMenu menu = mMenuList.get(position);
                    ((RemoteMenuBaseActivity) getActivity()).jump(menu);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void updateMenus(List<RemoteMenu> menuList) {
        mMenuList = menuList;
        if (mAdapter != null) {
            mAdapter.updateData(menuList);
        }
    }
}
