/*
 * Converts device sync records between DeviceSync objects and a flat string of comma-separated
 * records whose fields are separated by "|". getDeviceInfo writes records that start with an
 * operation code. getDevices parses a server string with paresStr into rows, then with
 * castToDeviceSync into objects, and skips rows that are too short. The two layouts differ:
 * written records carry the operation code and a group ID, while parsed records carry a drop flag
 * and always get a group ID of "0".
 */
package com.cydara.utils;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.RaltaraDevice;
import com.cydara.entity.OptionType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoCastUtils {

    /**
     * 把网络获取到的DeviceSync对象转换成设备信息表字段用的字符串
     *
     */
    public static String getDeviceInfo(OptionType option,List<DeviceSync> deviceSyncs){
        // Add maps to "1", Drop to "2", Update to "3", and any other option to "0".
        String strType = "0";
        switch (option) {
            case Add:
                strType = "1";
                break;
            case Update:
                strType = "3";
                break;
            case Drop:
                strType = "2";
                break;
            default:
                break;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for(DeviceSync deviceSync: deviceSyncs){
            String secretKey="";
            RaltaraDevice raltaraDevice= deviceSync.getRaltaraDevice();
            // With no RaltaraDevice the secretKey field is written as an empty string, which keeps
            // the field count fixed.
            if(raltaraDevice!=null){
                secretKey=raltaraDevice.secretKey;
            }
            // Each record has eight fields in the order type, modifyTime, version, groupID,
            // deviceID, permission, secretKey, remarkName, and ends with a comma. remarkName is
            // written as it is, without URL encoding.
            String strDetail = strType+"|"+deviceSync.getModifyTime()+"|"+deviceSync.getDeviceInfoVersion()+"|"+deviceSync.getGroupID()+"|"+
                    deviceSync.getDeviceID()+"|"+deviceSync.getPermission()
                    +"|"+secretKey
                    +"|"+deviceSync.getRemarkName()+",";
            stringBuilder.append(strDetail);
        }
        // Cuts the trailing comma of the last record, so deviceSyncs must hold at least one entry;
        // two records give "r1,r2".
        return stringBuilder.toString().substring(0,stringBuilder.length()-1);
    }

    /**
     * 把字符串 get_sync_device_info 接口返回值解析成对象集合
     * @param strDeviceSync 接口返回的字符串
     * @return DeviceSync集合
     */
    public static List<DeviceSync> getDevices(String strDeviceSync){
        List<DeviceSync> lDeviceSync = new ArrayList<DeviceSync>();
        String deviceSyncs[][] = paresStr(strDeviceSync);
        // paresStr returns null for a null or empty string, and that becomes an empty list here.
        if(deviceSyncs==null){
            return lDeviceSync;
        }
        DeviceSync deviceSync = null;
        for(int i=0;i<deviceSyncs.length;i++){
            deviceSync = castToDeviceSync(deviceSyncs[i]);
            if(deviceSync!=null){
                lDeviceSync.add(deviceSync);
            }
        }
        return lDeviceSync;
    }

    //转换成DeviceSync对象
    private static DeviceSync castToDeviceSync(String[] items){
        // At least eight fields are needed. String.split drops trailing empty strings, so a record
        // such as "a|b|c|d|e|f|g|" yields seven fields and is skipped. Fields past the eighth are
        // ignored.
        if(items.length<8){
            return null;
        }
        DeviceSync deviceSync = new DeviceSync();
        for(int i=0;i<items.length;i++){
            switch (i){
                case 0:                   //表示modifyTime
                    deviceSync.setModifyTime(items[i]);
                    break;
                case 1:                   //表示deviceInfoVersion
                    deviceSync.setDeviceInfoVersion(items[i]);
                    break;
                // The incoming value at this position is never read.
                case 2:                   //groupID固定为0
                    deviceSync.setGroupID("0");
                    break;
                case 3:                   //表示deviceID
                    deviceSync.setDeviceID(items[i]);
                    break;
                case 4:                   //表示permission
                    deviceSync.setPermission(items[i]);
                    break;
                case 5:                   //表示secretKey
                    deviceSync.setSecretKey(items[i]);
                    break;
                case 6:                   //表示remarkName，需要URL解码
                    try{
                        String remarkName=items[i];
                        remarkName = URLDecoder.decode(remarkName,"utf-8");
                        deviceSync.setRemarkName(remarkName);
                    }catch (Exception e){
                        // If decoding fails, the raw value is kept so the record is not lost.
                        e.printStackTrace();
                        deviceSync.setRemarkName(items[i]);
                    }
                    break;
                case 7:                  //表示dropFlag
                    deviceSync.setDropFlag(items[i]);
                    break;
                default:
                    break;
            }
        }
        return deviceSync;
    }

    public static String[][] paresStr(String strDetail) {
        if (strDetail != null && !"".equals(strDetail)) {
            String records[] = strDetail.split(",");//按逗号分隔出每条记录，每条记录的字段用|分隔
            String fields[] = null;
            String result[][] = new String[records.length][];
            for (int i = 0; i < records.length; i++) {
                // The bar is escaped because split takes a regular expression, and an unescaped
                // "|" would split between every character.
                fields = records[i].split("\\|");
                result[i] = new String[fields.length];
                for (int j = 0; j < fields.length; j++) {
                    result[i][j] = fields[j];
                }
                fields = null;
            }
            return result;
        } else return null;
    }

}
