package com.landania.firefly.download;

/**
 * 下载监听器
 * 
 */
public interface DownloadListener {

    /**
     * 下载已暂停
     * 
     * @param url 下载地址
     */
    public void onPaused(String url);

    /**
     * 进度变化
     * 
     * @param url 下载地址
     * @param progress 进度百分比
     */
    public void onProgress(String url, short progress);

    /**
     * 下载成功
     * 
     * @param url 下载地址
     * @param filepath 已保存下载文件的路径
     */
    public void onSuccess(String url, String filepath);

    /**
     * 下载重复
     * 
     * @param url 下载地址
     */
    public void onMultipled(String url);


    /**
     * 下载失败
     * 
     * @param url 下载地址
     * @param reason 失败原因
     * 
     */
    public void onFailed(String url, int reason);
}
