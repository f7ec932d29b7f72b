/*
 * Checks under Robolectric that UDPHelper, listening on a loopback port, turns a well-formed
 * device announcement into exactly one MESSAGE_DEVICE message on its callback Handler, while a
 * shorter datagram gives none. It also checks that UDPApHander.parseReply reads a reply's fields
 * only when the given length is enough for them.
 */
package com.telromex.unialarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UDPHelperTest {

    /**
     * Packs the ints little-endian, four bytes each: packet(1, 2, 3) is a 12-byte datagram and the
     * six-int announcement is 24 bytes.
     */
    private static byte[] packet(int... ints) {
        ByteBuffer b = ByteBuffer.allocate(ints.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i : ints) {
            b.putInt(i);
        }
        return b.array();
    }

    @Test
    public void aDeviceAnnouncementReachesTheHandlerAndShortPacketsDoNot() throws Exception {
        int port;
        // Binding to port 0 and closing again finds a loopback port that was free a moment ago,
        // for the helper to listen on.
        DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        port = probe.getLocalPort();
        probe.close();

        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the Message it dispatched once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        UDPHelper helper = new UDPHelper(RuntimeEnvironment.getApplication(), port);
        helper.setCallBack(handler);
        helper.StartListen();
        try {
            DatagramSocket sender = new DatagramSocket();
            InetAddress local = InetAddress.getByName("127.0.0.1");
            byte[] shortOne = packet(1, 2, 3);
            sender.send(new DatagramPacket(shortOne, shortOne.length, local, port));
            byte[] data = packet(1, 3021455, 0, 7, 2, 5);
            sender.send(new DatagramPacket(data, data.length, local, port));
            sender.close();

            // Robolectric runs main-looper work only when the looper is idled. So this loop idles
            // every 20 ms until a message arrives or 5 s pass.
            long until = System.currentTimeMillis() + 5000;
            while (got.isEmpty() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A last pause and idle lets a second, unwanted message arrive, for example one from
            // the short packet, before the count is checked.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            helper.StopListen();
        }

        assertEquals(1, got.size());
        assertEquals(UDPHelper.MESSAGE_DEVICE, got.get(0).what);
        Bundle b = got.get(0).getData();
        assertNotNull(b);
        assertEquals("3021455", b.getString("contactId"));
        assertEquals("0", b.getString("frag"));
        assertEquals("127.0.0.1", b.getString("ip"));
        assertEquals("1", b.getString("ipFlag"));
        assertEquals(7, b.getInt("type"));
        assertEquals(2, b.getInt("subType"));
        assertEquals(5, b.getInt("rflag"));
    }

    @Test
    public void anApReplyCarriesResultAndDeviceId() {
        Bundle b = UDPApHander.parseReply(packet(0x11, 100, 3021455), 12);
        assertEquals(100, b.getInt("result"));
        assertEquals("3021455", b.getString("deviceId"));
        // Two ints, 8 bytes, are too short for the reply and give null.
        assertEquals(null, UDPApHander.parseReply(packet(0x11, 100), 8));
    }
}
