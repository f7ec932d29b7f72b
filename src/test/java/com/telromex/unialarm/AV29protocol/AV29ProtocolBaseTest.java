/*
 * Round-trips a DeviceControl command through AV29ProtocolBase's pass-through frame builder and
 * parser, and checks that a corrupted checksum makes parsing return null. The expected bytes fix
 * the frame layout: a 0x7e flag at each end, a nine-byte head, the escaped body, then a checksum
 * byte before the closing flag.
 */
package com.telromex.unialarm.AV29protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telromex.unialarm.AV29protocol.option.devicecontrol.DeviceControl;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AV29ProtocolBaseTest {

    @Test
    public void packsADeviceControlCommandAndParsesItBack() {
        byte[] body = new DeviceControl(DeviceControl.Cmd.SW_ON_DEFENCE_AREA, (byte) 0x7e).getAll();
        // The head records message index 5 and a body length of 3, which is the unescaped length
        // of DeviceControl's bytes 2, 7e, 0, although the frame carries four body bytes.
        byte[] frame = AV29ProtocolBase.creatPassThroughMsgBody(MessageId.CONTROL_DEVICE, 0x12345678, (byte) 5, body);

        assertEquals(0x7e, frame[0]);
        assertEquals(0x7e, frame[frame.length - 1]);
        // head: id, length, device id low byte first, index, package count, package index
        assertArrayEquals(new byte[]{(byte) 0x89, 3, 0x78, 0x56, 0x34, 0x12, 5, 1, 1},
                java.util.Arrays.copyOfRange(frame, 1, 10));
        // the body's 0x7e goes out escaped as 7d 02
        assertArrayEquals(new byte[]{2, 0x7d, 2, 0}, java.util.Arrays.copyOfRange(frame, 10, 14));

        Map<String, byte[]> parsed = AV29ProtocolBase.parsePassThroughMsgHeadAndBodyIn2Array(frame);
        byte[] head = parsed.get(AV29ProtocolBase.KEY_PASS_THROUGH_MSG_HEAD);
        assertEquals(MessageId.CONTROL_DEVICE, (byte) AV29ProtocolBase.getMsgIdFromPassThroughMsgHead(head));
        assertEquals(5, (byte) AV29ProtocolBase.getMsgIndexFromPassThroughMsgHead(head));
        // The parser undoes the escaping, so the body comes back as the three original bytes.
        assertArrayEquals(body, parsed.get(AV29ProtocolBase.KEY_PASS_THROUGH_MSG_BODY));
    }

    @Test
    public void aFrameWithAWrongChecksumIsRefused() {
        byte[] frame = AV29ProtocolBase.creatPassThroughMsgBody(MessageId.CONTROL_DEVICE, 1, (byte) 1, new byte[]{1, 2});
        // Changing the byte just before the closing flag is enough for the parser to refuse the
        // frame.
        frame[frame.length - 2]++;
        assertNull(AV29ProtocolBase.parsePassThroughMsgHeadAndBody(frame));
    }
}
