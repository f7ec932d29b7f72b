package com.telromex.unialarm.activity;

import android.os.Bundle;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.ImageViewAdapter;
import com.telromex.unialarm.entry.db.TokenImg;
import com.telromex.unialarm.widget.gesImageView.GestureImageView;

public class ImageViewActivity extends BaseActivity {
    private GestureImageView giv;
    private ImageViewAdapter mAdapter;

    private TokenImg img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        giv = (GestureImageView) findViewById(R.id.gesture);;
        // A missing "img" extra causes a NullPointerException on the next line.
        img = (TokenImg) getIntent().getSerializableExtra("img");
        // The image name is used as an absolute local path after the file scheme.
        app.getImageLoader().displayImage("file://" + img.getImg_name(), giv);
    }
}
