/*
 * Stand-in for the alarm panel on the serial port of a model-3 camera (KS-206BTI(G)), which the
 * app reaches through the P2P SDK (vSendDataToURAT, setFishEye, sendCustomCmd) in AV29 frames:
 * 0x7e, a 9-byte head (message id, body length, device id low byte first, message index, package
 * count, package index), the body and a checksum (the byte sum of head and body), 0x7d/0x7e
 * escaped as 7d 01/7d 02, then 0x7e. The panel keeps its own state (arm state, single and
 * multiple parameters, the learned remotes and sensors, the zones' types, the app-id list, the
 * preset positions and its event log of at most 100 events) and answers each frame as a panel
 * does, in its own frames: a general answer (0x01) to the sets, the values asked for (0x06, 0x08),
 * the status (0x04), the result of a control (0x09) and its event log (0x0C). A zone's sensor that
 * trips makes it report an alarm (0x11) with the code of the zone's type; a report that the app
 * has not acknowledged (0x81 naming the report's index and id) goes again with each later answer.
 */
package com.p2p.core;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AV29Panel {

    static final int FRAME_END = 0x7e;
    static final int ESCAPE = 0x7d;
    static final int HEAD_LENGTH = 9;

    /** Results of a general answer and of a control. */
    static final byte SUCCESS = 0;
    static final byte FAILED = 1;
    /** Results of a code learning. */
    static final byte LEARN_FAILED = 0;
    static final byte LEARNING = 1;
    static final byte LEARNED = 2;
    static final byte LEARNED_ALREADY = 3;

    static final int ZONES = 8;
    static final int APP_SLOTS = 5;
    static final int LOG_SIZE = 100;
    /** Events per 0x0C frame: a body of 2 + 20 * 10 bytes keeps its one-byte length. */
    static final int EVENTS_PER_FRAME = 20;

    static final int PARAM_ALARM_OUTPUT_MINUTES = 21;
    static final int PARAM_TRANSMIT_MODE = 28;
    static final int PARAM_REMOTES = 30;
    static final int PARAM_SENSORS = 31;

    /** Event codes the panel logs: away arm, disarm. */
    static final byte EVENT_ARM = 0x63;
    static final byte EVENT_DISARM = 0x67;
    /** The alarm each zone type raises (type 0 is a zone switched off). */
    static final byte[] ZONE_TYPE_ALARM = {0, 0x20, 0x22, 0x21, 0x06, 0x08, 0x04, 0x09, 0x0B};

    private boolean armed;
    private final byte[] singleParams = new byte[32];
    /** Bit n set: remote n+1 not learned. */
    private byte remotes = (byte) 0xff;
    /** Byte z, bit n set: sensor n+1 of zone z+1 not learned. */
    private final byte[] sensors = new byte[ZONES];
    private final byte[] zoneTypes = new byte[ZONES + 1];
    private final byte[] zoneSettings = new byte[ZONES + 1];
    private final boolean[] presets = new boolean[ZONES + 1];
    private final int[] appIds = new int[APP_SLOTS + 1];
    private final byte[] alarmCenterSw = new byte[APP_SLOTS + 1];
    private final byte[] pushSw = new byte[APP_SLOTS + 1];
    /** Logged events, oldest first, each an event's 9 bytes: code, time (BCD yyMMddHHmmss), zones. */
    private final List<byte[]> log = new ArrayList<>();
    private byte nextIndex;
    /** The reports sent that the app has not acknowledged, by their index. */
    private final Map<Byte, byte[]> unacknowledged = new LinkedHashMap<>();

    /** The factory settings: every zone an anti-theft zone, nothing learned, 3 minutes of siren. */
    AV29Panel() {
        Arrays.fill(sensors, (byte) 0xff);
        Arrays.fill(zoneTypes, (byte) 1);
        singleParams[PARAM_ALARM_OUTPUT_MINUTES] = 3;
    }

    /** @return the frames the panel answers to the data the app sent to its port */
    synchronized List<byte[]> take(byte[] data, int deviceId) {
        List<byte[]> answers = new ArrayList<>();
        byte[] msg = unframe(data);
        if (msg == null || msg.length < HEAD_LENGTH) {
            return answers;
        }
        byte index = msg[6];
        byte[] body = Arrays.copyOfRange(msg, HEAD_LENGTH, msg.length);
        switch (msg[0] & 0xff) {
            case 0x84:
                answers.add(frame(0x04, deviceId, index, new byte[]{index, (byte) (armed ? 1 : 0), 0x01, 0,
                        (byte) (armed ? 0xff : 0), 0}));
                break;
            case 0x85:
                answers.add(frame(0x01, deviceId, index, new byte[]{index, msg[0], setSingle(body)}));
                break;
            case 0x86:
                answers.add(frame(0x06, deviceId, index, getSingle(index, body)));
                break;
            case 0x87:
                answers.add(frame(0x01, deviceId, index, new byte[]{index, msg[0], setMultiple(body)}));
                break;
            case 0x88:
                answers.add(frame(0x08, deviceId, index, getMultiple(index, body)));
                break;
            case 0x89:
                control(deviceId, index, body, answers);
                break;
            case 0x8C:
                history(deviceId, index, body, answers);
                break;
            case 0x81:
                // the app's answer to a report: the report's index and message id, and a result
                if (body.length == 3 && body[1] == 0x11) {
                    unacknowledged.remove(body[0]);
                }
                return answers;
            default:
                // what a panel does not serve
                break;
        }
        answers.addAll(unacknowledged.values());
        return answers;
    }

    /** A sensor of the zone trips: @return the alarm report, or null for a zone switched off or none */
    synchronized byte[] trip(int zone, int deviceId) {
        if (zone < 1 || zone > ZONES || zoneTypes[zone] == 0) {
            return null;
        }
        byte[] event = logEvent(ZONE_TYPE_ALARM[zoneTypes[zone]], zone);
        byte[] report = frame(0x11, deviceId, ++nextIndex, event);
        unacknowledged.put(nextIndex, report);
        return report;
    }

    private byte setSingle(byte[] body) {
        List<byte[]> params = new ArrayList<>();
        int i = 1;
        while (i + 1 < body.length) {
            int id = body[i];
            int length = body[i + 1] & 0xff;
            if (i + 2 + length > body.length || length != 1 || id < 1 || id >= PARAM_REMOTES) {
                return FAILED;
            }
            byte value = body[i + 2];
            if ((id == PARAM_ALARM_OUTPUT_MINUTES && (value < 0 || value > 99))
                    || (id == PARAM_TRANSMIT_MODE && value != 0 && value != 1)) {
                return FAILED;
            }
            params.add(new byte[]{(byte) id, value});
            i += 2 + length;
        }
        if (params.isEmpty() || i != body.length) {
            return FAILED;
        }
        for (byte[] p : params) {
            singleParams[p[0]] = p[1];
        }
        return SUCCESS;
    }

    private byte[] getSingle(byte index, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        for (int i = 1; i < body.length; i++) {
            int id = body[i];
            if (id < 1 || id > PARAM_SENSORS) {
                continue;
            }
            byte[] value = id == PARAM_SENSORS ? sensors.clone()
                    : new byte[]{id == PARAM_REMOTES ? remotes : singleParams[id]};
            out.write(id);
            out.write(value.length);
            out.write(value, 0, value.length);
            count++;
        }
        return withHead(index, count, out);
    }

    private byte setMultiple(byte[] body) {
        List<byte[]> params = new ArrayList<>();
        int i = 1;
        while (i + 3 < body.length) {
            int length = body[i + 3] & 0xff;
            if (i + 4 + length > body.length) {
                return FAILED;
            }
            byte[] p = Arrays.copyOfRange(body, i, i + 4 + length);
            if (!validMultiple(p[0], p[1], p[2], Arrays.copyOfRange(p, 4, p.length))) {
                return FAILED;
            }
            params.add(p);
            i += 4 + length;
        }
        if (params.isEmpty() || i != body.length) {
            return FAILED;
        }
        for (byte[] p : params) {
            int slot = p[1];
            if (p[0] == 1 && p[2] == 1) {
                appIds[slot] = (p[4] & 0xff) | (p[5] & 0xff) << 8 | (p[6] & 0xff) << 16 | (p[7] & 0xff) << 24;
            } else if (p[0] == 1) {
                (p[2] == 2 ? alarmCenterSw : pushSw)[slot] = p[4];
            } else {
                (p[2] == 1 ? zoneTypes : zoneSettings)[slot] = p[4];
            }
        }
        return SUCCESS;
    }

    /** Type 1: app slot 1..5, id 1 (app id, 4 bytes), 2 and 3 (switches); type 2: zone 1..8, id 1 (type 0..8) and 2. */
    private static boolean validMultiple(byte type, byte slot, byte id, byte[] value) {
        if (type == 1 && slot >= 1 && slot <= APP_SLOTS) {
            return (id == 1 && value.length == 4) || ((id == 2 || id == 3) && value.length == 1 && (value[0] & 0xfe) == 0);
        }
        if (type == 2 && slot >= 1 && slot <= ZONES && value.length == 1) {
            return (id == 1 && value[0] >= 0 && value[0] < ZONE_TYPE_ALARM.length) || id == 2;
        }
        return false;
    }

    private byte[] getMultiple(byte index, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        for (int i = 1; i + 2 < body.length; i += 3) {
            byte type = body[i];
            byte slot = body[i + 1];
            byte id = body[i + 2];
            byte[] value;
            if (type == 1 && slot >= 1 && slot <= APP_SLOTS && id >= 1 && id <= 3) {
                int appId = appIds[slot];
                value = id == 1 ? new byte[]{(byte) appId, (byte) (appId >> 8), (byte) (appId >> 16), (byte) (appId >> 24)}
                        : new byte[]{id == 2 ? alarmCenterSw[slot] : pushSw[slot]};
            } else if (type == 2 && slot >= 1 && slot <= ZONES && (id == 1 || id == 2)) {
                value = new byte[]{id == 1 ? zoneTypes[slot] : zoneSettings[slot]};
            } else {
                continue;
            }
            out.write(body, i, 3);
            out.write(value.length);
            out.write(value, 0, value.length);
            count++;
        }
        return withHead(index, count, out);
    }

    /** Arms, disarms, switches the siren, learns or deletes a code, keeps or calls a preset. */
    private void control(int deviceId, byte index, byte[] body, List<byte[]> answers) {
        if (body.length < 2) {
            return;
        }
        byte cmd = body[0];
        int param = body[1] & 0xff;
        byte result = SUCCESS;
        switch (cmd) {
            case 1:
            case 2:
                armed = cmd == 2;
                logEvent(armed ? EVENT_ARM : EVENT_DISARM, 0);
                break;
            case 9:
            case 10:
            case 23:
                // the siren switched, the camera's clock taken
                break;
            case 17:
            case 19: {
                int max = cmd == 17 ? ZONES : ZONES * 8;
                if (param < 1 || param > max) {
                    result = LEARN_FAILED;
                } else if (!learned(cmd == 17, param, null)) {
                    answers.add(frame(0x09, deviceId, index, new byte[]{index, cmd, LEARNING}));
                    learned(cmd == 17, param, true);
                    result = LEARNED;
                } else {
                    result = LEARNED_ALREADY;
                }
                break;
            }
            case 18:
            case 20:
                if (param < 1 || param > (cmd == 18 ? ZONES : ZONES * 8)) {
                    result = FAILED;
                } else {
                    learned(cmd == 18, param, false);
                }
                break;
            case 24:
            case 25:
            case 26:
                if (param < 1 || param > ZONES || (cmd == 26 && !presets[param])) {
                    result = FAILED;
                } else if (cmd != 26) {
                    presets[param] = cmd == 24;
                }
                break;
            default:
                result = FAILED;
                break;
        }
        answers.add(frame(0x09, deviceId, index, new byte[]{index, cmd, result}));
    }

    /**
     * Whether the remote (or the sensor: 1..64, eight a zone) with that code number is learned;
     * with set not null, learns it (true) or deletes it (false) first.
     */
    private boolean learned(boolean remote, int number, Boolean set) {
        int bit = (number - 1) % 8;
        int at = remote ? -1 : (number - 1) / 8;
        byte b = remote ? remotes : sensors[at];
        if (set != null) {
            b = (byte) (set ? b & ~(1 << bit) : b | (1 << bit));
            if (remote) {
                remotes = b;
            } else {
                sensors[at] = b;
            }
        }
        return (b & (1 << bit)) == 0;
    }

    /** The logged events numbered start..end, 1 the newest, in frames of at most 20 events. */
    private void history(int deviceId, byte index, byte[] body, List<byte[]> answers) {
        if (body.length < 2) {
            return;
        }
        int start = Math.max(1, body[0] & 0xff);
        int end = Math.min(log.size(), body[1] & 0xff);
        List<ByteArrayOutputStream> frames = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (int n = start; n <= end; n++) {
            if ((n - start) % EVENTS_PER_FRAME == 0) {
                frames.add(new ByteArrayOutputStream());
                counts.add(0);
            }
            ByteArrayOutputStream out = frames.get(frames.size() - 1);
            out.write(n);
            byte[] event = log.get(log.size() - n);
            out.write(event, 0, event.length);
            counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
        }
        if (frames.isEmpty()) {
            frames.add(new ByteArrayOutputStream());
            counts.add(0);
        }
        for (int f = 0; f < frames.size(); f++) {
            answers.add(frame(0x0C, deviceId, index, (byte) frames.size(), (byte) (f + 1),
                    withHead(index, counts.get(f), frames.get(f))));
        }
    }

    private byte[] logEvent(byte code, int zone) {
        Calendar now = Calendar.getInstance();
        int[] fields = {now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        byte[] event = new byte[9];
        event[0] = code;
        for (int i = 0; i < fields.length; i++) {
            event[1 + i] = (byte) (fields[i] / 10 << 4 | fields[i] % 10);
        }
        event[7] = (byte) zone;
        log.add(event);
        if (log.size() > LOG_SIZE) {
            log.remove(0);
        }
        return event;
    }

    private static byte[] withHead(byte index, int count, ByteArrayOutputStream records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(index);
        out.write(count);
        byte[] r = records.toByteArray();
        out.write(r, 0, r.length);
        return out.toByteArray();
    }

    static byte[] frame(int msgId, int deviceId, byte index, byte[] body) {
        return frame(msgId, deviceId, index, (byte) 1, (byte) 1, body);
    }

    /** Builds a frame: head and body escaped, their checksum, between two 0x7e. */
    static byte[] frame(int msgId, int deviceId, byte index, byte packages, byte packageIndex, byte[] body) {
        byte[] msg = new byte[HEAD_LENGTH + body.length];
        msg[0] = (byte) msgId;
        msg[1] = (byte) body.length;
        for (int i = 0; i < 4; i++) {
            msg[2 + i] = (byte) (deviceId >>> (8 * i));
        }
        msg[6] = index;
        msg[7] = packages;
        msg[8] = packageIndex;
        System.arraycopy(body, 0, msg, HEAD_LENGTH, body.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(FRAME_END);
        byte sum = 0;
        for (byte b : msg) {
            escape(out, b);
            sum += b;
        }
        escape(out, sum);
        out.write(FRAME_END);
        return out.toByteArray();
    }

    private static void escape(ByteArrayOutputStream out, byte b) {
        if ((b & 0xff) == FRAME_END || (b & 0xff) == ESCAPE) {
            out.write(ESCAPE);
            out.write((b & 0xff) == FRAME_END ? 2 : 1);
        } else {
            out.write(b);
        }
    }

    /** @return head and body of a frame whose ends, escapes and checksum are right, else null */
    static byte[] unframe(byte[] data) {
        if (data == null || data.length < HEAD_LENGTH + 3 || (data[0] & 0xff) != FRAME_END
                || (data[data.length - 1] & 0xff) != FRAME_END) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < data.length - 1; i++) {
            int b = data[i] & 0xff;
            if (b == ESCAPE) {
                i++;
                int next = i < data.length - 1 ? data[i] & 0xff : -1;
                if (next != 1 && next != 2) {
                    return null;
                }
                b = next == 2 ? FRAME_END : ESCAPE;
            } else if (b == FRAME_END) {
                return null;
            }
            out.write(b);
        }
        byte[] all = out.toByteArray();
        byte sum = 0;
        for (int i = 0; i < all.length - 1; i++) {
            sum += all[i];
        }
        if (all.length < HEAD_LENGTH + 1 || sum != all[all.length - 1]) {
            return null;
        }
        return Arrays.copyOf(all, all.length - 1);
    }
}
