/*
 * Drives a Bluetooth payment terminal through a trade session. openDevice connects through the
 * shared DeviceManager and gets the "MIS_ME31_EXTERNAL" transfer module. startTrade packs
 * caret-separated fields into a request on a worker thread, and the terminal's answers come back
 * as TransferEvents to listener. When the terminal hands over a host message, listener splits off
 * a 20-byte MAC, relays the rest through the Communication, and returns the host reply with
 * sendResponse, repeating until a success or failure state arrives. The processing flag,
 * lastTransType, cancelObject and isNetworkRequested are shared by all these paths, and results
 * reach the TradeListener only through handler posts.
 */
package com.newland.mispos;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.me.MESeriesDevice;
import com.newland.me.core.FirmwareUpdateListener;
import com.newland.me.message.TransactionRequest;
import com.newland.me.pos.transfer.TransferModule;
import com.newland.me.pos.transfer.TransferModuleImpl;
import com.newland.mispos.api.Communication;
import com.newland.mispos.api.MessageGetter;
import com.newland.mispos.api.TradeController;
import com.newland.mispos.api.TradeListener;
import com.newland.mispos.api.TransCode;
import com.newland.mispos.utils.MisposUtils;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.listener.DirectMessageListener;
import com.newland.mtypex.MessageCodec;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the connection-close listener in openDevice, so a dropped link reaches
 * onEvent below and ends any running trade.
 */
public class SimpleTradeController implements TradeController,
        DeviceEventListener<ConnectionCloseEvent> {

    private static final String driverName = "com.newland.me.MESeriesDriver";

    private static SimpleTradeController instance;

    /**
     * Lazily creates one shared controller on the first call; all later callers get the same
     * connection and trade state.
     */
    public static SimpleTradeController getInstance() {
        if (instance == null) {
            instance = new SimpleTradeController();
        }
        return instance;
    }

    Communication communication;
    MessageGetter messageGetter;
    /**
     * Handles unsolicited terminal frames by stripping the two leading bytes and decoding the rest
     * as a transaction reply. Only a reply whose transfer state is FAILD has an effect: it aborts
     * the trade and reports failure code 3 with the reply's description. Every other decoded
     * message is ignored.
     */
    DirectMessageListener directMessageListener = new DirectMessageListener() {

        @Override
        public void onDirectMessage(byte[] msg) {
            byte[] compress400 = new byte[msg.length - 2];
            System.arraycopy(msg, 2, compress400, 0, msg.length - 2);
            MessageCodec e = new MessageCodec();
            TransactionRequest t = new TransactionRequest("");
            CommandResponse r = e.decode(t, compress400);
            if (r instanceof TransactionRequest.TransactionReply) {
                if (((TransactionRequest.TransactionReply) r)
                        .getTransferState() == TransferState.FAILD) {
                    // Clearing cancelObject makes the identity check after the host exchange in
                    // listener fail, so a host reply that arrives later is dropped instead of
                    // being forwarded.
                    cancelObject = null;
                    processing = false;
                    onTransFailed(
                            3,
                            ((TransactionRequest.TransactionReply) r)
                                    .getResponseDesc());
                }
            }

        }

    };

    private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
    private DeviceLogger logger = DeviceLoggerFactory
            .getLogger(SimpleTradeController.class);

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton.
     * That thread must therefore have a Looper, and every TradeListener callback runs on it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    private Context context;
    private String currentBluetoothAddr;
    private Device currentDevice;

    TransferModule misME31Command;
    /**
     * Timeout in seconds, passed with TimeUnit.SECONDS to every sendRequestWithTimeout call.
     */
    protected int timeout = 60;

    private TradeListener tradeListener;
    /**
     * True only while communication.exchangeDataWithService is blocking, so a disconnect during a
     * host exchange is still reported even if processing is false.
     */
    private boolean isRequestServerProcessing = false;

    protected int lastTransType;
    protected boolean processing = false;
    /**
     * Set once a host reply has been forwarded to the terminal and reset by startTrade. For type
     * 14385 it changes which failure codes listener reports.
     */
    protected boolean isNetworkRequested = false;

    /**
     * Holds the p8583 array of the host exchange in flight. listener compares it by identity
     * afterwards, and any path that nulls it abandons that exchange.
     */
    private Object cancelObject = null;

    /**
     * Appends the cell location as tag "960". The result is msg, then "960", then cgi, then '^',
     * so its size is msg.length + cgi.length + 4. For example, a 10-byte msg and an 8-byte cgi
     * give 22 bytes: msg at 0–9, "960" at 10–12, cgi at 13–20 and '^' at 21. When no location is
     * available, msg is returned unchanged.
     */
    private byte[] locProcess(byte[] msg) {

        byte[] cgi = MisposUtils.getCellLocation(context);
        if (cgi != null) {
            byte[] result = new byte[msg.length + cgi.length + 4];
            System.arraycopy(msg, 0, result, 0, msg.length);
            System.arraycopy(new String("960").getBytes(), 0, result,
                    msg.length, 3);
            System.arraycopy(cgi, 0, result, msg.length + 3, cgi.length);
            result[result.length - 1] = '^';
            return result;
        }

        return msg;
    }

    /**
     * Sends an error reply for lastTransType and holds processing only for the duration of the
     * call. It does nothing when no live device is present.
     */
    private void sendQuit(String description) {
        if (this.isAlive()) {
            processing = true;
            misME31Command.sendErrorReply(lastTransType, description);
            processing = false;
        }

    }

    /**
     * The asynchronous variant leaves processing true. The terminal's answer goes to the given
     * listener, whose failure or success handling clears the flag.
     */
    private void sendQuit(String description,
                          DeviceEventListener<TransferEvent> listener) {
        if (this.isAlive()) {
            processing = true;
            misME31Command.sendErrorReplyAsync(lastTransType, description,
                    listener);
        }
    }

    /**
     * Only asks the device to abort its current command. The resulting user-cancel event clears
     * processing in listener without any callback to the TradeListener.
     */
    @Override
    public void cancelTrade() {
        if (this.isAlive()) {
            currentDevice.cancelCurrentExecute();
        }
    }

    /**
     * Returns true only when the manager reports DISCONNECTING or DISCONNCECTED after disconnect.
     * It returns false when there is no device or when disconnect throws. A failing cancel is
     * swallowed so that disconnect is still attempted.
     */
    @Override
    public boolean closeDevice() {
        boolean isClose = false;
        if (currentDevice != null) {
            try {
                currentDevice.cancelCurrentExecute();
            } catch (Exception e) {

            }
            try {
                deviceManager.disconnect();
                cancelObject = null;
                isClose = deviceManager.getDeviceConnState() == DeviceManager.DeviceConnState.DISCONNECTING
                        || deviceManager.getDeviceConnState() == DeviceManager.DeviceConnState.DISCONNCECTED;
            } catch (Exception e) {

            }
        }
        return isClose;
    }

    /**
     * Picks the closing message type: REQUEST on success, CANCELANDEXIT if the transfer failed and
     * a cancel is wanted, otherwise ERRORANDEXIT. The terminal's answer is handled by listener
     * like any other trade event.
     */
    @Override
    public void endTrade(boolean isTransferSuccess,
                         boolean sendCancelWhenTransferFailed) {
        if (this.isAlive()) {
            processing = true;
            MsgType msgType = isTransferSuccess ? MsgType.REQUEST
                    : sendCancelWhenTransferFailed ? MsgType.CANCELANDEXIT
                    : MsgType.ERRORANDEXIT;
            misME31Command.sendRequestWithTimeout(lastTransType, msgType, null,
                    null, timeout, TimeUnit.SECONDS, listener);
            processing = false;
        }
    }

    @Override
    public String getSdkVersion() {
        return "20141207.01";
    }

    public int getTimeOut() {
        return timeout;
    }

    public TradeListener getTradeListener() {
        return tradeListener;
    }

    @Override
    @Deprecated
    public Handler getUIHandler() {
        return null;
    }

    /**
     * Refuses with code 2 while another trade is running. Otherwise it sends type 23109 with no
     * payload, and listener adds "terminalVersion" from getPosVer to the success result. A send
     * exception clears processing and reports code 2.
     */
    @Override
    public void getVersion() {
        try {
            if (processing) {
                onTransFailed(2, "正在交易中，不能开启新的交易");
                return;
            }
            if (this.isAlive()) {
                processing = true;
                lastTransType = 23109;
                misME31Command.sendRequestWithTimeout(
                        23109, MsgType.REQUEST,
                        null, null, timeout, TimeUnit.SECONDS, listener);
            }
        } catch (Exception e) {
            processing = false;
            onTransFailed(2, "发送交易时报错，报错原因:" + e.getMessage());
        }

    }

    protected boolean isAlive() {
        return currentDevice != null && currentDevice.isAlive();
    }

    /**
     * Both conditions are needed: the manager's state alone can say CONNECTED after the device
     * object has died.
     */
    @Override
    public boolean isConnected() {
        return (deviceManager.getDeviceConnState() == DeviceManager.DeviceConnState.CONNECTED && this
                .isAlive());
    }

    /**
     * Dropping currentDevice makes isAlive false for every sender afterwards. A failure with code
     * 3 is reported against lastTransType only when a trade or host exchange was actually in
     * progress.
     */
    @Override
    public void onEvent(ConnectionCloseEvent event,
                        Handler handler) {
        currentDevice = null;
        if (processing || isRequestServerProcessing) {
            processing = false;
            isRequestServerProcessing = false;
            onTransFailed(lastTransType, 3, "设备连接断开");
        }
    }

    /**
     * Converts the internal transaction type to the app code, then posts the callback so the
     * TradeListener runs on the handler's thread. setTradeListener must have been called before
     * any trade starts.
     */
    protected void onProgress(final int transType, final int progressCode,
                              final String desc) {
        final int appTransCode = TransCode.AppTransCode.parseAppTransCode(transType);
        logger.debug(desc);
        {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    tradeListener.onProgress(appTransCode, progressCode, desc);
                }
            });

        }

    }

    protected void onProgress(int progressCode, String desc) {
        onProgress(lastTransType, progressCode, desc);
    }

    /**
     * A null or empty description is replaced by a generic failure message at delivery time, so
     * listeners always receive text.
     */
    protected void onTransFailed(final int transType, final int transCode,
                                 final String desc) {
        final int appTransCode = TransCode.AppTransCode
                .parseAppTransCode(transType);

        logger.debug(desc);
        {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (desc != null && !desc.equals("")) {
                        tradeListener.onTransFailed(appTransCode, transCode,
                                desc);
                    } else {
                        tradeListener.onTransFailed(appTransCode, transCode,
                                "交易失败");
                    }

                }
            });
        }

    }

    /**
     * Like the other two-argument overloads, this attributes the event to lastTransType, the type
     * most recently set by startTrade, getVersion or updateFirmware.
     */
    protected void onTransFailed(int transCode, String desc) {
        onTransFailed(lastTransType, transCode, desc);
    }

    protected void onTransSucceed(final int transType,
                                  final HashMap<String, String> result) {
        final int appTransCode = TransCode.AppTransCode
                .parseAppTransCode(transType);

        handler.post(new Runnable() {

            @Override
            public void run() {
                tradeListener.onTransSucceed(appTransCode, result);

            }
        });

    }

    protected void onTransSucceed(HashMap<String, String> result) {
        onTransSucceed(lastTransType, result);
    }

    /**
     * Re-initialises the manager with the new address and this controller as close listener on
     * every call. A dead device left from before is disconnected first. It then connects, fetches
     * the device and its transfer module, and attaches directMessageListener. Any exception,
     * including a missing module, yields false.
     */
    @Override
    public boolean openDevice(String bluetoothAddr) {
        BlueToothV100ConnParams blueToothV100ConnParams = new BlueToothV100ConnParams(
                bluetoothAddr);
        deviceManager.init(context, driverName, blueToothV100ConnParams, this);

        if (currentDevice != null && !currentDevice.isAlive()) {
            // 当前设备存在但未连接
            if (currentBluetoothAddr != null
                    && currentBluetoothAddr.equals("bluetoothAddr")) {
                return true;
            } else {
                deviceManager.disconnect();
            }
        }
        try {
            deviceManager.connect();
            currentDevice = deviceManager.getDevice();
            misME31Command = (TransferModuleImpl) currentDevice
                    .getExModule("MIS_ME31_EXTERNAL");
            // Forget any host exchange from a previous connection so its reply is not forwarded to
            // the new device.
            cancelObject = null;
            ((MESeriesDevice) currentDevice).setDirectMessageListener(directMessageListener);
            return isConnected();
        } catch (Exception e) {

        }

        return false;

    }

    /**
     * Central handler for every terminal answer to trade, closing and host-reply requests. It
     * relays host traffic, maps end states to success or failure codes, and reports the rest as
     * progress.
     */
    protected DeviceEventListener<TransferEvent> listener = new DeviceEventListener<TransferEvent>() {
        // Decodes the tag-value payload as GBK, splits it on '^', and uses the first three
        // characters of each piece as key and the remainder as value. For example,
        // "0041000^039XX^" gives {"004":"1000","039":"XX"}. Pieces of three characters or fewer
        // are skipped, and a repeated tag keeps its last value.
        private HashMap<String, String> parseTagMap(TransferEvent event) {
            HashMap<String, String> tagMap = new HashMap<String, String>();
            if (event.getTv() != null) {
                String tlv = "";
                try {
                    tlv = new String(event.getTv(), "GBK");
                } catch (UnsupportedEncodingException e) {
                }
                String[] tags = tlv.split("[\\^]");

                for (String one : tags) {
                    if (one != null && !one.equals("") && one.length() > 3) {
                        tagMap.put(one.substring(0, 3), one.substring(3));
                    }
                }
            }
            return tagMap;
        }

        @Override
        public void onEvent(TransferEvent event, Handler handler) {
            // Snapshots the type so that results from a long host exchange are attributed to the
            // trade that started it, even if lastTransType changes meanwhile.
            final int tmpT = lastTransType;
            int progress = 1;

            try {
                // Progress falls back to 1 when the code is missing or not numeric.
                progress = Integer.parseInt(event.getProgressCode());

            } catch (Exception e) {

            }
            if (event.isSuccess()) {
                if (event.getState() == TransferState.PROCESSING) {
                    byte[] p8583 = event.getP8583();
                    // p8583 is the host message followed by a 20-byte MAC. For example, 120 bytes
                    // split into a 100-byte rs400 and a MAC rendered as 40 lowercase hex
                    // characters. Payloads of 20 bytes or fewer are ignored.
                    int len = p8583.length - 20;
                    if (p8583.length <= 20) {
                        return;
                    }
                    // Tags this exchange so a later cancel or close can be detected after the
                    // blocking call returns.
                    cancelObject = p8583;
                    byte[] rs400 = new byte[len];
                    byte[] mac = new byte[20];
                    System.arraycopy(p8583, 0, rs400, 0, len);
                    System.arraycopy(p8583, p8583.length - 20, mac, 0, 20);
                    String macStr = ISOUtils.hexString(mac).toLowerCase();

                    // Without a Communication, the PROCESSING event is dropped and nothing is sent
                    // back to the terminal.
                    if (communication != null) {
                        onProgress(
                                tmpT, 5,
                                "正在与后台通信，" + TransCode.getTransName(tmpT));

                        byte[] serverRp = null;
                        try {
                            isRequestServerProcessing = true;
                            // Blocks the event callback until the host answers. An exception
                            // leaves serverRp null, which is handled below as no reply.
                            serverRp = communication.exchangeDataWithService(
                                    rs400, macStr);

                        } catch (Exception e) {

                        }
                        isRequestServerProcessing = false;
                        // Another path cleared cancelObject while the call was blocking, so the
                        // reply is discarded.
                        if (cancelObject != p8583) {
                            cancelObject = null;
                            return;
                        }
                        if (serverRp != null && serverRp.length > 2) {

                            // A reply identical to the request counts as a wrong answer. Type
                            // 23094 quits asynchronously so the terminal's reply ends the trade
                            // through this listener. Other types quit synchronously and report
                            // code 3.
                            if (Arrays.equals(rs400, serverRp)) {
                                if (lastTransType == 23094) {
                                    sendQuit("接收到错误的应答",
                                            SimpleTradeController.this.listener);
                                } else {
                                    sendQuit("接收到错误的应答");
                                    processing = false;
                                    onTransFailed(tmpT, 3, "与服务器交互异常");
                                }
                            } else {
                                // Marks that the host has answered, which switches later error
                                // mapping for type 14385 to codes 4 and 3.
                                sendResponse(serverRp);
                                isNetworkRequested = true;
                            }
                        } else {
                            // A missing reply, or one of two bytes or fewer, is handled here. Type
                            // 23094 quits asynchronously, 14386 reports code 6, and other types
                            // report code 4 before the synchronous quit.
                            if (lastTransType == 23094) {
                                sendQuit("接收到错误的应答",
                                        SimpleTradeController.this.listener);
                            } else {

                                if (lastTransType == 14386) {
                                    processing = false;
                                    onTransFailed(tmpT, 6, "与服务器交互超时");
                                } else {
                                    processing = false;
                                    onTransFailed(tmpT, 4, "与服务器交互异常");
                                }
                                sendQuit("接收到错误的应答");

                            }
                        }
                    }
                    // Progress is not reported for PROCESSING events; a successful INFORMATION
                    // event, by contrast, leaves this chain and reaches onProgress at the end.
                    return;

                } else if (event.getState() == TransferState.INFORMATION) {
                    // 信息状态只上报进度
                } else if (event.getState() == TransferState.SUCCESS) {
                    // Translates the terminal's three-character tags into result keys. Only type
                    // 23109 also gets the terminal version.
                    HashMap<String, String> result = MisTagKeyMapping.responseParse(parseTagMap(event));
                    if (tmpT == 23109) {
                        result.put("terminalVersion", event.getPosVer());
                    }
                    processing = false;
                    onTransSucceed(tmpT, result);
                    return;

                } else {
                    // Any other state is a terminal failure, and the checks run in this order. A
                    // missing response code gives code 3, and a description starting "W3" gives
                    // code 7 for any type. For 14386, E0 or FF gives 6 and XX gives 5. For 14385
                    // after a host reply, E0 or FF gives 4 and XX gives 3. Everything else gives
                    // code 3, so 14385 with E0 before any host reply ends as code 3.
                    processing = false;
                    if (event.getRespCode() == null) {
                        onTransFailed(tmpT, 3, "未知错误 无返回码");
                        return;
                    }
                    if (event.getRespDesc() != null
                            && event.getRespDesc().startsWith("W3")) {
                        onTransFailed(tmpT, 7, event.getRespDesc());
                        return;
                    }
                    if (tmpT == 14386) {
                        if (event.getRespCode().equals("E0")
                                || event.getRespCode().equals("FF")) {
                            onTransFailed(tmpT, 6, event.getRespDesc());
                            return;
                        } else if (event.getRespCode().equals("XX")) {
                            onTransFailed(tmpT, 5, event.getRespDesc());
                            return;
                        }
                    } else if (isNetworkRequested
                            && tmpT == 14385) {
                        if (event.getRespCode().equals("E0")
                                || event.getRespCode().equals("FF")) {
                            onTransFailed(tmpT, 4, event.getRespDesc());
                            return;
                        } else if (event.getRespCode().equals("XX")) {
                            onTransFailed(tmpT, 3, event.getRespDesc());
                            return;
                        }

                    }

                    if (event.getRespDesc() == null
                            || event.getRespDesc().equals("")) {
                        onTransFailed(tmpT, 3, "设备异常结束");
                    } else {
                        onTransFailed(tmpT, 3, event.getRespDesc());
                    }
                    return;
                }
            } else if (event.isFailed()) {
                // Type 14386, or 14385 after a host reply, always reports code 5 whatever the
                // exception. Other types get code 3 with a message chosen by exception class.
                processing = false;
                Exception failException = (Exception) event.getException();
                if ((isNetworkRequested && tmpT == 14385)
                        || (tmpT == 14386)) {

                    onTransFailed(5, "出现异常需要重发末笔");
                } else {

                    String errorMessage = "发现未知异常";
                    if (failException != null) {
                        logger.error(failException.getMessage());
                        if (failException instanceof ProcessTimeoutException) {
                            errorMessage = "交易超时";
                        } else if (failException instanceof NullPointerException) {
                            errorMessage = "设备异常返回";
                        } else if (failException instanceof DeviceRTException) {
                            errorMessage = "设备运行时出现异常";
                        }
                    }
                    onTransFailed(3, errorMessage);

                }
                return;
            } else if (event.isUserCanceled()) {
                // A user cancel ends the trade silently; the TradeListener receives no callback.
                processing = false;
                return;
            } else if (!event.isProcessing()) {
                // Only events still processing, and successful INFORMATION events, get past this
                // point.
                return;
            }
            // The terminal's response description doubles as the progress text.
            onProgress(tmpT, progress, event.getRespDesc());
        }

        @Override
        @Deprecated
        public android.os.Handler getUIHandler() {
            return null;
        }
    };

    /**
     * Drops the two leading bytes of the host reply and sends the rest as the first data argument
     * for lastTransType. For example, a 52-byte reply becomes 50 bytes. The terminal's answer
     * returns to listener.
     */
    public void sendResponse(byte[] value) {
        if (!this.isAlive()) {
            return;
        }
        byte[] compress400 = new byte[value.length - 2];
        System.arraycopy(value, 2, compress400, 0, value.length - 2);

        misME31Command.sendRequestWithTimeout(lastTransType, MsgType.REQUEST,
                compress400, null, timeout, TimeUnit.SECONDS, listener);
    }

    @Override
    public void setCommunication(Communication communication) {
        this.communication = communication;

    }

    @Override
    public void setContext(Context context) {
        this.context = context;

    }

    @Override
    public void setMessageGetter(MessageGetter messageGetter) {
        this.messageGetter = messageGetter;

    }

    public void setTimeOut(int timeOut) {
        this.timeout = timeOut;

    }

    @Override
    public void setTradeListener(TradeListener tradeListener) {
        this.tradeListener = tradeListener;
    }

    @Override
    public void startTrade(int transType, double amount) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The amount goes in as tag "004", formatted by MisposUtils.doubleToString.
        map.put("004", MisposUtils.doubleToString(amount));
        startTrade(transType, map);

    }

    @Override
    public void startTrade(int transType, Map<String, Object> fields) {
        startTrade(transType, fields, null);
    }

    /**
     * 封包开始交易
     */

    public void startTrade(int transType, Map<String, Object> apiFields,
                           byte[] extra) {
        // The busy check runs on the caller's thread; processing itself is only set later by the
        // worker, just before sending.
        if (processing) {
            onTransFailed(2, "正在交易中，不能开启新的交易");
            return;
        }

        // Restarts the 14385 error mapping from the state before any host reply.
        isNetworkRequested = false;
        Map<String, Object> submitMap;
        if (apiFields == null) {
            submitMap = new HashMap<String, Object>();
        } else {
            submitMap = apiFields;
        }

        // Packing and sending run off the caller's thread, and every outcome reaches the
        // TradeListener through the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String responseTLV = "";
                byte[] sndData;

                // String values are written first as key, value and '^', for example {"004":"100"}
                // gives "004100^". Their order follows the map's iteration order.
                for (String key : submitMap.keySet()) {
                    Object object = submitMap.get(key);
                    if (object instanceof String) {
                        responseTLV += String.format("%s%s^", key,
                                (String) object);
                    }

                }
                sndData = null;
                try {
                    sndData = responseTLV.getBytes("GBK");
                } catch (UnsupportedEncodingException e2) {
                    onTransFailed(2, "出现异常:" + e2.getMessage());
                }
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    baos.write(sndData);
                    // Byte-array values follow as key, bytes and '^', but only for keys of exactly
                    // three characters. Values of any other type are ignored.
                    for (String key : submitMap.keySet()) {
                        Object object = submitMap.get(key);
                        if (object instanceof byte[]) {
                            if (key.length() == 3) {
                                baos.write(key.getBytes("GBK"));
                            } else {
                                continue;
                            }
                            baos.write((byte[]) object);
                            baos.write('^');
                        }
                    }
                    sndData = baos.toByteArray();
                } catch (Exception e1) {

                }

                // setMessageGetter must have been called. Its map becomes one "959" tag: "959",
                // then each three-character key followed by its value and '|', then a closing '^'.
                // For example, {"A01":"xy"} gives "959A01xy|^".
                HashMap<String, byte[]> posField = (HashMap<String, byte[]>) messageGetter
                        .get57fieldMsg();
                try {
                    ByteArrayOutputStream ms127 = new ByteArrayOutputStream();
                    ms127.write(sndData);
                    ms127.write("959".getBytes());
                    for (String str : posField.keySet()) {
                        byte[] item = posField.get(str);
                        if (str.length() == 3) {
                            ms127.write(str.getBytes());
                            ms127.write(item);
                            ms127.write('|');
                        }
                    }
                    ms127.write('^');
                    sndData = ms127.toByteArray();
                } catch (Exception e) {
                    onTransFailed(2, "出现异常:" + e.getMessage());
                }
                byte[] sendData;
                // Only these two transaction types carry the cell-location tag.
                if (transType == 12850
                        || transType == 12339) {

                    sendData = locProcess(sndData);
                } else {
                    sendData = sndData;
                }
                // Connection is checked only after packing. When not connected, code 1 is reported
                // and processing is left unchanged.
                if (!SimpleTradeController.this.isConnected()) {
                    onTransFailed(1, "设备未连接");
                } else {
                    try {
                        processing = true;
                        lastTransType = transType;

                        // extra is sent as the first data argument and the packed fields as the
                        // second. The answer is handled by listener.
                        misME31Command.sendRequestWithTimeout(transType,
                                MsgType.REQUEST, extra, sendData, timeout,
                                TimeUnit.SECONDS, listener);
                    } catch (Exception e) {
                        processing = false;
                        onTransFailed(2, "发送交易时报错，报错原因:" + e.getMessage());

                    }
                }

            }
        }).start();

    }

    /**
     * Runs on a worker thread and does nothing, with no callback, when no live device is present.
     * Busy trades are refused with code 2. Progress is reported as code 1 with the percentage.
     * Success reports an empty result for type 23110.
     */
    @Override
    public void updateFirmware(final String filepath) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (isAlive()) {

                    try {
                        if (processing) {
                            onTransFailed(2, "正在交易中，不能开启新的交易");
                            return;
                        }
                        processing = true;
                        lastTransType = 23110;
                        InputStream firmWare = new FileInputStream(filepath);
                        MESeriesDevice mePos = (MESeriesDevice) currentDevice;
                        mePos.updateFirmware(firmWare, new FirmwareUpdateListener() {

                            @Override
                            public void onUpdateProgress(int percent) {
                                onProgress(1, "更新固件中" + percent + "%");

                            }

                            @Override
                            public void onUpdateResult(boolean success, String stateCode) {
                                processing = false;
                                if (success) {
                                    HashMap<String, String> re = new HashMap<String, String>();
                                    onTransSucceed(
                                            23110,
                                            re);
                                } else {
                                    String errorMsg = "升级固件失败";
                                    // Known state codes add a reason to the base message, "06"
                                    // replaces it entirely, and unknown codes keep the base
                                    // message.
                                    if (stateCode.equals("01")) {
                                        errorMsg += "参数错误";
                                    } else if (stateCode.equals("02")) {
                                        errorMsg += "命令失败";
                                    } else if (stateCode.equals("04")) {
                                        errorMsg += "非法命令序列";
                                    } else if (stateCode.equals("05")) {
                                        errorMsg += "签名错误";
                                    } else if (stateCode.equals("06")) {
                                        errorMsg = "版本一致，无需升级";
                                    }

                                    onTransFailed(3, errorMsg);
                                }

                            }
                        });
                        firmWare.close();

                    } catch (Exception e) {
                        // Any failure to open the file or start the update ends the operation with
                        // code 3.
                        processing = false;
                        if (listener != null) {
                            onTransFailed(3, "升级固件失败");
                        }

                    }
                }
            }
        }).start();
    }

}
