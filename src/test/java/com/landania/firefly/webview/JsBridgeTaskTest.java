/*
 * Checks how the web view's JavaScript bridge tasks answer the page. Each task is built on a
 * CommInteractJsImpl or UiInteractJsImpl around a WebviewActivity, taking callback names from the
 * page's JSON arguments. It replies by loading a javascript: URL that calls that function with a
 * JSON string. Upload tests either post messages straight to the activity's handler or run a real
 * upload against a local HTTP server, idling the main looper so that queued callbacks run.
 */
package com.landania.firefly.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.landania.firefly.activity.TdActivity;
import com.landania.firefly.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTaskTest {

    private WebviewActivity act;
    private CommInteractJsImpl comm;

    @Before
    public void setUp() {
        // get() returns the activity without running onCreate, so mWebview is set by hand below.
        act = Robolectric.buildActivity(WebviewActivity.class).get();
        act.mWebview = new WebView(act);
        // Every answer from a task built on comm is loaded into act.mWebview, which is why
        // lastScript reads that view.
        comm = new CommInteractJsImpl(act, act);
    }

    private String lastScript() {
        return shadowOf(act.mWebview).getLastLoadedUrl();
    }

    @Test
    public void aScanIsHandedBackToThePage() {
        new QrScanLaunchTask(comm, "{\"success\":\"onScan\"}").run();
        // The scan task must start TdActivity for a result; its intent is kept so the result can
        // be routed back below.
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(TdActivity.class.getName(), started.intent.getComponent().getClassName());

        // receiveResult delivers the result to the activity as if TdActivity had finished, and the
        // task turns the result extra into the data field of a success answer.
        shadowOf(act).receiveResult(started.intent, QrScanLaunchTask.RESULT_CODE_SCANNED,
                new Intent().putExtra("result", "hello"));
        assertEquals("javascript:onScan('{\"success\":true,\"errorMsg\":\"\",\"data\":\"hello\"}')", lastScript());
    }

    @Test
    public void aScanScreenClosedWithoutAScanFailsAndOtherResultsAreNotTheScans() {
        QrScanLaunchTask task = new QrScanLaunchTask(comm, "{\"success\":\"onScan\"}");
        task.run();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();

        // A result with a different request code is ignored, even with the scanned result code, so
        // nothing is loaded.
        task.onActivityResult(7, QrScanLaunchTask.RESULT_CODE_SCANNED, new Intent());
        assertNull(lastScript());

        // A cancelled result with no data gives the callback success false and the message "no
        // scan".
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onScan('{\"success\":false,\"errorMsg\":\"no scan\"}')", lastScript());
    }

    @Test
    public void uploadProgressAndResultGoToTheirOwnCallbacks() {
        UploadStartTask task = new UploadStartTask(comm, "new.jpg", "/sdcard/a.jpg", "file", "http://localhost/up",
                1f, "", "onDone", "onProgress");
        // Registering the task lets the activity's handler messages reach it; the registration is
        // cleared once the upload ends, as the mUpload check below shows.
        act.addUploadListener(task);

        // The progress value travels as the message's obj; idling the main looper delivers it
        // straight away.
        act.mHandler.obtainMessage(WebviewActivity.MSG_UPLOAD_PROGRESS, 40).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onProgress('{\"success\":true,\"errorMsg\":\"\",\"progress\":40}')", lastScript());

        // A failure message with obj 1 goes to the done callback rather than the progress one,
        // with 1 as its errorCode.
        act.mHandler.obtainMessage(WebviewActivity.MSG_UPLOAD_FAIL, 1).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onDone('{\"success\":false,\"errorMsg\":\"upload failed\",\"errorCode\":1}')",
                lastScript());
        // the finished upload lets the next one register its listener
        assertNull(act.mUpload);
    }

    @Test
    public void aPictureUploadedAtItsOwnSizeReachesTheServer() throws Exception {
        final StringBuilder received = new StringBuilder();
        // Port 0 lets the system pick a free port, which getAddress() reports when the upload
        // address is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", exchange -> {
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // ISO-8859-1 maps every byte to one char, so the request body can be searched for
                // the file's bytes without decoding errors.
                received.append(new String(buffer, 0, len, "ISO-8859-1"));
            }
            byte[] answer = "saved".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        try {
            File picture = File.createTempFile("picture", ".jpg");
            picture.deleteOnExit();
            FileOutputStream out = new FileOutputStream(picture);
            out.write("picture bytes".getBytes("UTF-8"));
            out.close();

            // the signed-in app has its login manager (and its cookies) before any upload
            LoginManager.getInstance(act);
            new UploadStartTask(comm, "new.jpg", picture.getPath(), "file",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/up", 1f, "", "onDone", "onProgress").run();
            // The upload finishes asynchronously. Polling up to 100 times at 50 ms each (about 5
            // seconds) and idling the looper lets its result message arrive; mUpload turning null
            // ends the wait early.
            for (int i = 0; i < 100 && act.mUpload != null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("javascript:onDone('{\"success\":true,\"errorMsg\":\"\",\"data\":\"saved\"}')", lastScript());
            assertTrue(received.toString().contains("picture bytes"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anAnswerWithAnApostropheReachesTheSuccessCallbackWhole() {
        UploadStartTask task = new UploadStartTask(comm, "new.jpg", "/sdcard/a.jpg", "file", "http://localhost/up",
                1f, "", "onDone", "onProgress");
        act.addUploadListener(task);

        // The server's answer contains an apostrophe, which would end the single-quoted JavaScript
        // argument. The expected script carries it escaped as \' so the page receives the whole
        // text.
        act.mHandler.obtainMessage(WebviewActivity.MSG_UPLOAD_SUC, "it's saved").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onDone('{\"success\":true,\"errorMsg\":\"\",\"data\":\"it\\'s saved\"}')",
                lastScript());
    }

    @Test
    public void anAlertAnswersWithTheCallbackOfTheButtonPressed() {
        UiInteractJsImpl ui = new UiInteractJsImpl(act, act);
        new AlertDialogRunnable(ui, "{\"msg\":\"Sure?\",\"success\":\"onOk\",\"cancel\":\"onCancel\"}").run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button answers through the cancel callback with success true, not with a
        // failure.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onCancel('{\"success\":true,\"errorMsg\":\"\"}')", lastScript());

        new AlertDialogRunnable(ui, "{\"msg\":\"Done\",\"success\":\"onOk\"}").run();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no cancel name in the arguments, the negative button is hidden and only the success
        // button is left.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onOk('{\"success\":true,\"errorMsg\":\"\"}')", lastScript());
    }
}
