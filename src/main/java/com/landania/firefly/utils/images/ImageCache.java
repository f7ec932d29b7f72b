package com.landania.firefly.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.landania.firefly.utils.CMBCLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * The framework's pictures (menu icons, banners), kept on disk in two LRU caches: small pictures
 * in the default cache, pictures over LARGE_IMAGE_BYTES in the large one. A picture is found by its
 * file name, so one that the app bundles in its assets (see copy) stands for the server's picture
 * of the same name. Loading runs on a worker thread (ImageMessageHandler); a picture the caches
 * lack is downloaded, stored and then loaded again.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    /**
     * Byte limits handed to DiskLruCache.open: 10 MB for small pictures and 30 MB for large ones.
     * A download over LARGE_CACHE_SIZE is dropped because it could never fit.
     */
    static final long DEFAULT_CACHE_SIZE = 10 * 1024 * 1024;
    static final long LARGE_CACHE_SIZE = 30 * 1024 * 1024;
    /** Pictures bigger than this go to the large cache. */
    static final int LARGE_IMAGE_BYTES = 100 * 1024;

    /**
     * Message codes for workHandler. MSG_RETRY re-sends a request once its picture has been
     * downloaded and stored.
     */
    static final int MSG_LOAD = 1;
    static final int MSG_RETRY = 3;

    /**
     * volatile, so the second null check in getInstance never sees a half-built cache.
     */
    private static volatile ImageCache instance;

    final DiskLruCache defaultCache;
    final DiskLruCache largeCache;
    private final Context mContext;
    private final Handler workHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context, DiskLruCache defaultCache, DiskLruCache largeCache) {
        mContext = context;
        this.defaultCache = defaultCache;
        this.largeCache = largeCache;
        // One worker thread for all loads, so requests are handled one at a time in the order
        // sent.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        workHandler = new ImageMessageHandler(this, thread.getLooper());
    }

    /**
     * The shared cache, null when its folders can't be opened.
     */
    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    // The application context, so the shared cache keeps no activity alive.
                    Context app = context.getApplicationContext();
                    try {
                        DiskLruCache small = DiskLruCache.open(
                                new File(app.getCacheDir(), "fw_images"), DEFAULT_CACHE_SIZE);
                        DiskLruCache large = DiskLruCache.open(
                                new File(app.getCacheDir(), "fw_images_large"), LARGE_CACHE_SIZE);
                        // On failure instance stays null, so the next call tries to open the
                        // folders again.
                        instance = new ImageCache(app, small, large);
                    } catch (IOException e) {
                        CMBCLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Shows the picture of the url (or bundled picture name) in the view once it is loaded. The
     * view shows only the picture it was last asked for.
     */
    public void displayImage(String url, ImageView target, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = new ImageRequest(url, target, options);
        if (target != null) {
            // Tagged before loading. show() sets the bitmap only while the tag still equals this
            // url, so a reused view never gets an older picture.
            target.setTag(url);
        }
        try {
            // Only probes whether the large cache holds the key, and the stream is closed at once.
            // useLargeCache stays false otherwise, including when the probe fails.
            InputStream in = largeCache.get(keyOf(url));
            if (in != null) {
                in.close();
                request.useLargeCache = true;
            }
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
        }
        workHandler.obtainMessage(MSG_LOAD, request).sendToTarget();
    }

    /**
     * Loads the pictures in the background and hands them, in order, to the callback on the main
     * thread; a picture that is not in the caches is null in the list.
     */
    public void loadImages(ArrayList<String> urls, ImageLoadCallback callback) {
        workHandler.post(new ImageLoadTask(this, urls, callback));
    }

    /**
     * Stores the pictures bundled in the app's assets folder into the default cache, by their
     * file names; pictures already there are kept.
     */
    public void copy(String assetDir) {
        if (TextUtils.isEmpty(assetDir)) {
            return;
        }
        try {
            String[] names = mContext.getAssets().list(assetDir);
            if (names == null) {
                return;
            }
            // An IOException on any name ends the whole loop, and the names after it are not
            // copied.
            for (String name : names) {
                String key = keyOf(name);
                InputStream cached = defaultCache.get(key);
                // Already cached, whether bundled or downloaded earlier under the same file name,
                // so it is kept as is.
                if (cached != null) {
                    cached.close();
                    continue;
                }
                InputStream in = mContext.getAssets().open(assetDir + "/" + name);
                try {
                    defaultCache.put(key, in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Runs on the worker thread: shows the request's picture from the disk cache, or downloads
     * it into the cache that fits its size and asks for it again.
     */
    static void loadFromCache(ImageCache cache, DiskLruCache diskCache, ImageRequest request) {
        String key = keyOf(request.url);
        try {
            Bitmap bitmap = decode(diskCache, key, request.options);
            if (bitmap != null) {
                cache.show(request, bitmap);
                return;
            }
            // Bundled picture names are never downloaded, so a miss for them shows nothing.
            if (!request.url.startsWith("http://") && !request.url.startsWith("https://")) {
                return;
            }
            byte[] data = download(request.url);
            // Any status other than 200 yields null. A body over LARGE_CACHE_SIZE could never fit
            // the large cache.
            if (data == null || data.length > LARGE_CACHE_SIZE) {
                return;
            }
            // Over LARGE_IMAGE_BYTES (100 KB) goes to the large cache, e.g. a 150 KB banner. A 20
            // KB icon goes to the default one.
            DiskLruCache target = data.length > LARGE_IMAGE_BYTES ? cache.largeCache
                    : cache.defaultCache;
            target.put(key, new ByteArrayInputStream(data));
            // The same request goes back into the queue to be decoded from the cache that now
            // holds it.
            cache.workHandler.obtainMessage(MSG_RETRY, request).sendToTarget();
        } catch (IOException e) {
            CMBCLog.e(TAG, e.getMessage(), e);
        }
    }

    private static Bitmap decode(DiskLruCache diskCache, String key, BitmapFactory.Options options)
            throws IOException {
        InputStream in = diskCache.get(key);
        if (in == null) {
            return null;
        }
        try {
            // Null when the stored bytes are not a picture. The stream is closed either way.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void show(final ImageRequest request, final Bitmap bitmap) {
        if (request.target == null) {
            return;
        }
        // Views may only be touched on the main thread. The tag is checked there because the view
        // may have been given another url meanwhile.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.url.equals(request.target.getTag())) {
                    request.target.setImageBitmap(bitmap);
                }
            }
        });
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 30 s each to connect and between reads. A timeout comes out as an IOException, which the
        // caller logs.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // The whole body is held in memory before loadFromCache checks its size.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The cache key of a url or picture name: the MD5 (hex) of its file name, the text after the
     * last '/' and before any '?'.
     */
    static String keyOf(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0x100 and dropping the first digit keeps two digits per byte: 0x0a
                // becomes "10a", then "0a". The key is always 32 characters.
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One picture to show: where it comes from, the view for it, how to decode it and which cache
     * holds it.
     */
    static final class ImageRequest {
        final String url;
        final ImageView target;
        final BitmapFactory.Options options;
        /**
         * Set only in displayImage, before the request is sent.
         */
        boolean useLargeCache;

        ImageRequest(String url, ImageView target, BitmapFactory.Options options) {
            this.url = url;
            this.target = target;
            this.options = options;
        }
    }

    /**
     * Hears the pictures of loadImages.
     */
    public interface ImageLoadCallback {
        void finish(ArrayList<Bitmap> bitmaps);
    }

    /**
     * Loads a list of pictures on the worker thread and passes them to its callback on the main
     * thread.
     */
    static final class ImageLoadTask implements Runnable {
        private final ImageCache cache;
        private final ArrayList<String> urls;
        final ImageLoadCallback callback;

        ImageLoadTask(ImageCache cache, ArrayList<String> urls, ImageLoadCallback callback) {
            this.cache = cache;
            this.urls = urls;
            this.callback = callback;
        }

        @Override
        public void run() {
            ArrayList<Bitmap> results = new ArrayList<Bitmap>();
            // Only reads the caches and never downloads. The default cache is tried first, and a
            // miss in both adds null so positions match urls.
            for (String url : urls) {
                String key = keyOf(url);
                Bitmap bitmap = null;
                try {
                    bitmap = decode(cache.defaultCache, key, null);
                    if (bitmap == null) {
                        bitmap = decode(cache.largeCache, key, null);
                    }
                } catch (IOException e) {
                    CMBCLog.e(TAG, e.getMessage(), e);
                }
                results.add(bitmap);
            }
            // One list goes to the main thread, after every url has been tried.
            cache.mainHandler.post(new ImageResultDispatcher(this, results));
        }
    }
}
