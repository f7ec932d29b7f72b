package com.landania.firefly.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    @Test
    public void valuesOutliveTheInstanceThatSavedThem() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalConfig config = GlobalConfig.getInstance(context);
        assertNull(config.getString("pre_incr_version", null));
        assertEquals(0.0f, config.getFloat("remote_ui_version", 0.0f), 0f);
        config.putString("pre_incr_version", "2.1");
        config.putFloat("remote_ui_version", 2.5f);
        config.destroy();

        GlobalConfig fresh = GlobalConfig.getInstance(context);
        assertNotSame(config, fresh);
        assertEquals("2.1", fresh.getString("pre_incr_version", null));
        assertEquals(2.5f, fresh.getFloat("remote_ui_version", 0.0f), 0f);
        assertEquals("2.1", context.getSharedPreferences("global_config", Context.MODE_PRIVATE)
                .getString("pre_incr_version", null));
        fresh.destroy();
    }
}
