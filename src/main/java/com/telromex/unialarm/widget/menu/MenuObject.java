package com.telromex.unialarm.widget.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One row of a ContextMenuDialogFragment: its title and its icon, given as a drawable resource,
 * a bitmap or a drawable (the last one set is shown).
 */
public class MenuObject {
    /**
     * The title never changes after construction; a row with no icon set has resource 0 and a null
     * bitmap and drawable.
     */
    private String title;
    private int resource;
    private Bitmap bitmap;
    private Drawable drawable;

    public MenuObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each icon setter clears the other two, so at most one of resource, bitmap and drawable is
     * set at a time.
     */
    public void setResource(int resource) {
        this.resource = resource;
        bitmap = null;
        drawable = null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resource = 0;
        drawable = null;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        resource = 0;
        bitmap = null;
    }

    public int getResource() {
        return resource;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
