/*
 * Shows the menu list as a vertical list, using one of two adapters, with or without images,
 * picked by mIsHasImage when the view is built. The three-argument init sets the list, the
 * listener and the flag, and it must run before the view is created. Taps go to mListener, or to
 * jump when no listener is set. updateMenus sends new data to whichever adapter the flag selects.
 */
package com.landania.firefly.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.adapter.RemoeMenuListHaveImageAdapter;
import com.landania.firefly.adapter.RemoteMenuListNoImageAdapter;
import com.landania.firefly.remoteui.OnMenuClickListener;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.resource.ResourceManager;

import java.util.List;

public class ListViewFragment extends FwRemoteUiBaseFragment {

    private String TAG = ListViewFragment.class.getName();

    // 列表菜单的界面配置信息
    private RemoeMenuListHaveImageAdapter mAdapterImg;
    private RemoteMenuListNoImageAdapter mAdapterNoImg;
    private ListView mListView;
    private ResourceManager mResourceManager;
    /**
     * Defaults to true, so the two-argument init inherited from the base class gives the image
     * layout.
     */
    private boolean mIsHasImage = true;

    /**
   *初始化
   * @param menuList List
   * @param listener OnMenuClickListener
     * @param isHasImage Boolean 是否显示图片，默认显示
   */
    public void init(List<RemoteMenu> menuList, OnMenuClickListener listener, Boolean isHasImage) {
        mMenuList = menuList;
        mListener = listener;
        // The Boolean is auto-unboxed, so passing null throws NullPointerException here.
        mIsHasImage = isHasImage;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mResourceManager = ResourceManager.getInstance(getActivity());
        View rootView = inflater.inflate(mResourceManager.getLayoutId("fw_fragment_remote_menu_listview"),container, false);
        mListView = (ListView) rootView.findViewById(mResourceManager.getId("lv_remotemenu"));
        // With a null list neither adapter is created, and a later updateMenus has no adapter to
        // refresh.
        if (mMenuList != null) {
            if(mIsHasImage){
                // Only the image adapter needs the RemoteMenuBaseActivity cast; the plain adapter
                // takes the activity as returned.
                mAdapterImg = new RemoeMenuListHaveImageAdapter((RemoteMenuBaseActivity) getActivity(), mMenuList);
                mListView.setAdapter(mAdapterImg);
                mAdapterImg.notifyDataSetChanged();
            }else{
                mAdapterNoImg = new RemoteMenuListNoImageAdapter(getActivity(), mMenuList);
                mListView.setAdapter(mAdapterNoImg);
                mAdapterNoImg.notifyDataSetChanged();
            }

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RemoteMenu menu = mMenuList.get(position);
                    if (mListener != null) {
                        mListener.onMenuClick(menu);
                    } else {
                        jump(menu);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void updateMenus(List<RemoteMenu> menuList) {
        mMenuList = menuList;
        // The branch follows the current flag, so that flag has to match the one initView used to
        // choose the adapter.
        if(mIsHasImage){
            if (mAdapterImg != null) {
                mAdapterImg.updateData(menuList);
            }
        }else{
            if (mAdapterNoImg != null) {
                mAdapterNoImg.updateData(menuList);
            }
        }
    }
}
