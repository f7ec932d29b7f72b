/*
 * Part of the app server's stand-in (AppServer): what a host reports in deviceStatus besides its
 * state words (its zone status, kept as a parameter of type "status" from its factory values,
 * factory-*.txt), the remote-control codes that change it or the switch bits of its status word
 * (its PGM outputs), and the host's check of the password that comes with an arming code.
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
     * the zones. The KS-858G (model 16) sends it with 1 to 3 (arm away, at home, disarm) and 8
     * (silence) too; other hosts send these with no value or an interface mask (65535).
     */
    private static final List<String> ARMING = Arrays.asList("176", "177", "178", "105", "106");
    private static final List<String> ARMING_858G = Arrays.asList("1", "2", "3", "8");

    private HostStatus() {
    }

    /** Whether the host refuses the code: its password came and it is not the host's. */
    static boolean refuses(JSONObject device, String cmd, String value) {
        boolean carries = ARMING.contains(cmd)
                || "16".equals(device.getString("deviceModel")) && ARMING_858G.contains(cmd);
        if (!carries || value == null || value.isEmpty()) {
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
     * A remote-control code that the host's factory values name as a switch of its status word
     * ("switch||21" "+10": code 21 sets bit 0x10, "-10" clears it), e.g. its PGM outputs, sets or
     * clears that bit among the host's switch bits; 69 bypasses the zones of the mask in paraValue
     * or ends their bypass (the zone status's second byte); 105 arms and 106 disarms the zones of
     * the mask after the password (its first byte). A host without them keeps nothing.
     */
    static void control(Map<String, JSONObject> kept, Map<String, Integer> switches, String deviceId,
            String cmd, String value) {
        if (kept == null || cmd == null) {
            return;
        }
        JSONObject sw = kept.get("switch||" + cmd);
        if (sw != null) {
            String v = sw.getString("paraValue");
            int bit = Integer.parseInt(v.substring(1), 16);
            int bits = switches.containsKey(deviceId) ? switches.get(deviceId) : 0;
            switches.put(deviceId, v.startsWith("+") ? bits | bit : bits & ~bit);
        }
        JSONObject zones = kept.get("status||zoneStatus");
        String zoneStatus = zones == null ? "" : zones.getString("paraValue");
        if (zones != null && "69".equals(cmd) && value != null && value.matches("\\d+")) {
            int bypass = Integer.parseInt(zoneStatus.substring(2, 4), 16) ^ Integer.parseInt(value);
            zones.put("paraValue", zoneStatus.substring(0, 2) + String.format("%02X", bypass & 0xff) + zoneStatus.substring(4));
        } else if (zones != null && cmd.matches("10[56]") && value != null
                && value.matches(".*[0-9A-Fa-f]{2}")) {
            int mask = Integer.parseInt(value.substring(value.length() - 2), 16);
            int armed = Integer.parseInt(zoneStatus.substring(0, 2), 16);
            armed = "105".equals(cmd) ? armed | mask : armed & ~mask;
            zones.put("paraValue", String.format("%02X", armed) + zoneStatus.substring(2));
        }
    }
}
