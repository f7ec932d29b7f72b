/*
 * Collects activities and services in two lists guarded by the instance's lock, adding each object
 * only once. exitApp copies and empties both lists under the lock, then finishes and stops the
 * copies outside it. A removeActivity call made while that runs therefore changes only the emptied
 * list, not the copy being walked. The bridge-name getters read application meta-data through
 * AndroidUtil with the application context.
 */
package com.landania.firefly;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.landania.firefly.util.AndroidUtil;

import java.util.ArrayList;

/**
 * Keeps the framework's running activities and services, so the app can be closed as a whole, and
 * names the JavaScript bridge classes that web pages get (from the application's meta-data).
 */
public class AppManager {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built manager to other
     * threads.
     */
    private static volatile AppManager instance;

    private final Context mContext;
    private final ArrayList<Activity> mActivities = new ArrayList<Activity>();
    private final ArrayList<Service> mServices = new ArrayList<Service>();

    private AppManager(Context context) {
        // Only the application context is held, so this singleton keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * The Context of the first call builds the instance; the contexts of later calls are ignored.
     */
    public static AppManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // contains uses equals, which for an activity is identity, so the same activity is kept
        // once; null is ignored.
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized void addService(Service service) {
        // As with activities, a service is stored at most once, and null is skipped.
        if (service != null && !mServices.contains(service)) {
            mServices.add(service);
        }
    }

    public synchronized void removeService(Service service) {
        mServices.remove(service);
    }

    /**
     * Finishes every kept activity and stops every kept service.
     */
    public void exitApp() {
        ArrayList<Activity> activities;
        ArrayList<Service> services;
        // Copying and clearing in one locked step means a second exitApp call finds empty lists.
        synchronized (this) {
            activities = new ArrayList<Activity>(mActivities);
            services = new ArrayList<Service>(mServices);
            mActivities.clear();
            mServices.clear();
        }
        for (Activity activity : activities) {
            // Skips activities already finishing, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        for (Service service : services) {
            // stopSelf asks each service to stop; the list is already cleared, so each one is
            // stopped only once here.
            service.stopSelf();
        }
    }

    /**
     * Returns whatever AndroidUtil reads for this meta-data key of the application.
     */
    public String getInteractJsForBank() {
        return AndroidUtil.getApplicationMetaData(mContext, "interact_js_for_bank_name");
    }

    public String getInteractJsForComm() {
        return AndroidUtil.getApplicationMetaData(mContext, "interact_js_for_comm_name");
    }

    public String getInteractJsForUI() {
        return AndroidUtil.getApplicationMetaData(mContext, "interact_js_for_ui_name");
    }
}
