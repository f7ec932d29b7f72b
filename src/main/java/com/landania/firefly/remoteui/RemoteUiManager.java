/*
 * Process-wide singleton holding remote UI configuration: top-level menus with nested children,
 * banners keyed by id, and an ordered tab list. init stores server, asset and image settings,
 * registers a worker listener under the "load_remote_ui" key and starts that worker through
 * FwMainService. RemoteUiWorkerListener then replaces the menus, banners and tabs fields from
 * worker intents and calls notifyListeners. Lookup methods read those fields and return null until
 * a load has filled them, and static helpers walk menu trees to find or mark checked menus.
 */
package com.landania.firefly.remoteui;

import android.content.Context;
import android.text.TextUtils;

import com.landania.firefly.FwMainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoteUiManager {
    public static final String TAG = "RemoteUiManager";

    /**
     * Package-private so RemoteUiWorkerListener can replace these collections directly when worker
     * data arrives; loadThread and mContext are read and written the same way.
     */
    HashMap<String, RemoteBanner> banners;
    /**
     * Non-null while a RemoteUiLoadThread is running; onStart checks it to avoid a second load,
     * and worker messages 1 and 3 clear it.
     */
    RemoteUiLoadThread loadThread;
    Context mContext;
    HashMap<String, RemoteMenu> menus;
    ArrayList<RemoteTab> tabs;

    private String assetImagePath;
    private String assetName;
    private ArrayList<RemoteUiListener> listeners;
    private String menuTransId;

    /**
     * One listener object is reused for every init call, so each registration under the same key
     * passes the same instance.
     */
    private FwMainService.WorkerThreadListener workerListener = new RemoteUiWorkerListener(
            this);
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    private static volatile RemoteUiManager instance;
    private String serverUrl;
    private String imageUrl;
    private HashMap<String, String> uiTemplates;

    /**
     * Keeps only the application context, so the singleton does not retain a shorter-lived
     * context.
     */
    private RemoteUiManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A later banner with a duplicate id overwrites the earlier one, and a null list yields an
     * empty map rather than null.
     */
    static HashMap<String, RemoteBanner> toBannerMap(ArrayList<RemoteBanner> bannerList) {
        HashMap<String, RemoteBanner> bannerMap = new HashMap<String, RemoteBanner>();
        if (bannerList != null) {
            for (RemoteBanner banner : bannerList)
                bannerMap.put(banner.id, banner);
        }
        return bannerMap;
    }

    // Attaches every menu to its parent and returns only the top-level menus, keyed by id.
    static HashMap<String, RemoteMenu> buildMenuTree(List<RemoteMenu> menuList) {
        HashMap<String, RemoteMenu> rootMenus = new HashMap<String, RemoteMenu>();
        if (menuList != null) {
            // Indexing every menu first lets a child attach to a parent that appears later in the
            // list; duplicate ids keep only the last menu.
            HashMap<String, RemoteMenu> allMenus = new HashMap<String, RemoteMenu>();
            for (RemoteMenu menu : menuList)
                allMenus.put(menu.getMenuId(), menu);
            ArrayList<String> rootIds = new ArrayList<String>();
            for (Map.Entry<String, RemoteMenu> entry : allMenus.entrySet()) {
                RemoteMenu menu = entry.getValue();
                String parentId = menu.getMenuParent();
                // A menu whose parent id is empty or names no menu in this list becomes a root;
                // e.g. A (no parent), B (parent A), C (parent X) give roots A and C, with B under
                // A.
                if (!TextUtils.isEmpty(parentId)) {
                    RemoteMenu parent = allMenus.get(parentId);
                    if (parent != null) {
                        parent.addChildMenu(menu);
                        continue;
                    }
                }
                rootIds.add(menu.getMenuId());
            }
            for (String id : rootIds)
                rootMenus.put(id, allMenus.get(id));
        }
        return rootMenus;
    }

    /**
     * Depth-first, parent before descendants; an unchecked menu's checked children are still
     * collected. A null list returns null, but an empty list returns an empty list.
     */
    public static ArrayList<RemoteMenu> getCheckedMenu(List<RemoteMenu> menuList) {
        if (menuList == null)
            return null;
        ArrayList<RemoteMenu> checkedMenus = new ArrayList<RemoteMenu>();
        Iterator<RemoteMenu> iterator = menuList.iterator();
        while (true) {
            if (!iterator.hasNext())
                return checkedMenus;
            RemoteMenu menu = iterator.next();
            if (menu.isChecked)
                checkedMenus.add(menu);
            ArrayList<RemoteMenu> checkedChildren = getCheckedMenu(menu.getChildMenus());
            if ((checkedChildren != null) && (checkedChildren.size() > 0))
                checkedMenus.addAll(checkedChildren);
        }
    }

    /**
     * A null context returns null without creating anything; the first non-null context builds the
     * instance and later contexts are ignored.
     */
    public static RemoteUiManager getInstance(Context context) {
        if (context == null)
            return null;
        if (instance == null)
            synchronized (RemoteUiManager.class) {
                if (instance == null)
                    instance = new RemoteUiManager(context);
            }
        return instance;
    }

    /**
     * Depth-first search through the list and all nested child lists, returning the first menu
     * whose id matches.
     */
    private RemoteMenu getMenu(List<RemoteMenu> menuList, String menuId) {
        if ((menuList == null) || (TextUtils.isEmpty(menuId)))
            return null;
        Iterator<RemoteMenu> iterator = menuList.iterator();
        while (true) {
            if (!iterator.hasNext())
                return null;
            RemoteMenu menu = iterator.next();
            if (menuId.equals(menu.getMenuId()))
                return menu;
            if (menu.getChildMenus() != null) {
                RemoteMenu found = getMenu(menu.getChildMenus(), menuId);
                if (found != null)
                    return found;
            }
        }
    }

    /**
     * Listeners run synchronously while the manager lock is held. A snapshot is iterated, so a
     * listener that adds or removes listeners from inside update() does not disturb this pass.
     */
    final synchronized void notifyListeners() {
        if ((listeners != null) && (listeners.size() > 0)) {
            Iterator<RemoteUiListener> iterator = new ArrayList<RemoteUiListener>(listeners).iterator();
            while (true) {
                if (!iterator.hasNext())
                    return;
                RemoteUiListener listener = iterator
                        .next();
                listener.update();
            }
        }
    }

    /**
     * Sets each descendant's flag to whether its id is in checkedIds, clearing the rest; the
     * passed menu's own flag is never changed. An empty checkedIds returns early, so it leaves
     * existing flags as they are instead of clearing them.
     */
    public static RemoteMenu setCheckedMenu(RemoteMenu menu,
                                            List<String> checkedIds) {
        if ((menu == null) || (checkedIds == null)
                || (menu.getChildMenus() == null)
                || (menu.getChildMenus().size() <= 0)
                || (checkedIds.size() <= 0))
            return menu;
        Iterator<RemoteMenu> iterator = menu.getChildMenus()
                .iterator();
        while (true) {
            if (!iterator.hasNext())
                return menu;
            RemoteMenu child = iterator.next();
            child.isChecked = checkedIds.contains(child
                    .getMenuId());
            if (child.getChildMenus() != null)
                setCheckedMenu(child, checkedIds);
        }
    }

    /**
     * The list is created lazily, a null listener is ignored, and a listener added twice is
     * notified twice.
     */
    public synchronized void addRemoteUiListener(
            RemoteUiManager.RemoteUiListener listener) {
        if (listeners == null)
            listeners = new ArrayList<RemoteUiListener>();
        if (listener != null)
            listeners.add(listener);
    }

    /**
     * Joins imageUrl and imgName with a slash, e.g. "img" and "a.png" give "img/a.png"; returns
     * null while imageUrl is unset or empty.
     */
    public String genRemoteMenuImgUrl(String imgName) {
        if (TextUtils.isEmpty(imageUrl))
            return null;
        return new StringBuilder(String.valueOf(imageUrl)).append("/")
                .append(imgName).toString();
    }

    /**
     * Returns the live map rather than a copy; the worker may later replace it with a new one.
     */
    public HashMap<String, RemoteBanner> getAllBanners() {
        return banners;
    }

    public HashMap<String, RemoteMenu> getAllMenus() {
        return menus;
    }

    public ArrayList<RemoteTab> getAllTabs() {
        return tabs;
    }

    public String getAssetImagePath() {
        return assetImagePath;
    }

    public String getAssetName() {
        return assetName;
    }

    public RemoteBanner getBanner(String bannerId) {
        if ((banners == null) || (TextUtils.isEmpty(bannerId)))
            return null;
        return banners.get(bannerId);
    }

    /**
     * Keeps the order of bannerIds and skips unknown ids; null input returns null, and before
     * banners load the result is an empty list.
     */
    public ArrayList<RemoteBanner> getBannerList(List<String> bannerIds) {
        if (bannerIds != null) {
            ArrayList<RemoteBanner> bannerList = new ArrayList<RemoteBanner>();
            Iterator<String> iterator = bannerIds.iterator();
            while (true) {
                if (!iterator.hasNext())
                    return bannerList;
                String bannerId = iterator.next();
                if (banners != null && banners.containsKey(bannerId))
                    bannerList.add(banners.get(bannerId));
            }
        }
        return null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Checks root menus by key first, then searches each root's descendants; if an id occurs under
     * several roots, HashMap iteration order decides which one is returned.
     */
    public RemoteMenu getMenu(String menuId) {
        if ((menus == null) || (TextUtils.isEmpty(menuId)))
            return null;
        if (menus.containsKey(menuId))
            return menus.get(menuId);
        Iterator<Map.Entry<String, RemoteMenu>> iterator = menus.entrySet()
                .iterator();
        while (true) {
            if (!iterator.hasNext())
                return null;
            Map.Entry<String, RemoteMenu> entry = iterator
                    .next();
            RemoteMenu menu = getMenu(
                    entry.getValue().getChildMenus(),
                    menuId);
            if (menu != null)
                return menu;
        }
    }

    /**
     * Resolves each id through getMenu, so nested menus are found too; order is kept, unknown ids
     * are skipped and null input returns null.
     */
    public ArrayList<RemoteMenu> getMenuList(List<String> menuIds) {
        if (menuIds != null) {
            ArrayList<RemoteMenu> menuList = new ArrayList<RemoteMenu>();
            Iterator<String> iterator = menuIds.iterator();
            while (true) {
                if (!iterator.hasNext())
                    return menuList;
                String menuId = iterator.next();
                RemoteMenu menu = getMenu(menuId);
                if (menu != null)
                    menuList.add(menu);
            }
        }
        return null;
    }

    public String getMenuTransId() {
        return menuTransId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Returns null before templates are set or when the type has no entry.
     */
    public String getUiTemplateClassName(String type) {
        if (uiTemplates != null)
            return uiTemplates.get(type);
        return null;
    }

    public HashMap<String, String> getUiTemplates() {
        return uiTemplates;
    }

    /**
     * Empty serverUrl or assetName keeps the previous value, while the other settings are
     * overwritten even with null. Each call adds the listener again and asks FwMainService to
     * start the worker; the worker listener's onStart starts a load thread only when none is
     * running.
     */
    public void init(String serverUrl, String menutransid, String assetName,
                     String imageUrl, String assetimgpath,
                     HashMap<String, String> uitpl,
                     RemoteUiManager.RemoteUiListener listener) {
        if (!TextUtils.isEmpty(serverUrl))
            this.serverUrl = serverUrl;
        if (!TextUtils.isEmpty(assetName))
            this.assetName = assetName;
        this.menuTransId = menutransid;
        this.assetImagePath = assetimgpath;
        this.imageUrl = imageUrl;
        this.uiTemplates = uitpl;
        addRemoteUiListener(listener);
        if (mContext != null) {
            // Registration comes first, so the listener is already in place under the key when the
            // worker is started.
            FwMainService.registerWorkerThreadListener("load_remote_ui",
                    this.workerListener);
            FwMainService.startWorker(mContext, "load_remote_ui", null);
        }
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a listener added twice stays registered
     * once.
     */
    public synchronized void removeRemoteUiListener(
            RemoteUiManager.RemoteUiListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    public void setUiTemplate(HashMap<String, String> uitpl) {
        uiTemplates = uitpl;
    }

    /**
     * Callback fired through notifyListeners after worker messages 1 and 2, once new menu, banner
     * or tab data has been stored.
     */
    public abstract interface RemoteUiListener {
        public abstract void update();
    }
}
