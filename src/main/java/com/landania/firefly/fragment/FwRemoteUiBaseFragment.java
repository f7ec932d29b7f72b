/*
 * Holds the shared menu, banner and tab state for remotely configured menu fragments, plus
 * navigation helpers. One init overload fills mMenuList and mBannerList from a RemoteTab through
 * the RemoteUiManager singleton, and the other takes a ready menu list and a click listener.
 * Subclasses read mMenuList while building their view, so init must run before the view is
 * created. When mListener is unset, clicks fall back to jump, and every jump and goto helper
 * forwards to RemoteUiJump with the host activity.
 */
package com.landania.firefly.fragment;

import android.content.Context;

import com.landania.firefly.data.JumpWebData;
import com.landania.firefly.remoteui.OnMenuClickListener;
import com.landania.firefly.remoteui.RemoteBanner;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.remoteui.RemoteTab;
import com.landania.firefly.remoteui.RemoteUiJump;
import com.landania.firefly.remoteui.RemoteUiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类
 */

public abstract class FwRemoteUiBaseFragment extends FwBaseFragment {
    
    protected RemoteUiManager mRemoteUiManager;

    /**
     * Starts as an empty list so subclasses see a non-null list when no init runs, but either init
     * may replace it with whatever is supplied, including null.
     */
    protected List<RemoteMenu> mMenuList = new ArrayList<RemoteMenu>();
     // tab页面配置的Banner信息
    protected List<RemoteBanner> mBannerList = new ArrayList<RemoteBanner>();
    
    /**
     * tab页面配置的标签信息
     */
    protected RemoteTab mTab;

    public void preDestroy(){
        
    }


   /**
   *初始化
   * @param context context
   * @param tab RemoteTab
   */
    public void init(Context context, RemoteTab tab) {
                 // The tab is stored before the null check, so a null tab still clears an earlier
                 // mTab, while the menu and banner lists keep their previous contents.
                 mTab = tab;
                    if (mTab == null || context == null) {
                            return;
                        }
                    mRemoteUiManager = RemoteUiManager.getInstance(context);

                    mBannerList = mRemoteUiManager.getBannerList(mTab.banners);
                    mMenuList = mRemoteUiManager.getMenuList(mTab.menus);
            }

   /**
   *初始化
   * @param menuList List
   * @param listener OnMenuClickListener
   */
    public void init(List<RemoteMenu> menuList, OnMenuClickListener listener) {
                // Leaves mTab, mBannerList and mRemoteUiManager unchanged.
                mMenuList = menuList;
                mListener = listener;
            }

   /**
   *界面跳转
   * @param banner RemoteBanner
   */
    public void jump(final RemoteBanner banner) {
                // getActivity() is null while the fragment is detached, and that null is passed to
                // RemoteUiJump unchanged.
                RemoteUiJump.jump(getActivity(), banner);
            }

   /**
    *界面跳转
    *@param menu RemoteMenu
    */
    public void jump(final RemoteMenu menu) {
                RemoteUiJump.jump(getActivity(), menu);
            }

    protected void gotoSubMenuActivity(RemoteMenu menu) {
            RemoteUiJump.gotoSubMenuActivity(getActivity(), menu);
        }


    protected void gotoNative(RemoteBanner banner) {
        RemoteUiJump.gotoNative(getActivity(), banner);
        }


    protected void gotoNative(RemoteMenu menu) {
        RemoteUiJump.gotoNative(getActivity(), menu);
        }

    protected void gotoWebviewActivity(RemoteMenu menu) {
            RemoteUiJump.gotoWebviewActivity(getActivity(), menu);
        }

    protected void gotoWebviewActivity(RemoteBanner banner) {
            RemoteUiJump.gotoWebviewActivity(getActivity(), banner);
        }

    protected void gotoWebviewActivity(JumpWebData jumpWebData) {
            RemoteUiJump.gotoWebviewActivity(getActivity(), jumpWebData);
        }

    /**
     * When set, subclasses route menu clicks here instead of calling jump.
     */
    protected OnMenuClickListener mListener;
}
