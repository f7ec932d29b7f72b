package com.landania.firefly.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.landania.firefly.activity.TdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Robolectric simulates the activity, the WebView and the main looper on the JVM, so no device is
 * needed.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTaskTest {

    private WebviewActivity act;
    private CommInteractJsImpl comm;

    @Before
    public void setUp() {
        // The activity is only constructed, never created, so the test sets mWebview itself
        // instead of relying on a layout.
        act = Robolectric.buildActivity(WebviewActivity.class).get();
        act.mWebview = new WebView(act);
        comm = new CommInteractJsImpl(act, act);
    }

    /**
     * The bridge answers the page by loading javascript: URLs, so the last loaded URL is the last
     * answer. It is null until any answer is sent.
     */
    private String lastScript() {
        return shadowOf(act.mWebview).getLastLoadedUrl();
    }

    @Test
    public void aScanIsHandedBackToThePage() {
        // The "success" value in the JSON names the page's JS function that gets the result.
        new QrScanLaunchTask(comm, "{\"success\":\"onScan\"}").run();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(TdActivity.class.getName(), started.intent.getComponent().getClassName());

        shadowOf(act).receiveResult(started.intent, QrScanLaunchTask.RESULT_CODE_SCANNED,
                new Intent().putExtra("result", "hello"));
        assertEquals("javascript:onScan('{\"success\":true,\"errorMsg\":\"\",\"data\":\"hello\"}')", lastScript());
    }

    @Test
    public void aScanScreenClosedWithoutAScanFailsAndOtherResultsAreNotTheScans() {
        QrScanLaunchTask task = new QrScanLaunchTask(comm, "{\"success\":\"onScan\"}");
        task.run();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();

        // Request code 7 does not belong to the scan, so the page gets nothing even though the
        // result code is the scanned one.
        task.onActivityResult(7, QrScanLaunchTask.RESULT_CODE_SCANNED, new Intent());
        assertNull(lastScript());

        // A cancelled scan screen with no data still answers the page, with success false.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onScan('{\"success\":false,\"errorMsg\":\"no scan\"}')", lastScript());
    }

    @Test
    public void uploadProgressAndResultGoToTheirOwnCallbacks() {
        UploadStartTask task = new UploadStartTask(comm, "new.jpg", "/sdcard/a.jpg", "file", "http://localhost/up",
                1f, "", "onDone", "onProgress");
        act.addUploadListener(task);

        // Progress goes through the activity's handler, so the looper has to be idled before the
        // script is loaded.
        act.mHandler.obtainMessage(WebviewActivity.MSG_UPLOAD_PROGRESS, 40).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onProgress('{\"success\":true,\"errorMsg\":\"\",\"progress\":40}')", lastScript());

        // A failure goes to the done callback, not the progress one. It carries the message's 1 as
        // errorCode.
        act.mHandler.obtainMessage(WebviewActivity.MSG_UPLOAD_FAIL, 1).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onDone('{\"success\":false,\"errorMsg\":\"upload failed\",\"errorCode\":1}')",
                lastScript());
        // the finished upload lets the next one register its listener
        assertNull(act.mUpload);
    }

    @Test
    public void anAlertAnswersWithTheCallbackOfTheButtonPressed() {
        UiInteractJsImpl ui = new UiInteractJsImpl(act, act);
        new AlertDialogRunnable(ui, "{\"msg\":\"Sure?\",\"success\":\"onOk\",\"cancel\":\"onCancel\"}").run();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onCancel('{\"success\":true,\"errorMsg\":\"\"}')", lastScript());

        // This alert has no "cancel" callback.
        new AlertDialogRunnable(ui, "{\"msg\":\"Done\",\"success\":\"onOk\"}").run();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Without a cancel callback, the negative button is hidden rather than removed.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onOk('{\"success\":true,\"errorMsg\":\"\"}')", lastScript());
    }
}
