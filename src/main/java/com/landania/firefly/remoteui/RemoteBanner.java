/*
 * Models one banner that can be built from JSON, compared field by field, and passed through an
 * Android Parcel. The JSON parse methods merge incoming objects into a list keyed by id. An
 * existing entry with the same id is removed and a new one is appended, so the newest data wins
 * and moves to the end. equalList compares two lists in order using equals. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package com.landania.firefly.remoteui;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.landania.firefly.utils.CMBCLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner实体定义
 * 
 */
public class RemoteBanner implements Parcelable {

	/**
	 * Known values for the type field, kept as strings because parse copies type with optString.
	 */
	public static final String TYPE_WEB = "1";
	public static final String TYPE_NATIVE = "2";
	public static final String TYPE_REMOTE_MENU = "3";

	public String id;
	public String image;
	public String type;
	public String url;
	public String title;
	/**
	 * titleFlag, loginFlag and status become true only when the source integer is above zero, so 0
	 * or -1 both give false.
	 */
	public boolean titleFlag;
	public boolean loginFlag;
	public boolean status;
	public String desc;

	/**
	 * Order matters: the same banners in a different order return false. The same reference,
	 * including both null, returns true, and exactly one null returns false.
	 */
	public static boolean equalList(List<RemoteBanner> list1, List<RemoteBanner> list2) {

		CMBCLog.d("RemoteBanner", "RemoteBanner");

		if (list2 == list1){
			CMBCLog.d("RemoteBanner", "list2 == list1");
			return true;
		}else if (list2 == null || list1 == null) {
			CMBCLog.d("RemoteBanner", "!list2 != null && list1 != null");
			return false;
		} else if (list2.size() != list1.size()) {
			CMBCLog.d("RemoteBanner", "list2.size() != list1.size()");
			return false;
		} else {

			for (int i = 0; i < list2.size(); i++) {
				if (!list1.get(i).equals(list2.get(i))) {
					CMBCLog.d("RemoteBanner", "list1.get( i ).equals( list2.get( i ) )");
					return false;
				}
			}
		}

		CMBCLog.d("RemoteBanner", "list2 != null && list1 != null");
		return true;
	}

	/**
	 * Builds a new list that starts as a copy of bannerArray (when given), then merges each JSON
	 * object in by id, leaving bannerArray itself unchanged. Returns null when jsonArray is null
	 * or getJSONObject throws. Example: bannerArray [A(id 1), B(id 2)] plus JSON [{"id":"1"}]
	 * gives [B, new banner with id 1].
	 */
	public static ArrayList<RemoteBanner> parse(final JSONArray jsonArray,
			ArrayList<RemoteBanner> bannerArray) {

		if (jsonArray == null)
			return null;

		try {

			ArrayList<RemoteBanner> bannerList = new ArrayList<RemoteBanner>();

			if (bannerArray != null){
				bannerList.addAll(bannerArray);
			}

			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				// Calls the JSONObject overload, which changes bannerList in place.
				parse(jsonArray.getJSONObject(i), bannerList);
			}

			return bannerList;

		} catch (JSONException e) {
			CMBCLog.e("RemoteBanner", e.getMessage(), e);
		}

		return null;
	}

	public RemoteBanner() {
	}

	/**
	 * Linear search that returns the first banner whose id matches. Returns null for an empty id,
	 * an empty list or no match, and a banner with a null id never matches.
	 */
	public static RemoteBanner getBanner(List<RemoteBanner> bannerArray, String id) {

		if (TextUtils.isEmpty(id)){
			return null;
		}

		if (bannerArray == null || bannerArray.size() <= 0){
			return null;
		}

		for (RemoteBanner banner : bannerArray) {
			if (id.equals(banner.id)){
				return banner;
			}
		}

		return null;
	}

	/**
	 * Objects with a missing or empty id are skipped. Keys absent from the JSON leave their fields
	 * at the defaults, null or false. Exceptions are logged and not rethrown.
	 */
	public static void parse(final JSONObject jsonObject,
			ArrayList<RemoteBanner> bannerArray) {

		if (bannerArray == null)
			return;

		try {

			final String id = jsonObject.optString("id");

			if (!TextUtils.isEmpty(id)) {

				RemoteBanner banner = getBanner(bannerArray, id);

				// Removing first and then appending replaces the entry and moves it to the end of
				// the list.
				if (banner != null) {
					bannerArray.remove(banner);
				}

				banner = new RemoteBanner();
				banner.id = id;

				if (jsonObject.has("img")){
					banner.image = jsonObject.optString("img");
				}

				if (jsonObject.has("type")) {
					banner.type = jsonObject.optString("type");
				}

				if (jsonObject.has("url")) {
					banner.url = jsonObject.optString("url");
				}

				if (jsonObject.has("title")) {
					banner.title = jsonObject.optString("title");
				}

				if (jsonObject.has("titleFlag")) {
					banner.titleFlag = jsonObject.optInt("titleFlag") > 0;
				}

				if (jsonObject.has("loginFlag")) {
					banner.loginFlag = jsonObject.optInt("loginFlag") > 0;
				}

				// The JSON key "stus" fills status, the same name used for the database column.
				if (jsonObject.has("stus")) {
					banner.status = jsonObject.optInt("stus") > 0;
				}

				if (jsonObject.has("desc")) {
					banner.desc = jsonObject.optString("desc");
				}

				bannerArray.add(banner);
			}

		} catch (Exception e) {
			CMBCLog.e("RemoteBanner", e.getMessage(), e);
		}

	}

	/**
	 * Compares all nine fields, treating two null strings as equal. Equal banners always share an
	 * id, which keeps this consistent with hashCode.
	 */
	@Override
	public boolean equals( Object obj) {
		if (this == obj) {
			CMBCLog.d("RemoteBanner", "this == obj");
			return true;
		}

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;
		
		RemoteBanner other = (RemoteBanner) obj;
		
		if (desc == null) {
			if (other.desc != null)
				return false;
		} else if (!desc.equals(other.desc))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (loginFlag != other.loginFlag)
			return false;
		if (status != other.status)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (titleFlag != other.titleFlag)
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		CMBCLog.d("RemoteBanner", "最后输出");
		return true;
	}

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	public static final Parcelable.Creator<RemoteBanner> CREATOR = new RemoteBannerCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans are written as 1 or 0 ints. The Parcel constructor reads the values back in exactly
	 * this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.id);
		dest.writeString(this.image);
		dest.writeString(this.type);
		dest.writeString(this.url);
		dest.writeString(this.title);

		dest.writeInt(this.titleFlag ? 1 : 0);
		dest.writeInt(this.loginFlag ? 1 : 0);
		dest.writeInt(this.status ? 1 : 0);

		dest.writeString(this.desc);

	}

	/**
	 * Must mirror the order in writeToParcel. Any ints above zero become true.
	 */
	public RemoteBanner(Parcel in) {

		this.id = in.readString();
		this.image = in.readString();
		this.type = in.readString();
		this.url = in.readString();
		this.title = in.readString();
		this.titleFlag =  in.readInt() > 0;
		this.loginFlag =  in.readInt() > 0;
		this.status =  in.readInt() > 0;

		this.desc = in.readString();
	}
}
