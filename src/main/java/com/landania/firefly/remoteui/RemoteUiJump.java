/*
 * Routes a tap on a remotely configured menu or banner to a screen. A menu is routed by its URL
 * type to the sub-menu list activity, to the web view, or to a native screen. For a native screen,
 * RemoteUiManager maps the template key to a class name, which is then resolved by reflection. A
 * banner is routed by its string type: "1" opens the web view, "2" opens a native screen, and "3"
 * looks up a menu by id and sends it back through menu routing. Web targets are first copied into
 * a JumpWebData.
 */
package com.landania.firefly.remoteui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.landania.firefly.activity.RemoteMenuListViewActivity;
import com.landania.firefly.data.JumpWebData;
import com.landania.firefly.util.Utility;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.webview.WebviewActivity;

public class RemoteUiJump {

	/**
	 * Only the three URL type constants lead anywhere; any other type does nothing.
	 */
	public static void jump(Context context, RemoteMenu menu) {
		if (context == null || menu == null) {
			return;
		}

		short type = menu.getUrlType();

		if (type == RemoteMenu.URL_TYPE_SUB_MENU) {

			gotoSubMenuActivity(context, menu);

		} else if (type == RemoteMenu.URL_TYPE_WEB) {

			gotoWebviewActivity(context, menu);

		} else if (type == RemoteMenu.URL_TYPE_NATIVE) {

			gotoNative(context, menu);

		}

	}

	public static void jump(Context context, RemoteBanner banner) {

		if (context == null || banner == null
				|| TextUtils.isEmpty(banner.type)) {
			return;
		}

		CMBCLog.d("RemoteUiJump", "jump banner type is "
				+ banner.type);

		// Banner types are compared as strings; an unrecognised value is logged above and
		// otherwise ignored.
		if ("1".equals(banner.type)) {

			gotoWebviewActivity(context, banner);

		} else if ("2".equals(banner.type)) {

			gotoNative(context, banner);

		} else if ("3".equals(banner.type)) {

			// For this type, the banner's url field holds a menu id rather than an address.
			gotoMenu(context, banner.url);
		}

	}

	/**
	 * Does nothing when RemoteUiManager has no menu for the id.
	 */
	public static void gotoMenu(Context context, String menuId) {
		if (context == null || TextUtils.isEmpty(menuId)) {
			return;
		}

		RemoteMenu menu = RemoteUiManager.getInstance(context).getMenu(menuId);

		if (menu != null) {
			jump(context, menu);
		}

	}

	/**
	 * The banner's url is a template key, not an address; RemoteUiManager maps it to an activity
	 * class name.
	 */
	public static void gotoNative(Context context, RemoteBanner banner) {
		String url = banner.url;

		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}

		String className = RemoteUiManager.getInstance(context)
				.getUiTemplateClassName(url);

		Class<?> c = Utility.reflectClass(className);

		// When the class cannot be resolved, no activity is started.
		if (c != null) {

			Intent intent = new Intent(context, c);
			// remote_ui_type tells the receiving screen which of the two extras, remote_banner or
			// remote_menu, is present.
			intent.putExtra("remote_ui_type", "remote_banner");

			intent.putExtra("remote_banner", banner);

			Utility.startActivity(context, intent);
		}

	}

	public static void gotoNative(Context context, RemoteMenu menu) {

		String url = menu.getUiTemplate();

		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}

		String className = RemoteUiManager.getInstance(context)
				.getUiTemplateClassName(url);

		Class<?> c = Utility.reflectClass(className);

		if (c != null) {

			Intent intent = new Intent(context, c);
			intent.putExtra("remote_ui_type", "remote_menu");

			intent.putExtra("remote_menu", menu);

			Utility.startActivity(context, intent);
		}

	}

	/**
	 * The explicit class together with the app's own package keeps the intent inside this
	 * application.
	 */
	public static void gotoSubMenuActivity(Context context, RemoteMenu menu) {

		if (context == null || menu == null) {
			return;
		}

		Intent intent = new Intent();

		intent.setClass(context, RemoteMenuListViewActivity.class);

		intent.putExtra("remote_menu", menu);

		intent.setPackage(context.getPackageName());
		Utility.startActivity(context, intent);

	}

	/**
	 * Both of the gotoWebviewActivity overloads below end here after filling a JumpWebData.
	 */
	public static void gotoWebviewActivity(Context context, JumpWebData webData) {

		if (context == null || webData == null) {
			return;
		}

		Intent intent = new Intent();

		intent.setClass(context, WebviewActivity.class);

		intent.putExtra("jump_web_data", webData);

		intent.setPackage(context.getPackageName());
		Utility.startActivity(context, intent);

	}

	public static void gotoWebviewActivity(Context context, RemoteMenu menu) {
		if (context == null || menu == null) {
			return;
		}

		JumpWebData data = new JumpWebData();

		data.title = menu.getMenuName();
		data.titleFlag = menu.getTitleFlag();

		data.url = menu.getMenuUrl();
		data.loginFlag = menu.getLoginFlag();

		gotoWebviewActivity(context, data);
	}

	public static void gotoWebviewActivity(Context context, RemoteBanner banner) {
		if (context == null || banner == null) {
			return;
		}

		JumpWebData data = new JumpWebData();

		data.title = banner.title;
		data.titleFlag = banner.titleFlag;

		data.url = banner.url;
		data.loginFlag = banner.loginFlag;

		gotoWebviewActivity(context, data);
	}

}
