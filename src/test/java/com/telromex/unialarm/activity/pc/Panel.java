package com.telromex.unialarm.activity.pc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.ByteArrayOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * An alarm panel on the LAN, played by the test where the screens reach the network: it takes
 * each frame that a screen hands to the UDP service for the panel's address ("send_udp_data" with
 * "ip" and "cmd") and answers as the UDP service hands on what arrives ("revice_data" with
 * "data"). Not through a socket: the app's socket and the panel both take port 5200, which one
 * machine gives to one socket only (and which any other test run on the machine may hold). It
 * answers the LAN search (SearchActivity's text to 255.255.255.255) with its number, name and
 * address, and the screens' commands (0x8E, header 0x80.., length, device number, code, data,
 * sum, 0x8E, with 0x8E and 0x8D escaped) in the frames that the screens read.
 */
public abstract class Panel extends BroadcastReceiver {
    private final String deviceNo;
    private final String name;
    private final String address;

    public Panel(String deviceNo, String name, String address) {
        this.deviceNo = deviceNo;
        this.name = name;
        this.address = address;
        RuntimeEnvironment.getApplication().registerReceiver(this, new IntentFilter("send_udp_data"));
    }

    public void close() {
        RuntimeEnvironment.getApplication().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] frame = intent.getByteArrayExtra("cmd");
        if ("255.255.255.255".equals(intent.getStringExtra("ip")) && frame != null
                && "7EB7820102D75A7E".equals(new String(frame))) {
            arrive((deviceNo + "," + name + "," + address).getBytes());
            return;
        }
        if (!address.equals(intent.getStringExtra("ip")) || frame == null || frame.length < 15 || frame[0] != (byte) 0x8e || frame[1] != (byte) 0x80) {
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
        try {
            // without the sum
            answer(java.util.Arrays.copyOf(message, message.length - 1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers one of the app's frames: header at 0-1, device number at 4-10, code at 11, data from 12. */
    protected abstract void answer(byte[] message) throws Exception;

    /**
     * Sends the panel's answer to the app's command: header 0x00 and the command's second byte (a
     * read or a control) or 0x7F and 0x00 (the acknowledgement of a write), then the command's
     * code and the bytes from offset 15 on.
     */
    protected void reply(byte[] message, boolean acknowledge, byte... data) throws Exception {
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
        body.write(data);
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
    private static void arrive(byte[] data) {
        Intent arrived = new Intent("revice_data");
        arrived.putExtra("data", data);
        RuntimeEnvironment.getApplication().sendBroadcast(arrived);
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
