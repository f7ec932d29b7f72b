/*
 * Builds and parses the 0x7E-delimited command frames exchanged with the device firmware, and
 * hands built frames to P2PHandler for sending. Simple frames carry a command byte, a fixed 0x01,
 * the option value twice and a closing 0x7E. Complex frames carry an order byte, a payload length,
 * the payload and an additive checksum. Inside a frame, 0x7E is written as 7D 02 and 0x7D as 7D
 * 01, and the parsers undo this. Callers reach the instance methods through getInstance, and none
 * of those methods read instance state.
 */
package com.telromex.unialarm.AV29protocol;

import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

public class ControlProtocol {
    private static byte copy[];
    private static ControlProtocol protocol = null;
    String TAG = "CMD";

    private int recive_number = 0;

    /**
     * command ids for sending and receiving
     */
    private static byte[] serverIds = {0x00,0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,(byte)0xD0,0x09,};
    private static byte[] recive_serverIds = {(byte)0x80,(byte)0x81,(byte)0x82,(byte)0x83,(byte)0x84,(byte)0x85,(byte)0x86,(byte)0x87,(byte)0x88,(byte)0x50};

    private static int ARM_DOING = 0x09;  //布防
    private static int REMOTE_DEFENCE = 0x04;    //远程撤防
    private static int ARM_LOGS = 0x05;  //报警记录
    private static int ARM_PIR = 0x06;   //人体传感器

    private static int ARM_STAGE = 0x07; //报警阶段
    private static int RESET_FACTORY = 0x08; //恢复出厂

    private static int  ARM_COME = 0x09; ///进入布防

    private static int ARM_TIME = 0x03;  //布防时间

    private static int ARM_BIND;//报警APP绑定

    private static int LIGHT_MODLE = 0x0A; //灯光模式


    private ControlProtocol(){

    }

    /**
     * Lazily creates the single shared instance. Because the method itself is static synchronized,
     * concurrent first calls cannot create two.
     */
    public static synchronized ControlProtocol getInstance() {
        if (protocol == null) {
            synchronized (P2PHandler.class) {
                protocol = new ControlProtocol();
            }
        }
        return protocol;
    }

    /**
     *
     * @param commend   命令
     * @param index     子命令选项
     * @return
     */
    public byte[] creatSimpleCommand(int commend, int index) {
        // sendData holds the unescaped frame layout, while msg collects the bytes actually sent
        // after escaping. Only the two option bytes are escaped, so creatSimpleCommand(0x04, 1)
        // gives 7E 04 01 01 01 7E, and an option of 0x7E gives 7E cmd 01 7D 02 7D 02 7E.
        byte[] sendData = new byte[6];
         List<Byte> msg = new ArrayList<Byte>();

        //the 0 data is 0x7e
        sendData[0] = 0x7e;
        //the 1 data is commend
        sendData[1] = (byte)(commend & 0xff);
        //the 2 data is 0x01
        sendData[2] = 0x01;
        //the 3 and 4 data is the sub command value
        // 3,4数据值为子命令选项

            //add head, commend and 0x01 to message
            msg.add(sendData[0]);
            msg.add(sendData[1]);

            msg.add(sendData[2]);

        // Only the low eight bits of index are kept, so 0x105 becomes 0x05. The value is written
        // twice so the receiver can compare the two copies.
        sendData[3] = (byte)(index & 0xff);  //3，4数据位数值相同
        if (sendData[3] == 0x7e){
            msg.add((byte)0x7d);
            msg.add((byte)0x02);
        }else if (sendData[3] == 0x7d){
            msg.add((byte)0x7d);
            msg.add((byte)0x01);
        }else {
            msg.add(sendData[3]);
        }

        sendData[4] = sendData[3];
        if (sendData[4] == 0x7e){
            msg.add((byte)0x7d);
            msg.add((byte)0x02);
        }else if (sendData[4] == 0x7d){
            msg.add((byte)0x7d);
            msg.add((byte)0x01);
        }else {
            msg.add(sendData[4]);
        }

        sendData[5] = 0x7e;
            //the last data is 0x7e
        msg.add(sendData[5]);

        byte[] message = new byte[msg.size()];
        for(int i = 0;i < msg.size(); i++){
            message[i] = msg.get(i);
        }

        return message;
    }

    /**
     *
     * @param data
     * @return
     */
    public List<Byte> parseSimpleCommand(byte[] data) {
        // Expects at least six bytes with no escape sequences, and arrays shorter than six throw
        // ArrayIndexOutOfBoundsException. A frame is accepted only when both ends are 0x7E and
        // bytes 3 and 4 match, and the result is [command, value].
        List<Byte> values = new ArrayList<>();

        //判断是否是我们的命令
        if ((data[0] != 0x7e) || (data[5] != 0x7e)) {
            return null;
        } else {
            if (data[3] != data[4]){
                return null;
            }else {
                values.add(data[1]);//数据标记
                values.add(data[3]);//数据值
                return values;
            }
        }
    }
    /**
     *一次性发送过去的数据不能超过6个字节，则需要单独创建一个复杂判断类，处理复杂命令
     * @param data 从固件获取的值，该值可能包含多个数组元素
     * @return
     */
    public List<Byte> parseComplexCommand(byte[] data) {
        List<Byte> values = new ArrayList<>();

        int len = data.length;

        for(int x = 0;x < data.length;x++){
            String hex = byteToHex(data[x]);
        }

        //只保留到第二个0x7e为止的数据，后面的截取掉
        int frameLength = 0;
        // Cuts the input just after the second 0x7E, so trailing bytes or a following frame are
        // dropped. byteToHex returns uppercase, so the "7E" test is the one that matches. If fewer
        // than two 0x7E appear, the whole array is kept.
        int count = 0;
        for(int x = 0;x < data.length;x++) {
            if (count >= 2){
                break;
            }
            String hex = byteToHex(data[x]);
            if (hex.equals("7e") || hex.equals("7E")) {
                count++;
            }
            frameLength = x+1;
        }
        byte[] arrayData = new byte[frameLength];

        for (int x = 0;x < arrayData.length;x++){
            arrayData[x] = data[x];
            String hex = byteToHex(arrayData[x]);
        }

        // A six-byte frame is checked like a simple command, but the result order is [value,
        // command], the reverse of parseSimpleCommand. A complex frame with one unescaped payload
        // byte has this same shape, since its checksum equals that byte.
        if (arrayData.length == 6){
            List<Byte> vals = new ArrayList<>();
            //判断是否是我们的命令
            if ((arrayData[0] != 0x7e) || (arrayData[5] != 0x7e)) {
                return null;
            } else {
                if (arrayData[3] != arrayData[4]){
                    return null;
                }else {
                    vals.add(arrayData[3]);//添加数值
                    vals.add(arrayData[1]);//添加命令值
                    return vals;
                }
            }
        }else if (arrayData.length > 6){
            byte[] recive = new byte[arrayData.length];

            for (int x = 0 ;x < recive.length;x++){
                recive[x] = arrayData[x];
            }

            // Payload positions 3 to 3+len_data-1 also include the first byte of an escaped checksum.
            // recive[3+len_data+1] is the last byte, so the comparison checks the closing 0x7e.
            int len_data = arrayData.length - 5;
            // If the byte two before the closing 0x7E is 0x7D, the checksum was sent escaped as
            // two bytes, and it is decoded from the byte after that 0x7D.
            int sum_len = (recive[recive.length - 3] == 0x7d) ? 2 : 1;
            byte sum_byte = recive[recive.length - 2];
            if (sum_len == 2) {
                sum_byte = (sum_byte == 0x02) ? (byte) 0x7e : (byte) 0x7d;
            }

            // 判断头部尾部,如果头部或者尾部不对的话就抛掉
            if (!((recive[0] == 0x7e) && (recive[3 + len_data+1] == 0x7e))) {
                return null;

            } else {
                byte sum = 0;
                // Walks raw frame positions from index 3, folding each 7D 02 or 7D 01 pair back
                // into one byte and summing the decoded bytes with byte wraparound. For example,
                // 7E 81 02 05 06 0B 7E has len_data 2; the loop sums 05+06 to 0B, which matches
                // the checksum, and returns [05, 06, 81].
                for (int j = 3; j < 3 + len_data - (sum_len - 1); ) {
                    //解析转义码，转义后的第二个字节跳过
                    int next = j;
                    if ((recive[j] == 0x7d) && (recive[j + 1] == 0x02)) {
                        recive[j] = 0x7e;
                        next = j + 1;
                    }
                    if ((recive[j] == 0x7d) && (recive[j + 1] == 0x01)) {
                        recive[j] = 0x7d;
                        next = j + 1;
                    }
                    values.add(recive[j]);
                    sum += recive[j];
                    j = next + 1;
                }
                // 判断校验和
                if (sum == sum_byte) {
                    values.add(recive[1]);//添加命令值
                    for (int x = 0;x < values.size(); x++){
                        String hex = byteToHex(values.get(x));
                    }
                    return values;
                }else{
                    return null;
                }
            }
        }else{
            return null;
        }
    }

    /**
     * 当数据大，有m+存储的数值局多的情况下使用
     * @param Order 命令
     * @param data
     * @return
     */
    public byte[] creatComplexCommand(byte Order, byte[] data) {
        // A null payload is treated as empty. The frame is 0x7E, order, payload length, escaped
        // payload, escaped checksum, 0x7E. An empty payload sets the length byte to 0xFF and gives
        // the five-byte frame 7E order FF 00 7E.
        if (data == null){
            data = new byte[0];
        }
        byte[] sendData = new byte[6];
        //the 0 data is worn data
        List<Byte> msg = new ArrayList<Byte>();

        //the 0 data is 0x7e
        sendData[0] = 0x7e;
        //the 1 data is order
        sendData[1] = Order;

        //the 2 data is payload data length
        if (data.length > 0){
            // The length counts payload bytes before escaping, and only its low eight bits are
            // sent, so a 300-byte payload reports 0x2C.
            sendData[2] = (byte)(data.length & 0xff);
        }else {
            sendData[2] = (byte)(0xff);
        }

        //add order to message
        msg.add(sendData[0]);
        msg.add(sendData[1]);
        msg.add(sendData[2]);

        sendData[3] = 0;
        int value = 0;

        for (int x = 0; x < data.length; x++){
            value = data[x] & 0xff;
            if (value == 0x7e){
                msg.add((byte)(0x7d));
                msg.add((byte)(0x02));
            }else if ((data[x] & 0xff) == 0x7d){
                msg.add((byte)(0x7d));
                msg.add((byte)(0x01));
            }else {
                msg.add(data[x]);
            }
            // The checksum accumulates in a byte, so it is the payload sum modulo 256. For
            // example, payload {05, 06} gives checksum 0B and the frame 7E order 02 05 06 0B 7E.
            sendData[3] += data[x] & 0xff;
        }
        sendData[4] = sendData[3];
        if (sendData[4] == 0x7e){
            msg.add((byte)(0x7d));
            msg.add((byte)(0x02));
        }else if (sendData[4] == 0x7d){
            msg.add((byte)(0x7d));
            msg.add((byte)(0x01));
        }else {
            msg.add(sendData[4]);
        }

        sendData[5] = 0x7e;

        //the last data is 0x7e
        msg.add(sendData[5]);

        byte[] message = new byte[msg.size()];
        for(int i = 0;i < msg.size(); i++){
            message[i] = msg.get(i);
        }
        return message;
    }

    /**
     *
     * @param token
     * @param sn
     * @param comnd     命令
     * @param val
     */
    public void sendCmd(String token,String sn,int comnd,int val){
        // Only command values 0x00, 0x04 and 0x08 produce a frame. With any other value, code
        // stays null and code.length throws NullPointerException, so callers must use one of those
        // three.
        byte[] code = null;
         if (comnd == 0x00){
             code = creatSimpleCommand(0x00,val);
         }
        if (comnd == 0x04){
            code = creatSimpleCommand(0x04,val);
        }
        if (comnd == 0x08){
            code = creatSimpleCommand(0x08,val);
        }

        P2PHandler.getInstance().vSendDataToURAT(token,sn,code,code.length,true,0);
    }

    /**
     *
     * @param token
     * @param sn
     * @param code
     * @param payload payload data
     */
    public void sendCmd2(String token, String sn,int code, byte[] payload){
        if (code == 0x07){
            byte[] copy = creatComplexCommand((byte)(code&0xff),null);
        }
        // The payload is framed by creatComplexCommand and sent with the full frame length through
        // the same P2PHandler call that sendCmd uses.
        byte[] copy = creatComplexCommand((byte)(code&0xff),payload);
        P2PHandler.getInstance().vSendDataToURAT(token,sn,copy,copy.length,true,0);

    }
    /**
     * transform the byte given to Hex string
     * @param b byte
     * @return Hex string
     */
    public static String byteToHex(byte b){
        // Always returns two uppercase digits, padding values below 0x10 with a leading zero: 0x0A
        // gives "0A" and (byte)0xD0 gives "D0".
        StringBuffer buffer = new StringBuffer();
        String hex = Integer.toHexString(b & 0xFF);
        if(hex.length() < 2)
            buffer.append("0");
        return buffer.append(hex).toString().toUpperCase();
    }

}
