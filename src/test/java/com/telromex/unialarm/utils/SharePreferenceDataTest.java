package com.telromex.unialarm.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in account that the login screen saves and the camera cloud's sign-in reads. */
@RunWith(RobolectricTestRunner.class)
public class SharePreferenceDataTest {

    @Test
    public void theSavedAccountIsReadBackAndGoesWithTheLoginData() {
        Context context = RuntimeEnvironment.getApplication();
        // The user name is saved with its "86-" prefix and read back as saved.
        SharePreferenceData.saveUser(context, "86-13800138000", "secret123");

        assertEquals("86-13800138000", SharePreferenceData.getUserName(context));
        assertEquals("secret123", SharePreferenceData.getPassWord(context));

        SharePreferenceData.cleanLoginDate(context);
        // After clearing, both read as empty strings, not null.
        assertEquals("", SharePreferenceData.getUserName(context));
        assertEquals("", SharePreferenceData.getPassWord(context));
    }
}
