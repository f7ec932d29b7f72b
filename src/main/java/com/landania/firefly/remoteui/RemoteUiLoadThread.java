/*
 * Background thread that loads the remote UI configuration of menus, banners and tabs, caches it
 * in three database tables, and reports to the host through FwMainService under "load_remote_ui".
 * run first serves local data. If the stored UI version is below the app version, or the tables
 * are empty, it reseeds from an asset JSON file; otherwise it reads the tables and sends state 2.
 * Then, if a url is set, it posts the last stored timestamp, parses the reply, rewrites only the
 * lists that differ, saves the new timestamp and sends state 1; a failed request or parse sends
 * state 3. The menus, banners and tabs fields always hold what is sent.
 */
package com.landania.firefly.remoteui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.landania.firefly.FwMainService;
import com.landania.firefly.config.GlobalConfig;
import com.landania.firefly.network.NetClient;
import com.landania.firefly.network.TeslaResponseWithJson;
import com.landania.firefly.util.AndroidUtil;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.FileUtil;
import com.landania.firefly.utils.images.ImageCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteUiLoadThread extends Thread {

	/**
	 * One parsed payload; it is also used to hand the lists already held to the parsers.
	 */
	final class LoadResult {
		public String timeStamp;
		public ArrayList<RemoteMenu> menus;
		public ArrayList<RemoteTab> tabs;
		public ArrayList<RemoteBanner> banners;
	}

	private static final String TAG = RemoteUiLoadThread.class.getSimpleName();

	private Context mContext;

	private String url;

	private RemoteMenuDbHandler menuDbHandler = null;
	private RemoteBannerDbHandler bannerDbHandler = null;
	private RemoteTabDbHandler tabDbHandler = null;

	/**
	 * Current lists, replaced after each database read and sent as-is by sendResultToHost.
	 */
	private ArrayList<RemoteMenu> menus = new ArrayList<RemoteMenu>();
	private ArrayList<RemoteBanner> banners = new ArrayList<RemoteBanner>();

	private ArrayList<RemoteTab> tabs = new ArrayList<RemoteTab>();

	private String apiPath;

	/**
	 * Stays "" when the constructor receives a null or empty asset path.
	 */
	private String assetPath = "";

	private String imageDir;

	public RemoteUiLoadThread(Context context, String url, String apiPath,
			String assetPath, String imageDir) {
		mContext = context.getApplicationContext();

		this.url = url;
		this.apiPath = apiPath;

		if (!TextUtils.isEmpty(assetPath)) {
			this.assetPath = assetPath;
		}

		this.imageDir = imageDir;
	}

	/**
	 * Returns null for empty input or invalid JSON. Missing arrays reach the parsers as null, and
	 * a missing timestamp becomes "" through optString.
	 */
	private LoadResult parseResponse(String response, LoadResult oldResult) {

		if (TextUtils.isEmpty(response)) {
			return null;
		}

		if (oldResult == null) {
			oldResult = new LoadResult();
		}

		LoadResult result = new LoadResult();

		String UTF8 = "UTF-8";

		try {
			String timeStamp = null;
			ArrayList<RemoteMenu> menus = null;
			ArrayList<RemoteBanner> banners = null;
			ArrayList<RemoteTab> tabs = null;

			// getBytes(String) declares UnsupportedEncodingException, which is why that catch
			// exists.
			String jsonString = new String(response.getBytes(UTF8), UTF8);

			JSONObject jObject = new JSONObject(jsonString);

			timeStamp = jObject.optString("timestamp");

			JSONArray menuArray = jObject.optJSONArray("menus");

			JSONArray bannerArray = jObject.optJSONArray("banners");

			JSONArray tabArray = jObject.optJSONArray("tabs");

			menus = RemoteMenuCollection.parse(menuArray);

			// The banner and tab parsers receive the previously held lists; the menu parser does
			// not.
			banners = RemoteBanner.parse(bannerArray, oldResult.banners);

			tabs = RemoteTab.parse(tabArray, oldResult.tabs);

			result.timeStamp = timeStamp;
			result.menus = menus;
			result.banners = banners;
			result.tabs = tabs;

		} catch (UnsupportedEncodingException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
			return null;
		} catch (JSONException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
			return null;
		}

		return result;
	}

	/**
	 * Only non-null lists are put in the bundle; msg_what carries the state passed in.
	 */
	private void sendResultToHost(int state) {

		Bundle resultBundle = new Bundle();

		if (menus != null) {
			CMBCLog.d(TAG, "menus size is " + menus.size());
			resultBundle.putParcelableArrayList("menus", menus);
		}

		if (banners != null) {
			CMBCLog.d(TAG, "banners size is " + banners.size());
			resultBundle.putParcelableArrayList("banners",
					banners);
		}

		if (tabs != null) {
			CMBCLog.d(TAG, "tabs size is " + tabs.size());
			resultBundle.putParcelableArrayList("tabs", tabs);
		}

		resultBundle.putInt("msg_what", state);

		FwMainService.sendMessageToHost(mContext,
				"load_remote_ui", resultBundle);
	}

	private void saveTimeStamp(String timeStamp) {
		GlobalConfig.getInstance(mContext).putString(
				"remote_ui_time_stamp", timeStamp);
	}

	@Override
	public void run() {

		tabDbHandler = new RemoteTabDbHandler(mContext);

		menuDbHandler = new RemoteMenuDbHandler(mContext);

		bannerDbHandler = new RemoteBannerDbHandler(mContext);

		if (menuDbHandler == null || tabDbHandler == null
				|| bannerDbHandler == null) {
			return;
		}

		// On a first run the stored version defaults to 0.0, so with an app version of 2.1 the
		// check 0.0 < 2.1 reseeds from the asset.
		if (GlobalConfig.getInstance(mContext).getFloat(
				"remote_ui_version", 0.0f) < Float
				.parseFloat(AndroidUtil.getAppVersion(mContext))) {
			insertDataFromAsset();
		} else {
			menus = menuDbHandler.query();
			banners = bannerDbHandler.query();
			tabs = tabDbHandler.query();

			if (menus.size() > 0 || banners.size() > 0 || tabs.size() > 0) {
				sendResultToHost(2);
			} else {
				insertDataFromAsset();
			}
		}

		// Without a url, only the local data sent above reaches the host.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// Sends the timestamp from the last successful load so the server knows how recent the
		// client's copy is.
		String loadTime = GlobalConfig.getInstance(mContext).getString(
				"remote_ui_time_stamp",
				"00000000000000");

		JSONObject para = new JSONObject();

		try {
			para.put("loadTime", loadTime);
		} catch (JSONException e) {
			CMBCLog.e(TAG, e.getMessage(), e);
		}
		JSONObject params = NetClient.genParamaters(mContext, apiPath, para);

		TeslaResponseWithJson teslaResponse = NetClient.getJsonFromTeslaWeb(
				mContext, url, params, NetClient.HttpType.HTTP_POST);

		if (teslaResponse == null) {
			sendResultToHost(3);
			return;
		} else {

			String resStr = teslaResponse.getOutput();

			// Passes the lists already held to the parsers through oldResult.
			LoadResult oldResult = new LoadResult();

			oldResult.banners = banners;
			oldResult.menus = menus;
			oldResult.tabs = tabs;

			LoadResult newResult = parseResponse(resStr, oldResult);

			if (newResult != null) {

				// List.equals compares element by element with each item's equals. Only a changed
				// list is written, then re-read so the field matches the table.
				if (newResult.banners != null && !newResult.banners.equals(banners)) {

					bannerDbHandler.insert(newResult.banners);

					banners = bannerDbHandler.query();
				}

				if (newResult.menus != null && !newResult.menus.equals(menus) ) {

					menuDbHandler.insert(newResult.menus);

					menus = menuDbHandler.query();
				}

				if (newResult.tabs != null && !newResult.tabs.equals(tabs)) {

					tabDbHandler.insert(newResult.tabs);

					tabs = tabDbHandler.query();
				}

				// An empty timestamp leaves the stored one unchanged, so the next request repeats
				// the old loadTime.
				if (!TextUtils.isEmpty(newResult.timeStamp)) {
					saveTimeStamp(newResult.timeStamp);
				}

			} else {
				sendResultToHost(3);
				return;
			}
		}

		// State 1 is sent after any successful parse, even when no list changed.
		sendResultToHost(1);
	}

	public void quit() {
	}

	/**
	 * Clears all three tables before parsing the asset, so data written by earlier server loads is
	 * replaced by the asset contents. Lists are inserted only when non-empty, then re-read from
	 * the database. Images are copied through ImageCache, and the timestamp is reset before state
	 * 2 is sent.
	 */
	public void insertDataFromAsset() {

		tabDbHandler.deleteAll();
		menuDbHandler.deleteAll();
		bannerDbHandler.deleteAll();

		String jsonStr = FileUtil.readAssetsFile(mContext, assetPath);

		LoadResult result = parseResponse(jsonStr, null);

		menus = result.menus;
		banners = result.banners;
		tabs = result.tabs;

		if (menus != null && menus.size() > 0) {
			menuDbHandler.insert(menus);
		}

		if (banners != null && banners.size() > 0) {
			bannerDbHandler.insert(banners);
		}

		if (tabs != null && tabs.size() > 0) {
			tabDbHandler.insert(tabs);
		}

		menus = menuDbHandler.query();
		banners = bannerDbHandler.query();
		tabs = tabDbHandler.query();

		ImageCache cache = ImageCache.getInstance(mContext);

		if (cache != null) {
			cache.copy(imageDir);
		}

		// Recording the current app version makes later runs read the database instead of
		// reseeding until the version rises.
		GlobalConfig.getInstance(mContext).putFloat(
				"remote_ui_version",
				Float.parseFloat(AndroidUtil.getAppVersion(mContext)));

		saveTimeStamp("00000000000000");

		sendResultToHost(2);
	}

}
