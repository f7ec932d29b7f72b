package com.landania.firefly.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Finds the framework's resources (layouts, ids, strings, drawables, ...) by name in the app's
 * package, and keeps the bitmaps that setImageCacheResource shows, by image name.
 */
public class ResourceManager {

    /**
     * Replaced by getInstance when the application context changes.
     */
    private static ResourceManager instance;

    private final Context mContext;
    private final String mPackageName;
    private final HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

    private ResourceManager(Context context) {
        mContext = context;
        mPackageName = context.getPackageName();
    }

    /**
     * One manager for the application; a new one is made when the application context changes.
     */
    public static synchronized ResourceManager getInstance(Context context) {
        // The application context is kept, so no Activity is held; contexts are compared by
        // identity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != appContext) {
            instance = new ResourceManager(appContext);
        }
        return instance;
    }

    /**
     * 0 when the app has no resource of that name and type.
     */
    private int getIdentifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mPackageName);
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getArrayId(String name) {
        return getIdentifier(name, "array");
    }

    public int getAnimId(String name) {
        return getIdentifier(name, "anim");
    }

    public int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public int getRawId(String name) {
        return getIdentifier(name, "raw");
    }

    /**
     * Styleables have no identifier of their own: they are read from the app's R.styleable.
     */
    private Object getStyleableField(String name) {
        try {
            // Styleables are static fields of the app's R$styleable; any reflection failure gives
            // null.
            return Class.forName(mPackageName + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The attribute set of a declare-styleable, or an empty set when there is none of that name.
     */
    public int[] getStyleableArray(String name) {
        Object value = getStyleableField(name);
        // A declare-styleable is an int[] field; its attribute indexes are int fields, read by
        // getStyleable.
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    /**
     * The index of one attribute in its styleable's set, or -1 when there is none of that name.
     */
    public int getStyleable(String name) {
        Object value = getStyleableField(name);
        return value instanceof Integer ? (Integer) value : -1;
    }

    public Drawable getDrawable(int resId) {
        // An id of 0 or an unknown id makes Resources throw NotFoundException.
        return mContext.getResources().getDrawable(resId);
    }

    public void setBackgroundResource(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public void setImageResource(ImageView imageview, int resId) {
        imageview.setImageResource(resId);
    }

    /**
     * Shows the image of that name (a drawable named like the image up to its first dot); the
     * default image when there is none and defaultImageId is not 0.
     */
    public void setImageCacheResource(ImageView imageview, String imagename, int defaultImageId) {
        Bitmap bitmap = getBitmap(imagename);
        if (bitmap != null) {
            imageview.setImageBitmap(bitmap);
        } else if (defaultImageId != 0) {
            imageview.setImageResource(defaultImageId);
        }
    }

    /**
     * Synchronized with removeBitmap, as both change the map.
     */
    private synchronized Bitmap getBitmap(String imagename) {
        if (imagename == null || imagename.length() == 0) {
            return null;
        }
        Bitmap bitmap = mBitmaps.get(imagename);
        if (bitmap == null) {
            // A name starting with a dot is taken whole; "logo.png" looks up drawable "logo" but
            // is cached under "logo.png".
            int dot = imagename.indexOf('.');
            int resId = getDrawableId(dot > 0 ? imagename.substring(0, dot) : imagename);
            if (resId != 0) {
                Resources res = mContext.getResources();
                bitmap = BitmapFactory.decodeResource(res, resId);
            }
            // A failed decode is not cached, so it is tried again next time.
            if (bitmap != null) {
                mBitmaps.put(imagename, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Drops the cached bitmap of that name, so it is read again when next shown.
     */
    public synchronized void removeBitmap(String imagename) {
        mBitmaps.remove(imagename);
    }
}
