/*
 * Part of the app server's stand-in (AppServer): the hosts' firmware. It keeps the newest firmware
 * published for each host model, the firmware that each host (by its number) runs, and the
 * upgrades under way, and answers deviceVersion, updateRequest and updateStatus, which the hosts'
 * system screens post (AlarmHostSettingActivity and its siblings for the other models).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Firmware {

    /** The methods answered here, all posted to devices?. */
    public static final List<String> METHODS = Arrays.asList("deviceVersion", "updateRequest", "updateStatus");
    /** The hardware and the firmware that a host is made with. */
    static final String HARDWARE = "1.0";
    static final String MADE_WITH = "1.0";
    /** How much of an upgrade the host gets done between two status queries, in percent. */
    private static final int STEP = 25;

    /** A model to the newest firmware published for it. */
    private final Map<String, String> published = new HashMap<>();
    /** A host's number to the firmware it runs, once upgraded. */
    private final Map<String, String> running = new HashMap<>();
    /** A host's number to the firmware it is upgrading to, and to how far it has got (percent). */
    private final Map<String, String> upgradingTo = new HashMap<>();
    private final Map<String, Integer> progress = new HashMap<>();

    /** Publishes a firmware version for a model: its hosts are offered it from now on. */
    public synchronized void publish(String model, String version) {
        published.put(model, version);
    }

    /** The firmware that the host runs. */
    public synchronized String version(JSONObject device) {
        String version = running.get(device.getString("deviceNo"));
        return version == null ? MADE_WITH : version;
    }

    /** The newest firmware for the host's model: the one it runs if none newer is published. */
    private String newest(JSONObject device) {
        String version = published.get(device.getString("deviceModel"));
        return version == null ? version(device) : version;
    }

    /**
     * deviceVersion: the host's versions (HostDeviceVersion's fields). updateRequest: "0" when
     * the host runs the newest firmware, else the upgrade starts ("1"). updateStatus: "6" with the
     * percentage done while the upgrade runs, "2" once it has ended and the host runs the new
     * firmware.
     */
    public synchronized JSONObject answer(String method, JSONObject device) {
        String number = device.getString("deviceNo");
        JSONObject data = new JSONObject();
        if ("deviceVersion".equals(method)) {
            data.put("hardwareVer", HARDWARE);
            data.put("nowSoftVer", version(device));
            data.put("newSoftVer", newest(device));
        } else if ("updateRequest".equals(method)) {
            if (newest(device).equals(version(device))) {
                data.put("updateResult", "0");
            } else {
                if (!upgradingTo.containsKey(number)) {
                    upgradingTo.put(number, newest(device));
                    progress.put(number, 0);
                }
                data.put("updateResult", "1");
            }
        } else if (!upgradingTo.containsKey(number)) {
            return null;
        } else if (progress.get(number) < 100) {
            progress.put(number, Math.min(100, progress.get(number) + STEP));
            data.put("updateResult", "6");
            data.put("percentage", String.valueOf(progress.get(number)));
        } else {
            running.put(number, upgradingTo.remove(number));
            progress.remove(number);
            data.put("updateResult", "2");
        }
        return data;
    }
}
