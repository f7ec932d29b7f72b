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
        // The app is pointed at this server before anything else talks to it.
        app.useServer(server);
        app.grantPermissions();
    }

    public void signIn(String phone) throws Exception {
        app.registerAndSignIn(server, phone, "secret123");
    }

    /**
     * Binds the camera through the add screen (as the device list's video-host entry opens it: the
     * device checks the password over P2P, then the app binds it) and lets the device list load it.
     */
    public DeviceBean bindCamera(String deviceNo, String password) throws Exception {
        app.open(AddDeviceActivity.class, new Intent().putExtra("device_type", "1"));
        app.type("et_device", deviceNo);
        app.type("et_psd", password);
        app.click("btn_add");
        // Waits for the add screen to hand over, then runs on so the device list has loaded the
        // camera before device() reads it.
        app.waitForNextScreen(5000);
        app.run(1500);
        return device(deviceNo);
    }

    /** The device as the server now lists it, or null. */
    public DeviceBean device(String deviceNo) throws Exception {
        // Asks the server each time, so the answer reflects changes made since the bind.
        JSONArray devices = app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices");
        for (int i = 0; i < devices.size(); i++) {
            // deviceNo must not be null. An entry with no deviceNo never matches.
            if (deviceNo.equals(devices.getJSONObject(i).getString("deviceNo"))) {
                return devices.getJSONObject(i).toJavaObject(DeviceBean.class);
            }
        }
        // Also when the list is empty.
        return null;
    }

    public void stop() {
        server.stop();
    }
}
