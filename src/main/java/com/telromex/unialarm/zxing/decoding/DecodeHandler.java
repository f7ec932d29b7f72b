/*
 * Decodes camera preview frames on the thread whose looper runs this handler. A decode message
 * carries the frame bytes, width and height. The frame is rotated, turned into a luminance source
 * through CameraManager, binarized and read by one MultiFormatReader that is kept and reset
 * between frames. The outcome goes back to the activity's handler as a success message with the
 * result or as a failure message. A quit message stops the looper.
 */
package com.telromex.unialarm.zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telromex.unialarm.R;
import com.telromex.unialarm.zxing.CaptureActivity;
import com.telromex.unialarm.zxing.camera.CameraManager;
import com.telromex.unialarm.zxing.camera.PlanarYUVLuminanceSource;

import java.util.Hashtable;

/**
 * 使用 Handler 接收到 R.id.decode 消息之后进行实际位图解码工作
 */
final class DecodeHandler extends Handler {

    /**
     * 解码线程结果回调
     */
    private final CaptureActivity activity;
    /**
     * 二维码内容读取器
     */
    private final MultiFormatReader multiFormatReader;
    private static final String TAG = DecodeHandler.class.getSimpleName();

    /**
     * @param activity 用于解码线程结果回调
     * @param hints    传入至 multiFormatReader#setHints(hints)，主要用于设置解码结果格式
     */
    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        // Created once per handler and reused for every frame, so the hints set here apply to all
        // later decodes.
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Decode messages carry the frame in obj and its width and height in arg1 and arg2; other
        // message codes are ignored.
        switch (message.what) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // Stops the looper of the current thread, so no frames queued after quit are
                // decoded.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    /**
     * 解码
     *
     * @param data   二维码图像数据
     * @param width  二维码图像宽度
     * @param height 二维码图像高度
     */
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        /**
         * 获取二维码内容
         */
        Result rawResult = null;
        byte[] rotatedData = new byte[data.length];
        /*
         * 旋转图片
         */
        for (int y = 0; y < height; y++) {
            // Rotates the width×height luminance plane a quarter turn clockwise: pixel (x, y)
            // moves to row x, column height-1-y of an image that is height wide. With width 4 and
            // height 3, pixel (0,0) lands at index 2 and pixel (3,2) at index 9. This is why the
            // source below gets height and width swapped.
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        /*
         * 获取胶片对象
         */
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height,
                width);
        /*
         * 获取二进制示图
         */
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        /**
         * 解析二维码内容
         */
        try {
            // A frame with no readable code throws ReaderException, which leaves rawResult null.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // Runs on success and failure alike, clearing per-frame state before the shared reader
            // handles the next frame.
            multiFormatReader.reset();
        }
        // Each decode request sends exactly one message back, either success or failure.
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            // The result goes out with a greyscale image of the cropped area stored under
            // "barcode_bitmap".
            Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            /**
             * 将图片数据传递过去
             */
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            /*
             * 将消息发送至 CaptureActivity Handler 处理
             */
            message.sendToTarget();
        } else {
            /*
             * 发送解码失败消息
             */
            Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }

}
