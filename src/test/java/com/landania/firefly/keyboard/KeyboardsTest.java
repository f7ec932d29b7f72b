/*
 * Opens a WebviewActivity at a page URL, then brings up each keyboard in one of two ways. The page
 * can ask for it through the showKeyBoard bridge call (FireflyPage), or the host can start the
 * screen itself. Each test types, confirms and checks what came back. The page's answer is read as
 * the javascript: URL last loaded, and the host's answer comes through the listener set on the
 * keyboard class.
 */
package com.landania.firefly.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.landania.firefly.FireflyPage;
import com.landania.firefly.webview.WebviewActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The four keyboards, typed on their keys and confirmed, hand back what was typed. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardsTest {
    private AppDriver app;
    private WebviewActivity web;
    /**
     * Set by the host-side confirm listeners.
     */
    private String value;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        web = (WebviewActivity) app.open(WebviewActivity.class,
                new Intent().putExtra("url", "https://bank.example/transfer.html"));
        app.run(300);
    }

    /**
     * Waits for the keyboard screen, lets it settle, and clicks the keys in order. The final
     * assert checks that confirming returns to the web screen.
     */
    private void keys(String... ids) throws Exception {
        app.waitForNextScreen(5000);
        app.run(300);
        for (String id : ids) {
            app.click(id);
        }
        assertEquals(web, app.waitForNextScreen(5000));
    }

    @Test
    public void theNumberKeyboardOfThePageHandsItTheNumber() throws Exception {
        FireflyPage.call(web, "InteractJsForBank", "showKeyBoard", "{\"type\":\"num\",\"success\":\"typed\"}");
        // Typing 4, 2 and 7, deleting the 7 and then typing 1 gives "421".
        keys("btn_four", "btn_two", "btn_seven", "btn_del", "btn_one", "btn_confirm");
        // The callback named by "success" receives a JSON string carrying success, errorMsg and
        // data.
        assertEquals("javascript:typed('{\"success\":true,\"errorMsg\":\"\",\"data\":\"421\"}')", FireflyPage.answer(web));
    }

    @Test
    public void thePasswordKeyboardOfThePageHandsItTheEntryEncrypted() throws Exception {
        FireflyPage.call(web, "InteractJsForBank", "showKeyBoard", "{\"type\":\"amount\",\"success\":\"typed\"}");
        // The digits go straight into the field, so keys() is only used here to press queding.
        app.waitForNextScreen(5000);
        ((EditText) app.view("editTextpassword")).append("7");
        keys("queding");
        String answer = FireflyPage.answer(web);
        // The pattern fixes only the shape of the data: 256 uppercase hex digits, which is 128
        // bytes.
        assertTrue(answer, answer.matches("javascript:typed\\('\\{\"success\":true,\"errorMsg\":\"\",\"data\":\"[0-9A-F]{256}\"\\}'\\)"));
    }

    @Test
    public void thePasswordKeyboardHandsThePageAnEntryOfSeveralDigits() throws Exception {
        FireflyPage.call(web, "InteractJsForBank", "showKeyBoard", "{\"type\":\"amount\",\"success\":\"typed\"}");
        app.waitForNextScreen(5000);
        for (String digit : new String[]{"2", "5", "8"}) {
            ((EditText) app.view("editTextpassword")).append(digit);
        }
        keys("queding");
        String answer = FireflyPage.answer(web);
        // Three digits give data of the same 256-digit length as one digit.
        assertTrue(answer, answer.matches("javascript:typed\\('\\{\"success\":true,\"errorMsg\":\"\",\"data\":\"[0-9A-F]{256}\"\\}'\\)"));
    }

    @Test
    public void theAmountKeyboardHandsTheHostTheAmountWithTwoDecimals() throws Exception {
        DigitKeyboardAct.setOnKeyboardConfirm(text -> value = text);
        web.startActivity(new Intent(web, DigitKeyboardAct.class));
        keys("btn_one", "btn_two", "btn_point", "btn_five", "btn_confirm");
        // The keys 1, 2, point and 5 give "12.5", which is expected back padded to two decimals.
        assertEquals("12.50", value);
    }

    @Test
    public void theAccountKeyboardHandsTheHostTheNumberWithoutItsSpaces() throws Exception {
        AccountKeyboardAct.setOnKeyboardConfirm(text -> value = text);
        web.startActivity(new Intent(web, AccountKeyboardAct.class));
        keys("btn_six", "btn_two", "btn_two", "btn_five", "btn_one", "btn_eight", "btn_sub", "btn_nine", "btn_confirm");
        // The typed digits and btn_sub are expected to give 622518-9.
        assertEquals("622518-9", value);
    }
}
