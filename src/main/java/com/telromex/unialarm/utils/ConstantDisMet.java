/*
 * Stores screen and status bar sizes in static fields, and measures the system navigation bar, for
 * code that lays out views. init reads the display metrics once and derives a background width of
 * one and a half screens, together with the extra width it can scroll. The status bar height and
 * the real screen size come from reflection, and either value is 0 when the reflective lookup
 * throws.
 */
package com.telromex.unialarm.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 多种显示尺寸的常值
 */
public class ConstantDisMet {

    public static final String STATE_SHARE = "save_state";
    public static final String SHARE_EDIT = "jsonstr";

    public static int screenWidth;
    public static int screenHeight;
    public static int heightStatusBar;
    /**
     * 移动后的背景View的宽度
     */
    public static int bgViewWidth;

    /**
     * 点击移动距离需要 移动的距离
     */
    public static int bgViewScrollWidth;

    public static void init(Activity activity) {
        // screenHeight is set on the first call, so every later call returns at once and keeps the
        // first sizes even if the display changes.
        if (screenHeight > 0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ConstantDisMet.heightStatusBar = getStatusBarHeight(activity);

        // A 1080-pixel screen gives a bgViewWidth of 1620 and a bgViewScrollWidth of 540.
        bgViewWidth = (int) (screenWidth * 1.5);
        bgViewScrollWidth = bgViewWidth - screenWidth;
    }

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 0;
        try {
            // Reads the resource id from the platform's internal dimen class by reflection; if any
            // step throws, the stack trace is printed and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getBottomKeyboardHeight(Activity activity) {
        // The real height includes the navigation bar, while getMetrics leaves it out, so the
        // difference is the bar height; if the reflective lookup fails, the real height is 0 and
        // the result is negative.
        int realHeight = getAccurateScreenDpi(activity)[1];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int phoneHeight = dm.heightPixels;
        return realHeight - phoneHeight;
    }

    /**
     * 获取屏幕真实分辨率，以确定有无底部导航栏
     */
    public static int[] getAccurateScreenDpi(Activity activity) {
        int[] screenWidthAndHeight = new int[2];
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class mClass = Class.forName("android.view.Display");
            @SuppressWarnings({"unchecked", "rawtypes"})
            Method mGetRawWidth = mClass.getMethod("getRealMetrics", DisplayMetrics.class);
            // getRealMetrics is called through reflection, and on any exception both entries stay
            // 0.
            mGetRawWidth.invoke(mDisplay, mDisplayMetrics);
            screenWidthAndHeight[0] = mDisplayMetrics.widthPixels;
            screenWidthAndHeight[1] = mDisplayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidthAndHeight;
    }
}
