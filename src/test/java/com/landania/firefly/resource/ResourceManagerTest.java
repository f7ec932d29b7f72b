/*
 * Checks, under Robolectric with the application context, that ResourceManager turns resource
 * names into the app's generated R ids and caches images by file name. Each test works through one
 * manager from getInstance, so within a test the image cache carries over from one call to the
 * next. Unknown names give a neutral value instead of an id: 0 for plain ids, an empty array for
 * styleable arrays and -1 for a styleable index.
 */
package com.landania.firefly.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.telromex.unialarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ResourceManager manager = ResourceManager.getInstance(context);

    @Test
    public void namesResolveInTheAppsPackageAndUnknownNamesGiveNothing() {
        assertEquals(R.string.app_name, manager.getStringId("app_name"));
        assertEquals(0, manager.getLayoutId("fw_no_such_layout"));
        // app_name exists only as a string, so looking it up as an id gives 0: the lookup goes by
        // resource type as well as by name.
        assertEquals(0, manager.getId("app_name"));
        assertArrayEquals(R.styleable.ActionBar, manager.getStyleableArray("ActionBar"));
        assertEquals(R.styleable.ActionBar_background, manager.getStyleable("ActionBar_background"));
        // The two misses differ: an absent styleable array comes back empty, not null, while an
        // absent styleable index is -1, since 0 is a valid index within an array.
        assertEquals(0, manager.getStyleableArray("fw_NoSuchView").length);
        assertEquals(-1, manager.getStyleable("fw_NoSuchView_attr"));
    }

    @Test
    public void anUnknownImageShowsTheDefault() {
        ImageView view = new ImageView(context);
        int defaultId = R.drawable.abc_list_focused_holo;
        // With no image of that name, the view falls back to the given resource id, and the shadow
        // records which id the drawable was built from.
        manager.setImageCacheResource(view, "fw_no_such_image.png", defaultId);
        assertEquals(defaultId, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anImageIsKeptByNameUntilRemoved() {
        ImageView view = new ImageView(context);
        // The default id is 0 here, so a BitmapDrawable on the view shows that the image was found
        // by its name.
        manager.setImageCacheResource(view, "abc_list_focused_holo.9.png", 0);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Object first = ((BitmapDrawable) view.getDrawable()).getBitmap();

        manager.setImageCacheResource(view, "abc_list_focused_holo.9.png", 0);
        // The same bitmap object comes back the second time, so the cached bitmap was reused
        // rather than loaded again.
        assertSame(first, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // After removal the name is loaded afresh, which gives a different bitmap object.
        manager.removeBitmap("abc_list_focused_holo.9.png");
        manager.setImageCacheResource(view, "abc_list_focused_holo.9.png", 0);
        assertNotSame(first, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
