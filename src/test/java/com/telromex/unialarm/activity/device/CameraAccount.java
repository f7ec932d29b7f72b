package com.telromex.unialarm.activity.device;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;

import standin.AppServer;

/**
 * For the camera tests: an account signed in on the main screen with a camera (device type "1",
 * model "0", as AddDeviceActivity binds one) in its device list.
 */
public class CameraAccount {
    public final AppServer server;
    public final AppDriver app;

    public CameraAccount() throws Exception {
        server = new AppServer(0);
        server.start();
        app = new AppDriver();
        app.useServer(server);
        app.grantPermissions();
    }

    public void signIn(String phone) throws Exception {
        app.registerAndSignIn(server, phone, "secret123");
    }

    /** Binds the camera as the add screen does and lets the device list load it. */
    public DeviceBean bindCamera(String deviceNo, String password) throws Exception {
        JSONObject params = new JSONObject();
        params.put("deviceNo", deviceNo);
        params.put("password", password);
        params.put("deviceType", "1");
        params.put("deviceModel", "0");
        app.post("devices?", "bindDevice", params);
        app.current().sendBroadcast(new Intent("com.telromex.unialarm.add_finish"));
        app.run(1500);
        return device(deviceNo);
    }

    /** The device as the server now lists it, or null. */
    public DeviceBean device(String deviceNo) throws Exception {
        JSONArray devices = app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices");
        for (int i = 0; i < devices.size(); i++) {
            if (deviceNo.equals(devices.getJSONObject(i).getString("deviceNo"))) {
                return devices.getJSONObject(i).toJavaObject(DeviceBean.class);
            }
        }
        return null;
    }

    public void stop() {
        server.stop();
    }
}
