package com.telromex.unialarm.activity.alarm_host1189;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import standin.AppServer;

/** A signed-in user with one bound 1189-family host, for the 1189 and 1189G4 screen tests. */
public class Host1189Session {
    public final AppServer server = new AppServer(0);
    public final AppDriver app = new AppDriver();
    public DeviceBean device;

    /** Starts the server, signs in and binds a host of the model, as the device list lists it. */
    public Host1189Session start(String model) throws Exception {
        // The server must be running before the driver is pointed at it and before sign-in.
        server.start();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13900139000", "secret123");
        // the host of the list with that model (stubs/standin/hosts.txt)
        app.bindHost("1".equals(model) ? "118900" : "10000018");
        JSONObject reply = app.post("devices?", "deviceList", new JSONObject());
        // The device is parsed from the first entry of the list, so it assumes the account has
        // this one host only.
        device = JSON.parseObject(reply.getJSONObject("data").getJSONArray("devices").getString(0), DeviceBean.class);
        return this;
    }

    /**
     * Opens the screen with its caller's extras as a device does it: the server's replies to what
     * the screen asks on creation arrive after its first layout (the server answers under its
     * own lock, held here until the screen is up).
     */
    public android.app.Activity open(Class<? extends android.app.Activity> cls, android.content.Intent intent) throws Exception {
        android.app.Activity screen;
        // Holding the server's lock keeps it from answering until app.open returns, which makes
        // replies arrive after the first layout.
        synchronized (server) {
            screen = app.open(cls, intent);
        }
        // After the lock is released, 1.5 s of app time lets the queued replies be handled and
        // shown.
        app.run(1500);
        return screen;
    }

    /** A command the app would post, answered by the server (e.g. to read back what was set). */
    public JSONObject command(String msgType) throws Exception {
        JSONObject params = new JSONObject();
        params.put("msgType", msgType);
        params.put("deviceId", device.getDeviceId());
        // Posted as the "1189G" action of command? with the msgType and this device's id, the same
        // way the screens send it.
        return app.post("command?", "1189G", params);
    }

    public void stop() {
        server.stop();
    }
}
