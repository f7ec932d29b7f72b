package com.telromex.unialarm.activity.alarm_host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.StateDatas;
import com.telromex.unialarm.start.AppDriver;

import standin.AppServer;

/**
 * A user signed in against the server stand-in with one host of its list (stubs/standin/hosts.txt)
 * bound by number through the add screen, on the device list.
 */
public class BoundHost {
    public final AppServer server = new AppServer(0);
    public final AppDriver app = new AppDriver();

    public BoundHost start(String number) throws Exception {
        // The server is started before the app is pointed at it, and useServer comes before
        // sign-in so every post reaches it.
        server.start();
        app.useServer(server);
        app.grantPermissions();
        app.registerAndSignIn(server, "13800138027", "secret123");
        app.bindHost(number);
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Clicks each button in turn, each opening the next screen. */
    public void open(String... buttons) throws Exception {
        // Each button must open a new screen; the pause lets that screen load before the next
        // click.
        for (String button : buttons) {
            app.click(button);
            app.waitForNextScreen(3000);
            app.run(1000);
        }
    }

    /** Gives the host its own value (as set on its keypad) of the type, order and ID. */
    public void hostHas(String type, String order, String id, String value) throws Exception {
        app.post("command?", "setMultiPara", paras(type, order, id, value));
    }

    /** The value that the host holds of the type, order and ID. */
    public String hostValue(String type, String order, String id) throws Exception {
        return app.post("command?", "queryMultiPara", paras(type, order, id, null)).getJSONObject("data")
                .getJSONArray("paraList").getJSONObject(0).getString("paraValue");
    }

    /**
     * The device ID comes from the device list's first entry, so with several hosts bound the
     * value goes to whichever is listed first. paraType is sent both at the top level and on the
     * item.
     */
    private JSONObject paras(String type, String order, String id, String value) {
        JSONObject para = new JSONObject();
        para.put("paraType", type);
        para.put("paraOrder", order);
        para.put("paraID", id);
        para.put("paraValue", value);
        JSONObject params = new JSONObject();
        params.put("deviceId", StateDatas.getDataList().get(0).getDeviceId());
        params.put("paraType", type);
        params.put("paraList", new JSONArray().fluentAdd(para));
        return params;
    }
}
