/*
 * Stand-in for the P2P SDK's MediaPlayer (com.p2p.core): the video side of a call. No video comes
 * through the stand-in; it passes camera-turn commands to the call's device and keeps the P2P
 * library version each device reported.
 */
package com.p2p.core;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayer {

    private static MediaPlayer instance;
    private static final Map<Integer, Short> p2pLibVersions = new HashMap<>();

    public static synchronized MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    /** Sends a camera-turn command to the device of the call. */
    public void native_p2p_control(int channelId, int control) {
        P2PHandler.getInstance().control(channelId, control);
    }

    /** Keeps each device's P2P library version, by its numeric id. */
    public static synchronized void setP2PLibVersion(int[] contactIds, short[] versions, int count) {
        int n = Math.min(count, Math.min(contactIds.length, versions.length));
        for (int i = 0; i < n; i++) {
            p2pLibVersions.put(contactIds[i], versions[i]);
        }
    }
}
