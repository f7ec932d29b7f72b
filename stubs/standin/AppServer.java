/*
 * Stand-in for the app's server (ConstantUrl.HOST_NAME): the server that keeps the accounts and
 * the bound alarm hosts and relays the app's commands to the hosts. This one runs on 127.0.0.1,
 * keeps everything in memory and plays the hosts itself: what a command sets on a device is kept
 * and the device's queries are answered from it. It also stands in, plainly, for the camera
 * cloud's sign-in (Users/LoginCheck.ashx) with the same accounts.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Takes the JSON bodies the app posts ({"method":..,"params":{..},"token":..,"id":..}) to
 * /app/users?, /app/devices?, /app/command? and /app/business?, and answers every one with
 * {"result":{"code":..,"msg":..,"data":{..}}}, plus the request's "id" when it had one.
 */
public class AppServer {

    public static final String OK = "0";
    /** No token: the app signs the user out. */
    public static final String NOT_SIGNED_IN = "900001";
    /** A token this server never gave out or that logout ended: the app signs the user out. */
    public static final String TOKEN_ENDED = "900002";
    public static final String UNKNOWN_METHOD = "100001";
    public static final String BAD_PARAMS = "100002";
    public static final String NO_ACCOUNT = "100101";
    public static final String WRONG_PASSWORD = "100102";
    public static final String ACCOUNT_TAKEN = "100104";
    public static final String WRONG_CODE = "100105";
    public static final String NO_DEVICE = "100202";
    /** The device is already in the user's list (MainActivity counts it as bound). */
    public static final String ALREADY_BOUND = "43";

    private static final String USERS = "users";
    private static final String DEVICES = "devices";
    private static final String COMMAND = "command";
    private static final String BUSINESS = "business";

    /** Which resource each method is posted to; a method posted elsewhere is unknown there. */
    private static final Map<String, String> RESOURCES = new HashMap<>();
    /** Methods answered without a signed-in user. */
    private static final List<String> OPEN = new ArrayList<>();
    /** The generic alarm host's models (DeviceListAdapter opens AlarmHostAllSettingActivity). */
    private static final List<String> GENERIC_HOSTS = Arrays.asList("9", "17", "41");

    static {
        for (String m : new String[]{"getDomain", "login", "register", "checkCode", "retrievePwd",
                "logout", "getUserInfo"}) {
            RESOURCES.put(m, USERS);
        }
        for (String m : new String[]{"deviceList", "bindDevice", "unBindDevice", "modifyDeviceName",
                "getRecord"}) {
            RESOURCES.put(m, DEVICES);
        }
        for (String m : new String[]{"remoteControl", "1189G", "writeRegeditPara ", "setSinglePara",
                "setMultiPara", "querySinglePara", "queryMultiPara", "deviceStatus"}) {
            RESOURCES.put(m, COMMAND);
        }
        // The generic host's operators (UserNameActivity).
        RESOURCES.put("operatorList", DEVICES);
        RESOURCES.put("setOperator", DEVICES);
        for (String m : new String[]{"feedBack", "updateLanguage", "checkUpdate"}) {
            RESOURCES.put(m, BUSINESS);
        }
        // UpdatePassWordActivity, ModifyUserInfoActivity, SystemSettingActivity
        for (String m : new String[]{"modifyPwd", "modifyUserInfo"}) {
            RESOURCES.put(m, USERS);
        }
        for (String m : new String[]{"getPushSwitch", "pushSwitch"}) {
            RESOURCES.put(m, DEVICES);
        }
        // The zone lists (AlarmHostDefence801bActivity, AlarmHostDefenceW1bActivity).
        RESOURCES.put("getZoneList", DEVICES);
        // sharing a device and its password
        for (String m : new String[]{"shareDevice", "shareList", "unShareDevice", "modifyPassword"}) {
            RESOURCES.put(m, DEVICES);
        }
        // The 858G's remote and detector pairing (ControlSetting858Activity, AlarmHostStudy858Activity).
        // The Z801C's pairing screens (ControlSetting801zActivity, PatrolSetting801zActivity).
        // StudyCode1189Activity, ControlSetting1189gActivity, PatrolSetting1189gActivity
        RESOURCES.put("pairStatus", COMMAND);
        // the F01's register screens (AlarmHostAllSettingF01Activity,
        // AlarmParamF01Activity).
        RESOURCES.put("readRegeditPara", COMMAND);
        // AlarmHostDetailMF1Activity, AlarmHostDetailF01Activity
        RESOURCES.put("deviceInfo", DEVICES);
        Collections.addAll(OPEN, "getDomain", "login", "register", "checkCode", "retrievePwd",
                "feedBack", "checkUpdate");

        // the cameras bound to an alarm host's zones (AlarmActivity, BaseHostPlayActivity)
        RESOURCES.put("getBindVideo", DEVICES);
        RESOURCES.put("bindVideo", DEVICES);
        RESOURCES.put("unBindVideo", DEVICES);
        // the hosts' firmware (Firmware)
        for (String m : Firmware.METHODS) {
            RESOURCES.put(m, DEVICES);
        }
    }

    private static class User {
        String account;
        String phoneNo;
        String email;
        String countryCode;
        String password;
        String userId;
        String language;
        /** What modifyUserInfo set (ModifyUserInfo's fields), answered by getUserInfo. */
        final JSONObject info = new JSONObject();
        /** The user's push switches (MessageWarn's fields), all on for a new account. */
        final JSONObject pushSwitch = new JSONObject();
        /** The push registration id that the user's last sign-in sent (where alarms are pushed). */
        String registrationId;
    }

    private final int port;
    private HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** deviceId to the device as deviceList lists it (DeviceBean's fields). */
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** deviceId to the account that bound it. */
    private final Map<String, String> owners = new HashMap<>();
    /** deviceId to the parameters set on that device, by paraType|paraOrder|paraID. */
    private final Map<String, Map<String, JSONObject>> paras = new HashMap<>();
    /** deviceId to the host's switch bits in its status word (4 the siren, 5 the relay). */
    private final Map<String, Integer> switches = new HashMap<>();
    /** deviceId to that device's push switches (MessageWarn's fields), all on until set. */
    private final Map<String, JSONObject> pushSwitches = new HashMap<>();
    /** deviceId to the pairing under way: the key of the mask of paired slots, and the slot's bit. */
    private final Map<String, Object[]> pairing = new HashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    /** The shares of devices: deviceId, userId and userName of the user shared with, shareRight. */
    private final List<JSONObject> shares = new ArrayList<>();
    /** deviceId to the slot a Z801C host is pairing: paraType, slot and replyValue. */
    private final Map<String, JSONObject> pairings = new HashMap<>();
    /** deviceId to the host's operators (index and name) as last set. */
    private final Map<String, JSONArray> operators = new HashMap<>();
    /** The readings the electrical monitors (F01, MF1) reported: getRecord's dataType "2". */
    private final List<JSONObject> readings = new ArrayList<>();
    private final List<JSONObject> feedBacks = new ArrayList<>();
    /** The app version published for checkUpdate ("0": none), and where its APK is. */
    private String appVersion = "0";
    private String appUrl = "";
    /** A host's deviceId to the cameras bound to its zones (BindVideoBean's fields). */
    private final Map<String, List<JSONObject>> boundVideos = new HashMap<>();
    private int lastBindId;
    private int lastUserId;
    private int lastDeviceId;

    /**
     * @param port the port to listen on, 0 for any free one
     */
    public AppServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (final String resource : new String[]{USERS, DEVICES, COMMAND, BUSINESS}) {
            server.createContext("/app/" + resource, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange, resource);
                }
            });
        }
        // the camera cloud's sign-in (com.cydara HttpMethods.login), pointed here by its debug host
        server.createContext("/Users/LoginCheck.ashx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = cloudLogin(exchange.getRequestURI().getRawQuery()).toJSONString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    /**
     * A plain stand-in for the camera cloud's sign-in: the accounts are this server's ("86-" and
     * the phone, or the e-mail), the password comes as its MD5; a signed-in account gets its
     * user and session ids ("error_code" "0"), an unknown one "2", a wrong password "3".
     */
    private synchronized JSONObject cloudLogin(String query) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String account = String.valueOf(fields.get("User"));
        User user = users.get(account.startsWith("86-") ? account.substring(3) : account);
        JSONObject reply = new JSONObject();
        if (user == null) {
            reply.put("error_code", "2");
        } else if (!user.password.equals(signInForm(String.valueOf(fields.get("Pwd"))))) {
            reply.put("error_code", "3");
        } else {
            reply.put("error_code", "0");
            reply.put("UserID", "0" + (1000000 + Integer.parseInt(user.userId)));
            reply.put("SessionID", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
            reply.put("P2PVerifyCode1", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
            reply.put("P2PVerifyCode2", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
            reply.put("PhoneNO", user.phoneNo);
            reply.put("Email", user.email);
            reply.put("CountryCode", user.countryCode);
        }
        return reply;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The verification code that checkCode last issued for the account (the SMS or mail the real
     * server would send), or null.
     */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /**
     * An alarm host reports an event: it is kept as a record of every bound device with that
     * number, for getRecord.
     *
     * @param eventType "2" is an intrusion, the app shows any other type as an alarm bell
     */
    public synchronized void addRecord(String deviceNo, String eventType, String content, String zone) {
        JSONObject record = new JSONObject();
        record.put("deviceNo", deviceNo);
        record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.put("eventType", eventType);
        record.put("content", content);
        record.put("zone", zone);
        record.put("source", "");
        record.put("zoneName", "");
        record.put("category", 0);
        records.add(record);
    }

    /**
     * Publishes a new app version: checkUpdate answers it (enabled) from now on, as the real
     * server does once a release is out.
     */
    public synchronized void publishVersion(String version, String url) {
        appVersion = version;
        appUrl = url;
    }

    /**
     * An electrical monitor reports its readings (BightBean's fields: VA, VB, VC, CA, CB, CC, T1-T4,
     * L) at the time given as the host sends it, "yyyy/MM/dd HH:mm:ss".
     */
    public synchronized void addReading(String deviceNo, String time, JSONObject values) {
        JSONObject reading = new JSONObject(new HashMap<String, Object>(values));
        reading.put("deviceNo", deviceNo);
        reading.put("time", time);
        readings.add(reading);
    }

    /**
     * A host reports a change of its state, e.g. a door sensor its status word ("sysStatus"), and
     * the server keeps it on the device as deviceList and deviceStatus answer it.
     */
    public synchronized void report(String deviceNo, String field, String value) {
        for (JSONObject device : devices.values()) {
            if (deviceNo.equals(device.getString("deviceNo"))) {
                device.put(field, value);
            }
        }
    }

    private void serve(HttpExchange exchange, String resource) throws IOException {
        String body = read(exchange.getRequestBody());
        // A GET carries the request in the query instead of a body.
        if (body.trim().isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
            body = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
        }
        byte[] reply = answer(resource, body).toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private synchronized JSONObject answer(String resource, String body) {
        JSONObject request;
        try {
            request = JSON.parseObject(body);
        } catch (JSONException e) {
            request = null;
        }
        if (request == null) {
            return reply(BAD_PARAMS, "not a JSON request", null);
        }
        JSONObject reply;
        try {
            reply = answer(resource, request);
        } catch (RuntimeException e) {
            // params or paraList not of the shape the method takes
            reply = reply(BAD_PARAMS, "bad request", null);
        }
        if (request.getString("id") != null) {
            reply.put("id", request.getString("id"));
        }
        return reply;
    }

    private JSONObject answer(String resource, JSONObject request) {
        String method = request.getString("method");
        // deviceStatus is posted to devices? as well (DoorActivity).
        boolean posted = resource.equals(RESOURCES.get(method))
                || ("deviceStatus".equals(method) && DEVICES.equals(resource));
        if (method == null || !posted) {
            return reply(UNKNOWN_METHOD, "unknown method " + method, null);
        }
        JSONObject params = request.getJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        String token = request.getString("token");
        User user = null;
        if (!OPEN.contains(method)) {
            if (isEmpty(token)) {
                return reply(NOT_SIGNED_IN, "not signed in", null);
            }
            user = users.get(tokens.get(token));
            if (user == null) {
                return reply(TOKEN_ENDED, "sign-in ended", null);
            }
        }
        if ("getDomain".equals(method)) {
            JSONObject data = new JSONObject();
            data.put("domain", "http://127.0.0.1:" + getPort());
            return reply(OK, "ok", data);
        } else if ("checkCode".equals(method)) {
            return checkCode(params);
        } else if ("register".equals(method)) {
            return register(params);
        } else if ("login".equals(method)) {
            return login(params);
        } else if ("retrievePwd".equals(method)) {
            return retrievePwd(params);
        } else if ("logout".equals(method)) {
            tokens.remove(token);
            return reply(OK, "ok", null);
        } else if ("getUserInfo".equals(method)) {
            JSONObject data = new JSONObject();
            for (String field : new String[]{"nickName", "realName", "address", "bornDate"}) {
                String value = user.info.getString(field);
                data.put(field, value == null ? "" : value);
            }
            data.put("sex", user.info.getString("sex") == null ? "0" : user.info.getString("sex"));
            data.put("phoneNO", user.phoneNo);
            data.put("email", user.email);
            data.put("countryCode", user.countryCode);
            return reply(OK, "ok", data);
        } else if ("updateLanguage".equals(method)) {
            user.language = params.getString("language");
            return reply(OK, "ok", null);
        } else if ("feedBack".equals(method)) {
            feedBacks.add(params);
            return reply(OK, "ok", null);
        } else if ("checkUpdate".equals(method)) {
            // The version published last (publishVersion); none is enabled until one is.
            JSONObject data = new JSONObject();
            data.put("version", appVersion);
            data.put("url", appUrl);
            data.put("enable", "0".equals(appVersion) ? 0 : 1);
            return reply(OK, "ok", data);
        } else if ("deviceList".equals(method)) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> e : devices.entrySet()) {
                if (user.account.equals(owners.get(e.getKey()))) {
                    list.add(e.getValue());
                }
            }
            // and the devices shared with the user, with the right that the share gave
            for (JSONObject share : shares) {
                if (user.userId.equals(share.getString("userId")) && devices.containsKey(share.getString("deviceId"))) {
                    JSONObject shared = (JSONObject) devices.get(share.getString("deviceId")).clone();
                    shared.put("shareStatus", "1");
                    shared.put("shareRight", share.getString("shareRight"));
                    list.add(shared);
                }
            }
            JSONObject data = new JSONObject();
            data.put("devices", list);
            return reply(OK, "ok", data);
        } else if ("bindDevice".equals(method)) {
            return bindDevice(user, params);
        } else if ("getRecord".equals(method)) {
            return getRecord(user, params);
        // UpdatePassWordActivity, ModifyUserInfoActivity, SystemSettingActivity
        } else if ("modifyPwd".equals(method)) {
            // Like retrievePwd, the old and new passwords come as the bare MD5.
            if (!user.password.equals(signInForm(params.getString("oldPwd")))) {
                return reply(WRONG_PASSWORD, "wrong password", null);
            }
            if (isEmpty(params.getString("newPwd"))) {
                return reply(BAD_PARAMS, "no password", null);
            }
            user.password = signInForm(params.getString("newPwd"));
            return reply(OK, "ok", null);
        } else if ("modifyUserInfo".equals(method)) {
            try {
                for (String field : new String[]{"nickName", "realName", "address"}) {
                    String value = params.getString(field);
                    user.info.put(field, value == null ? "" : URLDecoder.decode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException | RuntimeException e) {
                return reply(BAD_PARAMS, "bad user info", null);
            }
            user.info.put("bornDate", params.getString("bornDate"));
            user.info.put("sex", params.getString("sex"));
            // the e-mail address, sent as typed
            if (params.getString("email") != null) {
                user.email = params.getString("email");
            }
            return reply(OK, "ok", null);
        } else if ("getPushSwitch".equals(method) || "pushSwitch".equals(method)) {
            // A request that names a device (MessageWarnSettingActivity) keeps that device's
            // switches; one that names none (SystemSettingActivity) the account's.
            String id = params.getString("deviceId");
            if (!isEmpty(id) && !user.account.equals(owners.get(id))) {
                return reply(NO_DEVICE, "no such device", null);
            }
            if (!isEmpty(id) && !pushSwitches.containsKey(id)) {
                pushSwitches.put(id, new JSONObject());
            }
            JSONObject kept = isEmpty(id) ? user.pushSwitch : pushSwitches.get(id);
            JSONObject data = new JSONObject();
            for (String field : new String[]{"alarmPush", "armPush", "sysPush"}) {
                if ("pushSwitch".equals(method) && params.getString(field) != null) {
                    kept.put(field, params.getString(field));
                }
                String value = kept.getString(field);
                data.put(field, value == null ? "1" : value);
            }
            return reply(OK, "ok", "pushSwitch".equals(method) ? null : data);
        } else if ("shareList".equals(method)) {
            // MyShareDeviceActivity: the shares of the user's devices
            JSONArray list = new JSONArray();
            for (JSONObject share : shares) {
                String id = share.getString("deviceId");
                if (user.account.equals(owners.get(id))) {
                    JSONObject row = new JSONObject(new HashMap<String, Object>(share));
                    row.put("deviceNo", devices.get(id).getString("deviceNo"));
                    row.put("deviceName", devices.get(id).getString("deviceName"));
                    list.add(row);
                }
            }
            JSONObject data = new JSONObject();
            data.put("devices", list);
            return reply(OK, "ok", data);
        }
        // Every other method names one of the user's devices.
        String deviceId = params.getString("deviceId");
        JSONObject device = devices.get(deviceId);
        if (device == null || !user.account.equals(owners.get(deviceId))) {
            return reply(NO_DEVICE, "no such device", null);
        }
        if (Firmware.METHODS.contains(method)) {
            JSONObject data = firmware.answer(method, device);
            return data == null ? reply(BAD_PARAMS, "no upgrade under way", null) : reply(OK, "ok", data);
        }
        if ("unBindDevice".equals(method)) {
            devices.remove(deviceId);
            owners.remove(deviceId);
            paras.remove(deviceId);
            hosts1189.remove(deviceId);
            switches.remove(deviceId);
            pushSwitches.remove(deviceId);
            pairing.remove(deviceId);
            pairings.remove(deviceId);
            operators.remove(deviceId);
            return reply(OK, "ok", null);
        } else if ("modifyDeviceName".equals(method)) {
            try {
                device.put("deviceName", URLDecoder.decode(params.getString("deviceName"), "UTF-8"));
            } catch (UnsupportedEncodingException | RuntimeException e) {
                return reply(BAD_PARAMS, "bad device name", null);
            }
            return reply(OK, "ok", null);
        } else if ("remoteControl".equals(method) && "25".equals(device.getString("deviceModel"))
                && Z801C_CODES.containsKey(params.getString("paraID"))) {
            // The Z801C's own codes (AlarmHostAllSettingZ801Activity, ControlSetting801zActivity,
            // PatrolSetting801zActivity, AlarmHostDefenceSideSwitch801zActivity).
            return remoteControl801z(deviceId, params);
        } else if ("remoteControl".equals(method) && ("23".equals(params.getString("paraID")) || "24".equals(params.getString("paraID")))
                && ("18".equals(device.getString("deviceModel")) || "19".equals(device.getString("deviceModel")))) {
            // the 1189G4's patrol devices (PatrolSetting1189gActivity)
            return patrol1189g(deviceId, params);
        } else if ("remoteControl".equals(method)) {
            // Codes 1 and 176 arm for going out, 2 and 177 arm at home, 3 and 178 disarm; the host
            // then reports protect status 2, 3 or 0.
            String cmd = params.getString("paraID");
            if (HostStatus.refuses(device, cmd, params.getString("paraValue"))) {
                return reply(WRONG_PASSWORD, "wrong password", null);
            }
            if ("1".equals(cmd) || "176".equals(cmd)) {
                device.put("protectStatus", "2");
                addOperation(device, user, "Armed away");
            } else if ("2".equals(cmd) || "177".equals(cmd)) {
                device.put("protectStatus", "3");
                addOperation(device, user, "Armed at home");
            } else if ("3".equals(cmd) || "178".equals(cmd)) {
                device.put("protectStatus", "0");
                addOperation(device, user, "Disarmed");
            } else if (cmd != null && cmd.matches("[4-7]")) {
                // 4 and 5 turn the siren on and off, 6 and 7 the relay (status bits 4 and 5).
                int n = Integer.parseInt(cmd);
                int bit = n < 6 ? 0x10 : 0x20;
                int bits = switches.containsKey(deviceId) ? switches.get(deviceId) : 0;
                switches.put(deviceId, n % 2 == 0 ? bits | bit : bits & ~bit);
            } else if (cmd != null && cmd.matches("1[1-4]")) {
                return pair(deviceId, device, cmd, params);
            } else if ("8".equals(cmd)) {
                // clearing the alarm memory
                device.put("alarmStatus", "0");
            } else if ("9".equals(cmd)) {
                // a factory reset: the host holds its model's factory values again
                paras.put(deviceId, Factory.of(device.getString("deviceModel")));
                switches.remove(deviceId);
            }
            HostStatus.control(paras.get(deviceId), switches, deviceId, cmd,
                    params.getString("paraValue"));
            return reply(OK, "ok", null);
        } else if ("1189G".equals(method)) {
            String type = params.getString("requestType");
            if ("doGuard".equals(type)) {
                device.put("protectStatus", "2");
            } else if ("homeGuard".equals(type)) {
                device.put("protectStatus", "3");
            } else if ("quitGuard".equals(type)) {
                device.put("protectStatus", "0");
            }
            return host1189(deviceId, device, params);
        } else if ("writeRegeditPara ".equals(method)) {
            JSONObject para = new JSONObject();
            para.put("paraType", "regedit");
            para.put("paraID", params.getString("regeditAddress"));
            para.put("paraValue", params.getString("regeditValue"));
            return setParas(deviceId, "", Collections.singletonList(para));
        } else if ("setMultiPara".equals(method) && "4".equals(params.getString("paraType"))
                && (GENERIC_HOSTS.contains(device.getString("deviceModel"))
                || "25".equals(device.getString("deviceModel")))) {
            // UserCodeSettingActivity: the generic host and the Z801C take a user code as its
            // two-digit type followed by its name (ID 1), and report it as two parameters: ID 1
            // the type, ID 2 the name.
            List<JSONObject> codes = new ArrayList<>();
            for (JSONObject p : paraList(params)) {
                String value = p.getString("paraValue") == null ? "" : p.getString("paraValue");
                JSONObject type = para(p, "4");
                type.put("paraID", "1");
                type.put("paraValue", value.substring(0, Math.min(2, value.length())));
                JSONObject name = para(p, "4");
                name.put("paraID", "2");
                name.put("paraValue", value.substring(Math.min(2, value.length())));
                codes.add(type);
                codes.add(name);
            }
            return setParas(deviceId, "4", codes);
        } else if ("setMultiPara".equals(method) && "3".equals(params.getString("paraType"))
                && GENERIC_HOSTS.contains(device.getString("deviceModel"))) {
            // TimerDenfenceSettingActivity: the generic host takes a timer's weekdays (ID 4) as a
            // number and reports them as a 0/1 character a day (TimerDenfenceFragment)
            return setParas(deviceId, "3", weekdays(paraList(params)));
        } else if ("setSinglePara".equals(method) || "setMultiPara".equals(method)) {
            return setParas(deviceId, params.getString("paraType"), clock1189g(device, paraList(params)));
        } else if ("getZoneList".equals(method)) {
            // The zone lists (AlarmHostDefence801bActivity, AlarmHostDefenceW1bActivity): each
            // zone's name is what its detail screen set as parameter 8 of the zone (type 1 or 35,
            // the zone's number as the order), sent URL-encoded.
            JSONArray zones = new JSONArray();
            Map<String, JSONObject> kept = paras.get(deviceId);
            for (JSONObject k : kept == null ? new ArrayList<JSONObject>() : kept.values()) {
                if ("8".equals(k.getString("paraID")) && !isEmpty(k.getString("paraOrder"))
                        && ("1".equals(k.getString("paraType")) || "35".equals(k.getString("paraType")))) {
                    JSONObject zone = new JSONObject();
                    zone.put("zoneNo", k.getString("paraOrder"));
                    try {
                        zone.put("zoneName", URLDecoder.decode(k.getString("paraValue"), "UTF-8"));
                    } catch (UnsupportedEncodingException | RuntimeException e) {
                        zone.put("zoneName", k.getString("paraValue"));
                    }
                    zones.add(zone);
                }
            }
            // DefenceZoneList1189Activity, the 1189 host's named zones
            zones.addAll(zones1189(deviceId));
            JSONObject data = new JSONObject();
            data.put("zones", zones);
            return reply(OK, "ok", data);

        // the cameras bound to a host's zones
        } else if ("getBindVideo".equals(method)) {
            // AlarmActivity and BaseHostPlayActivity read them; none until bindVideo
            List<JSONObject> bound = boundVideos.get(deviceId);
            JSONObject data = new JSONObject();
            data.put("videos", bound == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(bound)));
            return reply(OK, "ok", data);
        } else if ("bindVideo".equals(method)) {
            // BaseHostPlayActivity binds one of the user's cameras (videoId) to a zone of the host
            JSONObject video = devices.get(params.getString("videoId"));
            if (video == null || !user.account.equals(owners.get(params.getString("videoId")))) {
                return reply(NO_DEVICE, "no such camera", null);
            }
            JSONObject bind = new JSONObject();
            bind.put("bindId", String.valueOf(++lastBindId));
            bind.put("zoneNo", params.getString("zoneNo"));
            bind.put("videoNo", video.getString("deviceNo"));
            bind.put("videoName", video.getString("deviceName"));
            bind.put("password", video.getString("password"));
            bind.put("deviceModel", video.getString("deviceModel"));
            bind.put("deviceType", video.getString("deviceType"));
            bind.put("account", user.account);
            if (!boundVideos.containsKey(deviceId)) {
                boundVideos.put(deviceId, new ArrayList<JSONObject>());
            }
            boundVideos.get(deviceId).add(bind);
        } else if ("unBindVideo".equals(method)) {
            // BaseHostPlayActivity drops one of the host's bindings by its bindId
            List<JSONObject> bound = boundVideos.get(deviceId);
            for (JSONObject bind : bound == null ? new ArrayList<JSONObject>() : bound) {
                if (bind.getString("bindId").equals(params.getString("bindId"))) {
                    bound.remove(bind);
                    return reply(OK, "ok", null);
                }
            }
            return reply(BAD_PARAMS, "no such binding", null);
        } else if ("shareDevice".equals(method)) {
            // ShareOptionActivity: shares the device with a registered account
            User with = users.get(params.getString("userName"));
            if (with == null) {
                return reply(NO_ACCOUNT, "account not registered", null);
            }
            for (JSONObject share : shares) {
                if (deviceId.equals(share.getString("deviceId")) && with.userId.equals(share.getString("userId"))) {
                    shares.remove(share);
                    break;
                }
            }
            JSONObject share = new JSONObject();
            share.put("deviceId", deviceId);
            share.put("userId", with.userId);
            share.put("userName", with.account);
            share.put("realName", "");
            share.put("shareRight", params.getString("shareRight"));
            shares.add(share);
            return reply(OK, "ok", null);
        } else if ("unShareDevice".equals(method)) {
            // MyShareDeviceActivity: ends the share of the device with the user
            for (JSONObject share : shares) {
                if (deviceId.equals(share.getString("deviceId")) && share.getString("userId").equals(params.getString("userId"))) {
                    shares.remove(share);
                    return reply(OK, "ok", null);
                }
            }
            return reply(BAD_PARAMS, "no such share", null);
        } else if ("modifyPassword".equals(method)) {
            // DeviceUpdatePassWordActivity: keeps the password that the device now has
            String password = params.getString("newPwd");
            if (isEmpty(password)) {
                return reply(BAD_PARAMS, "no password", null);
            }
            device.put("password", password);
            return reply(OK, "ok", null);

        // pairing
        } else if ("pairStatus".equals(method)) {
            if (learning1189.containsKey(deviceId)) {
                // StudyCode1189Activity, the code the 1189 host was just sent to learn
                JSONObject data = new JSONObject();
                data.put("replyValue", learning1189.remove(deviceId));
                return reply(OK, "ok", data);
            }
            if (pairings.containsKey(deviceId)) {
                // ControlSetting801zActivity, PatrolSetting801zActivity poll the slot being
                // paired: "0" waiting for a code, "1" paired, "5" no pairing going on.
                JSONObject data = new JSONObject();
                data.put("replyValue", pairings.get(deviceId).getString("replyValue"));
                return reply(OK, "ok", data);
            }
            // ControlSetting858Activity, AlarmHostStudy858Activity: the remote or detector being
            // paired is pressed now, and the host learns it
            Object[] under = pairing.remove(deviceId);
            JSONObject data = new JSONObject();
            if (under == null) {
                data.put("replyValue", "5");
            } else {
                if (under[0] != null) {
                    setMask(deviceId, (String) under[0], (Integer) under[1], true);
                }
                data.put("replyValue", "1");
            }
            return reply(OK, "ok", data);

        // the operators (UserNameActivity)
        } else if ("setOperator".equals(method)) {
            // the host keeps its operators as sent
            operators.put(deviceId, params.getJSONArray("paraList"));
            return reply(OK, "ok", null);
        } else if ("operatorList".equals(method)) {
            // the operators last set on the host; a new host has its 8 slots, unnamed
            JSONObject data = new JSONObject();
            JSONArray slots = new JSONArray();
            for (int i = 1; i <= 8; i++) {
                JSONObject slot = new JSONObject();
                slot.put("index", String.valueOf(i));
                slot.put("name", "");
                slots.add(slot);
            }
            data.put("paraList", operators.containsKey(deviceId) ? operators.get(deviceId) : slots);
            return reply(OK, "ok", data);

        // AlarmHostAllSettingF01Activity, AlarmParamF01Activity read the
        // F01's registers that writeRegeditPara keeps, from startAddress on, readCount addresses.
        } else if ("readRegeditPara".equals(method)) {
            int start = number(params.getString("startAddress"), 0);
            int end = start + number(params.getString("readCount"), 0);
            Map<String, JSONObject> kept = paras.get(deviceId);
            JSONArray registers = new JSONArray();
            for (int address = start; kept != null && address < end; address++) {
                JSONObject k = kept.get("regedit||" + address);
                if (k != null) {
                    JSONObject register = new JSONObject();
                    register.put("regeditAddress", String.valueOf(address));
                    register.put("registerValue", k.getString("paraValue"));
                    registers.add(register);
                }
            }
            JSONObject data = new JSONObject();
            data.put("registerList", registers);
            return reply(OK, "ok", data);
        // DoorActivity: the door sensor (model 64) answers its status word (bit 0x0100 the door
        // open) and alarm word (bit 0x04 low power) as it last reported them.
        } else if ("deviceStatus".equals(method) && "64".equals(device.getString("deviceModel"))) {
            JSONObject data = new JSONObject();
            data.put("sysStatus", device.getString("sysStatus"));
            data.put("alarmStatus", device.getString("alarmStatus"));
            return reply(OK, "ok", data);
        // AlarmHostDetailMF1Activity, AlarmHostDetailF01Activity: the device's information as
        // kept (its installer's fields as reported, "" until then)
        } else if ("deviceInfo".equals(method)) {
            JSONObject data = new JSONObject();
            for (String field : new String[]{"deviceType", "deviceNo", "deviceName", "installPos",
                    "linkMan", "address", "installTime", "linkPhone", "remark"}) {
                data.put(field, device.getString(field) == null ? "" : device.getString(field));
            }
            return reply(OK, "ok", data);
        }
        // querySinglePara, queryMultiPara, deviceStatus
        // the Z801C's status IDs (deviceStatus) are not its single parameters of the same ID
        boolean words = "deviceStatus".equals(method) && "25".equals(device.getString("deviceModel"));
        JSONObject answer = queryParas(deviceId, words ? "status" : params.getString("paraType"),
                paraList(params));
        if ("deviceStatus".equals(method)) {
            // The host's state as its control and settings screens read it (AlarmHostControlActivity,
            // AlarmHostAllSettingActivity, AlarmHostAllSetting858Activity, AlarmHostAllSetting600GActivity):
            // sysStatus bit 0x01 armed away, 0x02 armed at home, then the switch bits; the alarm
            // word; the switch bits on their own too, as the 600G reads them.
            JSONObject data = answer.getJSONObject("result").getJSONObject("data");
            String protect = device.getString("protectStatus");
            Integer bits = switches.get(deviceId);
            data.put("sysStatus", String.valueOf((bits == null ? 0 : bits)
                    | ("2".equals(protect) ? 0x01 : "3".equals(protect) ? 0x02 : 0)));
            data.put("alarmStatus", device.getString("alarmStatus"));
            data.put("lineStatus", device.getString("lineStatus"));
            data.put("alarmNoStatus", bits == null ? 0 : bits & 0x10);
            data.put("relayStatus", bits == null ? 0 : bits & 0x20);
            HostStatus.report(paras.get(deviceId), data);
        }
        if ("deviceStatus".equals(method)) {
            // the firmware the host runs, and its signal (CSQ, 0 to 31) as it reported it (report),
            // else full: the hosts played here are in full signal
            JSONObject data = answer.getJSONObject("result").getJSONObject("data");
            data.put("version", firmware.version(device));
            data.put("csq", device.getString("csq") == null ? "31" : device.getString("csq"));
        }
        return answer;
    }

    private JSONObject checkCode(JSONObject params) {
        String account = params.getString("accountName");
        if (isEmpty(account)) {
            return reply(BAD_PARAMS, "no account", null);
        }
        codes.put(account, String.format("%06d", random.nextInt(1000000)));
        return reply(OK, "ok", null);
    }

    private JSONObject register(JSONObject params) {
        String phoneNo = params.getString("phoneNo");
        String account = isEmpty(phoneNo) ? params.getString("email") : phoneNo;
        String password = params.getString("password");
        if (isEmpty(account) || isEmpty(password)) {
            return reply(BAD_PARAMS, "no account or password", null);
        }
        if (users.containsKey(account)) {
            return reply(ACCOUNT_TAKEN, "account already registered", null);
        }
        String code = codes.get(account);
        if (code == null || !code.equals(params.getString("verifyCode"))) {
            return reply(WRONG_CODE, "wrong verification code", null);
        }
        codes.remove(account);
        User user = new User();
        user.account = account;
        user.phoneNo = isEmpty(phoneNo) ? "" : phoneNo;
        user.email = isEmpty(phoneNo) ? account : "";
        user.countryCode = params.getString("countryCode");
        user.password = password;
        user.userId = String.valueOf(++lastUserId);
        users.put(account, user);
        return reply(OK, "ok", null);
    }

    private JSONObject login(JSONObject params) {
        User user = users.get(params.getString("userName"));
        if (user == null) {
            return reply(NO_ACCOUNT, "account not registered", null);
        }
        if (!user.password.equals(params.getString("password"))) {
            return reply(WRONG_PASSWORD, "wrong password", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.account);
        user.registrationId = params.getString("registrationId");
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("userId", user.userId);
        return reply(OK, "ok", data);
    }

    private JSONObject retrievePwd(JSONObject params) {
        String account = params.getString("accountName");
        User user = users.get(account);
        if (user == null) {
            return reply(NO_ACCOUNT, "account not registered", null);
        }
        String code = codes.get(account);
        if (code == null || !code.equals(params.getString("checkCode"))) {
            return reply(WRONG_CODE, "wrong verification code", null);
        }
        String password = params.getString("password");
        if (isEmpty(password)) {
            return reply(BAD_PARAMS, "no password", null);
        }
        codes.remove(account);
        user.password = signInForm(password);
        return reply(OK, "ok", null);
    }

    /**
     * register and login send the password's MD5 with its first four characters inserted at 8, 17,
     * 26 and 35; retrievePwd sends the bare 32-character MD5. The bare one is stored in the form
     * login sends, built the way LoginActivity builds it.
     */
    private static String signInForm(String hash) {
        if (hash.length() != 32) {
            return hash;
        }
        StringBuffer sb = new StringBuffer(hash);
        sb.insert(8, hash.charAt(0));
        sb.insert(17, hash.charAt(1));
        sb.insert(26, hash.charAt(2));
        sb.insert(35, hash.charAt(3));
        return sb.toString();
    }

    private JSONObject bindDevice(User user, JSONObject params) {
        String deviceNo = params.getString("deviceNo");
        if (isEmpty(deviceNo)) {
            return reply(BAD_PARAMS, "no device number", null);
        }
        for (Map.Entry<String, JSONObject> e : devices.entrySet()) {
            if (user.account.equals(owners.get(e.getKey()))
                    && deviceNo.equals(e.getValue().getString("deviceNo"))) {
                return reply(ALREADY_BOUND, "device already bound", null);
            }
        }
        String deviceId = String.valueOf(++lastDeviceId);
        JSONObject device = new JSONObject();
        device.put("deviceId", deviceId);
        device.put("deviceNo", deviceNo);
        String name = params.getString("deviceName");
        device.put("deviceName", isEmpty(name) ? deviceNo : name);
        String type = params.getString("deviceType");
        device.put("deviceType", isEmpty(type) ? "0" : type);
        device.put("deviceModel", params.getString("deviceModel"));
        // a host that the stand-in plays reports its own model and type
        Hosts.Host host = Hosts.get(deviceNo);
        if (host != null) {
            device.put("deviceType", host.type);
            device.put("deviceModel", host.model);
        }
        String password = params.getString("password");
        device.put("password", password == null ? "" : password);
        // The stand-in plays the host, so the host is always reachable.
        device.put("lineStatus", "1");
        device.put("protectStatus", "0");
        device.put("alarmStatus", "0");
        // the host's status word (DoorActivity reads it from the list)
        device.put("sysStatus", "0");
        device.put("shareStatus", "0");
        // The account that binds the device owns it: full rights ("1" is a share without them).
        device.put("shareRight", "0");
        String account = params.getString("account");
        device.put("account", isEmpty(account) ? user.account : account);
        if (params.getString("port") != null) {
            device.put("port", params.getString("port"));
        }
        devices.put(deviceId, device);
        owners.put(deviceId, user.account);
        // a new host holds its model's factory values
        paras.put(deviceId, Factory.of(device.getString("deviceModel")));
        return reply(OK, "ok", null);
    }

    /**
     * The records of the user's devices (or of the one deviceId), newest first (among records of
     * the same second too). With an endTime
     * only the records before it are listed, the first pageSize of them; without one the list is
     * paged by pageOrder.
     */
    private JSONObject getRecord(User user, JSONObject params) {
        Map<String, String> names = new HashMap<>();
        String deviceId = params.getString("deviceId");
        for (Map.Entry<String, JSONObject> e : devices.entrySet()) {
            if (user.account.equals(owners.get(e.getKey()))
                    && (isEmpty(deviceId) || deviceId.equals(e.getKey()))) {
                names.put(e.getValue().getString("deviceNo"), e.getValue().getString("deviceName"));
            }
        }
        String startTime = params.getString("startTime");
        String endTime = params.getString("endTime");
        List<JSONObject> found = new ArrayList<>();
        boolean reading = "2".equals(params.getString("dataType"));
        // dataType 0 lists the alarms, 1 the operations
        boolean operations = "1".equals(params.getString("dataType"));
        for (JSONObject record : reading ? readings : records) {
            // readings come timed as the host sends them, with '/' between the date's parts
            String time = record.getString("time").replace('/', '-');
            if (names.containsKey(record.getString("deviceNo"))
                    && (reading || operations == "1".equals(record.getString("dataType")))
                    && (isEmpty(startTime) || time.compareTo(startTime) >= 0)
                    && (isEmpty(endTime) || time.compareTo(endTime) < 0)) {
                JSONObject copy = new JSONObject(new HashMap<String, Object>(record));
                copy.put("deviceName", names.get(record.getString("deviceNo")));
                found.add(0, copy);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("time").compareTo(a.getString("time"));
            }
        });
        int pageSize = number(params.getString("pageSize"), 40);
        int first = isEmpty(endTime) ? (number(params.getString("pageOrder"), 1) - 1) * pageSize : 0;
        JSONArray page = new JSONArray();
        for (int i = Math.max(first, 0); i < found.size() && page.size() < pageSize; i++) {
            page.add(found.get(i));
        }
        if (reading) {
            // readings go out oldest first, as a chart draws them
            Collections.reverse(page);
        }
        JSONObject data = new JSONObject();
        data.put("records", page);
        return reply(OK, "ok", data);
    }

    /**
     * remoteControl 11 and 12 start pairing a remote or a detector into a slot (value "0": stop
     * pairing), 13 and 14 clear the slot. The remote's slot is paraValue; the detector's is
     * paraValue2, of the zone in paraValue. The answer's replyValue: 0 waiting or cleared, 5 ended.
     */
    private JSONObject pair(String deviceId, JSONObject device, String cmd, JSONObject params) {
        boolean remote = "11".equals(cmd) || "13".equals(cmd);
        String slot = remote ? params.getString("paraValue") : params.getString("paraValue2");
        String zone = params.getString("paraValue");
        // Where the host keeps the mask of paired slots, by model.
        String mask = null;
        if ("16".equals(device.getString("deviceModel"))) {
            mask = remote ? "5|1|1" : "6|" + zone + "|0";
        } else if (remote && paras.get(deviceId) != null && paras.get(deviceId).containsKey("32|1|1")) {
            // the remotes' mask of the hosts that keep one (ControlSettingActivity,
            // ControlSetting1189gActivity, ControlSettingW1bActivity, the Z801B's)
            mask = "32|1|1";
        } else if (!remote) {
            // the other hosts' detectors (AlarmHostStudyActivity): the mask of type 33 at the zone
            mask = studyMask(deviceId, zone);
        }
        int bit = 1 << (number(slot, 1) - 1);
        if ("25".equals(device.getString("deviceModel")) && !remote) {
            // the Z801C's wireless zones (StudySetting801zActivity): the detector of the zone in paraValue
            mask = Detectors801c.mask(zone);
            bit = Detectors801c.bit(zone);
        }
        JSONObject data = new JSONObject();
        if ("0".equals(slot)) {
            pairing.remove(deviceId);
            data.put("replyValue", "5");
        } else if ("11".equals(cmd) || "12".equals(cmd)) {
            pairing.put(deviceId, new Object[]{mask, bit});
            data.put("replyValue", "0");
        } else {
            if (mask != null) {
                setMask(deviceId, mask, bit, false);
            }
            data.put("replyValue", "0");
        }
        return reply(OK, "ok", data);
    }

    private void setMask(String deviceId, String mask, int bit, boolean on) {
        String[] k = mask.split("\\|");
        Map<String, JSONObject> kept = paras.get(deviceId);
        JSONObject old = kept == null ? null : kept.get(mask);
        int value = old == null ? 0 : number(old.getString("paraValue"), 0);
        JSONObject para = new JSONObject();
        para.put("paraType", k[0]);
        para.put("paraOrder", k[1]);
        para.put("paraID", k[2]);
        para.put("paraValue", String.valueOf(on ? value | bit : value & ~bit));
        setParas(deviceId, k[0], Collections.singletonList(para));
    }

    private static List<JSONObject> paraList(JSONObject params) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = params.getJSONArray("paraList");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    /**
     * Keeps each parameter's value on the device; the reply lists the parameters as now kept.
     */
    private JSONObject setParas(String deviceId, String paraType, List<JSONObject> list) {
        if (list.isEmpty()) {
            return reply(BAD_PARAMS, "no parameters", null);
        }
        Map<String, JSONObject> kept = paras.get(deviceId);
        if (kept == null) {
            kept = new LinkedHashMap<>();
            paras.put(deviceId, kept);
        }
        JSONArray set = new JSONArray();
        for (JSONObject p : list) {
            JSONObject para = para(p, paraType);
            String value = p.getString("paraValue");
            para.put("paraValue", value == null ? "" : value);
            kept.put(key(para), para);
            set.add(para);
        }
        JSONObject data = new JSONObject();
        data.put("paraList", set);
        return reply(OK, "ok", data);
    }

    /**
     * Answers each asked parameter with the value kept on the device ("" if never set). A
     * parameter asked as order 0, ID 0 stands for all the device's parameters of its type; ID 0
     * at another order for all those of its type at that order (a timer's or a zone's group).
     */
    private JSONObject queryParas(String deviceId, String paraType, List<JSONObject> list) {
        Map<String, JSONObject> kept = paras.get(deviceId);
        if (kept == null) {
            kept = new LinkedHashMap<>();
        }
        JSONArray answer = new JSONArray();
        for (JSONObject p : list) {
            JSONObject para = para(p, paraType);
            if ("0".equals(para.getString("paraID"))) {
                for (JSONObject k : kept.values()) {
                    if (k.getString("paraType").equals(para.getString("paraType"))
                            && ("0".equals(para.getString("paraOrder"))
                            || k.getString("paraOrder").equals(para.getString("paraOrder")))) {
                        answer.add(k);
                    }
                }
            } else {
                JSONObject k = kept.get(key(para));
                para.put("paraValue", k == null ? "" : k.getString("paraValue"));
                answer.add(para);
            }
        }
        JSONObject data = new JSONObject();
        data.put("paraList", answer);
        return reply(OK, "ok", data);
    }

    /**
     * The Z801C's remote-control codes: pairing a slot of remotes (11, paraType 32) or patrol
     * devices (23, paraType 34), deleting one (13, 24), and the switches of its system status
     * (parameter 7, byte 1): alarm sound on 4, off 5 (0x20), linkage on 6, off 7 (0x40), output
     * open on 27, off 28 (0x80); and bypassing a zone or ending its bypass (69, the zone's bit in
     * the bitmap of paraType 40, order 1, ID 67).
     */
    private static final Map<String, String> Z801C_CODES = new HashMap<>();

    static {
        Z801C_CODES.put("11", "32");
        Z801C_CODES.put("13", "32");
        Z801C_CODES.put("23", "34");
        Z801C_CODES.put("24", "34");
        Z801C_CODES.put("4", "+20");
        Z801C_CODES.put("5", "-20");
        Z801C_CODES.put("6", "+40");
        Z801C_CODES.put("7", "-40");
        Z801C_CODES.put("27", "+80");
        Z801C_CODES.put("28", "-80");
        Z801C_CODES.put("69", "40");
    }

    private JSONObject remoteControl801z(String deviceId, JSONObject params) {
        String code = params.getString("paraID");
        String what = Z801C_CODES.get(code);
        JSONObject data = new JSONObject();
        if (what.startsWith("+") || what.startsWith("-")) {
            JSONObject status = para(new JSONObject(), "status");
            status.put("paraID", "7");
            Map<String, JSONObject> kept = paras.get(deviceId);
            JSONObject k = kept == null ? null : kept.get(key(status));
            String value = k == null ? "" : k.getString("paraValue");
            if (value.length() < 4) {
                return reply(BAD_PARAMS, "the host has reported no status", null);
            }
            int bits = Integer.parseInt(value.substring(2, 4), 16);
            int bit = Integer.parseInt(what.substring(1), 16);
            bits = what.startsWith("+") ? bits | bit : bits & ~bit;
            status.put("paraValue", value.substring(0, 2) + String.format("%02X", bits) + value.substring(4));
            return setParas(deviceId, "status", Collections.singletonList(status));
        }
        int slot = number(params.getString("paraValue"), 0);
        if ("69".equals(code)) {
            // AlarmHostDefenceSideSwitch801zActivity
            JSONObject bypass = para(new JSONObject(), what);
            bypass.put("paraOrder", "1");
            bypass.put("paraID", "67");
            Map<String, JSONObject> kept = paras.get(deviceId);
            JSONObject k = kept == null ? null : kept.get(key(bypass));
            String bits = k == null ? "" : k.getString("paraValue");
            int at = (slot - 1) / 8 * 2;
            if (slot < 1 || bits.length() < at + 2) {
                return reply(BAD_PARAMS, "no such zone", null);
            }
            int b = Integer.parseInt(bits.substring(at, at + 2), 16) ^ (1 << ((slot - 1) % 8));
            bypass.put("paraValue", bits.substring(0, at) + String.format("%02X", b) + bits.substring(at + 2));
            return setParas(deviceId, what, Collections.singletonList(bypass));
        }
        JSONObject mask = para(new JSONObject(), what);
        mask.put("paraOrder", String.valueOf((Math.max(slot, 1) - 1) / 8 + 1));
        mask.put("paraID", "1");
        if ("11".equals(code) || "23".equals(code)) {
            if (slot == 0) {
                pairings.remove(deviceId);
            } else {
                // The host waits for a code on that slot (sendPairingCode).
                JSONObject pairing = new JSONObject();
                pairing.put("mask", mask);
                pairing.put("bit", (slot - 1) % 8);
                pairing.put("replyValue", "0");
                pairings.put(deviceId, pairing);
            }
            data.put("replyValue", "0");
            return reply(OK, "ok", data);
        }
        // Deleting: the slot's bit is cleared.
        mask.put("paraValue", String.valueOf(maskValue(deviceId, mask) & ~(1 << ((slot - 1) % 8))));
        setParas(deviceId, what, Collections.singletonList(mask));
        data.put("replyValue", 0);
        return reply(OK, "ok", data);
    }

    private int maskValue(String deviceId, JSONObject mask) {
        Map<String, JSONObject> kept = paras.get(deviceId);
        JSONObject k = kept == null ? null : kept.get(key(mask));
        return k == null ? 0 : number(k.getString("paraValue"), 0);
    }

    /**
     * A remote or patrol device near the Z801C host sends its code: a host pairing a slot takes
     * it there (its pairing status turns "1"). Returns whether a host of that number was pairing.
     */
    public synchronized boolean sendPairingCode(String deviceNo) {
        boolean taken = false;
        for (Map.Entry<String, JSONObject> e : pairings.entrySet()) {
            JSONObject pairing = e.getValue();
            if (deviceNo.equals(devices.get(e.getKey()).getString("deviceNo"))
                    && "0".equals(pairing.getString("replyValue"))) {
                JSONObject mask = pairing.getJSONObject("mask");
                mask.put("paraValue", String.valueOf(maskValue(e.getKey(), mask) | (1 << pairing.getIntValue("bit"))));
                setParas(e.getKey(), mask.getString("paraType"), Collections.singletonList(mask));
                pairing.put("replyValue", "1");
                taken = true;
            }
        }
        return taken;
    }

    /** The parameter's type, order and ID ("" where absent; the type falls back to the request's). */
    private static JSONObject para(JSONObject p, String paraType) {
        JSONObject para = new JSONObject();
        String type = p.getString("paraType");
        para.put("paraType", !isEmpty(type) ? type : (paraType == null ? "" : paraType));
        para.put("paraOrder", p.getString("paraOrder") == null ? "" : p.getString("paraOrder"));
        para.put("paraID", p.getString("paraID") == null ? "" : p.getString("paraID"));
        return para;
    }

    private static String key(JSONObject para) {
        return para.getString("paraType") + "|" + para.getString("paraOrder") + "|"
                + para.getString("paraID");
    }

    private static JSONObject reply(String code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data == null ? new JSONObject() : data);
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        return reply;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // the 1189 hosts' own commands, posted as method 1189G with a msgType by
    // AlarmHostSetting1189Activity and the screens that Programming1189Activity and
    // Programming1189G4Activity open.

    /** deviceId to the 1189 host's settings, by the name its set and query commands share. */
    private final Map<String, Map<String, JSONObject>> hosts1189 = new HashMap<>();
    /** deviceId to the result of the pairing the host is in, which pairStatus reports. */
    private final Map<String, String> learning1189 = new HashMap<>();

    /**
     * A set command (setAnswerTel, setOperatorInfo, ...) keeps its fields, and the query of the
     * same name (queryAnswerTel, ...) answers them; zone lists are kept zone by zone. The status
     * word's bit 0x20 is the alarm sound, 0x40 the relay.
     */
    private JSONObject host1189(String deviceId, JSONObject device, JSONObject params) {
        String type = params.getString("msgType");
        if (type == null) {
            return reply(BAD_PARAMS, "no msgType", null);
        }
        Map<String, JSONObject> host = hosts1189.get(deviceId);
        if (host == null) {
            host = factory1189();
            hosts1189.put(deviceId, host);
        }
        JSONObject data = new JSONObject();
        data.put("msgType", type);
        data.put("result", 0);
        JSONObject status = host.get("status");
        String name = type.replaceFirst("^(set|query)", "").toLowerCase();
        if ("workStatusRequest".equals(type)) {
            data.putAll(status);
        } else if ("alarmSoundControl".equals(type) || "linkageControl".equals(type)) {
            int bit = "alarmSoundControl".equals(type) ? 0x20 : 0x40;
            int word = status.getIntValue("sysStatus");
            status.put("sysStatus", params.getIntValue("status") != 0 ? word | bit : word & ~bit);
        } else if ("resetAlarmHost".equals(type) || "claerAlarmMomory".equals(type)) {
            device.put("alarmStatus", "0");
        } else if ("restoreFactorySettings".equals(type)) {
            hosts1189.remove(deviceId);
        } else if ("adjustSysTime".equals(type)) {
            host.put("clock", fields1189(params));
        } else if ("wireLessCheckCode".equals(type) || "deleteWireless".equals(type)) {
            // A learnt code: 2 is already learnt, 3 learnt now.
            String code = params.getIntValue("deviceType") + "|" + params.getIntValue("zoneID")
                    + "|" + params.getIntValue("branchAddress");
            JSONObject codes = host.get("codes");
            if ("deleteWireless".equals(type)) {
                if (codes.remove(code) == null) {
                    return reply(BAD_PARAMS, "no such code", null);
                }
            } else {
                learning1189.put(deviceId, codes.containsKey(code) ? "2" : "3");
                codes.put(code, true);
            }
        } else if ("queryCenterPara".equals(type)) {
            data.putAll(host.get("center" + params.getIntValue("centerType")));
        } else if ("setCenterIP".equals(type)) {
            // PutIp1189's IPList, as fastjson names its getter
            JSONArray list = params.getJSONArray("iPList");
            for (int i = 0; i < list.size(); i++) {
                JSONObject center = host.get("center" + list.getJSONObject(i).getIntValue("orderNo"));
                center.put("ip", list.getJSONObject(i).getString("ip"));
                center.put("port", list.getJSONObject(i).getString("port"));
            }
        } else if ("setDomainName".equals(type)) {
            host.get("center" + params.getIntValue("centerType")).put("domainName", params.getString("domainName"));
        } else if (type.startsWith("query") && host.containsKey(name)) {
            data.putAll(host.get(name));
        } else if (type.startsWith("set") && host.containsKey(name)) {
            JSONObject kept = host.get(name);
            JSONObject set = fields1189(params);
            JSONArray zones = set.getJSONArray("paraList");
            if (zones != null && !zones.isEmpty() && zones.getJSONObject(0).containsKey("zoneID")) {
                // One zone at a time: it replaces the zone of its number, its name decoded.
                JSONArray all = kept.getJSONArray("paraList");
                for (int i = 0; i < zones.size(); i++) {
                    JSONObject zone = zones.getJSONObject(i);
                    try {
                        zone.put("zoneName", URLDecoder.decode(String.valueOf(zone.getString("zoneName")), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        return reply(BAD_PARAMS, "bad zone name", null);
                    }
                    for (int j = 0; j < all.size(); j++) {
                        if (all.getJSONObject(j).getIntValue("zoneID") == zone.getIntValue("zoneID")) {
                            all.set(j, zone);
                        }
                    }
                }
            } else {
                kept.putAll(set);
            }
        } else if (!"guardControlRequest".equals(type) && !"reboot".equals(type)
                && !"resetAssistSource".equals(type)) {
            return reply(UNKNOWN_METHOD, "unknown msgType " + type, null);
        }
        return reply(OK, "ok", data);
    }

    /** The command's own fields, without the ones every 1189 command carries. */
    private static JSONObject fields1189(JSONObject params) {
        JSONObject fields = new JSONObject(new LinkedHashMap<String, Object>(params));
        fields.remove("msgType");
        fields.remove("deviceId");
        fields.remove("businessMode");
        return fields;
    }

    /**
     * A new 1189 host's settings: 8 alarm phone groups, 4 operators, 6 wired zones (1 to 6) and 6
     * wireless ones (7 to 12), 2 cross-zone pairs, 2 timed arming groups, the two centers.
     */
    private static Map<String, JSONObject> factory1189() {
        Map<String, JSONObject> host = new HashMap<>();
        host.put("status", JSON.parseObject("{\"sysStatus\":0,\"CSQ\":31}"));
        host.put("codes", new JSONObject());
        JSONArray phones = new JSONArray();
        JSONArray operators = new JSONArray();
        JSONArray cables = new JSONArray();
        JSONArray wireless = new JSONArray();
        for (int i = 1; i <= 8; i++) {
            phones.add(JSON.parseObject("{\"number\":\"\",\"type\":0}"));
        }
        for (int i = 1; i <= 4; i++) {
            operators.add(JSON.parseObject("{\"groupID\":" + i + ",\"guardType\":0,\"password\":\"\"}"));
        }
        for (int i = 1; i <= 6; i++) {
            cables.add(JSON.parseObject("{\"zoneID\":" + i + ",\"zoneName\":\"\",\"attribute\":\"011000000\"}"));
            wireless.add(JSON.parseObject("{\"zoneID\":" + (i + 6) + ",\"zoneName\":\"\",\"attribute\":\"0100000\"}"));
        }
        host.put("answertel", new JSONObject());
        host.get("answertel").put("groupList", phones);
        host.put("operatorinfo", new JSONObject());
        host.get("operatorinfo").put("operatorCode", "000000");
        host.get("operatorinfo").put("operatorList", operators);
        host.put("cablezonepara", new JSONObject());
        host.get("cablezonepara").put("paraList", cables);
        host.put("wirelesszonepara", new JSONObject());
        host.get("wirelesszonepara").put("paraList", wireless);
        JSONArray alarmParas = new JSONArray();
        for (String p : new String[]{"userAccount", "dialTimes", "ringTimes", "guardDelayTime",
                "alarmDelayTime", "alarmOutputTime", "alarmBuzzerTime", "relayOutputTime",
                "wirelessAlarmAddr", "testReportTime", "commFailReInterval", "commFailReTimes",
                "twinNetChange"}) {
            JSONObject para = new JSONObject();
            para.put("paraType", p);
            para.put("value", "userAccount".equals(p) ? "000000" : "wirelessAlarmAddr".equals(p) ? "00000000" : 0);
            alarmParas.add(para);
        }
        host.put("alarmpara", new JSONObject());
        host.get("alarmpara").put("paraList", alarmParas);
        JSONArray switches = new JSONArray();
        for (int i = 0; i < 4; i++) {
            switches.add(JSON.parseObject("{\"status\":\"00000000\",\"phoneGroup\":\"00000000\"}"));
        }
        host.put("functionswitchstatus", new JSONObject());
        host.get("functionswitchstatus").put("statusList", switches);
        JSONArray cross = new JSONArray();
        JSONArray timing = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            cross.add(JSON.parseObject("{\"firstZone\":0,\"secondZone\":0,\"touchCount\":0,\"crossTime\":0}"));
            timing.add(JSON.parseObject("{\"groupID\":" + i + ",\"doGuardTime\":\"0000\",\"quitGuardTime\":\"0000\","
                    + "\"week\":\"0000000\",\"cableZone\":\"000000\",\"wirelessZone\":\"000000\"}"));
        }
        host.put("crosszonelogic", new JSONObject());
        host.get("crosszonelogic").put("paraList", cross);
        host.put("timingguardpara", new JSONObject());
        host.get("timingguardpara").put("paraList", timing);
        host.put("heartbeattime", JSON.parseObject("{\"beatTime\":\"60\"}"));
        for (int i = 1; i <= 2; i++) {
            host.put("center" + i, JSON.parseObject("{\"centerType\":" + i + ",\"ip\":\"\",\"port\":\"\",\"domainName\":\"\"}"));
        }
        return host;
    }

    /** The 1189 host's zones (wired 1 to 6, wireless 7 to 12) with their names. */
    private JSONArray zones1189(String deviceId) {
        JSONArray zones = new JSONArray();
        Map<String, JSONObject> host = hosts1189.get(deviceId);
        if (host != null) {
            for (String kind : new String[]{"cablezonepara", "wirelesszonepara"}) {
                JSONArray list = host.get(kind).getJSONArray("paraList");
                for (int i = 0; i < list.size(); i++) {
                    JSONObject zone = new JSONObject();
                    zone.put("zoneNo", list.getJSONObject(i).getString("zoneID"));
                    zone.put("zoneName", list.getJSONObject(i).getString("zoneName"));
                    zones.add(zone);
                }
            }
        }
        return zones;
    }

    /**
     * TimeSetting1189gActivity writes the 1189G4 host's clock (parameter 71) as yyMMddHHmmss and
     * the weekday as two digits; that host (models 18 and 19) keeps and reports it as
     * "yyyy-MM-dd HH:mm:ss,0W", and so do the W1B (21), the 600G (23), the Z801C (25) and the
     * Z801B (27), whose clock screens write and read it the same way.
     */
    private static List<JSONObject> clock1189g(JSONObject device, List<JSONObject> list) {
        String model = device.getString("deviceModel");
        boolean kept = Arrays.asList("18", "19", "21", "23", "25", "27").contains(model);
        for (JSONObject p : kept ? list : new ArrayList<JSONObject>()) {
            String v = p.getString("paraValue");
            if ("71".equals(p.getString("paraID")) && v != null && v.matches("\\d{14}")) {
                p.put("paraValue", "20" + v.substring(0, 2) + "-" + v.substring(2, 4) + "-" + v.substring(4, 6)
                        + " " + v.substring(6, 8) + ":" + v.substring(8, 10) + ":" + v.substring(10, 12)
                        + "," + v.substring(12));
            }
        }
        return list;
    }

    /**
     * remoteControl 23 starts pairing a patrol device into a slot (1 to 10, value "0": stop
     * pairing), 24 clears the slot; the host keeps the paired slots as masks of type 34, slots 1
     * to 8 in order 1 and 9 to 10 in order 2 (ID 1). The answer's replyValue: 0 waiting or
     * cleared, 5 ended.
     */
    private JSONObject patrol1189g(String deviceId, JSONObject params) {
        int slot = number(params.getString("paraValue"), 0);
        JSONObject data = new JSONObject();
        if (slot == 0) {
            pairing.remove(deviceId);
            data.put("replyValue", "5");
        } else {
            String mask = "34|" + ((slot - 1) / 8 + 1) + "|1";
            int bit = 1 << ((slot - 1) % 8);
            if ("23".equals(params.getString("paraID"))) {
                pairing.put(deviceId, new Object[]{mask, bit});
            } else {
                setMask(deviceId, mask, bit, false);
            }
            data.put("replyValue", "0");
        }
        return reply(OK, "ok", data);
    }

    /** What the 1189 host keeps under the name (e.g. "clock", "answertel"), or null. */
    public synchronized JSONObject kept1189(String deviceId, String name) {
        Map<String, JSONObject> host = hosts1189.get(deviceId);
        return host == null ? null : host.get(name);
    }

    /**
     * A host of that number raises an alarm: the event is kept as a record (addRecord) with the
     * zone's name and pushed (AlarmHost's fields) to the user who bound each device of that number,
     * through the push service to the install that the user last signed in from, unless alarm
     * pushes are off for the account or for that device. A burglary (1130) is a zone alarm: the
     * host's alarm word (deviceStatus's alarmStatus) has its bit 1 set until its alarm memory is
     * cleared (remoteControl 8).
     *
     * @return how many pushes went out
     */
    public synchronized int hostAlarm(String deviceNo, String eventCode, String zone, String zoneName, String content) {
        addRecord(deviceNo, eventCode, content, zone);
        records.get(records.size() - 1).put("zoneName", zoneName);
        int pushed = 0;
        for (Map.Entry<String, JSONObject> e : devices.entrySet()) {
            JSONObject device = e.getValue();
            if ("1130".equals(eventCode) && deviceNo.equals(device.getString("deviceNo"))) {
                device.put("alarmStatus", String.valueOf(device.getIntValue("alarmStatus") | 1));
            }
            User user = users.get(owners.get(e.getKey()));
            JSONObject own = pushSwitches.get(e.getKey());
            if (!deviceNo.equals(device.getString("deviceNo")) || user == null
                    || "0".equals(user.pushSwitch.getString("alarmPush"))
                    || own != null && "0".equals(own.getString("alarmPush"))) {
                continue;
            }
            JSONObject alarm = new JSONObject();
            alarm.put("deviceId", e.getKey());
            alarm.put("deviceName", device.getString("deviceName"));
            alarm.put("deviceType", device.getString("deviceType"));
            alarm.put("deviceModel", device.getString("deviceModel"));
            alarm.put("eventCode", eventCode);
            alarm.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            alarm.put("zone", zone);
            alarm.put("zoneName", zoneName);
            alarm.put("zoneNo", zone.length() < 2 ? "0" + zone : zone);
            alarm.put("partNo", "00");
            alarm.put("content", content);
            if (cn.jpush.android.service.JCommonService.deliver(user.registrationId, alarm.toJSONString())) {
                pushed++;
            }
        }
        return pushed;
    }

    /**
     * Publishes a new app version with its file: the file is served at /app/unialarm-VERSION.apk
     * and checkUpdate answers the version with that link (publishVersion).
     */
    public synchronized void publishApk(String version, final byte[] apk) {
        String path = "/app/unialarm-" + version + ".apk";
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notServedYet) {
            // the first file of this version
        }
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream out = exchange.getResponseBody();
                out.write(apk);
                out.close();
            }
        });
        publishVersion(version, "http://127.0.0.1:" + getPort() + path);
    }

    /** The hosts' firmware: publish a version for a model with firmware.publish. */
    public final Firmware firmware = new Firmware();

    /**
     * Where the host keeps the mask of a zone's learnt detectors: the first parameter of type 33
     * at the zone that it holds, which the study screen reads, else ID 0.
     */
    private String studyMask(String deviceId, String zone) {
        Map<String, JSONObject> kept = paras.get(deviceId);
        for (JSONObject k : kept == null ? new ArrayList<JSONObject>() : kept.values()) {
            if ("33".equals(k.getString("paraType")) && k.getString("paraOrder").equals(zone)) {
                return key(k);
            }
        }
        return "33|" + zone + "|0";
    }

    /** The host logs what a user had it do: an operation record (getRecord's dataType 1). */
    private void addOperation(JSONObject device, User user, String content) {
        addRecord(device.getString("deviceNo"), "0", content, "");
        records.get(records.size() - 1).put("dataType", "1");
        records.get(records.size() - 1).put("source", user.account);
    }

    /**
     * The weekdays of a timer (ID 4) sent as a number, bit 0 Monday, as the host reports them:
     * seven 0/1 characters, Monday first; a value already in that form is kept.
     */
    private static List<JSONObject> weekdays(List<JSONObject> list) {
        for (JSONObject p : list) {
            String v = p.getString("paraValue");
            if ("4".equals(p.getString("paraID")) && v != null && v.matches("\\d{1,3}") && Integer.parseInt(v) < 128) {
                StringBuilder days = new StringBuilder();
                for (int day = 0; day < 7; day++) {
                    days.append((Integer.parseInt(v) >> day) & 1);
                }
                p.put("paraValue", days.toString());
            }
        }
        return list;
    }

    /**
     * A host reports one of its status words (deviceStatus's IDs, e.g. the Z801C's 3 to 8), kept
     * apart from its single parameters of the same ID.
     */
    public synchronized void reportStatus(String deviceNo, String id, String value) {
        JSONObject word = new JSONObject();
        word.put("paraType", "status");
        word.put("paraOrder", "");
        word.put("paraID", id);
        word.put("paraValue", value);
        for (Map.Entry<String, JSONObject> e : devices.entrySet()) {
            if (deviceNo.equals(e.getValue().getString("deviceNo"))) {
                setParas(e.getKey(), "status", Collections.singletonList(word));
            }
        }
    }
}
