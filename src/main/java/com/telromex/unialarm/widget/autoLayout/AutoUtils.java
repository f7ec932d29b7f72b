package com.telromex.unialarm.widget.autoLayout;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Scales the lengths that a layout gives in px from the design width to the screen width, so a
 * layout drawn for a 720 px wide design fills any screen the same way. The design width is the
 * manifest meta-data "design_width"; without it px stays px.
 */
final class AutoUtils {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static float scale = -1;

    private AutoUtils() {
    }

    static float getScale(Context context) {
        if (scale < 0) {
            int designWidth = 0;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    designWidth = info.metaData.getInt("design_width", 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                designWidth = 0;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            scale = designWidth > 0 ? Math.min(dm.widthPixels, dm.heightPixels) / (float) designWidth : 1f;
        }
        return scale;
    }

    /** Rescales the width, height and margins of lp that attrs gives in px. */
    static void scale(Context context, AttributeSet attrs, ViewGroup.LayoutParams lp) {
        float s = getScale(context);
        if (s == 1f || attrs == null) {
            return;
        }
        if (isPx(attrs, "layout_width") && lp.width > 0) {
            lp.width = Math.round(lp.width * s);
        }
        if (isPx(attrs, "layout_height") && lp.height > 0) {
            lp.height = Math.round(lp.height * s);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            if (isPx(attrs, "layout_margin")) {
                mlp.leftMargin = Math.round(mlp.leftMargin * s);
                mlp.topMargin = Math.round(mlp.topMargin * s);
                mlp.rightMargin = Math.round(mlp.rightMargin * s);
                mlp.bottomMargin = Math.round(mlp.bottomMargin * s);
                return;
            }
            if (isPx(attrs, "layout_marginLeft")) {
                mlp.leftMargin = Math.round(mlp.leftMargin * s);
            }
            if (isPx(attrs, "layout_marginTop")) {
                mlp.topMargin = Math.round(mlp.topMargin * s);
            }
            if (isPx(attrs, "layout_marginRight")) {
                mlp.rightMargin = Math.round(mlp.rightMargin * s);
            }
            if (isPx(attrs, "layout_marginBottom")) {
                mlp.bottomMargin = Math.round(mlp.bottomMargin * s);
            }
        }
    }

    private static boolean isPx(AttributeSet attrs, String name) {
        String value = attrs.getAttributeValue(ANDROID, name);
        return value != null && value.endsWith("px");
    }
}
