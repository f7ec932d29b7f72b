/*
 * Runs as a plain Java program through main, which drives the single JUnit test under Robolectric
 * and turns its outcome into the exit code. The test is one long script. Each step prints a '>'
 * line and acts through AppDriver. Then next() waits for the screen to change, lets the app run
 * and prints the screen with any new toast. The web field is set once the Account web screen
 * opens, and page(), answer() and the host's keyboard starts all go through it, so every later
 * step needs that screen to stay open underneath.
 */
package com.landania.firefly;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.landania.firefly.activity.RemoteMenuSelectListViewActivity;
import com.landania.firefly.keyboard.AccountKeyboardAct;
import com.landania.firefly.keyboard.DigitKeyboardAct;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.remoteui.RemoteUiManager;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.webview.WebviewActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The firefly framework used as a host app uses it, under Robolectric as the app's start runs
 * (README: mvn -B -q test-compile exec:exec@firefly): sets the framework up with its remote menus
 * from the app's asset (no server), shows them in a screen of the host's own (FireflyHost), lets
 * the user choose menus on the select screen, goes from the grid to the list and on to the web
 * screen, and there calls the page's side of its JS bridge (FireflyPage): the title, a prompt, an
 * input dialog, the keyboards, the QR and the NFC screens. Each screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class FireflyExample {

    /**
     * JUnitCore runs the class, so the Robolectric runner named on it applies. Only failure traces
     * are printed here; the script prints everything else itself.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(FireflyExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves threads behind that would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Shared by run and the helper methods below.
     */
    private AppDriver app;
    /**
     * Null until the script reaches the Account screen; page and answer need it set.
     */
    private WebviewActivity web;

    @Test
    public void run() throws Exception {
        app = new AppDriver();
        app.grantPermissions();
        Context context = RuntimeEnvironment.getApplication();
        ResourceManager res = ResourceManager.getInstance(context);

        System.out.println("> RemoteUiManager.init: the remote menus of the asset firefly_menus.json");
        // This must come before FireflyHost opens, because its onCreate reads the first of the
        // loaded tabs.
        loadMenus(app, context);
        System.out.println("menus: " + RemoteUiManager.getInstance(context).getAllMenus().keySet()
                + ", tabs: " + RemoteUiManager.getInstance(context).getAllTabs().size());

        FireflyHost host = (FireflyHost) app.open(FireflyHost.class, new Intent());
        app.run(300);
        print();

        System.out.println("> the select screen for the menu Payments");
        // The listener is set before the select screen starts, so the result it returns is
        // printed. It prints the chosen menu's name and the names of the children that
        // getCheckedMenu returns.
        host.setActivityResultListener((requestCode, resultCode, data) -> {
            RemoteMenu chosen = data.getParcelableExtra(RemoteMenuSelectListViewActivity.EXTRA_SELECTED_MENUS);
            StringBuilder names = new StringBuilder();
            for (RemoteMenu menu : RemoteUiManager.getCheckedMenu(chosen.getChildMenus())) {
                names.append(' ').append(menu.getMenuName());
            }
            System.out.println("the host gets: " + chosen.getMenuName() + ", chosen:" + names);
        });
        // The payments menu is passed under the extra "remote_menu", with request code 1.
        host.startActivityForResult(new Intent(host, RemoteMenuSelectListViewActivity.class)
                .putExtra("remote_menu", RemoteUiManager.getInstance(context).getMenu("payments")), 1);
        next();
        System.out.println("> tick Transfer");
        // Clicking the row's checkbox view ticks it without opening the item, unlike clickItem.
        app.item("Transfer").findViewById(res.getId("fw_rl_checkbox")).performClick();
        System.out.println("> open Bills");
        app.clickItem("Bills");
        app.run(300);
        print();
        System.out.println("> tick Power, save");
        app.item("Power").findViewById(res.getId("fw_rl_checkbox")).performClick();
        // btn_right is the save of the printed step. next() then waits for the screen that
        // follows, while the listener above prints what the host received.
        app.click("btn_right");
        next();

        System.out.println("> Services");
        app.clickItem("Services");
        next();
        System.out.println("> Account");
        app.clickItem("Account");
        next();
        // The cast relies on Account opening a WebviewActivity.
        web = (WebviewActivity) app.current();

        page("LocalUIJsImpl", "setTitle", "My account");
        print();
        // The last argument is passed to the bridge as it stands; answer() then shows what the
        // page was handed after OK.
        page("LocalUIJsImpl", "showPrompt", "Notice", "Your statement is ready", "statementSeen()");
        System.out.println(app.dialog());
        System.out.println("> OK");
        app.dialogView("btn_confirm").performClick();
        answer();
        page("LocalUIJsImpl", "showInputDialog", "Your name", "named", "notNamed");
        System.out.println(app.dialog());
        System.out.println("> type Ann, OK");
        ((EditText) app.dialogView("et_input")).setText("Ann");
        app.dialogView("btn_confirm").performClick();
        answer();

        page("InteractJsForBank", "showKeyBoard", "{\"type\":\"num\",\"success\":\"numberTyped\",\"cancel\":\"noNumber\"}");
        next();
        keys("btn_one", "btn_two", "btn_three", "btn_confirm");
        answer();
        page("InteractJsForBank", "showKeyBoard", "{\"type\":\"amount\",\"success\":\"amountTyped\",\"cancel\":\"noAmount\"}");
        next();
        System.out.println("> type 258, OK");
        // The password field is filled by appending text to it directly, not by clicking keys.
        for (String digit : new String[]{"2", "5", "8"}) {
            ((EditText) app.view("editTextpassword")).append(digit);
        }
        app.click("queding");
        next();
        answer();

        System.out.println("> the host opens the amount keyboard");
        // The host's listener is set before the keyboard screen starts, so the confirm is printed.
        DigitKeyboardAct.setOnKeyboardConfirm(value -> System.out.println("the host gets: " + value));
        web.startActivity(new Intent(web, DigitKeyboardAct.class));
        next();
        keys("btn_one", "btn_two", "btn_point", "btn_five", "btn_confirm");
        System.out.println("> the host opens the account keyboard");
        AccountKeyboardAct.setOnKeyboardConfirm(value -> System.out.println("the host gets: " + value));
        web.startActivity(new Intent(web, AccountKeyboardAct.class));
        next();
        keys("btn_six", "btn_two", "btn_two", "btn_sub", "btn_one", "btn_eight", "btn_confirm");

        page("InteractJsForComm", "toQRCode", "{\"success\":\"scanned\"}");
        next();
        System.out.println("> back");
        // Leaves the QR screen without a scan; answer() then shows what the page was handed for
        // that.
        app.back();
        next();
        answer();

        page("InteractJsForBank", "toNFC", "{\"success\":\"cardRead\"}");
        next();
        System.out.println(app.dialog());
        System.out.println("> OK");
        // button1 is the id of the NFC dialog's button that the script presses as OK.
        app.dialogView("button1").performClick();
        next();
        answer();
    }

    /** Sets the framework up as a host does and waits until its menus are loaded. */
    public static void loadMenus(AppDriver app, Context context) throws Exception {
        // A one-element array lets the callback lambda set the flag, since a local boolean could
        // not be assigned from inside it.
        final boolean[] loaded = new boolean[1];
        // Only the asset name is given; the other setup arguments are null.
        RemoteUiManager.getInstance(context).init(null, null, "firefly_menus.json", null, null, null,
                () -> loaded[0] = true);
        // Gives up after 100 rounds of app.run(100) and returns even if the menus never loaded.
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            app.run(100);
        }
    }

    private void page(String object, String method, String... args) throws Exception {
        System.out.println("> the page calls " + object + "." + method + "('" + String.join("', '", args) + "')");
        // FireflyPage runs the bridge method on a thread of its own and then idles the main
        // looper, so its effects are in place when this returns.
        FireflyPage.call(web, object, method, args);
    }

    private void answer() {
        System.out.println("the page gets: " + FireflyPage.answer(web));
    }

    private void keys(String... ids) throws Exception {
        System.out.println("> " + String.join(" ", ids));
        for (String id : ids) {
            app.click(id);
        }
        // The trailing next() prints the screen that the last key leads to.
        next();
    }

    private void next() throws Exception {
        // The extra run(300) lets the new screen finish laying out before it is printed.
        app.waitForNextScreen(5000);
        app.run(300);
        print();
    }

    private void print() {
        System.out.println(app.screen());
        // Null means there is no toast to print.
        String toast = app.newToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
        }
    }
}
