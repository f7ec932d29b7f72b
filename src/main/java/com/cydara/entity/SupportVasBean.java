/*
 * Maps JSON to a wrapper holding a list of devices, each with an id, a name and a version code.
 * Gson does the binding, and org.json is used only to pick out a nested value by key. The outer
 * class and DevicesBean offer the same four static parsers: whole text to one object, a keyed
 * object to one object, whole text to a list, and a keyed array to a list. The keyed variants
 * parse the text once with JSONObject, turn the chosen value back into text and hand that to Gson.
 */
package com.cydara.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表
 */

public class SupportVasBean {


    private List<DevicesBean> devices;

    /**
     * Parses the whole string as one object; Gson's own parse errors are not caught here.
     */
    public static SupportVasBean objectFromData(String str) {

        return new Gson().fromJson(str, SupportVasBean.class);
    }

    public static SupportVasBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getJSONObject throws JSONException when the key is missing or holds a non-object,
            // and the catch turns that into a null return.
            return new Gson().fromJson(jsonObject.getJSONObject(key).toString(), SupportVasBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SupportVasBean> arraySupportVasBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type ArrayList<SupportVasBean> at
        // runtime, which a plain class literal would lose to erasure.
        Type listType = new TypeToken<ArrayList<SupportVasBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * The value under key must be a JSON array, since getJSONArray is used; a missing key or bad
     * text yields an empty list instead of null.
     */
    public static List<SupportVasBean> arraySupportVasBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SupportVasBean>>() {
            }.getType();

            // Gson reads the array text as the list type; a non-array value here fails in
            // getJSONArray and returns empty.
            return new Gson().fromJson(jsonObject.getJSONArray(key).toString(), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    /**
     * Element type of the devices list; its parsers follow the same rules as the outer class's
     * parsers.
     */
    public static class DevicesBean {


        private String deviceId;
        private String deviceName;
        private String versionCode;

        public static DevicesBean objectFromData(String str) {

            return new Gson().fromJson(str, DevicesBean.class);
        }

        /**
         * As with the outer class, a missing or non-object key gives null here, whereas the keyed
         * list parser below gives an empty list.
         */
        public static DevicesBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getJSONObject(key).toString(), DevicesBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<DevicesBean> arrayDevicesBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DevicesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<DevicesBean> arrayDevicesBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DevicesBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getJSONArray(key).toString(), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }
    }
}
