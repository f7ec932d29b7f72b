/*
 * Checks ExceptionCrashHandler's crash path. After init, the default uncaught-exception handler
 * writes the throwable into a crash file and hands the same throwable on to the handler that was
 * default before init. deleteDirectory then removes the crash folder. A recording handler is
 * installed first so the hand-on can be seen without stopping the test run, and the original
 * handler is restored in finally.
 */
package com.telromex.unialarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExceptionCrashHandlerTest {

    @Test
    public void keepsTheCrashInAFileHandsItOnAndDeletesTheFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous handler record the throwable it receives.
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        });
        try {
            ExceptionCrashHandler handler = ExceptionCrashHandler.getInstance();
            handler.init(context);
            // No crash file exists before the first crash.
            assertNull(handler.getCrashFile());

            IllegalStateException crash = new IllegalStateException("boom in test");
            // Calls the handler that init installed directly on this thread instead of throwing,
            // so the test keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, passedOn[0]);
            File file = handler.getCrashFile();
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            assertTrue(text.contains("boom in test"));

            String dir = context.getFilesDir() + File.separator + "crash" + File.separator;
            // Deleting the crash folder under the files dir returns true and clears getCrashFile;
            // a second delete of the now-missing folder returns false.
            assertTrue(handler.deleteDirectory(dir));
            assertNull(handler.getCrashFile());
            assertEquals(false, handler.deleteDirectory(dir));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
