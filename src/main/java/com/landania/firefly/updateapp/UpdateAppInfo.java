/*
 * Holds one app-update description, built from server JSON by parse or read back from a Parcel.
 * writeToParcel and the CREATOR field let Android carry it inside Intents and Bundles. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.landania.firefly.updateapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.landania.firefly.utils.CMBCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppInfo implements Parcelable {
	private static final String TAG = UpdateAppInfo.class.getSimpleName();

	/**
	 * 新版本号
	 */
	public String newVer;

	/**
	 * 升级方式
	 */
	public int updateType;

	/**
	 * apk URL
	 */
	public String url;

	/**
	 * update message
	 */
	public String desc;

	/**
	 * 是否支持增量更新
	 */
	public int incrFlag;

	/**
	 * 是否支持增量更新 旧版本情况(0), 表示不支持 ; 1, 表示支持
	 */
	public static final int INCR_FLAG_OPEN = 1;

	public String incrUrl; // 增量更新的url

	public String incrMD5; // 增量更新文件的md5

	public UpdateAppInfo() {
	}

	/**
	 * The read order must match writeToParcel field for field, or the values land in the wrong
	 * fields.
	 */
	public UpdateAppInfo(Parcel source) {
		newVer = source.readString();
		updateType = source.readInt();
		url = source.readString();
		desc = source.readString();
		incrFlag = source.readInt(); // 是否支持增量更新
		incrUrl = source.readString(); // 增量更新的url
		incrMD5 = source.readString(); // 增量更新文件的md5

	}

	/**
	 * parse update info from string data.
	 * 
	 * @param data
	 *            string data
	 * @return {@link UpdateAppInfo}
	 */
	public static UpdateAppInfo parse(String data) {
		// Null and empty input both give null without reaching the JSON parser.
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		JSONObject object;
		try {
			object = new JSONObject(data);
			// The fields must sit under a "version" object; when it is missing, the method falls
			// through and returns null.
			JSONObject jsonObject = object.optJSONObject("version");
			if (null != jsonObject) {
				UpdateAppInfo appInfo = new UpdateAppInfo();
				// A missing key gives "" for optString and 0 for optInt, so a partial object still
				// parses, with updateType 0.
				appInfo.newVer = jsonObject.optString("newVer");
				appInfo.updateType = jsonObject.optInt("updateType");
				appInfo.url = jsonObject.optString("url");
				appInfo.desc = jsonObject.optString("desc");
				appInfo.incrFlag = jsonObject.optInt("incrFlag");
				appInfo.incrUrl = jsonObject.optString("incrUrl");
				appInfo.incrMD5 = jsonObject.optString("incrMD5");

				return appInfo;
			}
		} catch (JSONException e) {
			// Malformed JSON is logged and turned into a null result.
			CMBCLog.e(TAG, e.getMessage(), e);

		}

		return null;
	}

	/**
	 * 是否强制更新
	 * 
	 * @return true if update is mandatory
	 */
	public boolean isMandatoryUpdate() {
		// Any other updateType value, including the default 0, counts as not mandatory.
		return this.updateType == UpdateAppManager.UPDATE_TYPE_MUST;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(newVer);
		dest.writeInt(updateType);
		dest.writeString(url);
		dest.writeString(desc);

		dest.writeInt(incrFlag);
		dest.writeString(incrUrl);
		dest.writeString(incrMD5);

	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<UpdateAppInfo> CREATOR = new UpdateAppInfoCreator();

}
