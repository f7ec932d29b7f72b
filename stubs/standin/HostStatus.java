/*
 * Part of the app server's stand-in (AppServer): what a host reports in deviceStatus besides its
 * state words (its zone status and PGM outputs, kept as parameters of type "status" from its
 * factory values, factory-*.txt), the remote-control codes that change them, and the host's check
 * of the password that comes with an arming code.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class HostStatus {

    /**
     * The codes that arm or disarm with the host's password in paraValue: 176 to 178 (arm away,
     * at home, disarm); 105 and 106 (the Z801B's zones) send it followed by the two hex digits of
     * the zones.
     */
    private static final List<String> ARMING = Arrays.asList("176", "177", "178", "105", "106");

    private HostStatus() {
    }

    /** Whether the host refuses the code: its password came and it is not the host's. */
    static boolean refuses(JSONObject device, String cmd, String value) {
        if (!ARMING.contains(cmd) || value == null || value.isEmpty()) {
            return false;
        }
        String pass = cmd.startsWith("10") ? value.substring(0, Math.max(0, value.length() - 2)) : value;
        return !pass.equals(device.getString("password"));
    }

    /** Puts the host's status fields (those named, not numbered) into deviceStatus's answer. */
    static void report(Map<String, JSONObject> kept, JSONObject data) {
        for (JSONObject k : kept == null ? new java.util.ArrayList<JSONObject>() : kept.values()) {
            if ("status".equals(k.getString("paraType")) && !k.getString("paraID").matches("\\d+")) {
                data.put(k.getString("paraID"), k.getString("paraValue"));
            }
        }
    }

    /**
     * remoteControl 21 and 22 turn the PGM output on and off, 27 and 28 the second one; 69
     * bypasses the zones of the mask in paraValue or ends their bypass (the zone status's second
     * byte). A host without that status field keeps nothing.
     */
    static void control(Map<String, JSONObject> kept, String cmd, String value) {
        if (kept == null || cmd == null) {
            return;
        }
        JSONObject pgm = kept.get("status||" + ("21".equals(cmd) || "22".equals(cmd) ? "PGM" : "PGM2"));
        if (pgm != null && cmd.matches("2[1278]")) {
            pgm.put("paraValue", "21".equals(cmd) || "27".equals(cmd) ? "1" : "0");
        }
        JSONObject zones = kept.get("status||zoneStatus");
        if (zones != null && "69".equals(cmd) && value != null && value.matches("\\d+")) {
            String s = zones.getString("paraValue");
            int bypass = Integer.parseInt(s.substring(2, 4), 16) ^ Integer.parseInt(value);
            zones.put("paraValue", s.substring(0, 2) + String.format("%02X", bypass & 0xff) + s.substring(4));
        }
    }
}
