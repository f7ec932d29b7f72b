/*
 * Turns the server's menu JSON into RemoteMenu objects. parseFromServer reads the top-level
 * object, keeps its timestamp and hands each entry of the menus array to parseMenu, while parse
 * does the same for a bare array. parseMenu yields null for an entry it cannot read, and both
 * loops drop such entries. A failure to read an array element as an object abandons the whole
 * result and returns null.
 */
package com.landania.firefly.remoteui;

import android.text.TextUtils;

import com.landania.firefly.utils.CMBCLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMenuCollection {
    /**
     * Taken from the timestamp key; optString gives an empty string rather than null when the key
     * is absent.
     */
    public String timeStamp;

    /**
     * Set only when the JSON has a menus array; without one parseFromServer returns null, so every
     * collection it returns has a non-null list.
     */
    public ArrayList<RemoteMenu> menuList;

    /**
     * String fields are set only when their key is present, so absent ones keep RemoteMenu's
     * defaults. Numeric fields use opt lookups that give 0 when the key is absent, and flags
     * become true only for values above 0. A JSONException from getString is logged and turns the
     * whole entry into null.
     */
    private static RemoteMenu parseMenu(JSONObject menuJson) {
        RemoteMenu menu = new RemoteMenu();
        try {
            if (menuJson.has("areaNum")) { // 城市码
                menu.setAreaNum(menuJson.getString("areaNum"));
            }

            if (menuJson.has("imgName")) { // 图片名称
                menu.setImgName(menuJson.getString("imgName"));
            }

            menu.setImgSize(menuJson.optLong("imgSize"));

            menu.setLoginFlag(menuJson.optInt("loginFlag") > 0);

            if (menuJson.has("menuDesc")) { // 菜单描述
                menu.setMenuDesc(menuJson.getString("menuDesc"));
            }

            if (menuJson.has("menuId")) { // 菜单Id
                menu.setMenuId(menuJson.getString("menuId"));
            }

            if (menuJson.has("menuName")) { // 菜单名称
                menu.setMenuName(menuJson.getString("menuName"));
            }

            if (menuJson.has("menuParent")) { // 父菜单Id
                menu.setMenuParent(menuJson.getString("menuParent"));
            }

            menu.setMenuStus(menuJson.optInt("menuStus") > 0);

            // UI模板
            if (menuJson.has("clientTpl")) {
                menu.setUiTemplate(menuJson.getString("clientTpl"));
            }

            if (menuJson.has("menuUrl")) { // 菜单URL
                menu.setMenuUrl(menuJson.getString("menuUrl"));
            }

            if (menuJson.has("menuUrlSign")) { // 菜单URL的签名
                menu.setMenuUrlSign(menuJson.getString("menuUrlSign"));
            }

            if (menuJson.has("menuMark1")) { // 菜单标签1
                menu.setMenuMark1(menuJson.getString("menuMark1"));
            }

            if (menuJson.has("menuMark2")) { // 菜单标签2
                menu.setMenuMark2(menuJson.getString("menuMark2"));
            }

            if (menuJson.has("menuMark3")) { // 菜单标签3
                menu.setMenuMark3(menuJson.getString("menuMark3"));
            }

            menu.setMenuSort(menuJson.optInt("menuSort")); // 菜单排列序号

            menu.setTitleFlag(menuJson.optInt("titleFlag") > 0); // 兰顶标识

            if (menuJson.has("urlParam")) {
                menu.setUrlParam(menuJson.getString("urlParam"));
            }

            // The int is narrowed to short, so values outside the short range wrap: for example
            // 70000 becomes 70000 - 65536 = 4464.
            menu.setUrlType((short) menuJson.optInt("urlType"));

            if (menuJson.has("verStus")) {
                menu.setVerStus(menuJson.getString("verStus"));
            }
            return menu;
        } catch (JSONException e) {
            CMBCLog.e("RemoteMenuCollection", e.getMessage(), e);
        }
        return null;
    }

    /**
     * A null array gives null. Otherwise entries that parseMenu rejects are skipped, so the list
     * may be shorter than the array, and an element that is not an object discards everything read
     * so far.
     */
    public static ArrayList<RemoteMenu> parse(JSONArray menuArray) {
        if (menuArray == null) {
            return null;
        }
        ArrayList<RemoteMenu> list = new ArrayList<RemoteMenu>();
        int length = menuArray.length();
        JSONObject menuJson = null;
        RemoteMenu menu = null;
        try {
            for (int i = 0; i < length; i++) {
                menuJson = menuArray.getJSONObject(i);
                menu = parseMenu(menuJson);
                if (menu != null) {
                    list.add(menu);
                }
            }
        } catch (JSONException e) {
            CMBCLog.e("RemoteMenuCollection", e.getMessage(), e);
            return null;
        }
        return list;

    }

    public static RemoteMenuCollection parseFromServer(String jsonData) {
        // Empty or null input yields null without attempting a parse.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            JSONObject menusJson = new JSONObject(jsonData);

            RemoteMenuCollection menuCollection = new RemoteMenuCollection();

            menuCollection.timeStamp = menusJson.optString("timestamp");

            JSONArray menuArray = menusJson.optJSONArray("menus");
            // Without a menus array the method falls through to return null, even though the
            // timestamp was already read.
            if (menuArray != null) {
                menuCollection.menuList = new ArrayList<RemoteMenu>();
                int length = menuArray.length();
                JSONObject menuJson = null;
                RemoteMenu menu = null;
                try {
                    for (int i = 0; i < length; i++) {
                        menuJson = menuArray.getJSONObject(i);
                        menu = parseMenu(menuJson);
                        if (menu != null) {
                            menuCollection.menuList.add(menu);
                        }
                    }
                } catch (JSONException e) {
                    CMBCLog.e("RemoteMenuCollection", e.getMessage(), e);
                    return null;
                }
                return menuCollection;
            }
        } catch (JSONException e) {
            CMBCLog.e("RemoteMenuCollection", e.getMessage(), e);
        }
        return null;
    }

}
