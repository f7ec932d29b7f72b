package com.telromex.unialarm.widget;

import android.content.Context;
import android.widget.MediaController;

/**
 * The play bar of the app's video screens (play/pause, seek), the platform's MediaController.
 */
public class MyMediaController extends MediaController {

    public MyMediaController(Context context) {
        super(context);
    }
}
