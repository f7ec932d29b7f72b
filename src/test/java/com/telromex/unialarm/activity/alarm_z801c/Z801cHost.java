/*
 * Gives the Z801C tests one host setup: the constructor starts a fresh AppServer and points an
 * AppDriver at it with permissions granted, and bind signs in and binds host 10000025. holds and
 * value reach parameters through the app's command endpoints, reports sets status words on the
 * server directly, and status reads them through deviceStatus. holds, value and status use device,
 * so they need bind first. stop ends the server after a test.
 */
package com.telromex.unialarm.activity.alarm_z801c;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import standin.AppServer;

/**
 * A Z801C host (device model "25") bound to a signed-in account on the server stand-in, for the
 * tests of this model's screens: what the host holds is put there the way the app sets it.
 */
public class Z801cHost {
    public static final String NO = "10000025";
    public final AppServer server;
    public final AppDriver app;
    /**
     * Null until bind runs; holds, value and status read its id.
     */
    public DeviceBean device;

    public Z801cHost() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
    }

    /** Signs in, binds the host and takes it from the device list as the list's adapter does. */
    public DeviceBean bind() throws Exception {
        // Every test gets the same account and host, which is possible only because each Z801cHost
        // starts its own server.
        app.registerAndSignIn(server, "13800138025", "secret123");
        app.bindHost(NO);
        JSONArray list = app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices");
        device = JSON.parseObject(list.getString(0), DeviceBean.class);
        return device;
    }

    /**
     * The values the host holds: "id=value" for single parameters, "type/order/id=value" for
     * those of a type.
     */
    public void holds(String... values) throws Exception {
        // Splits each entry once at "=" and the key on "/". A three-part key sends setMultiPara
        // with paraType and paraOrder. Any other shape sends setSinglePara with the last part as
        // paraID, for example "170=010203" gives id 170.
        for (String v : values) {
            String[] kv = v.split("=", 2);
            String[] at = kv[0].split("/");
            JSONObject p = new JSONObject();
            p.put("paraID", at[at.length - 1]);
            p.put("paraValue", kv[1]);
            JSONObject params = new JSONObject();
            params.put("deviceId", device.getDeviceId());
            if (at.length == 3) {
                p.put("paraOrder", at[1]);
                params.put("paraType", at[0]);
            }
            params.put("paraList", new JSONArray(java.util.Collections.<Object>singletonList(p)));
            app.post("command?", at.length == 3 ? "setMultiPara" : "setSinglePara", params);
        }
    }

    /** The value the host now holds, as the app's query reads it. */
    public String value(String at) throws Exception {
        // Same key rules as holds, choosing queryMultiPara or querySinglePara and returning
        // paraValue of the first answer entry.
        String[] parts = at.split("/");
        JSONObject p = new JSONObject();
        p.put("paraID", parts[parts.length - 1]);
        JSONObject params = new JSONObject();
        params.put("deviceId", device.getDeviceId());
        if (parts.length == 3) {
            p.put("paraOrder", parts[1]);
            params.put("paraType", parts[0]);
        }
        params.put("paraList", new JSONArray(java.util.Collections.<Object>singletonList(p)));
        return app.post("command?", parts.length == 3 ? "queryMultiPara" : "querySinglePara", params)
                .getJSONObject("data").getJSONArray("paraList").getJSONObject(0).getString("paraValue");
    }

    /** The status words the host reports: "id=value" of deviceStatus's IDs. */
    public void reports(String... values) {
        for (String v : values) {
            String[] kv = v.split("=", 2);
            // Goes to the server by host number NO, not through the app or device.
            server.reportStatus(NO, kv[0], kv[1]);
        }
    }

    /** The status word the host now reports, as deviceStatus answers it. */
    public String status(String id) throws Exception {
        JSONObject p = new JSONObject();
        p.put("paraID", id);
        JSONObject params = new JSONObject();
        params.put("deviceId", device.getDeviceId());
        // Asks deviceStatus for one paraID and reads the first answered paraValue.
        params.put("paraList", new JSONArray(java.util.Collections.<Object>singletonList(p)));
        return app.post("command?", "deviceStatus", params)
                .getJSONObject("data").getJSONArray("paraList").getJSONObject(0).getString("paraValue");
    }

    public void stop() {
        server.stop();
    }
}
