/*
 * Plays sound resources through one MediaPlayer held in a static field, so every caller of the
 * shared instance drives the same sound. Each create method stops and releases any previous player
 * before building a new one from a resource id, so starting a sound always cuts off the one before
 * it. pause and stop act on whichever player is current.
 */
package com.telromex.unialarm.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放声音工具类
 */

public class MusicPlayUitls {
    private static MediaPlayer player;
    private static MusicPlayUitls instance=null;
    private MusicPlayUitls(){

    }
    /**
     * The context argument is not used. The same instance is returned on every call.
     */
    public static  MusicPlayUitls getInstance(Context context){
        if (instance==null){
            instance=new MusicPlayUitls();
        }
        return instance;
    }
    /**
     * 只播放一次
     */
    public void createMediaDoReset(Context context, int id) {
        if (player != null) {
            player.stop();
            player.release();
        }
        player = MediaPlayer.create(context, id);
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
    }

    /**
     * 生成Mediaplayer，循环播放
     */
    public void createMedia(Context context, int id) {
        if (player != null) {
            player.stop();
            player.release();
        }

        player = MediaPlayer.create(context, id);

        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Seeking back to the start and playing again on completion is what makes
                // createMedia loop until pause, stop or another create call.
                player.seekTo(0);
                player.start();
            }
        });

    }

    /**
     * 生成Mediaplayer，只播放一次
     */
    public void createMediaNotification(Context context, int id) {
        if (player != null) {
            player.stop();
            player.release();
        }

        player = MediaPlayer.create(context, id);

        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

    }

    /**
     * 暂停播放
     */
    public  void pause() {

        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop(){
        if(null != player && player.isPlaying()) {
            // stop does not release the player; the next create call releases it before replacing
            // it.
            player.stop();
        }
    }

}
