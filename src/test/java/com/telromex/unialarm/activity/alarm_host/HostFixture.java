package com.telromex.unialarm.activity.alarm_host;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import standin.AppServer;

/**
 * A user signed in against the server stand-in with one generic alarm host (model "9") bound and
 * listed on the main screen; the host's parameters are set and read the way the app posts them.
 */
public class HostFixture {
    public static final String HOST_NO = "10000009";
    public final AppServer server = new AppServer(0);
    public final AppDriver app = new AppDriver();

    public HostFixture start() throws Exception {
        server.start();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138050", "secret123");
        app.bindHost(HOST_NO);
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** The host as the device list holds it. */
    public DeviceBean device() {
        // Matched by number, so the list's order does not matter; fails if the host is not listed.
        for (DeviceBean b : StateDatas.getDataList()) {
            if (HOST_NO.equals(b.getDeviceNo())) {
                return b;
            }
        }
        throw new AssertionError("the host is not listed");
    }

    /** Opens the host's system settings the way the device list's settings button leads there. */
    public void openSystemSettings() throws Exception {
        app.click("btn_setting");
        app.waitForNextScreen(3000);
        app.run(1000);
        app.click("btn_sys");
        app.waitForNextScreen(3000);
        app.run(500);
    }

    /** Gives the host its own values (as set on its keypad): "type/order/id" or "id" to value. */
    public void hostHas(String... keysAndValues) throws Exception {
        // Keys and values alternate, so the count must be even, and an odd count throws on the
        // last key. For example, ("1/3/8", "Hall") sets type 1, order 3, ID 8 to "Hall".
        JSONArray list = new JSONArray();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            list.add(para(keysAndValues[i], keysAndValues[i + 1]));
        }
        JSONObject params = new JSONObject();
        params.put("deviceId", device().getDeviceId());
        params.put("paraList", list);
        app.post("command?", "setMultiPara", params);
    }

    /** The value the host now holds for "type/order/id" or "id". */
    public String hostValue(String key) throws Exception {
        JSONArray list = new JSONArray();
        list.add(para(key, null));
        JSONObject params = new JSONObject();
        params.put("deviceId", device().getDeviceId());
        params.put("paraList", list);
        // Only the first returned item is read, matching the single key asked for.
        return app.post("command?", "queryMultiPara", params).getJSONObject("data")
                .getJSONArray("paraList").getJSONObject(0).getString("paraValue");
    }

    private static JSONObject para(String key, String value) {
        String[] k = key.split("/");
        JSONObject p = new JSONObject();
        // Three parts set type, order and ID. Any other count sends only the first part as the ID,
        // so "64" sends ID 64 and "a/b" sends just "a".
        if (k.length == 3) {
            p.put("paraType", k[0]);
            p.put("paraOrder", k[1]);
            p.put("paraID", k[2]);
        } else {
            p.put("paraID", k[0]);
        }
        // Left out for queries, which pass null.
        if (value != null) {
            p.put("paraValue", value);
        }
        return p;
    }
}
