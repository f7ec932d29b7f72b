/*
 * Feeds made-up camera frames to DecodeHandler and captures the message it posts back to a handler
 * on the main looper. setUp initialises CameraManager and opens its driver so that a framing
 * rectangle exists, and it limits the decode hints to QR codes. The frame helper draws a 120x120
 * QR code into a white 640x480 luminance buffer, rotated so that the code appears upright at a
 * chosen place. A code centred on the framing rectangle decodes. One drawn below the rectangle
 * produces the failure message.
 */
package com.landania.firefly.twodimentioncode.encoding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class DecodeHandlerTest {

    private Message received;
    private DecodeHandler decodeHandler;

    @Before
    public void setUp() throws Exception {
        CameraManager.init(RuntimeEnvironment.getApplication());
        CameraManager.get().openDriver(null);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.QR_CODE)));
        // The reply is copied with Message.obtain because the looper recycles a message once it
        // has been dispatched. received keeps the last reply.
        decodeHandler = new DecodeHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received = Message.obtain(msg);
            }
        }, hints);
    }

    /**
     * A landscape camera frame (width x height, as the camera gives it) of a phone held upright
     * that shows a QR code at (left, top) of the upright picture.
     */
    private static byte[] frame(int width, int height, String text, int left, int top) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        // One luminance byte per pixel, filled with 0xFF so that the background is white and only
        // the code's dark modules are set to 0.
        byte[] data = new byte[width * height];
        Arrays.fill(data, (byte) 0xFF);
        for (int row = 0; row < qr.getHeight(); row++) {
            for (int col = 0; col < qr.getWidth(); col++) {
                if (qr.get(col, row)) {
                    // the upright picture is the frame turned a quarter clockwise
                    int x = top + row;
                    // Worked through with height 480: an upright column left+col of 0 lands on
                    // frame row 479, and upright row top+row becomes frame column x, so top 180
                    // with row 0 gives x 180.
                    int y = height - 1 - (left + col);
                    data[x + y * width] = 0;
                }
            }
        }
        return data;
    }

    private void decode(byte[] data) {
        // arg1 and arg2 carry the width 640 and height 480, which must match the buffer that the
        // frame helper built.
        decodeHandler.handleMessage(Message.obtain(null, QRScanActivityHandler.MSG_DECODE, 640, 480, data));
        // Idling the main looper delivers the reply that the decode posted to the capturing
        // handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCodeInsideTheScanFrameIsDecoded() throws Exception {
        Rect frame = CameraManager.get().getFramingRectInPreview();
        // Subtracting 60 from the centre places the 120-pixel code centred on the framing
        // rectangle.
        decode(frame(640, 480, "firefly", frame.centerX() - 60, frame.centerY() - 60));
        assertEquals(QRScanActivityHandler.MSG_DECODE_SUCCEEDED, received.what);
        assertEquals("firefly", ((Result) received.obj).getText());
    }

    @Test
    public void aCodeOutsideTheScanFrameIsNotLookedFor() throws Exception {
        Rect frame = CameraManager.get().getFramingRectInPreview();
        // Drawn 5 pixels below the framing rectangle's bottom, so the whole code lies outside the
        // area that is searched.
        decode(frame(640, 480, "firefly", frame.centerX() - 60, frame.bottom + 5));
        assertEquals(QRScanActivityHandler.MSG_DECODE_FAILED, received.what);
    }
}
