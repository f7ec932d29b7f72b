package com.telromex.unialarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telromex.unialarm.activity.device.AddDeviceActivity;
import com.telromex.unialarm.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.AppServer;

/**
 * The LAN search (the device list's menu, third item): a camera on this machine answers the
 * search and is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private AppServer server;
    private AppDriver app;
    private DatagramSocket camera;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138040", "secret123");
        // a camera with a password set: answers the search packet with "id,name,flag,type"
        camera = new DatagramSocket(null);
        // Reuse has to be set before bind, which is why the socket is created unbound. A port 8899
        // still held from an earlier test then does not fail the bind.
        camera.setReuseAddress(true);
        camera.bind(new InetSocketAddress(8899));
        new Thread(() -> {
            try {
                // every search until the test ends (a test beside this one may search too)
                while (true) {
                    // Only the arrival of a search packet matters, so a longer search packet may
                    // be cut to 64 bytes.
                    byte[] buffer = new byte[64];
                    DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                    camera.receive(search);
                    byte[] reply = "40001,Porch,1,7".getBytes(StandardCharsets.UTF_8);
                    // Replies to the sender's own address, so the app's search socket gets the
                    // answer on whatever port it bound.
                    camera.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
                }
            } catch (Exception e) {
                // the test ended first
            }
        }).start();
    }

    @After
    public void tearDown() {
        // Closing the socket makes the blocked receive throw, which ends the answering thread.
        camera.close();
        server.stop();
    }

    @Test
    public void aCameraThatAnswersIsListedAndOpensTheAddScreen() throws Exception {
        // the P2P SDK runs one search at a time: one that the main screen started is over first
        for (int i = 0; i < 70 && shakeSearchRunning(); i++) {
            // Waits at most 70 × 100 ms = 7 s. The loop stops early once no search thread is
            // alive.
            Thread.sleep(100);
        }
        app.open(SearchActivity.class, new Intent());
        // the answer gets real time to arrive before the screen's 5 s search ends
        for (int i = 0; i < 10; i++) {
            app.run(100);
        }
        app.run(5000);
        ListView list = (ListView) app.view("lv");
        // Under Robolectric the ListView's rows exist only after populateItems.
        shadowOf(list).populateItems();
        String screen = app.screen();
        assertTrue(screen, screen.contains("#tv_device_name \"Porch\"") && screen.contains("#tv_device_no \"40001\""));

        // Clicking the found camera's row must carry its id, 40001, to the add screen.
        shadowOf(list).performItemClick(0);
        Activity add = app.waitForNextScreen(3000);
        assertTrue(add instanceof AddDeviceActivity);
        assertEquals("40001", add.getIntent().getStringExtra("device_id"));
    }

    /**
     * Finds the search by its thread name. Returns true while any live thread is named
     * ShakeManager.
     */
    private static boolean shakeSearchRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("ShakeManager".equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
