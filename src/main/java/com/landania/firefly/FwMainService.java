/*
 * Runs as a started service that reads the string extra under ACTION and dispatches on it. It can
 * start one app-update thread, open the system installer for a local APK path, or start one
 * patch-merge thread. It can also route worker start and message intents to listeners kept in a
 * static map keyed by worker key. The static helpers startWorker and sendMessageToHost build those
 * worker intents, so a listener must be registered under the key before the intent arrives, or the
 * intent is dropped. Each start command registers the instance with AppManager, and onDestroy
 * removes it.
 */
package com.landania.firefly;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.landania.firefly.updateapp.MergePatchThread;
import com.landania.firefly.updateapp.UpdateAppThread;
import com.landania.firefly.utils.CMBCLog;

import java.io.File;
import java.util.HashMap;

public class FwMainService extends Service {
    
    /**
     * Key of the string extra that onStartCommand switches on; the ACTION_* strings here and the
     * two private worker actions below are the values it recognizes.
     */
    public static final String ACTION = "action";
    public static final String ACTION_INIT_REMOTE_MENU = "action_init_remote_menu";
    public static final String ACTION_UPDATE_APP = "action_update_app";
    public static final String ACTION_INSTALL_APP = "action_install_app";
    public static final String ACTION_INSTALL_APP_BY_INCREMENT = "action_install_app_by_incr";

    public static final int MSG_INIT_REMOTE_MENU_SUC = 1;
    public static final int MSG_INIT_REMOTE_MENU_FAILED = 2;
    public static final int MSG_INIT_REMOTE_MENU_UPDATE = 3;
    public static final int MSG_UPDATE_APP = 5;
    public static final int MSG_MERGE_PATCH_SUC = 6;
    public static final int MSG_MERGE_PATCH_FAILED = 7;

    public static final String BUNDLE_MSG_WHAT = "msg_what";
    /**
     * EXTRA_URL is read by three actions; for ACTION_INSTALL_APP it must be a local file path,
     * because installApp wraps it in a File.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_STR_OTHER = "str_other";
    
    /**
     * Created with the service instance and passed to both background threads.
     */
    private Handler mHandler = new MessageHandler(this);
    /**
     * Neither thread field is ever reset here, so each instance starts at most one update thread
     * and one merge thread; later requests of either kind are ignored.
     */
    UpdateAppThread updateThread;
    MergePatchThread mergeThread;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach this service only through startService.
        return null;
    }
    
    @Override
    public void onDestroy() {
        // Undoes the addService call that every onStartCommand makes.
        AppManager.getInstance(getApplicationContext()).removeService(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs for every start command, including those with a null intent or an unknown action.
        AppManager.getInstance(getApplicationContext()).addService(this);
        // A null intent or a missing action skips all dispatch and goes straight to the default
        // return.
        if (intent != null) {
            String action = intent.getStringExtra(ACTION);
            if (action != null) {
                if (ACTION_INIT_REMOTE_MENU.equals(action)) {

                } else if (ACTION_UPDATE_APP.equals(action)) {
                    String url = intent.getStringExtra(EXTRA_URL);
                    String updateExplain = intent
                            .getStringExtra(EXTRA_STR_OTHER);
                    // A null or empty url starts nothing and leaves updateThread null, so a later
                    // request with a url can still start it.
                    if (updateThread == null && !TextUtils.isEmpty(url)) {
                        updateThread = new UpdateAppThread(this, mHandler, url,
                                updateExplain);
                        updateThread.start();
                    }
                } else if (ACTION_INSTALL_APP.equals(action)) {
                    String url = intent.getStringExtra(EXTRA_URL);
                    installApp(url);
                } else if (ACTION_INSTALL_APP_BY_INCREMENT.equals(action)) {
                    String url = intent.getStringExtra(EXTRA_URL);
                    // The only guard is the thread field; the merged result is written to a fixed
                    // path on external storage.
                    if (mergeThread == null) {
                        mergeThread = new MergePatchThread(this, mHandler, url,
                                "/sdcard/merged.apk");
                        mergeThread.start();
                    }
                } else if (ACTION_WORER_THREAD_START.equals(action)) {
                    String workerKey = intent
                            .getStringExtra(PARAM_STR_WORKER_KEY);
                    // An empty key, an unregistered key, or a key registered with a null listener
                    // drops the intent without notice; the listener is called on the thread that
                    // runs onStartCommand.
                    if (!TextUtils.isEmpty(workerKey)) {
                        WorkerThreadListener listener = workerListeners
                                .get(workerKey);
                        if (listener != null) {
                            listener.onStart(intent);
                        }
                    }
                } else if (ACTION_WORER_THREAD_MESSAGE.equals(action)) {
                    String workerKey = intent
                            .getStringExtra(PARAM_STR_WORKER_KEY);
                    if (!TextUtils.isEmpty(workerKey)) {
                        WorkerThreadListener listener = workerListeners
                                .get(workerKey);
                        if (listener != null) {
                            listener.onMessage(intent);
                        }
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Opens the file at url with ACTION_VIEW and the APK MIME type; FLAG_ACTIVITY_NEW_TASK is
     * needed because the start comes from a Service, not an Activity. An empty path does nothing.
     */
    final void installApp(String url) {
        CMBCLog.d("FwMainService", "install app path is " + url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(url)),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }


    /**
     * Callbacks for a worker, looked up by key; onStart answers startWorker and onMessage answers
     * sendMessageToHost, and each receives the whole intent, extras included.
     */
    public static interface WorkerThreadListener {
        public void onStart(Intent intent);

        public void onMessage(Intent intent);
    }

    /**
     * Private action values, so only startWorker and sendMessageToHost build intents that carry
     * them.
     */
    private static final String ACTION_WORER_THREAD_START = "action_worer_thread_start";

    private static final String ACTION_WORER_THREAD_MESSAGE = "action_worer_thread_message";

    private static final String PARAM_STR_WORKER_KEY = "worker_key";

    /**
     * Static, so registrations are shared by every service instance in the process and outlive
     * them; registering again under the same key replaces the earlier listener.
     */
    private static HashMap<String, WorkerThreadListener> workerListeners = new HashMap<String, WorkerThreadListener>();
    public static void registerWorkerThreadListener(String key, WorkerThreadListener listener) {
        if (!TextUtils.isEmpty(key)) {
            workerListeners.put(key, listener);
        }
    }
    
    public static void unregisterWorkerThreadListener(String key) {
        if (!TextUtils.isEmpty(key)) {
            workerListeners.remove(key);
        }
    }
    
    /**
     * The caller's bundle is copied in first and ACTION and the worker key are written after it,
     * so a bundle entry under "action" or "worker_key" is overwritten. A null context or empty key
     * sends nothing.
     */
    public static void startWorker(Context context, String workerKey, Bundle bundle) {
        if (context != null && !TextUtils.isEmpty(workerKey)) {
            Intent intent = new Intent(context, FwMainService.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putExtra(FwMainService.ACTION, ACTION_WORER_THREAD_START);
            intent.putExtra(PARAM_STR_WORKER_KEY, workerKey);
            context.startService(intent);
        }
    }
    
    /**
     * Mirrors startWorker but routes to onMessage; the same overwrite order protects the action
     * and key extras.
     */
    public static void sendMessageToHost(Context context, String workerKey, Bundle bundle) {
        if (context != null && !TextUtils.isEmpty(workerKey)) {
            Intent intent = new Intent(context, FwMainService.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putExtra(PARAM_STR_WORKER_KEY, workerKey);
            intent.putExtra(FwMainService.ACTION, ACTION_WORER_THREAD_MESSAGE);
            context.startService(intent);
        }
    }
}
