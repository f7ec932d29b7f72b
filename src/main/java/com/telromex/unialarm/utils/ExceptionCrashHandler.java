package com.telromex.unialarm.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in getFilesDir()/crash/ and then hands
 * the exception on to the handler that was there before. MainActivity uploads the latest file as
 * feedback and deletes the folder once the server has it.
 */
public class ExceptionCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final ExceptionCrashHandler INSTANCE = new ExceptionCrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private File crashDir;

    private ExceptionCrashHandler() {
    }

    public static ExceptionCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        crashDir = new File(context.getFilesDir(), "crash");
        // A second init must not save this object as the handler to pass on to, or
        // uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written first, since the handler passed on to may end the process.
        saveCrash(ex);
        // Null when no handler was set before init; then the exception goes no further.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes the stack trace to a new file named after the current time.
     */
    void saveCrash(Throwable ex) {
        // Nothing is written before init has set the folder.
        if (crashDir == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        // Creates the folder on the first crash and again after it has been deleted.
        crashDir.mkdirs();
        // One file per crash, e.g. crash-123.log at time 123 ms; two crashes in the same
        // millisecond share one file.
        File file = new File(crashDir, "crash-" + System.currentTimeMillis() + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(sw.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return the newest crash file, or null when there is none
     */
    public File getCrashFile() {
        if (crashDir == null) {
            return null;
        }
        File[] files = crashDir.listFiles();
        if (files == null) {
            return null;
        }
        File newest = null;
        for (File f : files) {
            // Skips sub-folders; of files with equal times, the first one listed is kept.
            if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }

    /**
     * Deletes the folder at path with everything in it.
     *
     * @return true when the folder is gone afterwards
     */
    public boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        deleteAll(dir);
        // deleteAll ignores the result of each delete, so success is judged by whether the folder
        // is still there.
        return !dir.exists();
    }

    private void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }
}
