/*
 * Declares one callback, onDownloadSize, which hands the listener an int size.
 */
package com.telromex.unialarm.downLoader.network;

/**
 * 监听下载的接口
 */
public interface DownloadProgressListener {
    void onDownloadSize(int size);
}
