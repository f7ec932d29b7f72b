/*
 * Exposes general page services to JavaScript: closing, device info, location, navigating back,
 * maps, photo picking, QR scanning, shake listening, sharing, menu jumps and file upload. Each
 * bridge method is called off the UI thread. It parses the JSON argument where needed and passes
 * the extracted fields, or the raw string, together with the bridge to a task run through the
 * activity's runOnUiThread. Results reach the page through callback function names read from the
 * "success" key, and for upload also the "progress" key. selectPic is the one method that launches
 * system activities itself, registering a result listener on the activity before each launch.
 */
package com.landania.firefly.webview;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.landania.firefly.FwConstants;
import com.landania.firefly.utils.CMBCLog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动业务网站相关功能接口
 * 
 */
public abstract class InteractJsForComm {

    /**
     * Keys of the result object that page callbacks receive.
     */
    public static final String JSON_SUC = "success";
    public static final String JSON_ERMSG = "errorMsg";
    protected WebviewActivity mAct = null;

    public InteractJsForComm(final WebviewActivity act) {
        super();
        mAct = act;
    }

    @JavascriptInterface
    public void close(final String json) {
        // Takes no fields from the argument; the task receives only the bridge.
        mAct.runOnUiThread(new QuitAppTask(this));
    }

    /**
     * 文件转base64
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void fileToBase64(final String json) {

        CMBCLog.d("InteractJsForComm", "json is " + json);
        mAct.runOnUiThread(new ImageCompressTask(this, json));

    }

    /**
     * 获取设备信息
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void getClientInfo(final String json) {
        // A call that arrives with no activity is dropped without any callback.
        if (mAct != null) {
            mAct.runOnUiThread(new DeviceInfoTask(this, json));
        }
    }

    /**
     * 获取定位信息
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void getLocation(final String json) {
        mAct.runOnUiThread(new LocationRequestTask(this, json));
    }

    @JavascriptInterface
    public void goBack(final String json) {
        mAct.runOnUiThread(new WebviewBackTask(this, json));
    }

    /**
     * 跳转地图
     * 
     * @param json
     *            {success: "javascript:jumpToMap",
     *            lat: 纬度,
     *            lng: 经度,
     *            location: 显示位置,
     *            tooltip: 位置说明,
     *            title: 标题
     *            }
     * 
     */
    @JavascriptInterface
    public void jumpToMap(final String json) {
        Log.d("InteractJsForComm", "json :" + json);
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (final JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            return;
        }

        // Fields are read with optString, so absent keys arrive as empty strings. lat and lng are
        // passed on as text, without numeric parsing.
        String successCallback = obj.optString("success");
        String lat = obj.optString("lat");
        String lng = obj.optString("lng");
        String location = obj.optString("location");
        String tooltip = obj.optString("tooltip");
        String title = obj.optString("title");
        mAct.runOnUiThread(new CommJumpToMapRunnable(this, lat, lng, location, tooltip, title,
                successCallback));
    }

    /**
     * 相机或相册中选取照片
     * 
     * @param json
     *            格式：{"type":"photo","fileName":"name","success":"javascript:selectPic"}
     *            或者{"type":"camera","fileName":"name","success":"javascript:selectPic"}
     * 
     */
    @JavascriptInterface
    public void selectPic(final String json) {
        try {
            JSONObject obj = new JSONObject(json);
            final String successCallback = obj.optString("success");

            String type = obj.optString("type");
            String fileName = obj.optString("fileName");
            DateFormat df = new DateFormat();
            // The default name is a timestamp in this pattern plus ".jpg". A non-empty fileName
            // replaces it entirely, extension included.
            String name = df.format("yyyyMMdd_hhmmss",
                    Calendar.getInstance(Locale.CHINA)).toString();
            if (TextUtils.isEmpty(fileName)) {
                name = name + ".jpg";
            } else {
                name = fileName;
            }
            String folder = FwConstants.getInstance(mAct.getApplicationContext()).getRootPath()
                    + File.separator;
            String path = folder + name;
            // fileName comes from the page, so the resolved path must stay under the root folder.
            // If it does not, the call returns with no callback and no activity is started.
            if (!isInsideFolder(folder, path)) {
                CMBCLog.d("InteractJsForComm", "invalid fileName: " + fileName);
                return;
            }
            final String filepath = path;
            ImagePickResultListener resultListener = new ImagePickResultListener(this, obj,
                    filepath, successCallback);

            // The result listener is set before each launch so the activity can route the result
            // to it. Request code 1 marks a gallery pick and 0 a camera capture. Any other type
            // sets no listener and launches nothing.
            if ("photo".equals(type)) {
                mAct.setActivityResultListener(resultListener);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                mAct.startActivityForResult(intent, 1);// 相册取图
            } else if ("camera".equals(type)) {
                mAct.setActivityResultListener(resultListener);
                // The camera writes the full image to filepath through a file Uri in EXTRA_OUTPUT,
                // the same path the listener was given.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File file = new File(filepath);
                Uri uri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                mAct.startActivityForResult(intent, 0);
            }
        } catch (final JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
        }
    }

    /**
     * Resolves both paths canonically so ".." segments and symbolic links collapse before
     * comparing. A separator is appended to the base so a sibling such as root2 cannot pass as
     * inside root. With folder /r/: a.jpg gives /r/a.jpg and passes, ../a.jpg gives /a.jpg and
     * fails, and "." gives /r itself, which fails the length test. Any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(final String folder, final String filePath) {
        try {
            String base = new File(folder).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base) && target.length() > base.length();
        } catch (final IOException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            return false;
        }
    }

    @JavascriptInterface
    abstract public void toLogin(String param);

    /**
     * 按菜单id跳转
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void toMenuById(final String json) {
        if (mAct != null) {
            mAct.runOnUiThread(new RemoteMenuJumpTask(this, json));
        }
    }

    /**
     * 启动二维码扫描模块
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void toQRCode(final String json) {
        Log.d("InteractJsForComm", "json is " + json);
        if (mAct != null) {
            mAct.runOnUiThread(new QrScanLaunchTask(this, json));
        }
    }

    /**
     * 注册摇一摇监听
     * 
     * @param json
     *            格式：{"success":"javascript:callback"}
     */
    @JavascriptInterface
    public void toShake(final String json) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (final JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            return;
        }
        // Only the success callback name is used, and it is handed to the task that registers the
        // listener.
        String callback = obj.optString("success");
        if (mAct != null) {
            mAct.runOnUiThread(new ShakeListenerRegisterTask(this, callback));
        }
    }

    /**
     * 分享
     * 
     * @param json
     * 
     */
    @JavascriptInterface
    public void toShare(final String json) {

        if (mAct != null) {
            mAct.runOnUiThread(new WeixinShareTask(this, json));
        }
    }

    /**
     * 上传图片
     * 
     * @param json
     *            格式：{
     *            success：回调函数
     *            progress：进度回调函数
     *            newName：压缩后的名称
     *            uploadFile：上传文件的名称
     *            targetFileName：上传的文件名称
     *            url：上传地址
     *            zoomRate：压缩比率
     *            inputParams：输入参数
     *            }
     * 
     */
    @JavascriptInterface
    public void upload(final String json) {
        CMBCLog.d("InteractJsForComm", "json is " + json);
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (final JSONException e) {
            CMBCLog.e("InteractJsForComm", e.getMessage(), e);
            return;
        }
        // All string fields default to empty strings when absent; none are validated here before
        // the task receives them.
        String successCallback = obj.optString("success");
        String progressCallback = obj.optString("progress");
        String newName = obj.optString("newName");
        String uploadFile = obj.optString("uploadFile");
        String targetFileName = obj.optString("targetFileName");
        String url = obj.optString("url");
        // optDouble returns NaN for an absent or non-numeric zoomRate, and that NaN is passed on
        // as the float rate.
        float zoomRate = (float) obj.optDouble("zoomRate");
        String inputParams = obj.optString("inputParams");
        if (mAct != null) {
            mAct.runOnUiThread(new UploadStartTask(this, newName, uploadFile, targetFileName,
                    url, zoomRate, inputParams, successCallback, progressCallback));
        }
    }
}
