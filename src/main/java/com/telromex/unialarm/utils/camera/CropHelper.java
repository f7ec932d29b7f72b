package com.telromex.unialarm.utils.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intents of the photo pick and crop and hands their results to the CropHandler.
 * The gallery pick comes back with REQUEST_CROP; with CropParams.enable the picked photo then
 * goes through the system crop (REQUEST_CROP_RESULT), else it is the result as it is.
 */
public class CropHelper {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CROP_RESULT = 128;

    public static Intent buildGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    public static Intent buildCropIntent(Uri source, CropParams params) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CROP_RESULT)) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onFailed("CropParams is null");
            return;
        }
        if (requestCode == REQUEST_CROP) {
            Uri picked = data == null ? null : data.getData();
            if (picked == null) {
                handler.onFailed("No photo picked");
            } else if (params.enable) {
                handler.handleIntent(buildCropIntent(picked, params), REQUEST_CROP_RESULT);
            } else {
                handler.onPhotoCropped(picked);
            }
        } else {
            handler.onPhotoCropped(params.uri);
        }
    }
}
