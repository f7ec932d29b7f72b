/*
 * Drives the web screen's JS bridge through FireflyPage the way the page's script would, and
 * checks how the screen answers. setUp opens WebviewActivity on a bank URL before each test. Each
 * test then calls a bridge method and reads the views or dialogs it opened, or the javascript: URL
 * the screen last loaded, which is how answers reach the page.
 */
package com.landania.firefly.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.landania.firefly.FireflyPage;
import com.landania.firefly.activity.TdActivity;
import com.landania.firefly.nfc.NFCActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

/** The web screen and the screens its page opens through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebviewScreenTest {
    private AppDriver app;
    private WebviewActivity web;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        web = (WebviewActivity) app.open(WebviewActivity.class,
                new Intent().putExtra("url", "https://bank.example/account.html").putExtra("title", "Account"));
        app.run(300);
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        // The client's decision is called directly: a link on the same site loads in the WebView,
        // while a link to another site leaves the last loaded URL unchanged and starts an
        // ACTION_VIEW activity with that URL instead.
        WebViewClient client = shadowOf(web.mWebview).getWebViewClient();
        client.shouldOverrideUrlLoading(web.mWebview, "https://bank.example/cards.html");
        assertEquals("https://bank.example/cards.html", FireflyPage.answer(web));

        client.shouldOverrideUrlLoading(web.mWebview, "https://news.example/today.html");
        assertEquals("https://bank.example/cards.html", FireflyPage.answer(web));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/today.html", browser.getDataString());
    }

    @Test
    public void theTitleAndTheInputDialogOfThePageAnswerIt() throws Exception {
        FireflyPage.call(web, "LocalUIJsImpl", "setTitle", "My account");
        assertEquals("My account", ((TextView) app.view("tv_title")).getText().toString());

        // The arguments are the dialog's title followed by two function names; confirming is
        // expected to call the first of them, named.
        FireflyPage.call(web, "LocalUIJsImpl", "showInputDialog", "Your name", "named", "notNamed");
        ((EditText) app.dialogView("et_input")).setText("Ann \"A\"");
        app.dialogView("btn_confirm").performClick();
        // The typed text goes in as one double-quoted argument with its own quotes escaped, so Ann
        // "A" becomes "Ann \"A\"" inside named(...).
        assertEquals("javascript:named(\"Ann \\\"A\\\"\")", FireflyPage.answer(web));
    }

    @Test
    public void thePromptAndTheMenuOfThePageAnswerIt() throws Exception {
        FireflyPage.call(web, "LocalUIJsImpl", "showPrompt", "Notice", "Your statement is ready", "statementSeen()");
        assertEquals("Your statement is ready", ((TextView) app.dialogView("tv_menu_desc")).getText().toString());
        app.dialogView("btn_confirm").performClick();
        // The prompt's last argument is used as written, so the answer is javascript: followed by
        // statementSeen().
        assertEquals("javascript:statementSeen()", FireflyPage.answer(web));

        FireflyPage.call(web, "LocalUIJsImpl", "showVerticalMenu", "[{\"menu_name\":\"Statement\",\"action\":\"open\",\"params\":\"May\"}]");
        app.clickTextOnTop("Statement");
        // The chosen item's action is called with its params as one quoted string: open("May").
        assertEquals("javascript:open(\"May\")", FireflyPage.answer(web));
    }

    @Test
    public void theShakesThePageListensToAreLeftWithTheScreen() throws Exception {
        SensorManager sensors = (SensorManager) web.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before toShake so that there is a sensor to listen to; the
        // bridge call is then expected to register exactly one sensor listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FireflyPage.call(web, "InteractJsForComm", "toShake", "{\"success\":\"shaken\"}");
        assertEquals(1, shadowOf(sensors).getListeners().size());

        app.back();
        app.run(300);
        assertTrue(web.isDestroyed());
        // Leaving the screen must destroy it and remove that listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void theScanScreenLeftWithoutAScanTellsThePageSo() throws Exception {
        FireflyPage.call(web, "InteractJsForComm", "toQRCode", "{\"success\":\"scanned\"}");
        assertTrue(app.waitForNextScreen(5000) instanceof TdActivity);
        app.run(300);
        // Looked up only so that the scan screen's preview is part of the check.
        app.view("preview_view");

        app.back();
        assertEquals(web, app.waitForNextScreen(5000));
        // Backing out of the scan screen without a result still answers the page: the callback
        // named in the request receives a JSON failure whose errorMsg is no scan, wrapped in
        // single quotes.
        assertEquals("javascript:scanned('{\"success\":false,\"errorMsg\":\"no scan\"}')", FireflyPage.answer(web));
    }

    @Test
    public void theNfcScreenSaysThatTheDeviceHasNoReader() throws Exception {
        FireflyPage.call(web, "InteractJsForBank", "toNFC", "{\"success\":\"cardRead\"}");
        assertTrue(app.waitForNextScreen(5000) instanceof NFCActivity);
        app.run(300);
        assertEquals("Hold the card to the back of the phone to read its number",
                ((TextView) app.view("tvSignContent")).getText().toString());
        // The test environment has no NFC reader, so the screen shows its prompt and then an error
        // dialog whose message carries code 116.
        assertEquals("Reading the card failed[116]\nThis device has no NFC reader",
                ((TextView) app.dialogView("message")).getText().toString());

        // button1 is the id of an AlertDialog's positive button; pressing it returns to the web
        // screen.
        app.dialogView("button1").performClick();
        assertEquals(web, app.waitForNextScreen(5000));
    }
}
