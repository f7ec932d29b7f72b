/*
 * Stand-in for the P2P SDK's ShakeManager (com.p2p.shake): finds cameras on the local network.
 * It sends a search packet to this machine (the host here has no LAN of its own) and, for the
 * search time, hands each reply to the handler as message 18. A reply is UTF-8 text
 * "id,name,flag,type,subType" (the stand-in's own form); flag 0 means the device has no
 * password yet.
 */
package com.p2p.shake;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ShakeManager {

    public static final int MSG_DEVICE_FOUND = 18;
    static final int SHAKE_PORT = 8899;
    static final byte[] SEARCH_PACKET = "SHAKE_SEARCH".getBytes(StandardCharsets.UTF_8);

    private static ShakeManager instance;

    private long searchTime = 5000;
    private Handler handler;
    private volatile boolean shaking;

    public static synchronized ShakeManager getInstance() {
        if (instance == null) {
            instance = new ShakeManager();
        }
        return instance;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Starts a search. @return false when one is still running */
    public synchronized boolean shaking() {
        if (shaking) {
            return false;
        }
        shaking = true;
        final Handler target = handler;
        final long time = searchTime;
        new Thread(() -> {
            try {
                search(target, time);
            } finally {
                shaking = false;
            }
        }, "ShakeManager").start();
        return true;
    }

    private static void search(Handler target, long time) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            for (InetAddress address : broadcastAddresses()) {
                try {
                    socket.send(new DatagramPacket(SEARCH_PACKET, SEARCH_PACKET.length, address, SHAKE_PORT));
                } catch (IOException e) {
                    // this interface can't broadcast; the others still may
                }
            }
            long end = System.currentTimeMillis() + time;
            byte[] buffer = new byte[1024];
            while (true) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                socket.setSoTimeout((int) left);
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    break;
                }
                Message message = found(reply);
                if (message != null && target != null) {
                    target.sendMessage(message);
                }
            }
        } catch (IOException e) {
            // no socket: nothing is found
        }
    }

    /** @return message 18 for a well-formed reply, else null */
    static Message found(DatagramPacket reply) {
        String text = new String(reply.getData(), reply.getOffset(), reply.getLength(), StandardCharsets.UTF_8).trim();
        String[] parts = text.split(",");
        if (parts.length < 2 || parts[0].isEmpty()) {
            return null;
        }
        InetAddress address = reply.getAddress();
        String ip = address.getHostAddress();
        Bundle b = new Bundle();
        b.putString("id", parts[0]);
        b.putString("contactId", parts[0]);
        b.putString("name", parts[1]);
        b.putInt("flag", intAt(parts, 2));
        b.putInt("type", intAt(parts, 3));
        b.putInt("subType", intAt(parts, 4));
        b.putInt("rtspflag", 0);
        b.putString("frag", String.valueOf(intAt(parts, 2)));
        b.putString("ipFlag", ip.substring(ip.lastIndexOf('.') + 1));
        b.putString("ip", ip);
        b.putInt("customId", 0);
        b.putString("mac", "");
        b.putSerializable("address", address);
        Message message = Message.obtain();
        message.what = MSG_DEVICE_FOUND;
        message.setData(b);
        return message;
    }

    private static int intAt(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<InetAddress> broadcastAddresses() {
        List<InetAddress> out = new ArrayList<>();
        // the devices on this machine: the host here has no LAN of its own to search
        out.add(InetAddress.getLoopbackAddress());
        return out;
    }
}
