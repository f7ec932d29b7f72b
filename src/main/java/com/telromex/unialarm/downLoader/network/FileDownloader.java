/*
 * Sizes a remote file with one GET, sizes the local file to that length, then splits it into equal
 * byte ranges fetched by parallel threads with Range requests, each writing at its own offset. A
 * shared AtomicInteger totals bytes from all threads for the progress listener. After every thread
 * has joined, a recorded thread failure is rethrown to the caller.
 */
package com.telromex.unialarm.downLoader.network;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a file over HTTP into a folder with several threads, each fetching its own byte
 * range, and reports the bytes received so far. The constructor connects once to learn the
 * file's size, so it must run off the main thread.
 */
public class FileDownloader {

    private final String downloadUrl;
    private final File saveFile;
    private final int threadNum;
    /**
     * Fixed at construction; getContentLength gives -1 for an unknown length or one over
     * Integer.MAX_VALUE, and both end up as 0.
     */
    private final int fileSize;
    /**
     * Shared by every range thread and reset at the start of each download.
     */
    private final AtomicInteger downloadSize = new AtomicInteger();

    /**
     * @param downloadUrl the file's address
     * @param saveDir     the folder to save into (made when missing); the file keeps the name of
     *                    the last part of the address
     * @param threadNum   how many threads share the download
     */
    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
        this.downloadUrl = downloadUrl;
        // A count of 0 or less becomes one thread.
        this.threadNum = Math.max(1, threadNum);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // For example ".../app.apk?v=2" saves as app.apk, and an address ending in "/" saves as
        // "download".
        String name = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.length() == 0) {
            name = "download";
        }
        this.saveFile = new File(saveDir, name);
        this.fileSize = readFileSize();
    }

    private int readFileSize() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();
            // Any status but 200 gives 0, which download then refuses.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 0;
            }
            return Math.max(0, conn.getContentLength());
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The file's size in bytes, 0 when it is unknown. */
    public int getFileSize() {
        return fileSize;
    }

    /** The path of the saved file. */
    public String getFileFile() {
        return saveFile.getAbsolutePath();
    }

    /**
     * Downloads the file, calling listener with the bytes received so far after each block.
     *
     * @return the bytes received
     * @throws Exception when the size is unknown or a part fails
     */
    public int download(final DownloadProgressListener listener) throws Exception {
        if (fileSize <= 0) {
            throw new IOException("unknown file size: " + downloadUrl);
        }
        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        // Sized in full first so each thread can seek to its own start and write without waiting
        // for the others.
        file.setLength(fileSize);
        file.close();
        downloadSize.set(0);
        // Ceiling division: 10 bytes over 3 threads gives block 4 and ranges 0-3, 4-7 and 8-9.
        int block = (fileSize + threadNum - 1) / threadNum;
        Thread[] threads = new Thread[threadNum];
        final Exception[] failure = new Exception[1];
        for (int i = 0; i < threadNum; i++) {
            final int start = i * block;
            final int end = Math.min(fileSize, start + block) - 1;
            threads[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        downloadRange(start, end, listener);
                    } catch (Exception e) {
                        // A later failure overwrites an earlier one, so the exception rethrown is
                        // the last recorded; the other threads still run to the end.
                        synchronized (failure) {
                            failure[0] = e;
                        }
                    }
                }
            });
            threads[i].start();
        }
        for (Thread t : threads) {
            // Blocks the caller until every range thread has ended.
            t.join();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        // Can be below fileSize when a stream ended early without an exception.
        return downloadSize.get();
    }

    private void downloadRange(int start, int end, DownloadProgressListener listener) throws IOException {
        // Happens when there are more threads than bytes: 2 bytes over 3 threads gives block 1,
        // and the third range is 2 to 1.
        if (start > end) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        InputStream in = null;
        try {
            in = conn.getInputStream();
            // A server that ignores Range answers 200 with the whole file, so its first start
            // bytes are dropped; for example start 4 drops bytes 0 to 3 before writing.
            int skip = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? 0 : start;
            file.seek(start);
            byte[] buffer = new byte[8192];
            int left = end - start + 1;
            int len;
            while (left > 0 && (len = in.read(buffer)) != -1) {
                int from = 0;
                if (skip > 0) {
                    int skipped = Math.min(skip, len);
                    skip -= skipped;
                    from = skipped;
                }
                // left stops writing at this range's end even on a full-file reply; n is 0 while a
                // whole buffer was skipped.
                int n = Math.min(len - from, left);
                if (n <= 0) {
                    continue;
                }
                file.write(buffer, from, n);
                left -= n;
                int size = downloadSize.addAndGet(n);
                if (listener != null) {
                    // Called from the worker threads, and with totals from all ranges, not just
                    // this one.
                    listener.onDownloadSize(size);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
            file.close();
            conn.disconnect();
        }
    }
}
