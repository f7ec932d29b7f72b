/*
 * Drives the remote-menu screens through AppDriver. setUp loads the example menus, opens a
 * FireflyHost and lets it settle, and each test then clicks through the list, select and web
 * screens by visible text and view id. The last test calls RemoteTab.parse on its own, merging
 * fresh tab JSON into a list of old tabs.
 */
package com.landania.firefly.remoteui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.landania.firefly.FireflyExample;
import com.landania.firefly.FireflyHost;
import com.landania.firefly.activity.RemoteMenuListViewActivity;
import com.landania.firefly.activity.RemoteMenuSelectListViewActivity;
import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.webview.WebviewActivity;
import com.telromex.unialarm.start.AppDriver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The remote menus of the app's asset on the framework's list and select screens, from a host's grid. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMenuScreensTest {
    private AppDriver app;
    private FireflyHost host;
    private ResourceManager res;

    @Before
    public void setUp() throws Exception {
        // the manager keeps the application of the test that first asked for it
        Field instance = RemoteUiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = new AppDriver();
        FireflyExample.loadMenus(app, RuntimeEnvironment.getApplication());
        host = (FireflyHost) app.open(FireflyHost.class, new Intent());
        app.run(300);
        // res resolves view ids by name, and is used below to find the checkbox inside a list row.
        res = ResourceManager.getInstance(host);
    }

    @Test
    public void theGridLeadsThroughTheListOfAMenuToItsPage() throws Exception {
        app.clickItem("Services");
        assertTrue(app.waitForNextScreen(5000) instanceof RemoteMenuListViewActivity);
        app.run(300);
        assertEquals("Services", ((TextView) app.view("tv_title")).getText().toString());

        app.clickItem("Cards");
        WebviewActivity web = (WebviewActivity) app.waitForNextScreen(5000);
        assertEquals("Cards", ((TextView) app.view("tv_title")).getText().toString());
        // The page's web view must have loaded the address carried by the Cards menu, which is
        // read back through Robolectric's shadow of the view.
        assertEquals("https://bank.example/cards.html", shadowOf(web.mWebview).getLastLoadedUrl());
    }

    @Test
    public void theSelectScreenHandsTheHostTheMenusTickedAtEachLevel() throws Exception {
        final List<String> chosen = new ArrayList<String>();
        // The listener gets the select screen's result and collects the names of the checked menus
        // into chosen, so chosen stays empty until btn_right returns to the host.
        host.setActivityResultListener((requestCode, resultCode, data) -> {
            RemoteMenu menu = data.getParcelableExtra(RemoteMenuSelectListViewActivity.EXTRA_SELECTED_MENUS);
            // getCheckedMenu is given the children of the returned root menu, and the expected
            // list holds Transfer from the top level and Power from under Bills. Ticks made at a
            // nested level must therefore come back through the same menu tree.
            for (RemoteMenu checked : RemoteUiManager.getCheckedMenu(menu.getChildMenus())) {
                chosen.add(checked.getMenuName());
            }
        });
        host.startActivityForResult(new Intent(host, RemoteMenuSelectListViewActivity.class)
                .putExtra("remote_menu", RemoteUiManager.getInstance(host).getMenu("payments")), 1);
        app.waitForNextScreen(5000);
        app.run(300);

        // Clicking the checkbox area ticks the row without opening it; clicking the row itself is
        // what tries to open its submenus.
        app.item("Transfer").findViewById(res.getId("fw_rl_checkbox")).performClick();
        // a menu without submenus is not opened
        app.clickItem("Transfer");
        assertEquals("This menu has no submenus", app.lastToast());
        // Bills has submenus, so clicking it opens the next level with Bills as its title.
        app.clickItem("Bills");
        app.run(300);
        assertEquals("Bills", ((TextView) app.view("tv_title")).getText().toString());
        app.item("Power").findViewById(res.getId("fw_rl_checkbox")).performClick();
        // btn_right closes the select screens and hands the ticked tree back to the host.
        app.click("btn_right");
        assertEquals(host, app.waitForNextScreen(5000));

        assertEquals("[Transfer, Power]", chosen.toString());
    }

    @Test
    public void anUpdatedTabMergesItsMenusIntoTheOldOnes() throws Exception {
        // The old home tab lists menus a and b. The update gives b a sort of -1 and adds c with
        // sort 5. The result [a, c] shows that a negative sort removes a menu, a new menu is
        // added, and a menu the update does not mention is kept.
        RemoteTab home = new RemoteTab();
        home.id = "home";
        home.menus = Arrays.asList("a", "b");
        ArrayList<RemoteTab> old = new ArrayList<RemoteTab>();
        old.add(home);
        ArrayList<RemoteTab> tabs = RemoteTab.parse(new JSONArray(
                "[{\"id\":\"home\",\"menus\":[{\"id\":\"b\",\"sort\":-1},{\"id\":\"c\",\"sort\":5}]}]"), old);
        assertEquals("[a, c]", tabs.get(0).menus.toString());
    }
}
