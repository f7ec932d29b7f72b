/*
 * Rewinds the beep player to its start after each playback, so the next start() plays the sound
 * again.
 */
package com.landania.firefly.twodimentioncode.fragment;

import android.media.MediaPlayer;

final class PlaybackRewindListener implements MediaPlayer.OnCompletionListener {
    final TwoDimentionCodeFragment fragment;

    PlaybackRewindListener(TwoDimentionCodeFragment frg) {
        this.fragment = frg;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        mediaplayer.seekTo(0);
    }
}
