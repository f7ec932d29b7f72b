/*
 * Bridges FwMainService worker events to RemoteUiManager. onStart launches a RemoteUiLoadThread
 * with the manager's current settings unless one is already running. onMessage copies any menus,
 * banners or tabs in the intent into the manager, then acts on msg_what: 1 and 3 end the load by
 * clearing loadThread and unregistering the listener, 1 also notifies UI listeners, and 2 notifies
 * without ending the load.
 */
package com.landania.firefly.remoteui;

import android.content.Intent;

import com.landania.firefly.FwMainService;
import com.landania.firefly.utils.CMBCLog;

import java.util.ArrayList;

final class RemoteUiWorkerListener implements FwMainService.WorkerThreadListener {
    final RemoteUiManager manager;

    RemoteUiWorkerListener(RemoteUiManager manager) {
        this.manager = manager;
    }

    public final void onMessage(Intent intent) {
        if (intent == null)
            return;
        // Each extra is applied on its own, so a message carrying only banners leaves existing
        // menus and tabs untouched; menus become a parent/child tree and banners an id map.
        if (intent.getParcelableArrayListExtra("menus") != null) {
            ArrayList<RemoteMenu> menuList = intent.getParcelableArrayListExtra("menus");
            if (menuList != null)
                manager.menus = RemoteUiManager.buildMenuTree(menuList);
        }
        if (intent.getParcelableArrayListExtra("banners") != null) {
            ArrayList<RemoteBanner> bannerList = intent.getParcelableArrayListExtra("banners");
            if (bannerList != null)
                manager.banners = RemoteUiManager.toBannerMap(bannerList);
        }
        if (intent.getParcelableArrayListExtra("tabs") != null) {
            ArrayList<RemoteTab> tabList = intent.getParcelableArrayListExtra("tabs");
            if (tabList != null)
                manager.tabs = tabList;
        }
        // A missing msg_what defaults to -1, which, like any value other than 1 to 3, only stores
        // the data without notifying listeners.
        int what = intent.getIntExtra("msg_what", -1);
        CMBCLog.d("RemoteUiManager", "worker message is " + what);
        switch (what) {
            default:
                return;

            case 1:
                // Clearing loadThread before notifying lets a later init start a fresh load.
                manager.loadThread = null;
                FwMainService.unregisterWorkerThreadListener("load_remote_ui");
                manager.notifyListeners();
                return;

            case 2:
                manager.notifyListeners();
                return;

            case 3:
                manager.loadThread = null;
                FwMainService.unregisterWorkerThreadListener("load_remote_ui");
                return;
        }
    }

    public final void onStart(Intent intent) {
        // The thread receives the settings as they are now, so values passed to init after it
        // starts do not reach this load.
        if (manager.loadThread == null) {

            manager.loadThread = new RemoteUiLoadThread(manager.mContext, manager.getServerUrl(),
                    manager.getMenuTransId(), manager.getAssetName(),
                    manager.getAssetImagePath());
            manager.loadThread.start();
        }
    }
}
