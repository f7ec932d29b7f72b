/*
 * Keeps the app's second SQLite database, MY_KLX_DATA version 29, behind a lazily created static
 * instance. Nested classes hold the table and column names, and most also hold a CREATE TABLE IF
 * NOT EXISTS string. onCreate and onUpgrade run the same creation statements, and onUpgrade then
 * adds columns for older versions. Static methods fetch the instance through getInstance(context)
 * to save and read token images, defence-zone names and alarm-host status. The readers and the
 * status insert close the database after use, so the next get*Database call opens it again.
 */
package com.telromex.unialarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.telromex.unialarm.entry.bean.AlarmDeviceStatus;
import com.telromex.unialarm.entry.bean.DefenceZone;
import com.telromex.unialarm.entry.db.TokenImg;
import com.telromex.unialarm.utils.FileTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DataManager extends SQLiteOpenHelper {
    public static final String DATA_MANAGER_DATA_NAME = "MY_KLX_DATA";
    /**
     * A stored database below this version gets onUpgrade on open, which recreates any missing
     * tables and runs the ALTERs for versions below 7 and below 17.
     */
    public static final int DATA_MANAGER_VERSION = 29;
    /**
     * 触发警报数据表
     */
    public static final String TABLE_NAME_ALARM = "CREATE TABLE if not exists ALARM_HOST (" + "_id integer PRIMARY KEY autoincrement," + "deviceId vachar," + "csq vachar," + "lineStatus vachar," + "protectTime vachar," + "updateTime vachar," + "alarmStatus vachar," + "sysStatus vachar," + "version vachar " + ")";
    /**
     * Column names for ALARM_HOST; each must match the text in TABLE_NAME_ALARM, because the table
     * is built from that string while inserts and queries use these names.
     */
    public class ALARM_HOST {
        public static final String TABLE_NAME = "ALARM_HOST";
        public static final String _ID = "_id";
        /**设备ID*/
        public static final String deviceId = "deviceId";
        /**csq */
        public static final String csq = "csq";
        /**lineStatus */
        public static final String lineStatus = "lineStatus";
        /**protectTime*/
        public static final String protectTime = "protectTime";
        /**updateTime*/
        public static final String updateTime = "updateTime";
        /**alarmStatus*/
        public static final String alarmStatus = "alarmStatus";
        /**sysStatus*/
        public static final String sysStatus = "sysStatus";
        /**version */
        public static final String version = "version";
    }




    /**
     * 反馈数据表
     */
    public static final String TABLE_NAME_FEED_BACK = "CREATE TABLE if not exists FEED_BACK (" + "_id integer PRIMARY KEY autoincrement,"
            + "content vachar,"
            + "version vachar,"
            + "model vachar,"
            + "time vachar "
            + ")";
    public class FEED_BACK {
        public static final String TABLE_NAME = "FEED_BACK";
        public static final String _ID = "_id";
        public static final String content = "content";
        public static final String version = "version";
        public static final String model = "model";
        public static final String time = "time";
    }




    /**
     * 用户信息
     */
    public static final String TABLE_NAME_USER_DATE = "CREATE TABLE if not exists USER_DATE (" + "_id integer PRIMARY KEY autoincrement,"
            + "realName vachar,"
            + "nickName vachar,"
            + "bornDate vachar,"
            + "address vachar,"
            + "countryCode vachar,"
            + "sex vachar,"
            + "email vachar,"
            + "phoneNO vachar,"
            + "imageID vachar,"
                    + "imagePath vachar "
                    + ")";
    /**
     * Column names for USER_DATE; they must match TABLE_NAME_USER_DATE.
     */
    public class USER_DATE {
        public static final String TABLE_NAME = "USER_DATE";
        public static final String _ID = "_id";
        public static final String realName = "realName";
        public static final String nickName = "nickName";
        public static final String bornDate = "bornDate";
        public static final String address = "address";
        public static final String countryCode = "countryCode";
        public static final String sex = "sex";
        public static final String email = "email";
        public static final String phoneNO = "phoneNO";
        public static final String imageID = "imageID";

        /**
         * Databases older than version 17 get this column through the ALTER in onUpgrade.
         */
        public static final String imagePath = "imagePath";
    }



    /**
     * 密码图片数据
     */
    public static final String TABLE_NAME_TOKEN_PHONE = "CREATE TABLE if not exists  TOKEN_IMG (" + "_id integer PRIMARY KEY autoincrement,"
            +"img_name vachar,"
            +"device_no vachar,"
            +"add_time vachar,"
            +"type vachar,"
            +"device_name vachar "
            +")";
    /**
     * Rows are added by intert(context, deviceno, imagename, type), listed newest first by
     * findTokenImage, and removed together with their image file by deleteTokenImg.
     */
    public class TOKEN_IMG {
        public static final String TABLE_NAME = "TOKEN_IMG";
        public static final String _ID = "_id";
        public static final String DEVICE_NO = "device_no";//设备 NO
        public static final String DEVICE_NAME = "device_name";//设备名称
        public static final String IMG_NAME = "img_name";//密码名称
        /**
         * Holds epoch milliseconds as a decimal string, for example "1700000000000", written by
         * intert.
         */
        public static final String ADD_TIME = "add_time";//  添加密码时间
        /**
         * Databases older than version 7 get this column through the ALTER in onUpgrade.
         */
        public static final String TYPE ="type";
    }




    /**
     * 设备录入错误时的wifi缓存
     */
    public static final String TABLE_NAME_WIFI_RECORD = "CREATE TABLE if not exists WIFI_RECORD ("
            + "_id integer PRIMARY KEY autoincrement,"
            + "wifi_name vachar,"
            + "password vachar "
            + ")";
    public class WIFI_RECORD{
        public static final String TABLE_NAME = "WIFI_RECORD";
        public static final String _ID = "_id";
        public static final String NAME= "wifi_name";
        public static final String PASS_WORD = "password";
    }





    /**
     * 布防分区
     */
    public static final String TABLE_ZOON_NAME = "CREATE TABLE if not exists ZOON_NAME (" + "_id integer PRIMARY KEY autoincrement,"
            + "device_no vachar,"
            + "groubs vachar,"
            + "item_pos vachar,"
            +"zoon_name vachar "
            + ")";
    /**
     * Declared types that contain "char" give these columns text affinity, so the ints intertZoon
     * writes to groubs and item_pos are stored as text such as "3". findDefenceZone relies on this
     * through its String.valueOf comparison and its string map keys.
     */
    public class ZOON_NAME{
        public static final String TABLE_NAME = "ZOON_NAME";
        public static final String _ID = "_id";
        public static final String DEVICE_NO= "device_no";
        public static final String GROUBS = "groubs";
        public static final String ITEM_POS = "item_pos";
        public static final String ZOON_NAME = "zoon_name";
    }


    /**
     * USer_head
     * */
    public static final String TABLE_USER_HEAD = "CREATE TABLE if not exists USER_HEAD ("
            + "_id integer PRIMARY KEY autoincrement,"
            + "user vachar,"
            + "image_path vachar "
            + ")";
    public class USER_HEAD{
        public static final String TABLE_NAME = "USER_HEAD";
        public static final String _ID = "_id";
        public static final String USER = "user";
        public static final String IMAGE_PATH = "image_path";
    }
    public class Device_KS_899 {


        /**
         * Created in both onCreate and onUpgrade through IF NOT EXISTS, so an existing KS_899
         * table keeps its columns.
         */
        public static final String TABLE_NAME_DEVICE_KS_899 = "CREATE TABLE if not exists KS_899 (" + "_id integer PRIMARY KEY autoincrement,"
                + "DeviceNo vachar,"
                + " DeviceName vachar,"
                + " AddTime vachar "
                + ")";
        public static final String TABLE_NAME = "KS_899";
        public static final String DEVICENO_TEL = "DeviceNo";
        public static final String DEVICE_NAME = "DeviceName";
        public static final String ADD_Time = "AddTime";
        public static final String DEVICE_MODE = "10026";
    }
    public class Device_KS_899_MSG {
        public static final String TABLE_NAME_DEVICE_KS_899_MSG = "CREATE TABLE if not exists KS_899_msg (" +
                "_id integer PRIMARY KEY autoincrement, " +
                "DeviceNo vachar, " +
                "msg vachar, " +
                "title vachar, " +
                "time vachar " +
                ")";
        public static final String TABLE_NAME = "KS_899_msg";
        public static final String DEVICENO_TEL = "DeviceNo";
        public static final String MSG = "msg";
        public static final String TITLE = "title";
        public static final String ADD_Time = "time";
    }
    /**
     * 布防/撤防密码
     * */
    public class Device_Defence_Pass {
        public static final String TABLE_NAME = "Device_Defence_Pass";
        public static final String TABLE_NAME_DEVICE_DEFENCE_PASS = "CREATE TABLE if not exists Device_Defence_Pass (" +
                "_id integer PRIMARY KEY autoincrement," +
                 "DeviceNo vachar," +
                 "DeviceId vachar," +
                 "Defence_Pass vachar " +
                ")";
        public static final String DeviceNo = "DeviceNo";
        public static final String DeviceId = "DeviceId";
        public static final String Defence_Pass = "Defence_Pass";
    }
    /**
     * Same columns as Device_Defence_Pass, but kept in a separate table, Device_Defence_Pass_801.
     */
    public class Device_Defence_Pass801 {
        public static final String TABLE_NAME = "Device_Defence_Pass_801";
        public static final String TABLE_NAME_DEVICE_DEFENCE_PASS = "CREATE TABLE if not exists Device_Defence_Pass_801 (" +
                "_id integer PRIMARY KEY autoincrement," +
                "DeviceNo vachar," +
                "DeviceId vachar," +
                "Defence_Pass vachar " +
                ")";
        public static final String DeviceNo = "DeviceNo";
        public static final String DeviceId = "DeviceId";
        public static final String Defence_Pass = "Defence_Pass";
    }
    // 警告信息表缓存
    public static final String TABLE_NAME_DEVICE_MESSAGE_ALARMRECORD = "CREATE TABLE if not exists Device_Message_AlarmRecord (" +
            "eve integer PRIMARY KEY autoincrement," +
            "deviceno vachar," +
            "alarmTime vachar," +
            "category vachar," +
            "alarmType vachar," +
            "alarmChannel vachar," +
            "category vachar " +
            ")";
    /**
     * Rows here are keyed by an autoincrement eve column instead of _id.
     */
    public class Device_Message_AlarmRecord {
        public static final String TABLE_NAME = "Device_Message_AlarmRecord";
        public static final String deviceno= "deviceno";
        public static final String alarmTime = "alarmTime";
        public static final String alarmChannel = "alarmChannel";// 通道
        public static final String alarmType = "alarmType";// 警告类型
        public static final String category = "category";//告警分区
        public static final String eve = "eve";
    }
    // 信息表缓存
    public static final String TABLE_NAME_DEVICE_MESSAGE_SINGLEMSG = "CREATE TABLE if not exists Device_Message_SingleMsg (" +
            "eve integer PRIMARY KEY autoincrement," +
            "time vachar," +
            "type vachar," +
            "category vachar," +
            "deviceNo vachar," +
            "zone vachar," +
            "zoneType vachar " +
            ")";
    public class Device_Message_SingleMsg {
        public static final String TABLE_NAME = "Device_Message_SingleMsg";
        public static final String time = "time";
        public static final String type = "type";
        public static final String category= "category";
        public static final String deviceNo = "deviceNo";
        public static final String zone = "zone";
        public static final String zoneType = "zoneType";
        public static final String eve = "eve";
    }

    /**
     * Set once by getInstance and then shared; every static method below goes through it.
     */
    public static DataManager manager;

    /**
     * Creates the helper on the first call. The Context of that first call is the one the helper
     * keeps; contexts passed later are ignored.
     */
    public static DataManager getInstance(Context c) {
        if (manager == null) {
            manager = new DataManager(c);
        }
        return manager;
    }


    /**
     * Opens nothing yet; the file is opened, and onCreate or onUpgrade run, on the first
     * get*Database call.
     */
    public DataManager(Context context) {
        super(context, DATA_MANAGER_DATA_NAME, null, DATA_MANAGER_VERSION);
    }




    public static List<TokenImg> findTokenImage(String deviceNo,Context context){
        SQLiteDatabase db;
        Cursor cursor = null;
        // TextUtils.isEmpty is true for both null and "", and either one returns the images of
        // every device instead of one.
        if (!TextUtils.isEmpty(deviceNo)){
            db = getInstance(context).getReadableDatabase();

            cursor = db.query(TOKEN_IMG.TABLE_NAME,null, TOKEN_IMG.DEVICE_NO+" = ? ",new String[]{deviceNo},null,null,TOKEN_IMG._ID + " DESC");
        }else{
            db = getInstance(context).getReadableDatabase();
            cursor = db.query(TOKEN_IMG.TABLE_NAME,null,null,null,null,null,TOKEN_IMG._ID + " DESC");
        }



        List<TokenImg> images = new ArrayList<>();
        while (cursor.moveToNext()){
            String deviceNo_ = cursor.getString(cursor.getColumnIndex(TOKEN_IMG.DEVICE_NO));
            String img_name = cursor.getString(cursor.getColumnIndex(TOKEN_IMG.IMG_NAME));
            String deviceName = cursor.getString(cursor.getColumnIndex(TOKEN_IMG.DEVICE_NAME));
            String addTime = cursor.getString(cursor.getColumnIndex(TOKEN_IMG.ADD_TIME));
            String type = cursor.getString(cursor.getColumnIndex(TOKEN_IMG.TYPE));
            // _id is an integer primary key, so the text read here always parses with
            // Integer.valueOf.
            String id = cursor.getString(cursor.getColumnIndex(TOKEN_IMG._ID));
            // Rows added by intert never set device_name, so deviceName is null for them.
            TokenImg image = new TokenImg(Integer.valueOf(id),deviceNo_,deviceName,img_name,addTime);
            image.setType(type);
            images.add(image);
        }
        cursor.close();
        // Closes the shared helper's connection; the next getInstance(...).get*Database call
        // reopens it.
        db.close();
        return images;
    }



    /**
     * Deletes the row by _id and then the file at path; the result is only what FileTools.delete
     * returns, so a missing row is not reported.
     */
    public static boolean deleteTokenImg(String id,Context context,String path){
        DataManager manager = getInstance(context);
        SQLiteDatabase db = manager.getWritableDatabase();
        db.delete(TOKEN_IMG.TABLE_NAME,TOKEN_IMG._ID+"=?",new String[]{id});
        return FileTools.delete(path);
    }




    /**
     * Each call appends a row and replaces nothing, so renaming the same slot adds rows, and
     * findDefenceZone then picks the newest one.
     */
    public static boolean intertZoon(Context context,DefenceZone zone,int groubs,int itemPos){
        DataManager manager = getInstance(context);
        SQLiteDatabase db = manager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ZOON_NAME.DEVICE_NO,zone.getDeviceNo());
        values.put(ZOON_NAME.GROUBS,groubs);
        values.put(ZOON_NAME.ITEM_POS,itemPos);
        values.put(ZOON_NAME.ZOON_NAME,zone.getName());
        // SQLiteDatabase.insert returns -1 on failure, so true means a row was added.
        long rowId = db.insert(ZOON_NAME.TABLE_NAME,null,values);
        return rowId != -1;
    }

    /**
     * Matches rows by device and group, and builds a map keyed by item_pos that keeps one zone per
     * position.
     */
    public static HashMap<String,DefenceZone> findDefenceZone(Context context,int groubs,int itemPos,String deviceNo){
        SQLiteDatabase db;
        Cursor cursor = null;
        db = getInstance(context).getReadableDatabase();
        // Sorted by _id DESC.
        cursor = db.query(ZOON_NAME.TABLE_NAME,null,ZOON_NAME.DEVICE_NO+" = ? and "+ZOON_NAME.GROUBS+" = ? ",
                new String[]{deviceNo,String.valueOf(groubs)},null,null,ZOON_NAME._ID + " DESC");
        HashMap<String,DefenceZone> zones = new HashMap<>();
        while (cursor.moveToNext()){
            String pos = cursor.getString(cursor.getColumnIndex(ZOON_NAME.ITEM_POS));
            // Rows arrive newest first, so the first row seen for a position wins. For example,
            // with _id 3 "Door" and _id 7 "Hall" both at position "1", row 7 is visited first and
            // "Hall" is kept.
            if (!zones.containsKey(pos)){
                DefenceZone zone = new DefenceZone();
                String zoonName = cursor.getString(cursor.getColumnIndex(ZOON_NAME.ZOON_NAME));
                String groub = cursor.getString(cursor.getColumnIndex(ZOON_NAME.GROUBS));
                zone.setName(zoonName);
                zone.setGroub(groub);
                zone.setItemPos(pos);
                // Taken from the parameter, which the query already matched to the row's
                // device_no.
                zone.setDeviceNo(deviceNo);
                zones.put(pos,zone);
            }
        }
        cursor.close();
        db.close();
        return zones;
    }




    public static boolean intert(Context context,String deviceno,String imagename,String type){
        DataManager manager = getInstance(context);
        SQLiteDatabase db = manager.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TOKEN_IMG.DEVICE_NO,deviceno);
        values.put(TOKEN_IMG.IMG_NAME,imagename);
        // The time of insertion, stored as epoch milliseconds text.
        values.put(TOKEN_IMG.ADD_TIME, String.valueOf(Calendar.getInstance().getTimeInMillis()));
        values.put(TOKEN_IMG.TYPE,type);

        // device_name is not written here, so it stays NULL for these rows.
        long rowId = db.insert(TOKEN_IMG.TABLE_NAME,null,values);
        return rowId != -1;
    }


    /**
     * Appends a new status snapshot for deviceId on each call; findAlarmHost later reads only the
     * newest one.
     */
    public static boolean intert(Context context,AlarmDeviceStatus status,String deviceId){
        DataManager manager = getInstance(context);
        SQLiteDatabase db = manager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ALARM_HOST.csq,status.getCsq());
        values.put(ALARM_HOST.alarmStatus,status.getAlarmStatus());
        values.put(ALARM_HOST.deviceId,deviceId);
        values.put(ALARM_HOST.lineStatus,status.getLineStatus());
        values.put(ALARM_HOST.protectTime,status.getProtectTime());
        values.put(ALARM_HOST.sysStatus,status.getSysStatus());
        values.put(ALARM_HOST.updateTime,status.getUpdateTime());
        values.put(ALARM_HOST.version,status.getVersion());
        long rowId = db.insert(ALARM_HOST.TABLE_NAME,null,values);
        // The database is closed on both paths, whether the insert succeeded or not.
        if (rowId != -1){
            db.close();
            return true;
        }
        db.close();
        return false;
    }



    /**
     * Because of _id DESC only the most recent snapshot for devId is read. The result is null when
     * the device has none, and deviceId is not copied into it.
     */
    public static AlarmDeviceStatus findAlarmHost(String devId,Context context){
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        cursor = db.query(ALARM_HOST.TABLE_NAME,null,ALARM_HOST.deviceId+" = ? ",new String[]{devId},null,null,ALARM_HOST._ID + " DESC");
        AlarmDeviceStatus status = null;
        // moveToNext on a fresh cursor moves to the first row and is false when the query matched
        // nothing.
        if (cursor.moveToNext()){
            String csq = cursor.getString(cursor.getColumnIndex(ALARM_HOST.csq));
            String alarmStatus = cursor.getString(cursor.getColumnIndex(ALARM_HOST.alarmStatus));
            String lineStatus = cursor.getString(cursor.getColumnIndex(ALARM_HOST.lineStatus));
            String sysStatus = cursor.getString(cursor.getColumnIndex(ALARM_HOST.sysStatus));
            String protectTime = cursor.getString(cursor.getColumnIndex(ALARM_HOST.protectTime));
            String updateTime = cursor.getString(cursor.getColumnIndex(ALARM_HOST.updateTime));
            String version = cursor.getString(cursor.getColumnIndex(ALARM_HOST.version));
            status = new AlarmDeviceStatus();
            status.setCsq(csq);
            status.setAlarmStatus(alarmStatus);
            status.setLineStatus(lineStatus);
            status.setSysStatus(sysStatus);
            status.setProtectTime(protectTime);
            status.setUpdateTime(updateTime);
            status.setVersion(version);
        }
        cursor.close();
        db.close();
        return status;
    }


    /**
     * Removes every stored snapshot for devId, not only the latest one.
     */
    public static void deleteAlarmHost(String devId,Context context){
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        db.delete(ALARM_HOST.TABLE_NAME,ALARM_HOST.deviceId+" = ?",new String[]{devId});
    }





    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Creates ten tables on the first open of a new file.
        database.execSQL(TABLE_NAME_TOKEN_PHONE);
        database.execSQL(TABLE_NAME_ALARM);
        database.execSQL(TABLE_NAME_FEED_BACK);
        database.execSQL(TABLE_NAME_USER_DATE);
        database.execSQL(TABLE_ZOON_NAME);
        database.execSQL(TABLE_NAME_WIFI_RECORD);
        database.execSQL(Device_KS_899.TABLE_NAME_DEVICE_KS_899);
        database.execSQL(Device_KS_899_MSG.TABLE_NAME_DEVICE_KS_899_MSG);
        database.execSQL(Device_Defence_Pass.TABLE_NAME_DEVICE_DEFENCE_PASS);
        database.execSQL(Device_Defence_Pass801.TABLE_NAME_DEVICE_DEFENCE_PASS);

    }

    // Method is called during an upgrade of the database, e.g. if you increase
    // the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        // Rerunning the IF NOT EXISTS creates adds tables that an older database lacks and leaves
        // existing tables untouched. That is why columns added later still need the ALTERs below.
        database.execSQL(TABLE_NAME_TOKEN_PHONE);
        database.execSQL(TABLE_NAME_ALARM);
        database.execSQL(TABLE_NAME_FEED_BACK);
        database.execSQL(TABLE_NAME_USER_DATE);
        database.execSQL(TABLE_ZOON_NAME);
        database.execSQL(TABLE_NAME_WIFI_RECORD);
        database.execSQL(Device_KS_899.TABLE_NAME_DEVICE_KS_899);
        database.execSQL(Device_KS_899_MSG.TABLE_NAME_DEVICE_KS_899_MSG);
        database.execSQL(Device_Defence_Pass.TABLE_NAME_DEVICE_DEFENCE_PASS);
        database.execSQL(Device_Defence_Pass801.TABLE_NAME_DEVICE_DEFENCE_PASS);
        //判断版本信息，如不同，更新数据库，如不了解本次更新版本的意义，先别 写SQL，有可能出错。
        if (oldVersion < 7) {
            database.execSQL("alter table " + DataManager.TOKEN_IMG.TABLE_NAME + " add "+DataManager.TOKEN_IMG.TYPE+" varchar");
        }
        if (oldVersion<17){
            database.execSQL("alter table " + DataManager.USER_DATE.TABLE_NAME + " add "+DataManager.USER_DATE.imagePath+" varchar");
        }
    }
}
