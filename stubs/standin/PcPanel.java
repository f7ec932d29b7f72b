/*
 * Stand-in for a PC alarm panel on the LAN (the panels that SearchActivity finds and the pc screens
 * set up through the app's UDP service). It takes each frame that a screen hands to the UDP service
 * for the panel's address ("send_udp_data" with "ip" and "cmd") and answers as the UDP service hands
 * on what arrives ("revice_data" with "data"). Not through a socket: the app's socket and the panel
 * would both take port 5200, which one machine gives to one socket only. It answers the LAN search
 * (SearchActivity's text to the LAN's broadcast address) with its number, name and address, and the screens'
 * commands (0x8E, header 0x80.., length, device number, code, data, sum, 0x8E, with 0x8E and 0x8D
 * escaped) from what it keeps: its status bits, the parameters written by id and the items (zone
 * attributes) written by zone and item. A new panel holds its factory values (factory-pc.txt, read by
 * Factory), as a new host does. Given a new address (parameter 3), it restarts its network there and
 * answers nothing from the old one. It learns a remote (item 32/1/1, a bit a slot) or a zone's
 * detector (33/zone/1) when one is pressed while it waits (press).
 */
package standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PcPanel extends BroadcastReceiver {
    /** The search text that SearchActivity broadcasts. */
    private static final String SEARCH = "7EB7820102D75A7E";
    /** Status bits: 0x01 armed away, 0x02 armed at home, 0x10 alarm sound, 0x20 linkage. */
    public static final int AWAY = 0x01;
    public static final int HOME = 0x02;
    public static final int SOUND = 0x10;
    public static final int LINKAGE = 0x20;

    private final Context context;
    private final String deviceNo;
    private final String name;
    private String address;
    private int status = SOUND;
    /** id of a parameter (header 0x11 writes, 0x12 reads) to its value; the frame's code only tags the answer. */
    private final Map<String, byte[]> params = new HashMap<>();
    /** kind/zone/item of an item (header 0x13 writes, 0x14 reads) to its value. */
    private final Map<String, byte[]> items = new HashMap<>();
    /** The learn request (0x8020, data 11 or 12) that waits for a remote or detector to be pressed, or null. */
    private byte[] learning;

    /** Puts the panel on the LAN at the address (this machine's, 127.0.0.1, here). */
    public PcPanel(Context context, String deviceNo, String name, String address) {
        this.context = context.getApplicationContext();
        this.deviceNo = deviceNo;
        this.name = name;
        this.address = address;
        factory();
        this.context.registerReceiver(this, new IntentFilter("send_udp_data"));
    }

    /** Holds the factory values (factory-pc.txt) at its address, as a new panel does. */
    private void factory() {
        params.clear();
        items.clear();
        for (JSONObject p : Factory.of("pc").values()) {
            byte[] value = new byte[p.getString("paraValue").length() / 2];
            for (int i = 0; i < value.length; i++) {
                value[i] = (byte) Integer.parseInt(p.getString("paraValue").substring(2 * i, 2 * i + 2), 16);
            }
            // a parameter (section||id) or an item (section/kind|zone|item)
            if (p.getString("paraOrder").isEmpty()) {
                params.put(p.getString("paraID"), value);
            } else {
                items.put(p.getString("paraType").replaceAll(".*/", "") + "/" + p.getString("paraOrder") + "/"
                        + p.getString("paraID"), value);
            }
        }
        // its address is parameter 3
        params.put("3", address.getBytes());
    }

    /** Takes the panel off the LAN. */
    public void close() {
        context.unregisterReceiver(this);
    }

    /** The panel's number, as its search answer gives it. */
    public String number() {
        return deviceNo;
    }

    public synchronized int status() {
        return status;
    }

    /** The value of the parameter with that id, as last written, or null. */
    public synchronized byte[] param(int id) {
        return params.get(String.valueOf(id));
    }

    /** The value of an item (kind 1, zone and item for a zone's attribute), or null. */
    public synchronized byte[] item(int kind, int zone, int item) {
        return items.get(kind + "/" + zone + "/" + item);
    }

    /** Sets a parameter as the panel's keypad would. */
    public synchronized void setParam(int id, byte[] value) {
        params.put(String.valueOf(id), value);
    }

    /** Sets an item as the panel's keypad would. */
    public synchronized void setItem(int kind, int zone, int item, byte[] value) {
        items.put(kind + "/" + zone + "/" + item, value);
    }

    /**
     * The remote or detector that the panel waits to learn is pressed: it takes that slot and
     * answers the learn request with state 1, paired. False if it waits for none.
     */
    public synchronized boolean press() {
        if (learning == null) {
            return false;
        }
        slot(learning, true);
        reply(learning, false, 1, learning[12]);
        learning = null;
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] frame = intent.getByteArrayExtra("cmd");
        // the search, to the LAN's broadcast address or to this machine
        if (frame != null && SEARCH.equals(new String(frame))) {
            arrive((deviceNo + "," + name + "," + address).getBytes());
            return;
        }
        if (!address.equals(intent.getStringExtra("ip")) || frame == null || frame.length < 15
                || frame[0] != (byte) 0x8e || frame[1] != (byte) 0x80) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < frame.length - 1; i++) {
            if (frame[i] == (byte) 0x8d) {
                out.write(frame[++i] == 0x02 ? 0x8e : 0x8d);
            } else {
                out.write(frame[i]);
            }
        }
        byte[] message = out.toByteArray();
        // without the sum
        answer(Arrays.copyOf(message, message.length - 1));
    }

    /** Answers one of the app's frames: header at 0-1, device number at 4-10, code at 11, data from 12. */
    private synchronized void answer(byte[] m) {
        int count = m.length > 12 ? m[12] : 0;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        switch (m[1]) {
            case 0x10:
                // the status: result 0, one parameter 0x01 of two bytes, the bits in the second
                reply(m, false, 0, 1, 0x01, 2, 0, status);
                break;
            case 0x20:
                if (m.length > 15 && m[12] >= 11 && m[12] <= 14) {
                    pairing(m);
                    break;
                }
                control(m.length > 12 ? m[12] : 0);
                reply(m, false, 0, 0);
                break;
            case 0x11:
                // id, length, value each
                boolean moved = false;
                for (int i = 0, at = 13; i < count; i++, at += 2 + m[at + 1]) {
                    params.put(String.valueOf(m[at]), Arrays.copyOfRange(m, at + 2, at + 2 + m[at + 1]));
                    moved |= m[at] == 3;
                }
                if (moved) {
                    // the panel restarts its network at the address: no answer from the old one
                    address = new String(params.get("3"));
                    break;
                }
                reply(m, true, 0, 0, 0);
                break;
            case 0x12:
                // the ids asked for, each answered as id, length, value
                data.write(0);
                data.write(count);
                for (int i = 0; i < count; i++) {
                    byte[] value = params.get(String.valueOf(m[13 + i]));
                    value = value == null ? new byte[0] : value;
                    data.write(m[13 + i]);
                    data.write(value.length);
                    data.write(value, 0, value.length);
                }
                reply(m, false, data.toByteArray());
                break;
            case 0x13:
                // kind, zone, item, length, value each
                for (int i = 0, at = 13; i < count; i++, at += 4 + m[at + 3]) {
                    items.put(m[at] + "/" + m[at + 1] + "/" + m[at + 2],
                            Arrays.copyOfRange(m, at + 4, at + 4 + m[at + 3]));
                }
                reply(m, true, 0, 0, 0);
                break;
            case 0x14:
                // (kind, zone, item) asked, each answered as kind, zone, item, length, value
                data.write(0);
                data.write(count);
                for (int i = 0, at = 13; i < count; i++, at += 3) {
                    byte[] value = items.get(m[at] + "/" + m[at + 1] + "/" + m[at + 2]);
                    value = value == null ? new byte[]{0} : value;
                    data.write(m, at, 3);
                    data.write(value.length);
                    data.write(value, 0, value.length);
                }
                reply(m, false, data.toByteArray());
                break;
            default:
                break;
        }
    }

    /**
     * By the data byte, as the code only tags the answer: 1 arms away, 2 at home, 3 disarms; 4 and 6
     * turn the alarm sound and the linkage on, 5 and 7 off; 9 restores the factory values with the
     * alarm sound only on; 10 restarts, keeping its state.
     */
    private void control(int value) {
        if (value == 2) {
            status = (status & ~AWAY) | HOME;
        } else if (value == 1) {
            status = (status & ~HOME) | AWAY;
        } else if (value == 3) {
            status &= ~(AWAY | HOME);
        } else if (value >= 4 && value <= 7) {
            int bit = value <= 5 ? SOUND : LINKAGE;
            status = value % 2 == 0 ? status | bit : status & ~bit;
        } else if (value == 9) {
            factory();
            status = SOUND;
            learning = null;
        }
    }

    /**
     * A pairing request (code the screen's row; data request, 0, count, then the slot of remote
     * 11 learn and 13 delete, or the zone and slot of detector 12 learn and 14 delete). Learning
     * slot 0 ends the learning. The answer is state and request: 0 entering pairing (or deleted),
     * 5 pairing left.
     */
    private void pairing(byte[] m) {
        int request = m[12];
        boolean detector = request == 12 || request == 14;
        int slot = detector ? m[16] : m[15];
        if (request == 13 || request == 14) {
            slot(m, false);
            reply(m, false, 0, request);
        } else if (slot == 0) {
            learning = null;
            reply(m, false, 5, request);
        } else {
            learning = m;
            reply(m, false, 0, request);
        }
    }

    /** Sets or clears the request's slot in the item its screen reads (32/1/1 or 33/zone/1), a bit a slot. */
    private void slot(byte[] m, boolean paired) {
        boolean detector = m[12] == 12 || m[12] == 14;
        String key = detector ? "33/" + m[15] + "/1" : "32/1/1";
        int bit = 1 << ((detector ? m[16] : m[15]) - 1);
        byte[] value = items.get(key);
        int bits = value == null ? 0 : value[0];
        items.put(key, new byte[]{(byte) (paired ? bits | bit : bits & ~bit)});
    }

    private void reply(byte[] message, boolean acknowledge, int... data) {
        byte[] b = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            b[i] = (byte) data[i];
        }
        reply(message, acknowledge, b);
    }

    /**
     * Sends the panel's answer to the app's command: header 0x00 and the command's second byte (a
     * read or a control) or 0x7F and 0x00 (the acknowledgement of a write), then the command's
     * code and the data.
     */
    private void reply(byte[] message, boolean acknowledge, byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(acknowledge ? 0x7f : 0x00);
        body.write(acknowledge ? 0x00 : message[1]);
        int length = 3 + data.length;
        body.write(length >> 8);
        body.write(length);
        body.write(message, 4, 7);
        body.write(0x00);
        body.write(0x00);
        body.write(message[11]);
        body.write(data, 0, data.length);
        byte[] b = body.toByteArray();
        byte sum = 0;
        for (byte x : b) {
            sum += x;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x8e);
        for (byte x : b) {
            escape(frame, x);
        }
        escape(frame, sum);
        frame.write(0x8e);
        arrive(frame.toByteArray());
    }

    /** What the app's UDP service hands on when a datagram arrives. */
    private void arrive(byte[] data) {
        Intent arrived = new Intent("revice_data");
        arrived.putExtra("data", data);
        context.sendBroadcast(arrived);
    }

    private static void escape(ByteArrayOutputStream frame, byte x) {
        if (x == (byte) 0x8e) {
            frame.write(0x8d);
            frame.write(0x02);
        } else if (x == (byte) 0x8d) {
            frame.write(0x8d);
            frame.write(0x01);
        } else {
            frame.write(x);
        }
    }
}
