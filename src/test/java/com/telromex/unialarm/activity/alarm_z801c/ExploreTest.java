package com.telromex.unialarm.activity.alarm_z801c;

import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.start.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        AppServer server = new AppServer(0);
        server.start();
        try {
            AppDriver app = new AppDriver();
            app.useServer(server);
            app.grantPermissions();
            app.registerAndSignIn(server, "13800138010", "secret123");
            JSONObject d = new JSONObject();
            d.put("deviceNo", "80101"); d.put("password", "123456"); d.put("deviceType", "0"); d.put("deviceModel", "25");
            System.out.println("bind " + app.post("devices?", "bindDevice", d));
            JSONArray list = app.post("devices?", "deviceList", new JSONObject()).getJSONObject("data").getJSONArray("devices");
            DeviceBean bean = JSON.parseObject(list.getString(0), DeviceBean.class);
            JSONObject seed = JSON.parseObject("{\"paraList\":[{\"paraID\":\"3\",\"paraValue\":\"21\"},{\"paraID\":\"4\",\"paraValue\":\"00\"},{\"paraID\":\"6\",\"paraValue\":\"0000000000000000\"},{\"paraID\":\"7\",\"paraValue\":\"0020000000000000\"},{\"paraID\":\"8\",\"paraValue\":\"0000000000000000\"},{\"paraID\":\"75\",\"paraValue\":\"1234\"}]}");
            seed.put("deviceId", bean.getDeviceId());
            System.out.println("seed " + app.post("command?", "setSinglePara", seed));
            for (String cls : System.getProperty("screens", "AlarmHostAllSettingZ801Activity").split(",")) {
                System.out.println("=========== " + cls);
                try {
                    Intent i = new Intent();
                    i.putExtra("device", bean); i.putExtra("data", bean); i.putExtra("device_id", bean.getDeviceId());
                    app.open((Class) Class.forName("com.telromex.unialarm.activity.alarm_z801c." + cls), i);
                    app.run(1500);
                    System.out.println(app.screen());
                    System.out.println("toast " + app.lastToast());
                } catch (Throwable t) {
                    System.out.println("FAILED " + cls);
                    t.printStackTrace(System.out);
                }
            }
        } finally {
            server.stop();
        }
    }
}
