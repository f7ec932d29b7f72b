/*
 * Holds the string names of two permissions as constants inside a nested permission class.
 */
package com.telromex.unialarm;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.telromex.unialarm.permission.JPUSH_MESSAGE";
        public static final String READ_HISTORY_BOOKMARKS="com.android.browser.permission.READ_HISTORY_BOOKMARKS";
    }
}
