/*
 * Keeps one process-wide registry of download records and running tasks, both looked up by url. On
 * first use it loads the records through DownloadDBHandler.query. start then either reruns an
 * existing task or finds or creates a record and runs a new DownloadTaskWithPause on its own
 * thread, while pause, cancel and the listener methods find the task by url. taskLock guards the
 * task list and beanLock the record list, and start takes beanLock while holding taskLock.
 */
package com.landania.firefly.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadManager {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile DownloadManager instance = null;
    /**
     * Static and set only once, so the context given to the first getInstance call is the one
     * every later task receives.
     */
    private static Context mContext;
    private List<DownloadBean> downloadBeans = new ArrayList<DownloadBean>();
    private List<DownloadTask> tasks = new ArrayList<DownloadTask>();

    // 任务列表锁与下载信息列表锁
    private Object taskLock = new Object();
    private Object beanLock = new Object();

    private DownloadManager(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        loadDownloadBeans();
    }


    /**
     * Queries the database only while the list is empty, so with an empty table each call queries
     * again.
     */
    private List<DownloadBean> loadDownloadBeans() {
        synchronized (beanLock)
        {
            if (downloadBeans.size() <= 0) {
                downloadBeans = new DownloadDBHandler(mContext).query();
            }
        }
        return downloadBeans;
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }


    public void addListener(String url, DownloadListener listener) {
        synchronized (taskLock)
        {
            for (DownloadTask task : tasks) {
                if (task.getUrl().equals(url)) {
                    task.setListener(listener);
                    break;
                }
            }
        }
    }

    public void cancel(String url) {
        synchronized (taskLock)
        {
            for (DownloadTask task : tasks) {
                if (task.getUrl().equals(url)) {
                    // Removing from the list being iterated is followed at once by break, so the
                    // loop never advances and no ConcurrentModificationException arises.
                    tasks.remove(task);
                    // The bean is matched by url through DownloadBean.equals.
                    downloadBeans.remove(task.getDownloadBean());
                    task.cancel();
                    break;
                }
            }
        }
    }

    public DownloadBean getDownloadTaskInfo(String url) {
        synchronized (beanLock)
        {
            for (DownloadBean bean : downloadBeans) {
                if (bean.getUrl().equals(url)) {
                    return bean;
                }
            }
            return null;
        }

    }

    public List<DownloadBean> getDownloadTaskList() {
        if (downloadBeans.size() <= 0) {
            downloadBeans = loadDownloadBeans();
        }
        // Callers get a read-only view: they cannot add or remove records, but the beans inside
        // stay mutable and later changes to the list show through.
        return Collections.unmodifiableList(downloadBeans);
    }

    public void pause(String url) {
        synchronized (taskLock)
        {
            for (DownloadTask task : tasks) {
                if (task.getUrl().equals(url)) {
                    // Tasks that are not DownloadTaskWithPause are left running and the search
                    // continues.
                    if (task instanceof DownloadTaskWithPause) {
                        ((DownloadTaskWithPause) task).pause();
                        break;
                    }
                }
            }
        }
    }

    public void removeListener(String url) {
        synchronized (taskLock)
        {
            for (DownloadTask task : tasks) {
                if (task.getUrl().equals(url)) {
                    task.cancelListener();
                    break;
                }
            }
        }
    }

    public void start(String url, String md5, DownloadListener listener) {
        // The whole start holds taskLock, so two starts of one url make one task and the list is
        // never changed while another thread walks it.
        synchronized (taskLock)
        {
            for (DownloadTask task : tasks) {
                if (task.getUrl().equals(url)) {
                    task.setListener(listener);
                    // A task already DOWNLOADING gets the new listener and an onMultipled call but
                    // no second thread.
                    if (task.getState().equals(DownloadBean.DownloadState.DOWNLOADING)) {
                        listener.onMultipled(url);
                        return;
                    }
                    // Otherwise the same task object, with the new md5, is run again on a fresh
                    // thread.
                    task.setMd5(md5);
                    new Thread(task).start();
                    return;
                }
            }
            DownloadBean bean = null;
            synchronized (beanLock)
            {
                for (DownloadBean dbean : downloadBeans) {
                    if (dbean.getUrl().equals(url)) {
                        bean = dbean;
                        break;
                    }
                }
            }
            // A url never seen gets a new record stamped with the current time; it is added to the
            // list here but not written to the database.
            if (bean == null) {
                bean = new DownloadBean();
                bean.setUrl(url);
                bean.setMd5(md5);
                bean.setCreateTime(System.currentTimeMillis());
                synchronized (beanLock)
                {
                    downloadBeans.add(bean);
                }
            }
            DownloadTaskWithPause task = new DownloadTaskWithPause(mContext, bean, listener);
            tasks.add(task);
            new Thread(task).start();
        }
    }

}
