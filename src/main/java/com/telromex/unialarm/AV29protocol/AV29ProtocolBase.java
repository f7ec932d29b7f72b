package com.telromex.unialarm.AV29protocol;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * @title the basic class of alarm data protocol
 **/
public class AV29ProtocolBase {
    /**
     *类中的成员常量值
     */
    private static final String TAG = "AV29ProtocolBase";
    /**
     * Head is 9 bytes: message id, body length, 4-byte device id low byte first, message index,
     * package count, package index.
     */
    public static final int PASS_THROUGH_MSG_HEAD_LENGTH = 9;

    public static final String  KEY_PASS_THROUGH_MSG_HEAD = "AV29ProtocolPassThroughMsgHead";
    public static final String  KEY_PASS_THROUGH_MSG_BODY = "AV29ProtocolPassThroughMsgBody";

    /**
     * Offsets within the 9-byte head; the device id takes offsets 2 to 5, so the message index
     * follows at 6.
     */
    private static final int MSG_ID_OFFSET_TO_PASS_THROUGH_MSG_HEAD = 0;	/**透传消息头中各字段的偏移地址*/
    private static final int MSG_BODY_LENGTH_OFFSET_TO_PASS_THROUGH_MSG_HEAD = 1;
    private static final int DEVICE_ID_OFFSET_TO_PASS_THROUGH_MSG_HEAD = 2;
    private static final int MSG_INDEX_OFFSET_TO_PASS_THROUGH_MSG_HEAD = 6;
    private static final int NUM_OF_MSG_PKG_OFFSET_TO_PASS_THROUGH_MSG_HEAD = 7;
    private static final int INDEX_OF_MSG_PKG_OFFSET_TO_PASS_THROUGH_MSG_HEAD = 8;

    /**
     * debug flag
     */
    private static final boolean DEBUG = false;

    /**
     * message index counter
     * 消息索引计数
     */
    private byte msgNum = 0;

    /**
     * whether the input data is valid AV29 pass through message head
     * @param data the input data
     * @return return true if the data is valid AV29 pass through message head, else return false
     */
    public static boolean isPassThroughMsgHeadValid(byte[] data){
        // Only the length is checked, so any 9-byte array counts as a head whatever its content.
        boolean isValid = false;

        //whether the data is not null
        if(data == null){
            return false;
        }
        //whether the data length is 9
        if(data.length == PASS_THROUGH_MSG_HEAD_LENGTH){
            isValid = true;
        }

        return isValid;
    }

    /**
     * whether the input data is valid AV29 pass through message
     * @param data the input data
     * @return return true if the data is valid AV29 pass through message, else return false
     */
    public static boolean isPassThroughMsgValid(byte[] data){
        boolean isValid = false;

        //whether the data is not null
        if(data == null){
            return false;
        }
        //whether the data length is 12 at least
        if(data.length >= (PASS_THROUGH_MSG_HEAD_LENGTH + 3)){
            isValid = true;
        }
        return isValid;
    }

    /**
     * get message id from AV29 pass through message head
     * @param data the input AV29 pass through message head
     * @return message id if data is valid AV29 pass through message head, else return null
     */
    public static Byte getMsgIdFromPassThroughMsgHead(byte[] data){
        // Every getter returns null rather than throwing when the array is not exactly 9 bytes
        // long.
        if(!isPassThroughMsgHeadValid(data)){
            return null;
        }
        return data[MSG_ID_OFFSET_TO_PASS_THROUGH_MSG_HEAD];
    }

    /**
     * get message body length from AV29 pass through message head
     * @param data the input AV29 pass through message head
     * @return message body length if data is valid AV29 pass through message head, else return null
     */
    public static Byte getMsgLengthFromPassThroughMsgHead(byte[] data){
        if(!isPassThroughMsgHeadValid(data)){
            return null;
        }
        // The body length is one signed byte; callers reading a length above 127 need "& 0xff" to
        // get it back.
        return data[MSG_BODY_LENGTH_OFFSET_TO_PASS_THROUGH_MSG_HEAD];
    }

    /**
     * get serial number of device from AV29 pass through message head
     * @param data the input AV29 pass through message head
     * @return serial number of device if data is valid AV29 pass through message head, else return null
     */
    public static Byte getDeviceIdFromPassThroughMsgHead(byte[] data){
        if(!isPassThroughMsgHeadValid(data)){
            return null;
        }
        return data[DEVICE_ID_OFFSET_TO_PASS_THROUGH_MSG_HEAD];
    }

    /**
     * get message index from AV29 pass through message head
     * @param data the input AV29 pass through message head
     * @return message index if data is valid AV29 pass through message head, else return null
     */
    public static Byte getMsgIndexFromPassThroughMsgHead(byte[] data){
        if(!isPassThroughMsgHeadValid(data)){
            return null;
        }
        return data[MSG_INDEX_OFFSET_TO_PASS_THROUGH_MSG_HEAD];
    }

    /**
     * get total number of messages from AV29 pass through message head
     * @param data the input AV29 pass through message head
     * @return total number of messages if data is valid AV29 pass through message head, else return null
     */
    public static Byte getNumOfMsgFromPassThroughMsgHead(byte[] data){
        if(!isPassThroughMsgHeadValid(data)){
            return null;
        }
        return data[NUM_OF_MSG_PKG_OFFSET_TO_PASS_THROUGH_MSG_HEAD];
    }

    /**
     * get the order number of messages from AV29 pass through message head
     * @param data the input AV29 pass through message head
     * @return the order number of messages if data is valid AV29 pass through message head, else return null
     */
    public static Byte getIndexOfMsgFromPassThroughMsgHead(byte[] data){
        if(!isPassThroughMsgHeadValid(data)){
            return null;
        }
        return data[INDEX_OF_MSG_PKG_OFFSET_TO_PASS_THROUGH_MSG_HEAD];
    }

    /**
     * creat AV29 pass through message
     * @param msgId message id
     * @param deviceId serial number of device
     * @param msgIndex index of message
     * @param msgBody body of pass through message
     * @return AV29 pass through message
     */
    public static byte[] creatPassThroughMsgBody(byte msgId,
                                                 int deviceId,
                                                 byte msgIndex,
                                                 byte[] msgBody){
        // A single-package message: package count 1 and package index 1.
        return creatPassThroughMsgBody(msgId, deviceId, msgIndex, (byte)1, (byte)1, msgBody);
    }

    /**
     * creat AV29 pass through command
     * 创建AV29透传命令
     * @param msgId message id
     * @param deviceId device number (Identify the specific device)
     * @param msgIndex the message index value (determine the type of operation)
     * @param numOfMsg 消息包的数量
     * @param indexOfMsg 消息包的索引
     * @param msgBody the parameter list of message (need corresponding to the message index value)
     * @return 完整的AV29透传命令
     */
    public static byte[] creatPassThroughMsgBody(byte msgId,
                                                 int deviceId,
                                                 byte msgIndex,
                                                 byte numOfMsg,
                                                 byte indexOfMsg,
                                                 byte[] msgBody){

        //当没有数据需要填充的使用，使用空数组填充
        if(msgBody == null){
            // A null body becomes an empty body, giving a length byte of 0 and a 12-byte frame.
            msgBody = new byte[0];
        }

        //数据的第一个字节0x7e和数据的最后一个字节0x7e表示AV29透传命令的开始和结束
        //the value of worn data is 0x7e
        final byte MSG_PASS_THROUGH_WORN_DATA_AV29 = 0x7e;

        byte[] msgHead = new byte[PASS_THROUGH_MSG_HEAD_LENGTH];
        List<Byte> msg = new ArrayList<Byte>();//用于保存当前命令的所有封装好的数据
        int i;

        //add worn data to message
        msg.add(MSG_PASS_THROUGH_WORN_DATA_AV29);//AV29命令首部的0x7e

        msgHead[MSG_ID_OFFSET_TO_PASS_THROUGH_MSG_HEAD] = msgId;
        // Only the low 8 bits are kept, so a body of 256 bytes is sent with length 0.
        msgHead[MSG_BODY_LENGTH_OFFSET_TO_PASS_THROUGH_MSG_HEAD] = (byte)(msgBody.length & 0xff);//消息体长度
        //设备编号
        for(i = 0;i < 4;i++){
            // Device id goes out low byte first: 0x12345678 becomes 78 56 34 12.
            msgHead[DEVICE_ID_OFFSET_TO_PASS_THROUGH_MSG_HEAD + i] = (byte)((deviceId >>> (i * 8)) & 0xff);
        }
        msgHead[MSG_INDEX_OFFSET_TO_PASS_THROUGH_MSG_HEAD] = msgIndex;//消息索引

        msgHead[NUM_OF_MSG_PKG_OFFSET_TO_PASS_THROUGH_MSG_HEAD] = numOfMsg;//消息包的数量
        msgHead[INDEX_OF_MSG_PKG_OFFSET_TO_PASS_THROUGH_MSG_HEAD] = indexOfMsg;//消息包的索引

        //add the message head and msg body to message after special data translated
        //prepare checksum
        byte checksum = 0;//消息头和消息体的累加和
        // The checksum is summed over the unescaped bytes and wraps modulo 256. For example, head
        // and body bytes 0x90 and 0x80 give 0x10.
        for(i = 0;i < msgHead.length;i++){
            // Escaping must come before the closing 0x7e is added, so that 0x7e appears only as
            // the frame start and end.
            addByteWithTansformSpecialData(msg, msgHead[i]);
            checksum += msgHead[i] & 0xff;//这个过程中进行校验和的累加
        }
        for(i = 0;i < msgBody.length;i++){
            addByteWithTansformSpecialData(msg, msgBody[i]);
            checksum += msgBody[i] & 0xff;
        }

        //add checksum to message
        addByteWithTansformSpecialData(msg, checksum);//校验和为0x7d和0x7e时同样要进行转化

        //add worn data to message
        msg.add(MSG_PASS_THROUGH_WORN_DATA_AV29);

        byte[] message = new byte[msg.size()];
        for(i = 0;i < msg.size();i++){
            message[i] = msg.get(i);
        }
        return message;
    }

    /**
     * parse out the AV29 pass through message head and body from the input AV29 pass through message, and store them in a map
     * @param data the input message
     * @return map with AV29 pass through message head and body,
     * should be get data by using the KEY_PASS_THROUGH_MSG_HEAD and KEY_PASS_THROUGH_MSG_BODY,
     * both values are null if the input data is invalid
     */
    public static Map<String, byte[]> parsePassThroughMsgHeadAndBodyIn2Array(byte[] data){
        Map<String, byte[]> result = new HashMap<String, byte[]>();

        byte[] msgHead = null;
        byte[] msgBody = null;
        byte[] msg = parsePassThroughMsgHeadAndBody(data);
        // If the frame is too short, fails unescaping or fails the checksum, both map entries are
        // null.
        if((msg != null) && (msg.length >= PASS_THROUGH_MSG_HEAD_LENGTH)){
            msgHead = new byte[PASS_THROUGH_MSG_HEAD_LENGTH];
            // The body length here comes from the frame size, not from the length byte in the
            // head.
            msgBody = new byte[msg.length - PASS_THROUGH_MSG_HEAD_LENGTH];
            System.arraycopy(msg, 0, msgHead, 0, msgHead.length);
            System.arraycopy(msg, PASS_THROUGH_MSG_HEAD_LENGTH, msgBody, 0, msgBody.length);
        }

        result.put(KEY_PASS_THROUGH_MSG_HEAD, msgHead);
        result.put(KEY_PASS_THROUGH_MSG_BODY, msgBody);
        return result;
    }

    /**
     * parse out the AV29 pass through message head and body from the input AV29 pass through message
     * @param data the input message
     * @return AV29 pass through message head and body if the input data is vaild,
     * else return null
     */
    public static byte[] parsePassThroughMsgHeadAndBody(byte[] data){
        byte[] result = null;
        if (!isPassThroughMsgValid(data)) {
            return null;
        }

        // This drops only the first and last bytes; neither one is checked to be 0x7e.
        byte[] escaped = new byte[data.length - 2];
        System.arraycopy(data, 1, escaped, 0, data.length - 2); //去掉消息头和消息尾16进制

        //初始化一个数组,字节大小
        List<Byte> msgHeadAndBody = new ArrayList<>();
        byte checkSum = 0;

        for (int i = 0; i < escaped.length; i++) {
            //解析转义字符
            byte decoded = 0;
            // Escape pairs 7d 02 and 7d 01 decode to 0x7e and 0x7d. A 7d with no valid second byte
            // is kept as it is.
            if ((escaped[i] == 0x7d) && (i + 1 < escaped.length) && (escaped[i + 1] == 0x02)) {
                decoded = 0x7e;
                i++;
            } else if (escaped[i] == 0x7d && (i + 1 < escaped.length) && (escaped[i + 1] == 0x01)) {
                decoded = 0x7d;
                i++;
            } else {
                decoded = escaped[i];
            }
            msgHeadAndBody.add(decoded);
            // 判断校验和
            if (i < escaped.length - 1) {
                checkSum += decoded;
            }
        }

        if (checkSum == msgHeadAndBody.get(msgHeadAndBody.size() - 1)) { // 判断校验和
            // The checksum byte is dropped, leaving head and body; the result can be shorter than
            // 9 bytes.
            result = new byte[msgHeadAndBody.size() - 1];//去除校验和
            for (int i = 0; i < result.length; i++) {
                result[i] = msgHeadAndBody.get(i);
            }
        }else {
            result = null;
        }

        return result;
    }

    /**
     * transform the byte given to Hex string
     * @param b byte
     * @return Hex string
     */
    public static String byteToHex(byte b){
        StringBuffer buffer = new StringBuffer();
        String hex = Integer.toHexString(b & 0xFF);
        if(hex.length() < 2)
            buffer.append("0");
        // Always two upper-case digits, for example 0x0a becomes "0A".
        return buffer.append(hex).toString().toUpperCase();
    }

    /**
     * transform Hex string to byte array
     * @param hexString hex string
     * @return byte array
     */
    public static byte[] string2bytes(String hexString) {
        // Spaces are removed first. An odd-length string gets a leading zero, so "ABC" becomes 0A
        // BC.
        hexString = hexString.replace(" ", "");
        int len = hexString.length();
        int index = 0;
        byte[] bytes = new byte[len / 2];
        if(len % 2 == 1){
            hexString = "0" + hexString;
            bytes = new byte[len / 2 + 1];
        }
        while (index < hexString.length()) {
            String sub = hexString.substring(index, index + 2);
            // A character that is not a hex digit throws NumberFormatException.
            bytes[index / 2] = (byte) Integer.parseInt(sub,16);
            index += 2;
        }
        return bytes;
    }

    /**
     * int to byte[] data, low byte first
     * @param res       the value
     * @param byteLenth length of the result array
     * @return byte array
     */
    public static byte[] toByteArray(int res, int byteLenth) {
        byte[] targets = new byte[byteLenth];

        // Writes at most 4 bytes, low byte first; lengths above 4 leave the extra bytes zero.
        for (int i = 0; i < 4; i++) {
            if (i < byteLenth) {
                //右移运算符">>",若左边为负数，高位补1
                targets[i] = (byte) ((res >> (i * 8)) & 0xff);
            }
        }
        return targets;
    }

    /**
     * translate string to hex string
     * @param str
     * @return
     */
    public static String str2HexStr(String str) {

        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // Uses the platform default charset, and the output pairs are separated by single spaces.
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    /**
     *  字符串转换成Unicode编码
     * @param str
     * @return
     * @throws Exception
     */
    public static String strToUnicode(String str) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String hexS = Integer.toHexString(c);
            if (c > 128) {
                sb.append("\\u" + hexS);
            } else {
                // 前面补00
                sb.append("\\u00" + hexS);
            }
        }
        return sb.toString();
    }

    /**
     * get date to string
     * 将时间戳按给定时区格式化为 yyyyMMddHHmm
     * @param timesamp
     * @param timeZone
     * @return
     */
    public static String getDateToString(long timesamp, int timeZone){
        String time = "";
        Date date = new Date(timesamp);
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmm");
        // A zero or positive zone needs an explicit "+"; a negative int already carries its "-",
        // for example -5 gives "GMT-5".
        if(timeZone > 0 || timeZone == 0){
            sf.setTimeZone(TimeZone.getTimeZone("GMT+" + timeZone));
        }else{
            sf.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));//西时区数值本身自带减号
        }
        time = sf.format(date);
        return time;
    }

    /**
     * 按原始时区解析时间，再按新的时区格式化
     * @param time   原始时间 yyyyMMddHHmm
     * @param timeZone_old  原始时区
     * @param timeZone_new  新的时区
     * @return 转换后的时间，解析失败时返回原始时间
     */
    public static String getDateToString2(String time, int timeZone_old, int timeZone_new){
        String converted = time;

        String oldZoneId = "";
        if(timeZone_old > 0 || timeZone_old == 0){
            oldZoneId = "GMT+" + timeZone_old ;
        }else{
            oldZoneId = "GMT" + timeZone_old; //原始的时区
        }

        String newZoneId = "";
        if(timeZone_new > 0 || timeZone_new == 0){
            newZoneId = "GMT+" + timeZone_new; //新的时区
        }else{
            newZoneId = "GMT" + timeZone_new;
        }

        // If the text cannot be parsed, the input string is returned unchanged.
        try {
            //按原始时区解析时间
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmm");
            sf.setTimeZone(TimeZone.getTimeZone(oldZoneId));
            Date date = sf.parse(time);
            //设置新的时间时区
            sf.setTimeZone(TimeZone.getTimeZone(newZoneId));
            converted = sf.format(date);
        }catch (ParseException e1){
            e1.printStackTrace();
        }
        return converted;
    }

    /**
     *
     * @param startime yyyyMMddHHmmss
     * @return
     */
    public static String getTime(String startime){
        String time = "";
        // Parsed in the default time zone; on failure the result is an empty string, not a number.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d =null;
        try {
            d = sf.parse(startime);
            time = String.valueOf(d.getTime());
        }catch (ParseException e){
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Same as getTime but for yyyyMMddHHmm input.
     */
    public static String getTime2(String startime){
        String time = "";
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmm");
        Date d =null;
        try {
            d = sf.parse(startime);
            time = String.valueOf(d.getTime());
        }catch (ParseException e){
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 将字符串转为日期，解析失败时返回当前时间
     * @param user_time
     * @param format
     * @return
     */
    public static Date str2Date(String user_time,String format) {
        // If the text has no ':', a midnight time is appended before parsing. If parsing fails,
        // the current time is returned instead.
        String pattern = (format == null || format.equals("")) ? "yyyy-MM-dd HH:mm:ss" : format;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String timeText = user_time.indexOf(":") < 0 ? user_time + " " + ((format == null || format.equals("")) ? "00:00:00" : "00:00") : user_time;
        Date d;
        try {
            d = sdf.parse(timeText);
        } catch (ParseException e) {
            d = new Date();
        }
        return d;
    }

    /**
     * 字符串转日期
     * @param strDate   要转化的字符串
     * @param patternDate  转化的格式
     * @return  得到的日期
     */
    public static Date getDateByDateAndTimeString(String strDate, String patternDate){

        Date res = null;

        if(strDate==null||strDate.length()==0){
            return null;
        }

        if(patternDate == null||patternDate.length()==0){
            return null;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patternDate);

        try {
            //设置解析日期格式是否严格解析日期
            simpleDateFormat.setLenient(false);
            res = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            // 抛出ParseException说明格式不对
            e.printStackTrace();
            Log.i(TAG, "getDateByDateAndTimeString parse failed");
            return null;
        }

        return res;

    }

    /**
     * 判断设置的日期和时间 的格式是否正确
     * @param date 日期和时间字符串
     * @param pattern 日期和时间格式
     * @return true if the date and time string is a valid time
     */
    public static boolean isDateAndTimeValid(String date, String pattern){

        return (getDateByDateAndTimeString(date, pattern) != null);
    }

    public static byte[] creatPassThroughMsgBody(byte msgId, byte[] msgBody) {
        // Returns the body as given, with no framing or escaping.
        return msgBody;
    }

    /**
     * add byte to message after transformed special data
     * @param msg the message processed
     * @param b the byte to be added
     * @return true if the byte added to message, else the byte not added to message
     */
    private static boolean addByteWithTansformSpecialData(List<Byte> msg, byte b){
        if(msg == null){
            return false;
        }

        //for special msg head and data
        //在截取数据生成透传命令的过程中对特殊字符进行转换
        if((b&0xff) == 0x7e){
            //将0x7e数字转换为7d和02两个字符放入到数据中
            if(msg.add((byte)0x7d) && msg.add((byte)0x02)){
                return true;
            }else{
                return false;
            }
        }else if((b&0xff) == 0x7d){
            //将0x7d字符转换为7d和01两个字符放入到数据中
            if(msg.add((byte)0x7d) && msg.add((byte)0x01)){
                return true;
            }else{
                return false;
            }
        }

        //for normal data
        return msg.add(b);
    }
}
