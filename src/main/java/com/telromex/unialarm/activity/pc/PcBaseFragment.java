/*
 * Gives fragments the same frame building and broadcast plumbing as PcBaseActivity, reaching the
 * host through the inherited baseActivity field. The "revice_data" receiver is registered on the
 * host in onAttach and removed in onDetach, so handleData sees replies only while the fragment is
 * attached. putData, both putData8013 overloads and the getByte methods build their frames with
 * headMath or ByteUitls.getMessage. They then run the ByteUitls chain and hand the bytes to
 * sendData.
 */
package com.telromex.unialarm.activity.pc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.bean.SearchDevice;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.utils.ByteUitls;

public class PcBaseFragment extends BaseFragment {
    /**
     * Nothing in this class assigns this field, and the send methods take their own device
     * argument instead.
     */
    public SearchDevice device;
    /**
     * Filters the same way as the activity's receiver and passes the "data" extra, which may be
     * null, to this fragment's handleData.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // baseActivity is read after super.onAttach, so it must already be non-null by then, or
        // registration throws NullPointerException.
        IntentFilter filter = new IntentFilter();
        filter.addAction("revice_data");
        // RECEIVER_NOT_EXPORTED exists only from API 33. Older versions fall back to the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            baseActivity.registerReceiver(revicer, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            baseActivity.registerReceiver(revicer, filter);
        }
    }

    @Override
    public void onDetach() {
        // Unregisters from the same host before super.onDetach. Each registration in onAttach
        // needs this match, because removing an unregistered receiver throws
        // IllegalArgumentException.
        baseActivity.unregisterReceiver(revicer);
        super.onDetach();
    }


    /**
     * An empty hook, so nothing reacts to replies unless a subclass overrides this method.
     */
    public void handleData(byte[] data) {
    }

    public void getByte(SearchDevice device, int zoneNo, String head, byte controlCmd, byte... exData) {
        // zoneNo is cut down to a byte, so any value above 255 wraps.
        byte[] bytes8D = ByteUitls.mathByte(ByteUitls.getMessage(head, device.getDeviceNo(), controlCmd, (byte) zoneNo, exData));
        byte[] bytes02 = ByteUitls.addByte8D01(bytes8D);
        byte[] bytes8e = ByteUitls.addByte8e02(bytes02);
        byte[] data = ByteUitls.get8e(bytes8e);
        sendData(device.getIpFlag(), data);
    }

    public void getByte8014(SearchDevice device, int zoneNo, String head, byte controlCmd, byte... exData) {
        byte[] bytes8D = ByteUitls.mathByte(ByteUitls.getMessage8014(head, device.getDeviceNo(), controlCmd, (byte) zoneNo, exData));
        byte[] bytes02 = ByteUitls.addByte8D01(bytes8D);
        byte[] bytes8e = ByteUitls.addByte8e02(bytes02);
        byte[] data = ByteUitls.get8e(bytes8e);
        sendData(device.getIpFlag(), data);
    }

    /**
     * 发下命令，数据体为byte[][]格式
     *
     * @param head  包头
     * @param cmd    命令
     * @param exDatas
     * @param zonIds
     * @param device
     */
    public void putData(String head, byte cmd,byte[][] exDatas,byte[] zonIds,SearchDevice device){
        // Needs at least as many exDatas rows as zone ids. Each zone costs its data plus two
        // bytes, so zones {1, 2} with rows {a, b} and {c} give seven bytes.
        int exLen=0;
        for(int i=0;i<exDatas.length;i++){
            exLen+=exDatas[i].length;
        }
        int bodyLen=exLen+zonIds.length*2;
        byte[] params=new byte[bodyLen];
        int posCount=0;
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
        // exData2 rows are picked by zone index, so there must be at least as many rows as zones.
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
        // exData becomes the function code, and the passwords × zones count wraps past 255.
        byte[] bytes8D = headMath(head, device.getDeviceNo(), exData, params, (byte) (passwordIds.length*zonIds.length));
        byte[] bytes02 = ByteUitls.mathByte(bytes8D);
        byte[] bytes03 = ByteUitls.addByte8D01(bytes02);
        byte[] bytes04 = ByteUitls.addByte8e02(bytes03);
        byte[] bytes = ByteUitls.get8e(bytes04);
        SystemLog.out("-----------------------消息=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(bytes)));
        SystemLog.out("-----------------------调试=" + ByteUitls.bytes2hex01(bytes));
        sendData(device.getIpFlag(), bytes);
    }

    public void putData8013(String head, byte cmd,byte[][] exData,SearchDevice device){
        int exLen=0;
        for(int i=0;i<exData.length;i++){
            exLen+=exData[i].length;
        }
        // Each row gains one length byte after its three leading bytes, so {a, b, c, x, y} becomes
        // a, b, c, 2, x, y. A row shorter than three bytes throws ArrayIndexOutOfBoundsException.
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

    public  byte[] headMath(String head, String deviceNo, byte functionCode, byte[] exData, byte data2) {
        // Counting data2 in the body means 32767 bytes of exData wrap the short negative and make
        // the allocation throw.
        short bodyLength = (short) (exData.length+1);
        byte[] frame = new byte[12+bodyLength];
        byte[] header = ByteUitls.hexStringToBytes(head);
        System.arraycopy(header, 0, frame, 0, header.length);
        byte[] deviceNoByte = ByteUitls.hexStringToBytes(deviceNo);
        System.arraycopy(deviceNoByte, 0, frame, 4, deviceNoByte.length);
        // These length bytes are written after head is copied, so they replace bytes 2–3 of head.
        // For example, a 6-byte exData gives 0x00 0x07.
        frame[2] = (byte) ((bodyLength >> 8) & 0xFF);
        frame[3] = (byte) (bodyLength & 0xFF);
        frame[11] = functionCode;
        frame[12] = data2;
        System.arraycopy(exData, 0, frame, 13, exData.length);
        SystemLog.out("--------------send-msg=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(frame)));
        return frame;
    }


    public void sendData(String ipFlag, byte[] content) {
        // The intent is built and sent through the host activity, so baseActivity must be set
        // whenever a send method is called.
        Intent intent = new Intent();
        intent.setAction("send_udp_data");
        intent.setPackage(baseActivity.getPackageName());
        intent.putExtra("ip", ipFlag);
        intent.putExtra("cmd", content);
        baseActivity.sendBroadcast(intent);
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
        // Throws for a negative len, or when start + len runs past the end of by.
        byte[] bt = new byte[len];
        System.arraycopy(by, start, bt, 0, len);
        return bt;
    }
}
