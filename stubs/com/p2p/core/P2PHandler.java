/*
 * Stand-in for the P2P SDK's P2PHandler (com.p2p.core): the app's calls to cameras and alarm
 * hosts. The devices are not reached: the stand-in keeps one record a device (made on first
 * contact, with the password that contact gave) holding every setting the app sends, and answers
 * each request through the listeners given to p2pInit, on the main thread, from that record:
 * first the ACK_ callback (9997 done, 9996 visitor password, 9998 not connected, 9999 wrong
 * password), then, when done, the device's answer with the values set before.
 */
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.global.P2PConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class P2PHandler {

    public static final int RESULT_DONE = 9997;
    public static final int RESULT_NO_PERMISSION = 9996;
    public static final int RESULT_NET_ERROR = 9998;
    public static final int RESULT_PASSWORD_ERROR = 9999;

    /** Answer of a device's set call: the setting was stored. */
    static final int SET_OK = 0;
    /** vRetDefenceAreaResult's result when it carries the area table. */
    static final int DEFENCE_AREA_LIST = 1;
    /** vRetSdFormat's result for a formatted card. */
    static final int SD_FORMAT_OK = 80;
    /** vRetBindAlarmIdResult's result for a read and for a write. */
    static final int BIND_ID_READ = 1;
    static final int BIND_ID_WRITTEN = 0;
    /** vRetWifiResult's result when it carries the list of networks. */
    static final int WIFI_LIST = 1;
    /** The version a device reports when it has no newer firmware. */
    static final String NO_UPGRADE = "0.0.0.0";
    /** vReject's reasons. */
    static final int REJECT_PASSWORD = 0;
    static final int REJECT_NOT_CONNECTED = 1;

    /** What the stand-in's devices are: their firmware, card and picture. */
    static final String FIRMWARE_VERSION = "1.0.0.0";
    static final int SD_CARD_ID = 1;
    static final int SD_CARD_MB = 8192;
    static final int VIDEO_TYPE = 1;
    static final int VIDEO_SCALE = 0;
    static final short P2P_LIB_VERSION = 1;
    static final int MAX_BIND_ALARM_IDS = 5;
    static final int DEFENCE_GROUPS = 9;
    static final int DEFENCE_ITEMS = 8;

    private static final String DEVICE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String RECORD_NAME_FORMAT = "yyyy-MM-dd_HH:mm:ss";

    private static P2PHandler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<Integer, Call> calls = new HashMap<>();
    private IP2P p2pListener;
    private ISetting settingListener;
    private boolean connected;
    private int nextChannelId = 1;
    private boolean supperDrop;
    private String screenShotDir;
    private String screenShotName;

    private P2PHandler() {
    }

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            instance = new P2PHandler();
        }
        return instance;
    }

    /** Registers the app's listeners; from here on requests are answered. */
    public synchronized void p2pInit(Context context, IP2P p2pListener, ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
        connected = true;
    }

    /** Ends every call; requests are answered with 9998 until p2pInit is called again. */
    public synchronized void p2pDisconnect() {
        for (Integer channelId : new ArrayList<>(calls.keySet())) {
            reject(channelId);
        }
        connected = false;
    }

    /**
     * Turns a device password into the form the requests carry: a password of digits as it is, any
     * other text as the decimal of a 31-bit digest of it.
     */
    public String EntryPassword(String password) {
        if (password == null) {
            password = "";
        }
        if (password.matches("\\d{1,9}")) {
            return password;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            int value = ((d[0] & 0x7f) << 24) | ((d[1] & 0xff) << 16) | ((d[2] & 0xff) << 8) | (d[3] & 0xff);
            return String.valueOf(value);
        } catch (Exception e) {
            return String.valueOf(password.hashCode() & 0x7fffffff);
        }
    }

    // ---------------------------------------------------------------- passwords and records

    /** @return the ACK result for a request to the device with this password */
    private synchronized int resultFor(String contactId, String password) {
        if (!connected || contactId == null) {
            return RESULT_NET_ERROR;
        }
        Device device = devices.get(contactId);
        if (device == null) {
            devices.put(contactId, new Device(password));
            return RESULT_DONE;
        }
        if (device.password.equals(password)) {
            return RESULT_DONE;
        }
        if (device.visitorPassword != null && device.visitorPassword.equals(password)) {
            return RESULT_NO_PERMISSION;
        }
        return RESULT_PASSWORD_ERROR;
    }

    /** @return the device when the password is its owner's, else null */
    private synchronized Device authorised(String contactId, String password) {
        return resultFor(contactId, password) == RESULT_DONE ? devices.get(contactId) : null;
    }

    private interface Ack {
        void send(ISetting listener, int result);
    }

    private interface Answer {
        void send(ISetting listener, Device device);
    }

    /** Posts the ACK, and when the request was done the device's answer after it. */
    private void request(String contactId, String password, final Ack ack, final Answer answer) {
        final int result = resultFor(contactId, password);
        final Device device;
        synchronized (this) {
            // the answer tells the state at the time of the request
            device = result == RESULT_DONE ? devices.get(contactId).copy() : null;
        }
        handler.post(() -> {
            ISetting listener = settingListener;
            if (listener == null) {
                return;
            }
            ack.send(listener, result);
            if (device != null && answer != null) {
                answer.send(listener, device);
            }
        });
    }

    // ---------------------------------------------------------------- settings

    public void checkPassword(final String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetCheckDevicePassword(msgId, r, contactId), null);
    }

    public void getNpcSettings(final String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetNpcSettings(contactId, msgId, r), (l, d) -> {
            l.vRetGetRemoteDefenceResult(contactId, d.defence);
            l.vRetGetRemoteRecordResult(SET_OK, d.remoteRecord);
            l.vRetGetBuzzerResult(d.buzzer);
            l.vRetGetMotionResult(SET_OK, d.motion);
            l.vRetGetMotionSensResult(d.motionSens);
            l.vRetGetVideoFormatResult(d.videoFormat);
            l.vRetGetVideoVolumeResult(d.volume);
            l.vRetGetRecordTypeResult(d.recordType);
            l.vRetGetRecordTimeResult(d.recordTime);
            l.vRetGetRecordPlanTimeResult(d.recordPlanTime);
            l.vRetGetNetTypeResult(d.netType);
            l.vRetGetImageReverseResult(d.imageReverse);
            l.vRetGetInfraredSwitch(SET_OK, d.infrared);
            l.vRetGetTimeZone(d.timeZone);
        });
    }

    public void getDefenceStates(final String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetDefenceStates(contactId, msgId, r),
                (l, d) -> l.vRetGetRemoteDefenceResult(contactId, d.defence));
    }

    public void setRemoteDefence(final String contactId, String password, final int state, int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            synchronized (this) {
                device.defence = state;
            }
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetRemoteDefence(contactId, state, r),
                (l, d) -> l.vRetSetRemoteDefenceResult(contactId, SET_OK));
    }

    public void setRemoteRecord(String contactId, String password, int state, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            synchronized (this) {
                device.setRemoteRecord(state);
            }
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetRemoteRecord(msgId, r),
                (l, d) -> l.vRetSetRemoteRecordResult(SET_OK));
    }

    public void setBuzzer(final String contactId, String password, int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.buzzer = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsBuzzer(msgId, contactId, r),
                (l, d) -> l.vRetSetBuzzerResult(SET_OK));
    }

    public void setMotion(final String contactId, String password, final int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.motion = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsMotion(msgId, contactId, r),
                (l, d) -> l.vRetSetMotionResult(SET_OK, value));
    }

    public void setMotionSens(final String contactId, String password, int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.motionSens = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsMotionSens(msgId, contactId, r),
                (l, d) -> l.vRetSetMotionSensResult(SET_OK));
    }

    public void setVideoFormat(String contactId, String password, int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.videoFormat = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsVideoFormat(msgId, r),
                (l, d) -> l.vRetSetVideoFormatResult(SET_OK));
    }

    public void setVideoVolume(String contactId, String password, int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.volume = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsVideoVolume(msgId, r),
                (l, d) -> l.vRetSetVolumeResult(SET_OK));
    }

    public void setRecordType(String contactId, String password, int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.recordType = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsRecordType(msgId, r),
                (l, d) -> l.vRetSetRecordTypeResult(SET_OK));
    }

    public void setRecordTime(String contactId, String password, int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.recordTime = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsRecordTime(msgId, r),
                (l, d) -> l.vRetSetRecordTimeResult(SET_OK));
    }

    /** @param planTime "HH:mm-HH:mm" */
    public void setRecordPlanTime(String contactId, String password, String planTime, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.recordPlanTime = planTime;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsRecordPlanTime(msgId, r),
                (l, d) -> l.vRetSetRecordPlanTimeResult(SET_OK));
    }

    public void setNetType(String contactId, String password, int type, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.netType = type;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetNpcSettingsNetType(msgId, r),
                (l, d) -> l.vRetSetNetTypeResult(SET_OK));
    }

    public void setImageReverse(String contactId, String password, int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.imageReverse = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetImageReverse(msgId, r),
                (l, d) -> l.vRetSetImageReverse(SET_OK));
    }

    public void setInfraredSwitch(String contactId, String password, int value, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.infrared = value;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetInfraredSwitch(msgId, r),
                (l, d) -> l.vRetSetInfraredSwitch(SET_OK));
    }

    /** @param zone the index of the zone in the app's list, given back as it was set */
    public void setTimeZone(String contactId, String password, int zone, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            device.timeZone = zone;
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetTimeZone(msgId, r),
                (l, d) -> l.vRetSetTimeZone(SET_OK));
    }

    /** @param time "yyyy-MM-dd HH:mm"; the device's clock runs on from it */
    public void setDeviceTime(String contactId, String password, String time, final int msgId) {
        Device device = authorised(contactId, password);
        boolean valid = true;
        if (device != null) {
            try {
                Date set = new SimpleDateFormat(DEVICE_TIME_FORMAT, Locale.US).parse(time);
                device.clockOffset = set.getTime() - System.currentTimeMillis();
            } catch (ParseException | NullPointerException e) {
                valid = false;
            }
        }
        final int setResult = valid ? SET_OK : 1;
        request(contactId, password, (l, r) -> l.ACK_vRetSetDeviceTime(msgId, r),
                (l, d) -> l.vRetSetDeviceTimeResult(setResult));
    }

    public void getDeviceTime(String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetDeviceTime(msgId, r), (l, d) -> l.vRetGetDeviceTimeResult(
                new SimpleDateFormat(DEVICE_TIME_FORMAT, Locale.US).format(new Date(d.now()))));
    }

    /** Sets the owner password; the old one must be the current one. */
    public void setDevicePassword(String contactId, String oldPassword, String newPassword, String newPassword2,
                                  String newPassword3, final int msgId) {
        Device device = authorised(contactId, oldPassword);
        final int setResult = newPassword != null && newPassword.equals(newPassword2) ? SET_OK : 1;
        request(contactId, oldPassword, (l, r) -> l.ACK_vRetSetDevicePassword(msgId, r),
                (l, d) -> l.vRetSetDevicePasswordResult(setResult));
        if (device != null && setResult == SET_OK) {
            synchronized (this) {
                device.password = newPassword;
            }
        }
    }

    /** Sets the visitor password, which may watch but not change settings. */
    public void setDeviceVisitorPassword(String contactId, String password, String visitorPassword, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            synchronized (this) {
                device.visitorPassword = visitorPassword;
            }
        }
        request(contactId, password, (l, r) -> l.ACK_VRetSetVisitorDevicePassword(msgId, r),
                (l, d) -> l.vRetSetVisitorDevicePassword(SET_OK));
    }

    /**
     * First password of a device found on the network, which is known here by its address only;
     * the device takes the password given at its first contact by number.
     */
    public void setInitPassword(String ipFlag, String newPassword, String userPassword, String oldPassword, int ip) {
        final boolean ok;
        synchronized (this) {
            ok = connected && newPassword != null && !newPassword.isEmpty();
        }
        handler.post(() -> {
            ISetting listener = settingListener;
            if (listener != null) {
                listener.ACK_vRetSetInitPassword(0, ok ? RESULT_DONE : RESULT_NET_ERROR);
                if (ok) {
                    listener.vRetSetInitPasswordResult(SET_OK);
                }
            }
        });
    }

    public void getDeviceVersion(String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetDeviceVersion(msgId, r, 0),
                (l, d) -> l.vRetGetDeviceVersion(SET_OK, FIRMWARE_VERSION, 0, 0, 0, 0));
    }

    /** The stand-in has no newer firmware to offer. */
    public void checkDeviceUpdate(final String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetCheckDeviceUpdate(msgId, r),
                (l, d) -> l.vRetCheckDeviceUpdate(contactId, SET_OK, FIRMWARE_VERSION, NO_UPGRADE));
    }

    /** With no newer firmware nothing is started: result 0, progress 0. */
    public void doDeviceUpdate(final String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetDoDeviceUpdate(msgId, r),
                (l, d) -> l.vRetDoDeviceUpdate(contactId, 0, 0));
    }

    public void cancelDeviceUpdate(String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetCancelDeviceUpdate(msgId, r),
                (l, d) -> l.vRetCancelDeviceUpdate(SET_OK));
    }

    public void getSdCardCapacity(String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetSDCard(msgId, r),
                (l, d) -> l.vRetGetSdCard(SD_CARD_MB, SD_CARD_MB - d.recordedMb(), SD_CARD_ID, SET_OK));
    }

    /** Formatting the card drops the device's recordings. */
    public void setSdFormat(String contactId, String password, int sdCardId, final int msgId) {
        Device device = authorised(contactId, password);
        final boolean known = sdCardId == SD_CARD_ID;
        if (device != null && known) {
            synchronized (this) {
                device.recordings.clear();
                if (device.recordingSince >= 0) {
                    device.recordingSince = device.now();
                }
            }
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSdFormat(msgId, r),
                (l, d) -> l.vRetSdFormat(known ? SD_FORMAT_OK : SD_FORMAT_OK + 1));
    }

    /** Lists the networks the device was told about, the one set last being current. */
    public void getWifiList(String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetWifiList(msgId, r), (l, d) -> {
            int count = d.wifiNames.size();
            int[] types = new int[count];
            int[] strengths = new int[count];
            for (int i = 0; i < count; i++) {
                types[i] = d.wifiTypes.get(i);
                strengths[i] = i == d.wifiCurrent ? 4 : 0;
            }
            l.vRetWifiResult(WIFI_LIST, d.wifiCurrent, count, types, strengths, d.wifiNames.toArray(new String[0]));
        });
    }

    public void setWifi(String contactId, String password, int type, String name, String wifiPassword, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            synchronized (this) {
                int index = device.wifiNames.indexOf(name);
                if (index < 0) {
                    device.wifiNames.add(name);
                    device.wifiTypes.add(type);
                    index = device.wifiNames.size() - 1;
                } else {
                    device.wifiTypes.set(index, type);
                }
                device.wifiCurrent = index;
            }
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetWifi(msgId, r),
                (l, d) -> l.vRetWifiResult(SET_OK, d.wifiCurrent, 0, new int[0], new int[0], new String[0]));
    }

    public void getBindAlarmId(final String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetAlarmBindId(msgId, r),
                (l, d) -> l.vRetBindAlarmIdResult(idNumber(contactId), BIND_ID_READ, MAX_BIND_ALARM_IDS,
                        d.bindAlarmIds.clone()));
    }

    /** Replaces the ids that get the device's alarms with the first count of the given. */
    public void setBindAlarmId(final String contactId, String password, int count, String[] ids, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            int n = Math.min(Math.min(count, ids == null ? 0 : ids.length), MAX_BIND_ALARM_IDS);
            List<String> kept = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                if (ids[i] != null && !ids[i].isEmpty()) {
                    kept.add(ids[i]);
                }
            }
            synchronized (this) {
                device.bindAlarmIds = kept.toArray(new String[0]);
            }
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetAlarmBindId(msgId, contactId, r),
                (l, d) -> l.vRetBindAlarmIdResult(idNumber(contactId), BIND_ID_WRITTEN, MAX_BIND_ALARM_IDS,
                        d.bindAlarmIds.clone()));
    }

    public void getAlarmEmail(final String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetAlarmEmail(msgId, contactId, r), this::sendEmail);
    }

    public void setAlarmEmailWithSMTP(final String contactId, String password, byte option, String email, int port,
                                      String smtpServer, String sender, String senderPassword, String subject,
                                      String content, byte encryptType, byte reserve, int reserve2, int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            synchronized (this) {
                device.email = email;
                device.smtpPort = port;
                device.smtpEncrypt = encryptType;
                device.smtp = new String[]{smtpServer, sender, senderPassword, subject, content};
            }
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetAlarmEmail(msgId, r), this::sendEmail);
    }

    private void sendEmail(ISetting l, Device d) {
        l.vRetAlarmEmailResultWithSMTP(SET_OK, d.email, d.smtpPort, d.smtpEncrypt, d.smtp.clone(), (byte) 0);
    }

    /** Sends the area table: one row a group, 0 for a paired item, 1 for a free one. */
    public void getDefenceArea(String contactId, String password, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetDefenceArea(msgId, r), (l, d) -> {
            ArrayList<int[]> table = new ArrayList<>();
            for (int[] group : d.defenceAreas) {
                table.add(group.clone());
            }
            l.vRetDefenceAreaResult(DEFENCE_AREA_LIST, table, 0, 0);
        });
    }

    /** @param type 0 pairs a sensor into the item, 1 frees it */
    public void setDefenceAreaState(String contactId, String password, final int group, final int item, int type,
                                    final int msgId) {
        Device device = authorised(contactId, password);
        final boolean inRange = group >= 0 && group < DEFENCE_GROUPS && item >= 0 && item < DEFENCE_ITEMS;
        if (device != null && inRange) {
            synchronized (this) {
                device.defenceAreas[group][item] = type == 0 ? 0 : 1;
            }
        }
        request(contactId, password, (l, r) -> l.ACK_vRetSetDefenceArea(msgId, r),
                (l, d) -> l.vRetDefenceAreaResult(inRange ? SET_OK : 24, null, group, item));
    }

    /** Lists each recording of the device that overlaps [start, end]. */
    public void getRecordFiles(String contactId, String password, final Date start, final Date end, final int msgId) {
        request(contactId, password, (l, r) -> l.ACK_vRetGetRecordFileList(msgId, r), (l, d) -> {
            SimpleDateFormat format = new SimpleDateFormat(RECORD_NAME_FORMAT, Locale.US);
            List<String> names = new ArrayList<>();
            for (long[] rec : d.allRecordings()) {
                if (rec[1] >= start.getTime() && rec[0] <= end.getTime()) {
                    names.add("disc1/" + format.format(new Date(rec[0])) + "_(R " + (rec[1] - rec[0]) / 1000 + "s)");
                }
            }
            l.vRetGetRecordFiles(names.toArray(new String[0]), (byte) 0, (byte) 0);
        });
    }

    /** A command for the device's own use, given as hex; the device acknowledges it (a frame: its panel answers). */
    public void sendCustomCmd(String contactId, String password, String hexCmd, final int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            synchronized (this) {
                device.lastCustomCmd = hexCmd;
            }
        }
        request(contactId, password, (l, r) -> l.ACK_vRetCustomCmd(msgId, r), null);
        toPanel(contactId, password, hexBytes(hexCmd));
    }

    /**
     * Data for the serial port of the device (the alarm panel behind it). The stand-in keeps what
     * it is sent and acknowledges it; the panel behind the port answers after the ACK.
     */
    public void vSendDataToURAT(String contactId, String password, byte[] data, int length, boolean needAck, int msgId) {
        Device device = authorised(contactId, password);
        if (device != null) {
            synchronized (this) {
                device.uartData.add(Arrays.copyOf(data, Math.min(length, data.length)));
            }
        }
        if (needAck) {
            final int ackId = P2PConstants.MsgSection.MSG_ID_SEND_CUSTOM_CMD + msgId;
            request(contactId, password, (l, r) -> l.ACK_vRetCustomCmd(ackId, r), null);
        }
        toPanel(contactId, password, Arrays.copyOf(data, Math.min(length, data.length)));
    }

    /** The same data as vSendDataToURAT, by number and plain password; kept, the panel answers. */
    public void setFishEye(int contactId, int password, int option, byte[] data, int msgId) {
        String id = String.valueOf(contactId);
        Device device = authorised(id, EntryPassword(String.valueOf(password)));
        if (device != null) {
            synchronized (this) {
                device.uartData.add(data.clone());
            }
        }
        toPanel(id, EntryPassword(String.valueOf(password)), data.clone());
    }

    /** Every id is reported online, with the arm state its device has. */
    public void getFriendStatus(String[] contactIds) {
        getFriendStatus(contactIds, 0);
    }

    public void getFriendStatus(final String[] contactIds, int type) {
        final int count = contactIds.length;
        final int[] status = new int[count];
        final int[] defence = new int[count];
        final short[] versions = new short[count];
        synchronized (this) {
            for (int i = 0; i < count; i++) {
                Device device = devices.get(contactIds[i]);
                status[i] = connected ? 1 : 0;
                defence[i] = device != null ? device.defence : 0;
                versions[i] = P2P_LIB_VERSION;
            }
        }
        handler.post(() -> {
            ISetting listener = settingListener;
            if (listener != null) {
                listener.vRetGetIndexFriendStatus(count, contactIds.clone(), new int[count], status, new int[count],
                        new int[count], defence, (byte) 0, new long[count], new int[count][0], new int[count][0],
                        new int[count], versions);
            }
        });
    }

    private static int idNumber(String contactId) {
        try {
            return Integer.parseInt(contactId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- calls

    /**
     * Opens a video call to the device. The call is accepted with the device's picture type and
     * scale, then ready, then the number of viewers is reported; a wrong password or no
     * connection rejects it.
     *
     * @return the channel of the call
     */
    public int call(String userId, String password, boolean isOutCall, int callType, String callId, String ipFlag,
                    String pushMsg, int videoMode, final String contactId, int msgId) {
        final int result = resultFor(contactId, password);
        final int channelId;
        final int viewers;
        synchronized (this) {
            channelId = nextChannelId++;
            if (result == RESULT_DONE || result == RESULT_NO_PERMISSION) {
                calls.put(channelId, new Call(contactId, videoMode));
            }
            viewers = viewersOf(contactId);
        }
        handler.post(() -> {
            IP2P listener = p2pListener;
            if (listener == null) {
                return;
            }
            if (result == RESULT_DONE || result == RESULT_NO_PERMISSION) {
                listener.vAccept(VIDEO_TYPE, VIDEO_SCALE, 1);
                listener.vConnectReady(channelId);
                listener.vRetPlayNumber(channelId, viewers, new int[0]);
            } else {
                listener.vReject(contactId, result == RESULT_NET_ERROR ? REJECT_NOT_CONNECTED : REJECT_PASSWORD, 0, 0, 0);
            }
        });
        return channelId;
    }

    /**
     * Opens the playback of one of the device's recordings (a name as getRecordFiles gives it):
     * accepted and ready as a call is, then the position is reported (its length in seconds, from
     * the "(R Ns)" of the name, at 0); a wrong password or no connection rejects it.
     *
     * @return the channel of the playback
     */
    public int playbackConnect(final String contactId, String password, String recordName) {
        final int result = resultFor(contactId, password);
        final int channelId;
        synchronized (this) {
            channelId = nextChannelId++;
            if (result == RESULT_DONE || result == RESULT_NO_PERMISSION) {
                calls.put(channelId, new Call(contactId, 0));
            }
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\(R (\\d+)s\\)").matcher(String.valueOf(recordName));
        final int length = m.find() ? Integer.parseInt(m.group(1)) : 0;
        handler.post(() -> {
            IP2P listener = p2pListener;
            if (listener == null) {
                return;
            }
            if (result == RESULT_DONE || result == RESULT_NO_PERMISSION) {
                listener.vAccept(VIDEO_TYPE, VIDEO_SCALE, 1);
                listener.vConnectReady(channelId);
                listener.vRetPlayBackPos(channelId, length, 0);
            } else {
                listener.vReject(contactId, result == RESULT_NET_ERROR ? REJECT_NOT_CONNECTED : REJECT_PASSWORD, 0, 0, 0);
            }
        });
        return channelId;
    }

    private int viewersOf(String contactId) {
        int n = 0;
        for (Call call : calls.values()) {
            if (call.contactId.equals(contactId)) {
                n++;
            }
        }
        return n;
    }

    /** Hangs up; the viewers left on the device are reported to its other calls. */
    public synchronized void reject(int channelId) {
        Call ended = calls.remove(channelId);
        if (ended == null) {
            return;
        }
        final int viewers = viewersOf(ended.contactId);
        for (Map.Entry<Integer, Call> entry : calls.entrySet()) {
            if (entry.getValue().contactId.equals(ended.contactId)) {
                final int other = entry.getKey();
                handler.post(() -> {
                    IP2P listener = p2pListener;
                    if (listener != null) {
                        listener.vRetPlayNumber(other, viewers, new int[0]);
                    }
                });
            }
        }
    }

    /** Releases what the channel held: a call still open is hung up. */
    public synchronized void finish(int channelId) {
        if (calls.containsKey(channelId)) {
            reject(channelId);
        }
    }

    public synchronized void openAudioAndStartPlaying(int channelId, int mode) {
        Call call = calls.get(channelId);
        if (call != null) {
            call.audioOn = true;
        }
    }

    synchronized void setMute(int channelId, boolean mute) {
        Call call = calls.get(channelId);
        if (call != null) {
            call.muted = mute;
        }
    }

    public synchronized void setVideoMode(int mode, int channelId) {
        Call call = calls.get(channelId);
        if (call != null) {
            call.videoMode = mode;
        }
    }

    /** Whether late video frames are dropped to keep the picture current. */
    public synchronized void SetSupperDrop(boolean drop) {
        supperDrop = drop;
    }

    /** Sets where the next screen capture is written. @return 0 */
    public synchronized int setScreenShotpath(String dir, String name) {
        screenShotDir = dir;
        screenShotName = name;
        return 0;
    }

    /** @return the file the next capture goes to, or null when none was set */
    synchronized String screenShotPath() {
        if (screenShotDir == null || screenShotName == null) {
            return null;
        }
        return screenShotDir.endsWith("/") ? screenShotDir + screenShotName : screenShotDir + "/" + screenShotName;
    }

    /** @return true when the channel has a call whose recording could start */
    public synchronized boolean starRecoding(int channelId, String path) {
        Call call = calls.get(channelId);
        if (call == null || call.recordingPath != null) {
            return false;
        }
        call.recordingPath = path;
        call.recordingSince = android.os.SystemClock.uptimeMillis();
        return true;
    }

    /**
     * Stops the recording and writes it: the "no video" picture at RECORD_FPS for the time
     * recorded, as a placeholder file.
     *
     * @return the number of frames written (0 for none, or when the file can't be written)
     */
    public synchronized int stopRecoding(int channelId) {
        Call call = calls.get(channelId);
        if (call == null || call.recordingPath == null) {
            return 0;
        }
        int frames = writeRecording(call.recordingPath, android.os.SystemClock.uptimeMillis() - call.recordingSince);
        call.recordingPath = null;
        return frames;
    }

    /** Takes a camera-turn command for the device of the channel; the position is kept. */
    synchronized void control(int channelId, int command) {
        Call call = calls.get(channelId);
        if (call != null) {
            Device device = devices.get(call.contactId);
            if (device != null) {
                device.lastControl = command;
            }
        }
    }

    // ---------------------------------------------------------------- records

    private static class Call {
        final String contactId;
        int videoMode;
        boolean audioOn;
        boolean muted;
        String recordingPath;
        long recordingSince;

        Call(String contactId, int videoMode) {
            this.contactId = contactId;
            this.videoMode = videoMode;
        }
    }

    /** Everything one device was told, with its factory settings before that. */
    private static class Device implements Cloneable {
        String password;
        String visitorPassword;
        int defence;
        int remoteRecord;
        int buzzer;
        int motion;
        int motionSens;
        int videoFormat;
        int volume;
        int recordType;
        int recordTime;
        String recordPlanTime = "00:00-00:00";
        int netType;
        int imageReverse;
        int infrared;
        int timeZone;
        long clockOffset;
        String[] bindAlarmIds = new String[0];
        String email = "";
        int smtpPort;
        byte smtpEncrypt;
        String[] smtp = {"", "", "", "", ""};
        int[][] defenceAreas = new int[DEFENCE_GROUPS][DEFENCE_ITEMS];
        List<String> wifiNames = new ArrayList<>();
        List<Integer> wifiTypes = new ArrayList<>();
        int wifiCurrent = -1;
        List<long[]> recordings = new ArrayList<>();
        long recordingSince = -1;
        String lastCustomCmd;
        List<byte[]> uartData = new ArrayList<>();
        int lastControl;

        Device(String password) {
            this.password = password == null ? "" : password;
            for (int[] group : defenceAreas) {
                Arrays.fill(group, 1);
            }
        }

        /** @return a copy that later changes to this device don't reach */
        Device copy() {
            try {
                Device c = (Device) clone();
                c.bindAlarmIds = bindAlarmIds.clone();
                c.smtp = smtp.clone();
                c.defenceAreas = new int[defenceAreas.length][];
                for (int i = 0; i < defenceAreas.length; i++) {
                    c.defenceAreas[i] = defenceAreas[i].clone();
                }
                c.wifiNames = new ArrayList<>(wifiNames);
                c.wifiTypes = new ArrayList<>(wifiTypes);
                c.recordings = new ArrayList<>(recordings);
                return c;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        long now() {
            return System.currentTimeMillis() + clockOffset;
        }

        /** Switching recording on starts a recording; switching it off closes it. */
        void setRemoteRecord(int state) {
            if (state != 0 && recordingSince < 0) {
                recordingSince = now();
            } else if (state == 0 && recordingSince >= 0) {
                recordings.add(new long[]{recordingSince, now()});
                recordingSince = -1;
            }
            remoteRecord = state;
        }

        /** @return the closed recordings and the one running, as {start, end} */
        List<long[]> allRecordings() {
            List<long[]> all = new ArrayList<>(recordings);
            if (recordingSince >= 0) {
                all.add(new long[]{recordingSince, now()});
            }
            return all;
        }

        /** @return the card space the recordings take, at 1 MB a minute */
        int recordedMb() {
            long ms = 0;
            for (long[] rec : allRecordings()) {
                ms += rec[1] - rec[0];
            }
            return (int) Math.min(SD_CARD_MB, ms / 60000);
        }
    }

    /**
     * The device raises an alarm (the SDK's alarm type; group and item name the zone): the
     * device's side calls the registered listener's vAllarming on the main thread, as the SDK
     * does when a device's alarm arrives.
     */
    public void deviceAlarm(final String contactId, final int type, final int group, final int item) {
        handler.post(() -> {
            IP2P listener;
            synchronized (this) {
                listener = connected ? p2pListener : null;
            }
            if (listener != null) {
                listener.vAllarming(contactId, type, false, group, item, false);
            }
        });
    }

    // ---------------------------------------------------------------- the alarm panel (AV29), recordings

    /** The frame rate of the recordings. */
    static final int RECORD_FPS = 15;

    /** The panel on each device's serial port, made when the device is first sent a frame. */
    private final Map<String, AV29Panel> panels = new HashMap<>();

    /** Hands data for the device's serial port to the panel; its answers come through vRetCustomCmd. */
    private void toPanel(String contactId, String password, byte[] data) {
        if (authorised(contactId, password) == null) {
            return;
        }
        for (byte[] frame : panel(contactId).take(data, idNumber(contactId))) {
            fromPanel(contactId, frame);
        }
    }

    private synchronized AV29Panel panel(String contactId) {
        AV29Panel panel = panels.get(contactId);
        if (panel == null) {
            panel = new AV29Panel();
            panels.put(contactId, panel);
        }
        return panel;
    }

    private void fromPanel(String contactId, final byte[] frame) {
        final int id = idNumber(contactId);
        handler.post(() -> {
            ISetting listener = settingListener;
            if (listener != null) {
                listener.vRetCustomCmd(id, 0, frame);
            }
        });
    }

    /**
     * A sensor of the zone (1..8) of the panel behind the device trips: the panel logs the alarm
     * of the zone's type and reports it.
     *
     * @return false when the app has not reached the device or the zone is switched off or none
     */
    public boolean panelAlarm(String contactId, int zone) {
        synchronized (this) {
            if (!devices.containsKey(contactId)) {
                return false;
            }
        }
        byte[] report = panel(contactId).trip(zone, idNumber(contactId));
        if (report != null) {
            fromPanel(contactId, report);
        }
        return report != null;
    }

    private static byte[] hexBytes(String hex) {
        String digits = String.valueOf(hex).replaceAll("[^0-9a-fA-F]", "");
        if (digits.length() % 2 == 1) {
            digits = "0" + digits;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Writes a recording of that length as a plain placeholder file (a line a frame); a path on
     * /sdcard goes to the external storage, which /sdcard links to on a phone.
     *
     * @return the frames written
     */
    private static int writeRecording(String path, long millis) {
        int frames = (int) (millis * RECORD_FPS / 1000);
        if (frames <= 0) {
            return 0;
        }
        java.io.File file = path.startsWith("/sdcard/")
                ? new java.io.File(android.os.Environment.getExternalStorageDirectory(), path.substring("/sdcard/".length()))
                : new java.io.File(path);
        file.getParentFile().mkdirs();
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write("P2P stand-in recording: no video, " + frames + " frames at " + RECORD_FPS + " fps, " + millis + " ms\n");
            for (int i = 1; i <= frames; i++) {
                out.write("frame " + i + ": no video\n");
            }
        } catch (java.io.IOException e) {
            return 0;
        }
        return frames;
    }
}
