/*
 * Holds the record of one download (its url, checksum, state, percentage progress, sizes, times
 * and file location), reachable both through public fields and through getters and setters.
 * Identity rests on the url alone: equals and hashCode look at nothing else, so two beans for the
 * same url count as one in lists and hash-based collections. DownloadState turns a stored short
 * back into a constant, the reverse of the ordinal the database handler writes.
 */
package com.landania.firefly.download;

public class DownloadBean {
    public enum DownloadState {
        PENDING, SUCCESS, PAUSE, DOWNLOADING, FAILED, CANCELED;

        /**
         * Cases 0 to 5 follow the declaration order, so this undoes ordinal(); for example a
         * stored 3 gives DOWNLOADING and 5 gives CANCELED.
         */
        public static DownloadState ShortToEnum(Short state) {
            switch (state) {
                case 0:
                    return PENDING;
                case 1:
                    return SUCCESS;
                case 2:
                    return PAUSE;
                case 3:
                    return DOWNLOADING;
                case 4:
                    return FAILED;
                case 5:
                    return CANCELED;
                // Any value outside 0 to 5, such as 9, falls back to PENDING instead of failing.
                default:
                    return PENDING;

            }
        }
    }

    public enum DownloadType {
        SKIN_DOWNLOAD
    }

    public String url;
    public String md5;
    public short progress = 0;// 百分比
    /**
     * A new bean starts as PENDING with zero progress, sizes and times until its setters are
     * called.
     */
    public DownloadState downloadState = DownloadState.PENDING;
    public long createTime = 0l;
    public long finishTime = 0l;
    public String fileName;
    public String savedir;
    public long currentDownloadedSize = 0l;
    public long totalSize = 0l;

    public DownloadBean() {
        super();
    }



    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        DownloadBean bean = (DownloadBean) o;
        // Only the url is compared, so beans that differ in every other field are still equal;
        // List.remove in DownloadManager.cancel matches beans this way.
        return bean.getUrl().equals(this.getUrl());
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCurrentDownloadedSize() {
        return currentDownloadedSize;
    }


    public DownloadState getDownloadState() {
        return downloadState;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getMd5() {
        return md5;
    }

    public short getProgress() {
        return progress;
    }

    public String getSavedir() {
        return savedir;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Hashes the url only, matching equals, so a bean's url must not change while it sits in a
        // hash-based collection.
        return url.hashCode();
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentDownloadedSize(long currentDownloadedSize) {
        this.currentDownloadedSize = currentDownloadedSize;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setProgress(short progress) {
        this.progress = progress;
    }

    public void setSavedir(String savedir) {
        this.savedir = savedir;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
