package com.landalia.soundwave;

import com.hdl.udpsenderlib.UDPResult;

/**
 * What SoundWaveSender reports, on the main thread: a device's answer (onNext), a failure
 * (onError), and the end of one round of sound (onStopSend).
 */
public abstract class ResultCallback {

    /** A device answered over UDP. */
    public abstract void onNext(UDPResult udpResult);

    /**
     * Does nothing unless overridden. It is called even after stopSend, because errors do not
     * check sending.
     */
    public void onError(Throwable e) {
    }

    /** One round of the sound wave has been played. */
    public void onStopSend() {
    }
}
