/*
 * Starts driving navigation to a Destination in one of two map apps found on the device. openMap
 * must be called first, because it stores the destination and the default coordinates that the
 * navigate methods read. If neither app is installed it shows a message, if only one is installed
 * it launches that one directly, and if both are it shows a chooser. The chooser is wired to the
 * package's three listener classes, which write selectedMapIndex and call back into the matching
 * navigate method.
 */
package com.landania.firefly.LBS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.landania.firefly.data.Destination;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.MessageUtils;

import java.io.File;
import java.net.URISyntaxException;

public class OpenMap {
    /**
     * Set from the _gd pair by openMap; navigateWithBaidu may overwrite them with the _bd pair,
     * and a later navigateWithAmap call on the same object would then use those values.
     */
    private String latitude,longitude;
    private String packageName_amap = "com.autonavi.minimap";
    private String packageName_baidu = "com.baidu.BaiduMap";
    /**
     * Written by MapTypeSelectListener and read by NavigateConfirmListener; it starts at 0, so the
     * chooser preselects the first row, and it keeps the last choice for later dialogs on the same
     * object.
     */
    int selectedMapIndex;
    Destination destination;
    
    /**
     * 检测是否安装了相应软件
     */
    private static boolean isAppInstalled(String uri) {
        // Presence is inferred from the package's data directory existing: package name p is
        // checked as /data/data/p.
        File file = new File("/data/data/" + uri);
        return file.exists();

    }

    /**
     * @param _destination 目的地
     */
    public void openMap(Activity activity, Destination _destination) {
        // Kept because navigateWithBaidu reads the _bd coordinates from it.
        destination = _destination;
        latitude = _destination.getLatitude_gd();
        longitude = _destination.getLongitude_gd();
        
        // A null _destination throws at the getters above, outside this try, so that exception
        // reaches the caller.
        try {
            boolean amapInstalled = isAppInstalled(packageName_amap);
            boolean baiduInstalled = isAppInstalled(packageName_baidu);
            if (!amapInstalled && !baiduInstalled) {
                MessageUtils.showDialog(activity, "提示", "您的手机未安装高德或者百度地图！");
            } else if (amapInstalled && baiduInstalled) {
                showMapType(activity);
            } else {
                // Exactly one app is installed here; the disk is checked again, with the
                // packageName_baidu app tested first.
                if (isAppInstalled(packageName_baidu)) {
                    navigateWithBaidu(activity);
                } else if (isAppInstalled(packageName_amap)) {
                    navigateWithAmap(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void navigateWithAmap(Activity activity) {
        Intent amapIntent = new Intent("android.intent.action.VIEW",
                android.net.Uri.parse("androidamap://navi?" +
                        "sourceApplication=示例应用" +
                        "&lat=" + latitude + 
                        "&lon=" + longitude +
                        "&dev=0"));
        // Limits the intent to that single package; this method catches nothing, so a failed
        // launch throws to the caller.
        amapIntent.setPackage("com.autonavi.minimap");
        activity.startActivity(amapIntent);
    }

    final void navigateWithBaidu(Activity activity) {
        // The _bd pair replaces the _gd pair only if the _bd latitude is non-empty and neither _bd
        // value starts with "0000.000000".
        if (!TextUtils.isEmpty(destination.getLatitude_bd())
                && !destination.getLatitude_bd().startsWith("0000.000000")
                && !destination.getLongitude_bd().startsWith("0000.000000")) {
            latitude = destination.getLatitude_bd();
            longitude = destination.getLongitude_bd();
        }
        
        // The route origin is the last location saved in these preferences; each coordinate falls
        // back to "0" when nothing is saved.
        SharedPreferences preferences = activity.getSharedPreferences("CMBC_SETTING_INFOS", 0);
        String localLatitude = preferences.getString("LAST_LOCAL_LATITUDE", "0");
        String localLongitude = preferences.getString("LAST_LOCAL_LONGITUDE", "0");
        
        Intent baiduIntent;
        try {
            // Intent.getIntent parses the intent: URI, taking the scheme and target package from
            // its #Intent fragment.
            baiduIntent = Intent
                    .getIntent("intent://map/direction?"
                            + "origin=latlng:"
                            + localLatitude
                            + ","
                            + localLongitude
                            + "|name:我的位置&destination=latlng:"
                            + latitude
                            + ","
                            + longitude
                            + "|&mode=driving&src=示例应用|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            activity.startActivity(baiduIntent);
        } catch (URISyntaxException e1) {
            // A malformed URI is only logged, and nothing is launched.
            e1.printStackTrace();
        }
    }

    /**
     * 选择地图导航方式
     */
    
    protected void showMapType(Activity activity) {
        ResourceManager resManager = ResourceManager.getInstance(activity);
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle("请选择地图导航方式");
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        // Rows come from the fw_map_type array, and their order must match the indices
        // NavigateConfirmListener maps: 0 to navigateWithAmap and 1 to navigateWithBaidu.
        dialogBuilder.setSingleChoiceItems(resManager.getArrayId("fw_map_type"), selectedMapIndex,
                new MapTypeSelectListener(this));
        dialogBuilder.setNegativeButton("取消", new DismissListener(this));
        dialogBuilder.setPositiveButton("确定", new NavigateConfirmListener(this, activity));
        dialogBuilder.create().show();
    }
}
