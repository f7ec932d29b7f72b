/*
 * Drives CropHelper.handleResult with request and result codes as an Activity would receive them,
 * and checks the outcome through a recording CropHandler. A picked photo is sent on to a crop
 * activity. The crop's result, a cancel, a missing photo and an unrelated request each end
 * differently. With cropping turned off, the picked photo is handed back directly.
 */
package com.telromex.unialarm.utils.camera;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropHelperTest {

    static class Recorder implements CropHandler {
        final CropParams params = new CropParams(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        Intent started;
        int startedCode;

        public void onPhotoCropped(Uri uri) { calls.add("cropped " + uri); }
        public void onCompressed(Uri uri) { calls.add("compressed"); }
        public void onCancel() { calls.add("cancel"); }
        public void onFailed(String message) { calls.add("failed"); }
        /**
         * Records the Intent that CropHelper would start and its request code, instead of starting
         * an activity.
         */
        public void handleIntent(Intent intent, int requestCode) { started = intent; startedCode = requestCode; }
        public CropParams getCropParams() { return params; }
    }

    @Test
    public void aPickedPhotoGoesToTheCropAndItsResultToTheHandler() {
        Recorder recorder = new Recorder();
        Uri picked = Uri.parse("content://media/external/images/1");
        CropHelper.handleResult(recorder, CropHelper.REQUEST_CROP, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(CropHelper.REQUEST_CROP_RESULT, recorder.startedCode);
        assertEquals(picked, recorder.started.getData());
        assertEquals(recorder.params.uri, recorder.started.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The crop's result intent here is null; the cropped image is expected at the params' uri.
        CropHelper.handleResult(recorder, CropHelper.REQUEST_CROP_RESULT, Activity.RESULT_OK, null);
        assertEquals("cropped " + recorder.params.uri, recorder.calls.get(0));
    }

    @Test
    public void cancelNoPhotoAndOtherRequestsAreToldApart() {
        Recorder recorder = new Recorder();
        CropHelper.handleResult(recorder, CropHelper.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        CropHelper.handleResult(recorder, CropHelper.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        // A request code that CropHelper does not handle reaches no callback, which the final list
        // of calls shows.
        CropHelper.handleResult(recorder, 4, Activity.RESULT_OK, new Intent());
        // With cropping disabled, the picked photo goes straight to onPhotoCropped without any
        // crop intent.
        recorder.params.enable = false;
        Uri picked = Uri.parse("content://media/external/images/2");
        CropHelper.handleResult(recorder, CropHelper.REQUEST_CROP, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("[cancel, failed, cropped " + picked + "]", recorder.calls.toString());
    }
}
