/*
 * Checks a server for a newer app version, offers the update in a popup, downloads the APK on a
 * background thread, and then either opens the system installer or posts a notification that
 * installs on tap. The Builder collects the check URL and two switches, and check() sends a Volley
 * request whose response decides, via compareVersion, whether showUpdateUI appears. Confirming the
 * popup starts MyDownThread, which writes the file under external storage. It reports progress and
 * completion through the shared handler, with the file path passed in the cache map. The handler
 * then drives the progress notification, the completion notification or installApk.
 */
package com.telromex.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.UpdateInfo;
import com.telromex.unialarm.utils.HttpUitl;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.update.listener.OnUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateHelper {
    /**
     * Root of external storage; each download goes into a subfolder named after the remote
     * version.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Keys into cache: the download thread stores the APK path and version under them, and the
     * handler reads them back on completion.
     */
    private static final String APK_PATH = "APK_PATH";
    private static final String APP_NAME = "APP_NAME";
    private static final String SUFFIX = ".apk";
    /**
     * Kept as a field so both button listeners can dismiss the same popup.
     */
    PopupWindow popUpdate;

    /**
     * 更新进度的消息
     */
    private static final int UPDATE_NOTIFICATION_PROGRESS = 1;
    /**
     * 完整下载的消息
     */
    private static final int COMPLETE_DOWNLOAD_APK = 2;
    /**
     * Progress and completion notifications share this id, so each notify replaces the previous
     * one and one cancel removes it.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 3;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the helper; the download thread posts here so notifications and the installer start on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_NOTIFICATION_PROGRESS:
                    // Keyed by the percent as a string, so each percent value is drawn once for
                    // the life of this helper even if several chunks report it.
                    if(!progressCash.containsKey(""+msg.arg1)){
                        progressCash.put(""+msg.arg1,""+msg.arg1);
                        showDownloadNotificationUI((UpdateInfo) msg.obj, msg.arg1);
                    }
                    break;
                case COMPLETE_DOWNLOAD_APK:
                    // With auto install the installer opens directly; otherwise a notification is
                    // posted that opens it when tapped.
                    if (isAutoInstall) {
                        // The path was written by the download thread before it sent this message;
                        // installApk converts it to a content URI on Android 7.0 and later.
                        Uri data = Uri.parse("file://" + cache.get(APK_PATH));
                        installApk(data);

                    } else {
                        // Before Android 8.0 this reuses the builder set up by the progress
                        // notifications, so those settings carry over.
                        if (ntfBuilder == null)
                            ntfBuilder = new NotificationCompat.Builder(mContext);
                        ntfBuilder.setSmallIcon(mContext.getApplicationInfo().icon)
                                .setContentTitle(cache.get(APP_NAME))
                                .setContentText(KlxSmartApplication.app.getString(R.string.xia_zai_wan_cheng))
                                .setTicker(KlxSmartApplication.app.getString(R.string.ren_wu_xia_zai_wan_cheng));
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        Uri apkData = Uri.parse("file://" + cache.get(APK_PATH));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            apkData = FileProvider.getUriForFile(mContext, "com.dafangya.app.pro.fileprovider", new File(apkData.getPath()));
                            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        installIntent.setDataAndType(apkData, "application/vnd.android.package-archive");
                        // Tapping the completion notification fires this intent and opens the
                        // package installer on the downloaded file.
                        PendingIntent intent = PendingIntent.getActivity(mContext, 0, installIntent, 0);
                        ntfBuilder.setContentIntent(intent);
                        if (notificationManager == null)
                            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, ntfBuilder.build());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private NotificationManager notificationManager;
    private NotificationCompat.Builder ntfBuilder;
    private OnUpdateListener updateListener;
    private Context mContext;
    private Context activity;//用于给弹窗的依附界面
    private String checkUrl;
    private boolean isAutoInstall;
    private boolean isHintVersion;
    private SharedPreferences preferences_update;
    /**
     * Holds the APK path and the version name under the two key constants; shared between the
     * download thread and the handler.
     */
    private HashMap<String, String> cache = new HashMap<>();
    /**
     * Percent values already shown, used only to skip duplicate progress updates.
     */
    private HashMap<String, String> progressCash = new HashMap<>();

    /**
     * builder.context is used for system services, toasts and FileProvider; the separate activity
     * context hosts the update popup.
     */
    private UpdateHelper(Builder builder, Context activity) {
        this.mContext = builder.context;
        this.activity = activity;
        this.checkUrl = builder.checkUrl;
        this.isAutoInstall = builder.isAutoInstall;
        this.isHintVersion = builder.isHintNewVersion;
        preferences_update = mContext.getSharedPreferences("Updater", Context.MODE_PRIVATE);
    }

    /**
     * Runs a check with no new listener, so any listener passed to an earlier check stays in
     * effect.
     */
    public void check() {
        check(null);
    }

    public void check(OnUpdateListener updateListener) {
        // A null argument does not clear an earlier listener.
        if (updateListener != null) {
            this.updateListener = updateListener;
        }
        if (mContext == null) {
            Log.e("NullPointerException", "The context must not be null.");
            return;
        }
        if (this.updateListener != null) {
            this.updateListener.onStartCheck();
        }
        // Stored in the static mRequest, so every helper instance shares the queue most recently
        // fetched here.
        mRequest = HttpUitl.getvolleyHttp(KlxSmartApplication.app);
        StringRequest stringRequest = new StringRequest(checkUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SystemLog.out("-----------------new" + response);
                        UpdateInfo updateInfo = null;
                        // The body is a JSON object whose "result" field holds the Result; its
                        // data string holds the UpdateInfo.
                        Result res = JSON.parseObject(JSON.parseObject(response).getString("result"), Result.class);
                        MyCodeUitls.getToastStr(KlxSmartApplication.app, res.getCode());
                        int code = Integer.valueOf(res.getCode());
                        String data = res.getData();
                        // Update info is parsed only for result code 0; any other code leaves
                        // updateInfo null and falls through to the up-to-date branch.
                        if (code == 0) {
                            updateInfo = JSON.parseObject(data, UpdateInfo.class);
                        }
                        if (mContext != null && updateInfo != null) {
                            if (updateInfo.getEnable() == 1 ) {
                                // The popup shows only when the installed version is older, e.g.
                                // local "V1.2" against remote "1.10" compares 2 with 10 and
                                // returns -1.
                                if (compareVersion(getAppVersionName(KlxSmartApplication.app), updateInfo.getVersion()) < 0) {
                                    SystemLog.out("------------------new 升级");
                                    if (UpdateHelper.this.updateListener != null)
                                        UpdateHelper.this.updateListener.isNeedUpdate();
                                    showUpdateUI(updateInfo);
                                } else {
                                    if (UpdateHelper.this.updateListener != null) {
                                        // The listener's onStartDownload is also called when no
                                        // update is needed, so listeners receive it on every
                                        // enabled response.
                                        UpdateHelper.this.updateListener.onStartDownload();
                                    }
                                    if (isHintVersion)
                                        Toast.makeText(mContext, KlxSmartApplication.app.getString(R.string.dang_qian_yi_shi_zui_xin_ban), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (UpdateHelper.this.updateListener != null) {
                                    UpdateHelper.this.updateListener.onStartDownload();
                                }
                                if (isHintVersion)
                                    Toast.makeText(mContext, KlxSmartApplication.app.getString(R.string.dang_qian_yi_shi_zui_xin_ban), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (isHintVersion)
                                Toast.makeText(mContext, KlxSmartApplication.app.getString(R.string.dang_qian_yi_shi_zui_xin_ban), Toast.LENGTH_LONG).show();

                        }
                        // Gets null whenever the code was not 0 or no info was parsed, the same
                        // value the error path reports.
                        if (UpdateHelper.this.updateListener != null)
                            UpdateHelper.this.updateListener.onFinishCheck(updateInfo);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failure only reports null to the listener; no toast is shown
                // even with isHintVersion set.
                if (UpdateHelper.this.updateListener != null)
                    UpdateHelper.this.updateListener.onFinishCheck(null);
            }
        });
        // Response caching is off, so each check reaches the server.
        stringRequest.setShouldCache(false);
        // Each attempt waits up to 20 s; one retry, and the 1.0 multiplier keeps the retry's
        // timeout at 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,//请求超时 ,基准系数默认值是：2500
                1,//重试多少次
                1.0f));//当判断超时时是否增加时间，1..0的时候不增加
        mRequest.add(stringRequest);
    }

    private void showNetDialog(UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(KlxSmartApplication.app.getResources().getString(R.string.ti_shi));
        builder.setMessage(KlxSmartApplication.app.getResources().getString(R.string.nin_zai_mu_qian_de_wang_luo_huan_jing_xia_ji_xu));
        builder.setNegativeButton(KlxSmartApplication.app.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.setPositiveButton(KlxSmartApplication.app.getResources().getString(R.string.ji_xu_xia_zai), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the two-button update prompt; only the confirm button starts a download.
     */
    private void showUpdateUI(final UpdateInfo updateInfo) {
        // The popup is anchored to the root view of the welcome activity if the app has one
        // registered, else the main activity.
        BaseActivity anchorActivity = (BaseActivity) KlxSmartApplication.app.getActivity("WelcomeActivity");
        if (anchorActivity == null) {
            anchorActivity = (BaseActivity) KlxSmartApplication.app.getActivity("MainActivity");
        }
        // The popup is inflated with the activity passed to build(), not with the anchor activity
        // found above.
        popUpdate = PopWindowInstance.createUpdateAlertDialog2(activity, KlxSmartApplication.app.getResources().getString(R.string.nin_hao_dang_qian_cheng_xu));
        popUpdate.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        popUpdate.setFocusable(false);

        View cannel = popUpdate.getContentView().findViewById(R.id.btn_cannel);
        View sure = popUpdate.getContentView().findViewById(R.id.btn_sure);

        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the popup and notifies the listener; nothing is
                // downloaded.
                popUpdate.dismiss();
                if (updateListener != null)
                    updateListener.onStartDownload();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs on its own thread, so the click returns at once and the popup
                // closes right after.
                new MyDownThread(updateInfo).start();
                if (updateListener != null)
                    updateListener.onStartDownload();
                popUpdate.dismiss();
            }
        });

        popUpdate.showAtLocation(anchorActivity.getRootView(), Gravity.CENTER, 0, 0);

    }

    /**
     * Downloads the APK from updateInfo's URL with a blocking HTTP GET, then hands off to the
     * handler through messages.
     */
    public class MyDownThread extends Thread {
        private UpdateInfo updateInfo;

        public MyDownThread(UpdateInfo updateInfo) {
            this.updateInfo = updateInfo;
        }

        @Override
        public void run() {
            super.run();
            SystemLog.out("-----------------------new 线程开启");
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(updateInfo.getUrl());
            try {
                HttpResponse httpResponse = client.execute(httpGet);
                // Only status 200 proceeds; any other status logs and returns without a completion
                // message.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    SystemLog.out("-----------------------new 开始下载");
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream inputStream = httpEntity.getContent();
                    // Content-Length of the response, used as the denominator of the progress
                    // percent and to detect a complete existing file.
                    long total = httpEntity.getContentLength();
                    String apkName = updateInfo.getVersion() + SUFFIX;
                    // the version names the folder and the file: both stay inside PATH
                    String root = new File(PATH).getCanonicalPath() + File.separator;
                    File versionDir = new File(PATH + File.separator + updateInfo.getVersion());
                    if (!versionDir.getCanonicalPath().startsWith(root) || !new File(versionDir, apkName).getCanonicalPath().startsWith(root)) {
                        SystemLog.out("-----------------------new 访问失败");
                        return;
                    }
                    // Written before any message is sent, so the handler reads the path for this
                    // download.
                    cache.put(APP_NAME, updateInfo.getVersion());
                    // For version "2.1.0" this yields PATH/2.1.0/2.1.0.apk.
                    cache.put(APK_PATH, PATH + File.separator + updateInfo.getVersion() + File.separator + apkName);
                    File dir = new File(PATH + File.separator + updateInfo.getVersion());

                    if (!dir.exists()) {
                        dir.mkdirs();//创建目录
                    }
                    File file = new File(dir, apkName);
                    // A file whose length equals the reported size is taken as already downloaded
                    // and goes straight to completion.
                    if (file.exists() && file.length() == httpEntity.getContentLength()) {
                        SystemLog.out("-----------------------new 安装包已经存在");
                        //完整安装包已经存在 不再进行读取流操作
                        handler.sendEmptyMessage(COMPLETE_DOWNLOAD_APK);
                        return;
                    }
                    // Opening the stream truncates any partial file, so an interrupted download
                    // restarts from zero.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    int count = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        count += len;
                        // E.g. 512000 of 1024000 bytes gives (0.5 × 100) = 50, which passes the
                        // modulo-5 check below.
                        int progress = (int) (((float) count / total) * 100);
                        // Only multiples of 5 percent are posted; many chunks can land on the same
                        // value, and the handler's progressCash drops the repeats.
                        if (progress % 5 == 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = UPDATE_NOTIFICATION_PROGRESS;
                            msg.obj = updateInfo;
                            msg.arg1 = progress;
                            handler.sendMessage(msg);
                            SystemLog.out("-----------------------new 线程开启progress=" + progress);
                        }
                    }
                    inputStream.close();
                    fileOutputStream.close();
                } else {
                    SystemLog.out("-----------------------new 访问失败");
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                SystemLog.out("----------------------- new 异常=" + e.toString());
            }
            // Reached after the copy loop finishes and also after a caught IOException; the
            // non-200 and path-check branches return before this.
            handler.sendEmptyMessage(COMPLETE_DOWNLOAD_APK);
        }
    }

    /**
     * 显示下载文件进度的通知
     */
    private void showDownloadNotificationUI(UpdateInfo updateInfo, int progress) {
        // Text such as "45%" shown beside the progress bar.
        String progressText = new StringBuffer(progress + "%").toString();
        if (mContext == null)
            return;
        Notification notification = null;
        // Android 8.0 and later require a channel; registering the same id again on each call is
        // allowed and keeps one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id="my_channel_01";
            String name = KlxSmartApplication.app.getString(com.raltara.pano.R.string.app_name).toString();
            // Low importance shows the progress without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            notificationManager.createNotificationChannel(mChannel);
            // A new notification is built on each call here; the shared id makes it replace the
            // earlier one.
            notification = new Notification.Builder(mContext)
                    .setTicker(KlxSmartApplication.app.getString(R.string.kai_shi_xia_zai)) // statusbar header text
                    .setProgress(100, progress, false)
                    .setChannelId(id)
                    .setContentTitle(KlxSmartApplication.app.getString(com.raltara.pano.R.string.app_name).toString())
                    .setContentText(progressText)
                    .setSmallIcon(mContext.getApplicationInfo().icon)
                    .build();
        } else {
            PendingIntent pi = PendingIntent.getActivity(mContext, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Before Android 8.0 the builder is created once, and the version appears in its
            // title; later calls change only the text and bar.
            if (ntfBuilder == null) {
                ntfBuilder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(mContext.getApplicationInfo().icon)
                        .setTicker(KlxSmartApplication.app.getString(R.string.kai_shi_xia_zai))
                        .setContentTitle(KlxSmartApplication.app.getString(com.raltara.pano.R.string.app_name) + " " + updateInfo.getVersion())
                        .setContentIntent(pi);
            }
            ntfBuilder.setContentText(progressText);
            ntfBuilder.setProgress(100, progress, false);
            notification = ntfBuilder.build();

        }
        notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    /**
     * Static, so it is shared by all instances and set again on each check().
     */
    protected static RequestQueue mRequest;

    /**
     * Collects the settings for UpdateHelper; both switches default to true.
     */
    public static class Builder {
        private Context context;
        private String checkUrl;
        private boolean isAutoInstall = true;
        private boolean isHintNewVersion = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder checkUrl(String url) {
            this.checkUrl = url;
            return this;
        }

        public Builder isAutoInstall(boolean autoInstall) {
            isAutoInstall = autoInstall;
            return this;
        }

        public Builder isHintNewVersion(boolean hintNewVersion) {
            isHintNewVersion = hintNewVersion;
            return this;
        }

        /**
         * The argument is the context the update popup is created with.
         */
        public UpdateHelper build(Context activity) {

            return new UpdateHelper(this, activity);
        }
    }

    /**
     * Returns null when there is no context or the package is not found.
     */
    private PackageInfo getPackageInfo() {
        if (mContext != null) {
            try {
                return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** Compares two dotted versions part by part, by the digits of each part: below 0 when local is older. */
    public static int compareVersion(String local, String remote) {
        // Strips every 'V' and 'v', then splits on literal dots (the regex escapes '.').
        String[] localParts = local.replace("V", "").replace("v", "").split("\\.");
        String[] remoteParts = remote.replace("V", "").replace("v", "").split("\\.");
        // Runs to the longer list and treats missing parts as 0, so "1.2" and "1.2.0" compare
        // equal.
        for (int i = 0; i < Math.max(localParts.length, remoteParts.length); i++) {
            long localPart = i < localParts.length ? versionPart(localParts[i]) : 0;
            long remotePart = i < remoteParts.length ? versionPart(remoteParts[i]) : 0;
            if (localPart != remotePart) {
                // The first differing part decides; later parts are not looked at.
                return localPart < remotePart ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Keeps only digits, so "3b1" counts as 31 and a part with no digits, such as "rc", as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 通过 context 获取 APP 的 versionName
     * @param context
     * @return versionName , if fail return ""
     */
    public static String getAppVersionName(Context context)
    {
        // Stays "" when lookup fails; compareVersion reads "" as version 0, so any remote version
        // with a non-zero part counts as newer.
        String versionName = "";
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0)
            {
                return "";
            }
        }
        catch (Exception e)
        {

        }
        return versionName;
    }

    /**
     * 通过 intent 跳转至安装界面进行安装调用此方法需要 uri
     *
     * @param uri
     */
    private void installApk(Uri uri) {
        if (mContext != null) {
            Intent installApk = new Intent();
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires a new task.
            installApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installApk.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                File file=new File(uri.getPath());
                SystemLog.out("----------data="+uri.getPath());
                Uri apkUri = FileProvider.getUriForFile(mContext, "com.dafangya.app.pro.fileprovider", file);
                SystemLog.out("----------apkUri="+apkUri.getPath());

                installApk.setDataAndType(apkUri, "application/vnd.android.package-archive");
                //对目标应用临时授权该Uri所代表的文件
                installApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                installApk.setDataAndType(
                        uri,
                        "application/vnd.android.package-archive");
            }
            mContext.startActivity(installApk);
            //取消下载安装的的进度展示
            if (notificationManager != null) {
                // Removes the progress or completion notification once the installer has been
                // started.
                notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
            }
        } else {
            Log.e("NullPointerException", "The context must not be null.");
        }
    }

}
