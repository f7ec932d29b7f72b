/*
 * Stand-in for the pull-to-refresh library's SoundPullEventListener
 * (com.handmark.pulltorefresh.library.extras): plays the sound set for each pull state.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a state's sound, releasing the previous player first.
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

    private final Context context;
    private final Map<PullToRefreshBase.State, Integer> sounds = new HashMap<>();
    private MediaPlayer player;

    public SoundPullEventListener(Context context) {
        this.context = context;
    }

    public void addSoundEvent(PullToRefreshBase.State state, int resId) {
        sounds.put(state, resId);
    }

    @Override
    public void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state) {
        Integer resId = sounds.get(state);
        if (resId == null) {
            return;
        }
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            // Releases the player when its sound ends; the library's listener keeps it until the
            // next sound.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (player == mp) {
                        player = null;
                    }
                }
            });
            player.start();
        }
    }
}
