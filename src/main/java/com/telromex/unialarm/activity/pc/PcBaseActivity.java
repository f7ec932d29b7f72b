/*
 * Builds command frames for a device found by search, sends them out as an in-app "send_udp_data"
 * broadcast, and passes bytes that arrive in "revice_data" broadcasts to the handleData hook. Each
 * send method lays out a parameter body and wraps it in a header through headMath, headMathControl
 * or ByteUitls.getMessage. It then runs the same ByteUitls chain over the frame and ends in
 * sendData with the device's IP flag. The receiver is registered in onCreate and removed in
 * onDestroy, so handleData sees replies only during that span.
 */
package com.telromex.unialarm.activity.pc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.widget.custom.RefreshLayout;

public class PcBaseActivity extends BaseActivity {
    /**
     * Read from the launching intent's "device" extra in onCreate, and null if there is no such
     * extra. The send methods take their own device argument, which shadows this field.
     */
    public SearchDevice device;
    /**
     * Only "revice_data" broadcasts are forwarded. The "data" extra is passed on as it is, so
     * handleData gets null when the sender left it out. It runs on the main thread, as receivers
     * registered without a handler do.
     */
    private BroadcastReceiver revicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("revice_data")) {
                byte[] data = intent.getByteArrayExtra("data");
                handleData(data);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (SearchDevice) getIntent().getSerializableExtra("device");
        IntentFilter filter = new IntentFilter();
        filter.addAction("revice_data");
        // The RECEIVER_NOT_EXPORTED flag exists only from API 33. It keeps broadcasts from other
        // apps away from this receiver, while older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(revicer, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(revicer, filter);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(revicer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mainView comes from BaseActivity. Only when it is a RefreshLayout is its head background
        // reset to white, and this happens on every resume.
        if(mainView!=null) {
            if (mainView instanceof RefreshLayout) {
                ((RefreshLayout) mainView).setHeadViewBg(getResources().getColor(R.color.white));
            }
        }

    }

    /**
     * An empty hook, so replies are dropped unless a subclass overrides this method.
     */
    public void handleData(byte[] data) {
    }

    /**
     * ByteUitls.getMessage builds the header and body. zoneNo is cut down to a byte, so 256 is
     * sent as 0.
     */
    public void getByte(SearchDevice device, int zoneNo, String head, byte controlCmd, byte... exData) {
        byte[] bytes8D = ByteUitls.mathByte(ByteUitls.getMessage(head, device.getDeviceNo(), controlCmd, (byte) zoneNo, exData));
        byte[] bytes02 = ByteUitls.addByte8D01(bytes8D);
        byte[] bytes8e = ByteUitls.addByte8e02(bytes02);
        byte[] data = ByteUitls.get8e(bytes8e);
        sendData(device.getIpFlag(), data);
    }

    /**
     * Same as getByte, except that the frame comes from getMessage8014.
     */
    public void getByte8014(SearchDevice device, int zoneNo, String head, byte controlCmd, byte... exData) {
        byte[] bytes8D = ByteUitls.mathByte(ByteUitls.getMessage8014(head, device.getDeviceNo(), controlCmd, (byte) zoneNo, exData));
        byte[] bytes02 = ByteUitls.addByte8D01(bytes8D);
        byte[] bytes8e = ByteUitls.addByte8e02(bytes02);
        byte[] data = ByteUitls.get8e(bytes8e);
        sendData(device.getIpFlag(), data);
    }
    /**
     * 发下控制命令
     * @param head  包头
     * @param cmd  命令
     * @param exData1 命令数据
     * @param device  设备
     */
    public void putDataControl(String head, byte cmd,byte exData1,byte exData2,SearchDevice device){
        // The body is exData2, 0x00, 0x01, exData1, which is the shape the varargs overload
        // builds. So putDataControl(h, c, A, B, d) sends the same frame as putDataControl(h, c, B,
        // d, A).
        byte[] params=new byte[]{exData2,0x00,0x01,exData1};
        // headMathControl adds no count byte, so these four bytes start right at offset 12.
        byte[] bytes8D = headMathControl(head, device.getDeviceNo(), cmd, params);
        // Every send method runs this chain in the same order: mathByte, then addByte8D01, then
        // addByte8e02, then get8e. Its result is the exact array that sendData broadcasts.
        byte[] bytes02 = ByteUitls.mathByte(bytes8D);
        byte[] bytes03 = ByteUitls.addByte8D01(bytes02);
        byte[] bytes04 = ByteUitls.addByte8e02(bytes03);
        byte[] bytes = ByteUitls.get8e(bytes04);
        SystemLog.out("-----------------------消息=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(bytes)));
        SystemLog.out("-----------------------调试=" + ByteUitls.bytes2hex01(bytes));
        sendData(device.getIpFlag(), bytes);
    }
    public void putDataControl(String head, byte cmd,byte exData1,SearchDevice device,byte... exData2){
        // The body is exData1, then 0x00, then a one-byte count, then the exData2 bytes. With
        // exData2 = {5, 6} the params are exData1, 0, 2, 5, 6. The count wraps once there are more
        // than 255 extra bytes.
        int exData2Len=3+exData2.length;
        byte[] params=new byte[exData2Len];
        params[0]=exData1;
        params[1]=0x00;
        params[2]=(byte) exData2.length;
        for(int i=0;i<exData2.length;i++){
            params[i+3]=exData2[i];
        }
        byte[] bytes8D = headMathControl(head, device.getDeviceNo(), cmd, params);
        byte[] bytes02 = ByteUitls.mathByte(bytes8D);
        byte[] bytes03 = ByteUitls.addByte8D01(bytes02);
        byte[] bytes04 = ByteUitls.addByte8e02(bytes03);
        byte[] bytes = ByteUitls.get8e(bytes04);
        SystemLog.out("-----------------------消息=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(bytes)));
        SystemLog.out("-----------------------调试=" + ByteUitls.bytes2hex01(bytes));
        sendData(device.getIpFlag(), bytes);
    }

    /**
     *发下命令，数据体为byte[][]格式
     * @param head  包头
     * @param cmd    命令
     * @param exDatas
     * @param zonIds
     * @param device
     */
    public void putData(String head, byte cmd,byte[][] exDatas,byte[] zonIds,SearchDevice device){
        // exDatas is indexed by zone position, so it needs at least as many rows as zonIds has
        // entries. The body is filled exactly only when the two counts are equal.
        int exLen=0;
        for(int i=0;i<exDatas.length;i++){
            exLen+=exDatas[i].length;
        }
        // Each zone adds its id and a length byte, which is the 2 per zone.
        int bodyLen=exLen+zonIds.length*2;
        byte[] params=new byte[bodyLen];
        int posCount=0;
        // For example, zonIds {1, 2} with rows {a, b} and {c} give 1, 2, a, b, 2, 1, c. That is
        // seven bytes: three data bytes plus 2 × 2.
        for (int i = 0; i < zonIds.length; i++) {
            System.arraycopy(new byte[]{zonIds[i]}, 0, params, posCount, 1);
            posCount+=1;
            SystemLog.out("-------------posCount="+posCount);
            System.arraycopy(new byte[]{(byte)exDatas[i].length}, 0, params, posCount, 1);
            posCount+=1;
            SystemLog.out("-------------posCount="+posCount);
            System.arraycopy(exDatas[i], 0, params, posCount, exDatas[i].length);
            posCount+=exDatas[i].length;
            SystemLog.out("-------------posCount="+posCount);
        }

        // The zone count goes in as headMath's data2 byte, just ahead of the body.
        byte[] bytes8D = headMath(head, device.getDeviceNo(), cmd, params, (byte) zonIds.length);
        byte[] bytes02 = ByteUitls.mathByte(bytes8D);
        byte[] bytes03 = ByteUitls.addByte8D01(bytes02);
        byte[] bytes04 = ByteUitls.addByte8e02(bytes03);
        byte[] bytes = ByteUitls.get8e(bytes04);
        SystemLog.out("-----------------------消息=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(bytes)));
        SystemLog.out("-----------------------调试=" + ByteUitls.bytes2hex01(bytes));
        sendData(device.getIpFlag(), bytes);
    }

    /**
     *  8013发下命令，数据体为byte[][]格式
     * @param head  包头
     * @param cmd    命令
     * @param passwordIds
     * @param exData
     * @param zonIds
     * @param device
     */
    public void putData8013(String head, byte cmd,byte[] passwordIds,byte exData,byte[][] exData2,byte[] zonIds,SearchDevice device){
        // exData2 is read by zone index inside the password loop, so it needs at least as many
        // rows as zonIds has entries.
        int exLen=0;
        for(int i=0;i<exData2.length;i++){
            exLen+=exData2[i].length;
        }
        // every password id repeats the whole zone block, data included
        int bodyLen=exLen*passwordIds.length+zonIds.length*4*passwordIds.length;
        byte[] params=new byte[bodyLen];
        int posCount=0;
        for (int k = 0; k < passwordIds.length; k++) {
            for (int i = 0; i < zonIds.length; i++) {
                System.arraycopy(new byte[]{cmd}, 0, params, posCount, 1);
                posCount+=1;
                SystemLog.out("-------------posCount="+posCount);
                System.arraycopy(new byte[]{passwordIds[k]}, 0, params, posCount, 1);
                posCount+=1;
                SystemLog.out("-------------posCount="+posCount);
                System.arraycopy(new byte[]{zonIds[i]}, 0, params, posCount, 1);
                posCount+=1;
                SystemLog.out("-------------posCount="+posCount);
                System.arraycopy(new byte[]{(byte)exData2[i].length}, 0, params, posCount, 1);
                posCount+=1;
                SystemLog.out("-------------posCount="+posCount);
                System.arraycopy(exData2[i], 0, params, posCount, exData2[i].length);
                posCount+=exData2[i].length;
                SystemLog.out("-------------posCount="+posCount);
            }
        }
        // Here exData, not cmd, becomes the function code, while cmd sits at the front of every
        // record. The count byte is passwords × zones, which wraps past 255.
        byte[] bytes8D = headMath(head, device.getDeviceNo(), exData, params, (byte) (passwordIds.length*zonIds.length));
        byte[] bytes02 = ByteUitls.mathByte(bytes8D);
        byte[] bytes03 = ByteUitls.addByte8D01(bytes02);
        byte[] bytes04 = ByteUitls.addByte8e02(bytes03);
        byte[] bytes = ByteUitls.get8e(bytes04);
        SystemLog.out("-----------------------消息=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(bytes)));
        SystemLog.out("-----------------------调试=" + ByteUitls.bytes2hex01(bytes));
        sendData(device.getIpFlag(), bytes);
    }

    /**
     * The first three bytes of each row are copied as they are, and the rest becomes
     * length-prefixed data. So the row {a, b, c, x, y} becomes a, b, c, 2, x, y, one byte longer
     * than the row, which is why bodyLen is exLen plus the row count. A row shorter than three
     * bytes throws ArrayIndexOutOfBoundsException.
     */
    public void putData8013(String head, byte cmd,byte[][] exData,SearchDevice device){
        int exLen=0;
        for(int i=0;i<exData.length;i++){
            exLen+=exData[i].length;
        }
        int bodyLen=exLen+exData.length;
        byte[] params=new byte[bodyLen];
        int posCount=0;
        for (int i = 0; i < exData.length; i++) {
            System.arraycopy(new byte[]{exData[i][0]}, 0, params, posCount, 1);
            posCount+=1;
            SystemLog.out("-------------posCount="+posCount);
            System.arraycopy(new byte[]{exData[i][1]}, 0, params, posCount, 1);
            posCount+=1;
            SystemLog.out("-------------posCount="+posCount);
            System.arraycopy(new byte[]{exData[i][2]}, 0, params, posCount, 1);
            posCount+=1;
            SystemLog.out("-------------posCount="+posCount);
            System.arraycopy(new byte[]{(byte) (exData[i].length-3)}, 0, params, posCount, 1);
            posCount+=1;
            SystemLog.out("-------------posCount="+posCount);
            System.arraycopy(exData[i], 3, params, posCount, exData[i].length-3);
            posCount+=exData[i].length-3;
            SystemLog.out("-------------posCount="+posCount);
        }

        byte[] bytes8D = headMath(head, device.getDeviceNo(), cmd, params, (byte) (exData.length));
        byte[] bytes02 = ByteUitls.mathByte(bytes8D);
        byte[] bytes03 = ByteUitls.addByte8D01(bytes02);
        byte[] bytes04 = ByteUitls.addByte8e02(bytes03);
        byte[] bytes = ByteUitls.get8e(bytes04);
        SystemLog.out("-----------------------消息=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(bytes)));
        SystemLog.out("-----------------------调试=" + ByteUitls.bytes2hex01(bytes));
        sendData(device.getIpFlag(), bytes);
    }


    public  byte[] headMath(String head, String deviceNo, byte functionCode, byte[] exData,byte data2) {
        // The count byte adds 1 to the body. Once exData reaches 32767 bytes, the short wraps
        // negative and the allocation throws NegativeArraySizeException.
        short bodyLength = (short) (exData.length+1);
        // There are 12 fixed bytes plus the body. For example, a 6-byte exData gives bodyLength 7
        // and a 19-byte frame, with bytes 2–3 set to 0x00 0x07, data2 at 12 and exData at 13–18.
        byte[] frame = new byte[12+bodyLength];
        byte[] header = ByteUitls.hexStringToBytes(head);
        System.arraycopy(header, 0, frame, 0, header.length);
        byte[] deviceNoByte = ByteUitls.hexStringToBytes(deviceNo);
        System.arraycopy(deviceNoByte, 0, frame, 4, deviceNoByte.length);
        // head and deviceNo are copied first, so the big-endian length here overwrites bytes 2–3
        // of head. functionCode likewise overwrites byte 11 if deviceNo reaches that far.
        frame[2] = (byte) ((bodyLength >> 8) & 0xFF);
        frame[3] = (byte) (bodyLength & 0xFF);
        frame[11] = functionCode;
        frame[12] = data2;
        System.arraycopy(exData, 0, frame, 13, exData.length);
        SystemLog.out("--------------send-msg=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(frame)));
        return frame;
    }

    /**
     * Same layout as headMath but without the count byte. The length field is just exData's
     * length, so the 4-byte body from putDataControl gives a 16-byte frame with length bytes 0x00
     * 0x04.
     */
    public  byte[] headMathControl(String head, String deviceNo, byte functionCode, byte[] exData) {
        short bodyLength = (short) (exData.length);
        byte[] frame = new byte[12 + bodyLength];
        byte[] header = ByteUitls.hexStringToBytes(head);
        System.arraycopy(header, 0, frame, 0, header.length);
        byte[] deviceNoByte = ByteUitls.hexStringToBytes(deviceNo);
        System.arraycopy(deviceNoByte, 0, frame, 4, deviceNoByte.length);
        frame[2] = (byte) ((bodyLength >> 8) & 0xFF);
        frame[3] = (byte) (bodyLength & 0xFF);
        frame[11] = functionCode;
        System.arraycopy(exData, 0, frame, 12, exData.length);
        SystemLog.out("--------------send-msg=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(frame)));
        return frame;
    }

    public void sendData(String ipFlag, byte[] content) {
        // setPackage limits delivery to receivers in this app. The frame travels under "cmd" and
        // the target flag under "ip", and sendBroadcast returns without waiting for any receiver.
        Intent intent = new Intent();
        intent.setAction("send_udp_data");
        intent.setPackage(getPackageName());
        intent.putExtra("ip", ipFlag);
        intent.putExtra("cmd", content);
        sendBroadcast(intent);
    }

    /**
     * 字节数组截取
     *
     * @param by    需要截取的数组
     * @param start 从什么位置开始，索引值从0开始计算
     * @param len   截取的长度
     * @return 返回截取到的数组
     */
    public static byte[] subBytes(byte[] by, int start, int len) {
        // A negative len throws NegativeArraySizeException, and start + len past the end of by
        // makes arraycopy throw IndexOutOfBoundsException.
        byte[] bt = new byte[len];
        System.arraycopy(by, start, bt, 0, len);
        return bt;
    }
}
