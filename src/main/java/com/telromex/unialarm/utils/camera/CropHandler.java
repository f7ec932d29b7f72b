package com.telromex.unialarm.utils.camera;

import android.content.Intent;
import android.net.Uri;

/**
 * The screen that picks and crops a photo: CropHelper reports the outcome to it.
 */
public interface CropHandler {

    /** The cropped photo, saved at uri. */
    void onPhotoCropped(Uri uri);

    /** The compressed photo (when CropParams.compress is set). */
    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    /** Starts an intent for a result (the crop step after the pick). */
    void handleIntent(Intent intent, int requestCode);

    CropParams getCropParams();
}
