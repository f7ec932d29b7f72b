/*
 * Stand-in for the video SDK's player screen (com.example.glsurfaceviewdemo.MainActivity) that
 * the device lists open for model-13 cameras. The camera's stream is not reached by this
 * stand-in: the screen shows which device it was opened for and closes with its back button.
 * Extras read: device_id, name, account, port.
 */
package com.example.glsurfaceviewdemo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceId = getIntent().getStringExtra("device_id");
        String name = getIntent().getStringExtra("name");
        String account = getIntent().getStringExtra("account");
        String port = String.valueOf(getIntent().getExtras() != null ? getIntent().getExtras().get("port") : "");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(TextUtils.isEmpty(name) ? deviceId : name);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);

        TextView video = new TextView(this);
        video.setBackgroundColor(Color.BLACK);
        video.setTextColor(Color.WHITE);
        video.setGravity(Gravity.CENTER);
        video.setText("Device " + deviceId + (TextUtils.isEmpty(account) ? "" : " (" + account + ")")
                + "\nport " + port + "\nNo video stream");
        root.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);

        setContentView(root);
    }
}
