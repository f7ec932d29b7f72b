/*
 * Maps JSON for a list of cloud-recorded events into objects. Gson does the mapping, and when a
 * key is given org.json first pulls out the named member. The outer result holds an image URL
 * prefix and a list of ListBean entries. ListBean repeats the same four parsing helpers for single
 * entries and can be sorted by alarm time. On a JSON error, the keyed single-object helpers return
 * null and the keyed list helpers return an empty list, while the unkeyed helpers let Gson's
 * exceptions propagate.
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
 * 云录像信息列表
 */
public class CloudEventListResult {

    private String imgurlPrefix;
    private List<ListBean> list;
    
    
    /**
     * Parses the whole string as one result object, so the JSON root must be that object itself
     * and not a wrapper.
     */
    public static CloudEventListResult objectFromData(String str) {

        return new Gson().fromJson(str, CloudEventListResult.class);
    }

    /**
     * Used when the result sits under a member of a wrapper, e.g. {"data":{...}} with key "data".
     */
    public static CloudEventListResult objectFromData(String str, String key) {

        try {
            // A malformed string, a missing key, or a key holding a non-object all raise
            // JSONException, which is caught below.
            JSONObject jsonObject = new JSONObject(str);

            // The sub-object is turned back into text so that Gson, not org.json, does the field
            // mapping.
            return new Gson().fromJson(jsonObject.getJSONObject(key).toString(), CloudEventListResult.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a caught JSONException, so callers of the keyed variant must handle
        // null.
        return null;

    }

    public static List<CloudEventListResult> arrayCloudEventListResultFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type, which a plain class literal
        // would lose to erasure, so Gson builds CloudEventListResult elements instead of generic
        // maps.
        Type listType = new TypeToken<ArrayList<CloudEventListResult>>() {
        }.getType();

        // Expects the JSON root to be an array.
        return new Gson().fromJson(str, listType);
    }

    /**
     * Unlike the single-object variant, this returns an empty list on a JSON error, not null. Note
     * that it reads the key as an array, so a JSON object under the key fails here.
     */
    public static List<CloudEventListResult> arrayCloudEventListResultFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<CloudEventListResult>>() {
            }.getType();

            // A missing key also raises JSONException and lands in the catch below.
            return new Gson().fromJson(jsonObject.getJSONArray(key).toString(), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();

    }

    public String getImgurlPrefix() {
        return imgurlPrefix;
    }

    public void setImgurlPrefix(String imgurlPrefix) {
        this.imgurlPrefix = imgurlPrefix;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One event entry whose fields are all kept as raw strings, so times and types must be parsed
     * by the caller, as compareTo does for alarmTime.
     */
    public static class ListBean implements Comparable<ListBean>{

        private String id;
        private String alarmId;
        private String eventType;
        private String fileType;
        private String alarmTime;
        private String startTime;
        private String endTime;
        private String thumbnailSuffix;
        private String imgurlSuffix;

        @Override
        public String toString() {
            return "ListBean{" +
                "id='" + id + '\'' +
                ", alarmId='" + alarmId + '\'' +
                ", eventType='" + eventType + '\'' +
                ", fileType='" + fileType + '\'' +
                ", alarmTime='" + alarmTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", thumbnailSuffix='" + thumbnailSuffix + '\'' +
                ", imgurlSuffix='" + imgurlSuffix + '\'' +
                '}';
        }

        /**
         * Same four helpers as the outer class, with the same results on JSON errors: null for the
         * keyed single object, an empty list for the keyed array.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public static ListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getJSONObject(key).toString(), ListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<ListBean> arrayListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<ListBean> arrayListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getJSONArray(key).toString(), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();

        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAlarmId() {
            return alarmId;
        }

        public void setAlarmId(String alarmId) {
            this.alarmId = alarmId;
        }

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(String alarmTime) {
            this.alarmTime = alarmTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getThumbnailSuffix() {
            return thumbnailSuffix;
        }

        public void setThumbnailSuffix(String thumbnailSuffix) {
            this.thumbnailSuffix = thumbnailSuffix;
        }

        public String getImgurlSuffix() {
            return imgurlSuffix;
        }

        public void setImgurlSuffix(String imgurlSuffix) {
            this.imgurlSuffix = imgurlSuffix;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        /**
         * Orders by alarmTime parsed as a long, ascending. Equal times give 0, and a time that
         * fails to parse (null or non-numeric) sorts after all valid times.
         */
        @Override
        public int compareTo(ListBean o) {
            // Long.compare avoids the overflow that subtracting two longs could cause when one key
            // is Long.MAX_VALUE.
            return Long.compare(alarmTimeValue(getAlarmTime()), alarmTimeValue(o.getAlarmTime()));
        }

        /**
         * Maps alarmTime to a sort key. "1700" gives 1700, while null or "abc" make parseLong
         * throw and give Long.MAX_VALUE, so two unparsable times compare equal.
         */
        private static long alarmTimeValue(String time) {
            try {
                return Long.parseLong(time);
            } catch (Exception e) {
                return Long.MAX_VALUE;
            }
        }
    }
}
