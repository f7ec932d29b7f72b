/*
 * Describes one tab of the remote UI, holding ordered lists of menu ids and banner ids, and merges
 * tab updates received as JSON into a previously known tab list. parse matches each JSON tab to an
 * old tab by id through getTab and builds a replacement that inherits the old id lists. It then
 * folds the JSON's menus and banners into those lists through mergeMenuIds and mergeBannerIds,
 * which both order ids with sortedKeys. The finished list is ordered by sort through compareTo.
 * Tabs also travel as Parcelables, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.landania.firefly.remoteui;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.landania.firefly.utils.CMBCLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteTab implements Parcelable, Comparable<RemoteTab> {
    public String id;
    public String name;
    /**
     * Set from stus and true only for values above 0; in a Parcel it travels as 1 or 0.
     */
    public boolean status;
    public int sort;
    public String layout;

    /**
     * Menu ids in the order sortedKeys produced; null until a tab's JSON supplies a non-empty
     * menus array.
     */
    public List<String> menus;
    public List<String> banners;
    public String tabImageNormal;
    public String tabImageSelected;

    public RemoteTab() {

    }

    /**
     * Orders the map's entries with EntryValueComparator and returns only their ids; an entry with
     * a null key is dropped.
     */
    private static List<String> sortedKeys(HashMap<String, Integer> menuHashMap) {
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>();
        list.addAll(menuHashMap.entrySet());
        Collections.sort(list, new EntryValueComparator());
        List<String> sortIds = new ArrayList<String>();
        if (list.size() > 0) {
            for (Map.Entry<String, Integer> entry : list) {
                if ((entry != null) && (entry.getKey() != null)) {
                    sortIds.add(entry.getKey());
                }
            }
        }
        return sortIds;
    }

    /**
     * Old ids first get their list position as sort value, so [a, b] becomes {a:0, b:1}. Each JSON
     * entry then sets its id's sort, and a sort of -1 removes an id that was already present. With
     * entries {b, -1} and {c, 5}, the map becomes {a:0, c:5} before sorting. Entries without an id
     * are ignored, and a missing sort counts as 0. A null or empty array gives null, so the caller
     * keeps the old list.
     */
    private static List<String> mergeMenuIds(List<String> oldMenuIds, JSONArray nwMenuIdArray) {
        if (nwMenuIdArray == null) {
            return null;
        }
        HashMap<String, Integer> menuHashMap = new HashMap<String, Integer>();
        if (oldMenuIds != null) {
            int i = 0;
            for (String menuId : oldMenuIds) {
                menuHashMap.put(menuId, i);
                i++;
            }
        }
        if ((nwMenuIdArray != null) && (nwMenuIdArray.length() > 0)) {
            JSONObject menuIdJson = null;
            for (int i = 0; i < nwMenuIdArray.length(); i++) {
                try {
                    menuIdJson = nwMenuIdArray.getJSONObject(i);
                    if (menuIdJson != null) {
                        String menuId = menuIdJson.optString("id");
                        int sort = menuIdJson.optInt("sort");
                        if (!TextUtils.isEmpty(menuId)) {
                            if (menuHashMap.containsKey(menuId)) {
                                if (sort == -1) {
                                    menuHashMap.remove(menuId);
                                } else {
                                    menuHashMap.put(menuId, sort);
                                }
                            } else {
                                menuHashMap.put(menuId, sort);
                            }
                        }
                    }
                } catch (JSONException e) {
                    CMBCLog.e("RemoteTab", e.getMessage(), e);
                }
            }
            return sortedKeys(menuHashMap);
        }
        return null;
    }

    /**
     * Same merge as mergeMenuIds, applied to banner ids, with the same -1 removal rule and the
     * same null result for an empty array.
     */
    private static List<String> mergeBannerIds(List<String> oldBannerIds, JSONArray nwBannerIdArray) {
        if (nwBannerIdArray == null) {
            return null;
        }
        HashMap<String, Integer> bannerHashMap = new HashMap<String, Integer>();
        if (oldBannerIds != null) {
            int i = 0;
            for (String bannerId : oldBannerIds) {
                bannerHashMap.put(bannerId, i);
                i++;
            }
        }
        if ((nwBannerIdArray != null) && (nwBannerIdArray.length() > 0)) {
            JSONObject bannerIdJson = null;
            for (int i = 0; i < nwBannerIdArray.length(); i++) {
                try {
                    bannerIdJson = nwBannerIdArray.getJSONObject(i);
                    if (bannerIdJson != null) {
                        String bannerId = bannerIdJson.optString("id");
                        int sort = bannerIdJson.optInt("sort");
                        if (!TextUtils.isEmpty(bannerId)) {
                            if (bannerHashMap.containsKey(bannerId)) {
                                if (sort == -1) {
                                    bannerHashMap.remove(bannerId);
                                } else {
                                    bannerHashMap.put(bannerId, sort);
                                }
                            } else {
                                bannerHashMap.put(bannerId, sort);
                            }
                        }
                    }
                } catch (JSONException e) {
                    CMBCLog.e("RemoteTab", e.getMessage(), e);
                }
            }
            return sortedKeys(bannerHashMap);
        }
        return null;
    }

    /**
     * Linear search that returns the first tab whose id equals nwTabId; an empty id or no match
     * gives null.
     */
    public static RemoteTab getTab(ArrayList<RemoteTab> oldTabList, String nwTabId) {
        if (TextUtils.isEmpty(nwTabId)) {
            return null;
        }
        if ((oldTabList != null) && (oldTabList.size() > 0)) {
            for (RemoteTab tab : oldTabList) {
                if (nwTabId.equals(tab.id)) {
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * Works on a copy of tabs, so the caller's list itself is not changed, and tabs the JSON does
     * not mention stay in the result as they are. A JSON entry with no id is skipped, and an entry
     * that throws while being applied is logged and dropped. An element that cannot be read as an
     * object abandons everything and returns null, as does a null array.
     */
    public static ArrayList<RemoteTab> parse(JSONArray tabJsonArray, ArrayList<RemoteTab> tabs) {
        if (tabJsonArray == null) {
            return null;
        }
        ArrayList<RemoteTab> tabsList = new ArrayList<RemoteTab>();
        if (tabs != null) {
            tabsList.addAll(tabs);
        }
        JSONObject tabJson = null;
        RemoteTab tab = null;
        int length = tabJsonArray.length();
        try {
            for (int i = 0; i < length; i++) {
                tabJson = tabJsonArray.getJSONObject(i);
                try {
                    String id = tabJson.optString("id");
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    tab = getTab(tabsList, id);
                    RemoteTab oldTab = tab;
                    // The matched old tab is taken out so that its replacement, appended at the
                    // end, does not leave two entries with one id.
                    if (tab != null) {
                        tabsList.remove(tab);
                    }
                    // The new tab starts with only the replaced tab's menus and banners, so the
                    // merge below applies to them, and other fields absent from the JSON are
                    // reset to defaults.
                    tab = new RemoteTab();
                    if (oldTab != null) {
                        tab.menus = oldTab.menus;
                        tab.banners = oldTab.banners;
                    }

                    tab.id = id;
                    if (tabJson.has("name")) {
                        tab.name = tabJson.optString("name");
                    }

                    if (tabJson.has("layout")) {
                        tab.layout = tabJson.optString("layout");
                    }

                    if (tabJson.has("sort")) {
                        tab.sort = tabJson.optInt("sort");
                    }

                    if (tabJson.has("stus")) {
                        tab.status = tabJson.optInt("stus") > 0;
                    }

                    if (tabJson.has("img1")) {
                        tab.tabImageNormal = tabJson.optString("img1");
                    }

                    if (tabJson.has("img2")) {
                        tab.tabImageSelected = tabJson.optString("img2");
                    }

                    // A menus value that is an empty array, or not an array, leaves the inherited
                    // ids in place because the merge returns null.
                    if (tabJson.has("menus")) {
                        List<String> menuIds = mergeMenuIds(tab.menus, tabJson.optJSONArray("menus"));
                        if (menuIds != null) {
                            tab.menus = menuIds;
                        }
                    }

                    if (tabJson.has("banners")) {
                        List<String> bannerIds = mergeBannerIds(tab.banners, tabJson.optJSONArray("banners"));
                        if (bannerIds != null) {
                            tab.banners = bannerIds;
                        }
                    }

                    tabsList.add(tab);
                } catch (Exception e) {
                    CMBCLog.e("RemoteTab", e.getMessage(), e);
                }
            }
        } catch (JSONException e) {
            CMBCLog.e("RemoteTab", e.getMessage(), e);
            return null;
        }
        // compareTo puts tabs in ascending sort order, and Collections.sort is stable, so tabs
        // with equal sort keep their current relative order.
        Collections.sort(tabsList);
        return tabsList;
    }

    @Override
    public int compareTo(RemoteTab another) {
        // Negative when this tab's sort is lower: for example 2 against 5 gives -3, which places
        // this tab first.
        return this.sort - another.sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract to rebuild RemoteTab instances from a Parcel.
     */
    public static final Creator<RemoteTab> CREATOR = new RemoteTabCreator();

    /**
     * Reads fields in the same order writeToParcel writes them. status comes back true only when
     * the written int was above 0, and the id lists come back as ArrayLists.
     */
    public RemoteTab(Parcel in) {
        id = in.readString();
        name = in.readString();
        sort = in.readInt();
        status = in.readInt() > 0;
        tabImageNormal = in.readString();
        tabImageSelected = in.readString();
        layout = in.readString();
        menus = in.readArrayList(String.class.getClassLoader());
        banners = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeInt(status ? 1 : 0);
        dest.writeString(tabImageNormal);
        dest.writeString(tabImageSelected);
        dest.writeString(layout);
        // The lists are written last, after the strings and ints, which matches where
        // RemoteTab(Parcel) reads them; a null list comes back as null.
        dest.writeList(menus);
        dest.writeList(banners);
    }

}
