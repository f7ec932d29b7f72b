package com.telromex.unialarm.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Talks UDP with a device in hotspot (AP) mode: sends the Wi-Fi command to the device once a
 * second by broadcast until stopSend or MAX_SENDS sends (then message 1 ends the attempt), and
 * passes each reply on to the handler as message MESSAGE_REPLY with the Bundle keys "result"
 * (0 bound, 100 connected, 0xFF error) and "deviceId".
 *
 * A reply holds little-endian ints: command, result, device id.
 */
public class UDPApHander {

    public static final int MESSAGE_END = 1;
    public static final int MESSAGE_REPLY = 3;
    static final int MAX_SENDS = 60;

    private static UDPApHander instance;

    private Handler handler;
    private DatagramSocket listenSocket;
    private volatile boolean sending;
    private Thread sendThread;

    private UDPApHander() {
    }

    /**
     * context is not used; one instance serves the whole app.
     */
    public static synchronized UDPApHander getInstance(Context context) {
        if (instance == null) {
            instance = new UDPApHander();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void startListner(int port) throws SocketException {
        // A second start while listening is ignored, even with a different port.
        if (listenSocket != null) {
            return;
        }
        listenSocket = new DatagramSocket(null);
        // Set before bind, as address reuse only takes effect then.
        listenSocket.setReuseAddress(true);
        listenSocket.bind(new InetSocketAddress(port));
        // The thread keeps its own socket, so StopListen clearing the field still ends the loop:
        // close makes receive throw.
        final DatagramSocket s = listenSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer is reused for every packet; parseReply reads it before the next
                // receive, and a packet longer than 512 bytes is cut.
                byte[] buf = new byte[512];
                while (!s.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                    } catch (IOException e) {
                        break;
                    }
                    Bundle bundle = parseReply(packet.getData(), packet.getLength());
                    // Read once so that a setHandler call between the check and the use can't give
                    // null.
                    Handler h = handler;
                    if (bundle != null && h != null) {
                        Message msg = h.obtainMessage(MESSAGE_REPLY);
                        msg.setData(bundle);
                        h.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Starts sending data to the port of every host of the network, once a second.
     */
    public synchronized void send(final byte[] data, final int port, final String deviceNo) {
        // Only one send runs at a time; a new send ends the old loop first.
        stopSend();
        sending = true;
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    // the LAN's broadcast address; a host without a LAN sets unialarm.lan.broadcast to its own
                    InetAddress address = InetAddress.getByName(System.getProperty("unialarm.lan.broadcast", "255.255.255.255"));
                    // At most 60 sends about a second apart, so an attempt lasts about a minute.
                    for (int i = 0; i < MAX_SENDS && sending; i++) {
                        socket.send(new DatagramPacket(data, data.length, address, port));
                        Thread.sleep(1000);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    // Interrupted by stopSend: ends without message 1.
                    return;
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
                Handler h = handler;
                // Message 1 follows the last of the 60 sends or a socket error, not a stop by
                // stopSend.
                if (sending && h != null) {
                    h.sendEmptyMessage(MESSAGE_END);
                }
                sending = false;
            }
        });
        sendThread.start();
    }

    public synchronized void stopSend() {
        sending = false;
        if (sendThread != null) {
            // The interrupt wakes the thread from its one-second sleep so it stops without
            // waiting.
            sendThread.interrupt();
            sendThread = null;
        }
    }

    public synchronized void StopListen() {
        if (listenSocket != null) {
            listenSocket.close();
            listenSocket = null;
        }
    }

    /**
     * @return the Bundle of a reply, or null when it is shorter than three ints
     */
    static Bundle parseReply(byte[] data, int length) {
        // 12 bytes is three 4-byte ints; shorter packets are dropped.
        if (length < 12) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the command int; only the result and the device id are passed on.
        buffer.getInt();
        int result = buffer.getInt();
        int deviceId = buffer.getInt();
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        // Sent as decimal text, e.g. bytes 39 30 00 00 read as 12345; an id above 2147483647 comes
        // out negative.
        bundle.putString("deviceId", String.valueOf(deviceId));
        return bundle;
    }
}
