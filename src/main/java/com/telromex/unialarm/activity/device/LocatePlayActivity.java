/*
 * Plays a local video whose file path comes from the TokenImg passed as the "img" extra. The same
 * path is first shown as a still image through ImageLoader, and the image is hidden once the
 * VideoView reports it is prepared. Moving the SeekBar seeks the video, and when playback
 * completes the video and the SeekBar are both reset to the start. Back closes the screen, and
 * onDestroy stops playback.
 */
package com.telromex.unialarm.activity.device;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.db.TokenImg;
import com.telromex.unialarm.widget.MyMediaController;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LocatePlayActivity extends BaseActivity {

    /**
     * Hides the inherited btnBack; the click listener compares against this one, looked up from
     * btn_back in onCreate.
     */
    private View btnBack;
    private View btnPlay;
    private TokenImg data;
    private ImageLoader imageLoader;
    private ImageView ivbg;
    private TextView tvLeft;
    private TextView tvRight;
    private SeekBar sb;
    private MyMediaController mediaController;
    private VideoView vv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        imageLoader = KlxSmartApplication.app.getImageLoader();
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        data = (TokenImg) getIntent().getSerializableExtra("img");
        ivbg = (ImageView) findViewById(R.id.iv);
        imageLoader.displayImage("file://" + data.getImg_name(), ivbg, KlxSmartApplication.app.getOptions());
        btnPlay = findViewById(R.id.btn_play);
        tvLeft = (TextView) findViewById(R.id.tv_left_time);
        tvRight = (TextView) findViewById(R.id.tv_righ_time);
        sb = (SeekBar) findViewById(R.id.seek_volume);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change seeks, including the setProgress(0) made on completion;
                // the progress value is used directly as a position in milliseconds.
                vv.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (data == null && TextUtils.isEmpty(data.getImg_name())) {
            return;
        }
        try {
            vv = (VideoView) findViewById(R.id.vv);
            // The same path used for the still image is the video source.
            vv.setVideoPath(data.getImg_name());
            vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    vv.seekTo(0);
                    sb.setProgress(0);
                }
            });

            vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Once the player is ready the still image is hidden so the video surface
                    // shows through.
                    ivbg.setVisibility(View.GONE);
                }
            });

            //准备一个导航条
            mediaController = new MyMediaController(this);
            //设置导航条
            vv.setMediaController(mediaController);
            // Rewinds to the start before playback begins with start().
            vv.seekTo(0);
            vv.requestFocus();
            vv.start();
        } catch (Exception e) {
            //加载失败
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the player when the screen closes.
        vv.stopPlayback();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnBack) {
                finish();
            } else if (v == btnPlay) {
            }
        }
    };
}
