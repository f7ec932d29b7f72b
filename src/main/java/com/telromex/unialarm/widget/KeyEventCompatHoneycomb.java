/*
 * Exposes the KeyEvent meta-state helpers and the Ctrl-key query as static pass-throughs; each
 * method returns the platform result unchanged and keeps no state of its own.
 */
package com.telromex.unialarm.widget;

import android.view.KeyEvent;

class KeyEventCompatHoneycomb {
    public static int normalizeMetaState(int metaState) {
        return KeyEvent.normalizeMetaState(metaState);
    }

    public static boolean metaStateHasModifiers(int metaState, int modifiers) {
        return KeyEvent.metaStateHasModifiers(metaState, modifiers);
    }

    public static boolean metaStateHasNoModifiers(int metaState) {
        return KeyEvent.metaStateHasNoModifiers(metaState);
    }
    
    public static boolean isCtrlPressed(KeyEvent event) {
        return event.isCtrlPressed();
    }
}
