/*
 * Talks to an external card terminal through a command-and-response connection: it computes a MAC,
 * reads a number or an amount from the terminal's keypad, and reads a swiped card's tracks. MAC
 * and swipe calls block until the response arrives. Keypad reads run asynchronously: each starts a
 * FuiouKeyboardReadCommand, hands the listener an adapter that turns the response into a
 * KeyBoardReadingEvent, and records the command in activeReader so that cancelLastInput can stop
 * it. Integer tags from callers are packed into one to three bytes by encodeTag before they go
 * into any command.
 */
package com.newland.me.fuiou;

import com.newland.me.common.pin.CalcMacCommand;
import com.newland.me.external.command.fuiou.FuiouCalcMacCommand;
import com.newland.me.external.command.fuiou.FuiouKeyboardReadCommand;
import com.newland.me.external.command.fuiou.FuiouSwipeCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.module.external.fuiou.FuiouME31External;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.EventSupport;
import com.newland.mtypex.message.DeviceResponse;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FuiouDeviceModule extends AbstractDeviceModule implements FuiouME31External {

    /**
     * The keyboard command most recently started by readNumber or readAmt. cancelLastInput reads
     * and clears it, and each new read overwrites it.
     */
    private FuiouKeyboardReadCommand activeReader;

    /**
     * Used only by readTrack, as its blocking wait in seconds.
     */
    private static final int READ_TIMEOUT_SECS = 15;

    /**
     * Status code in a keyboard read response that both adapters turn into an event carrying no
     * value.
     */
    private static final int CANCEL_STATUS = 6;

    public FuiouDeviceModule(DeviceConnection connectionInfo) {
        super(connectionInfo);
    }

    /**
     * Returns the shortest big-end byte form of tag: 0x5A gives one byte, 0x9F02 gives two, and
     * 0x1F8101 gives three. Zero or a negative tag gives null, and anything above 0xFFFFFF is
     * rejected.
     */
    private byte[] encodeTag(int tag) {
        int tagLength = 0;
        if (tag > 0xFFFFFF) {
            throw new IllegalArgumentException("tag of number:" + tag + ",is to big.");
        } else if (tag > 0xFFFF) {
            tagLength = 3;
        } else if (tag > 0xFF) {
            tagLength = 2;
        } else {
            // Tags from 1 to 0xFF are built directly as one byte, without packIntToBytes.
            if (tag > 0) {
                return new byte[]{(byte)(tag & 0xFF)};
            }
            return null;
        }
        return ISOUtils.packIntToBytes(tag, tagLength, true);
    }

    /**
     * Builds a TLV package with one entry per map key. Its value is 4 bytes: rule[0] and rule[1],
     * each packed into 2 bytes. For example, key 0x01 with {3, 8} gets the value 00 03 00 08.
     * Rules that do not have exactly two numbers are skipped. Entries appear in the key set's
     * iteration order.
     */
    private byte[] buildTlv(Map<Integer, Integer[]> rules) {
        TLVPackage tlvp = ISOUtils.newTlvPackage();
        Set<Integer> keys = rules.keySet();
        for (Integer k : keys) {
            Integer[] rule = rules.get(k);
            if (rule.length == 2) {
                byte[] value = ISOUtils.concat(
                        ISOUtils.packIntToBytes(rule[0], 2, true),
                        ISOUtils.packIntToBytes(rule[1], 2, true));
                tlvp.append(k, value);
            }
        }
        return tlvp.pack();
    }

    @Override
    public byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] inputData,
                          Map<Integer, Integer[]> keySequence) {
        // Sends the command synchronously and casts the reply to the common MacResponse type. A
        // response of another type raises a ClassCastException.
        return ((CalcMacCommand.MacResponse) execute(new FuiouCalcMacCommand(macAlgorithm, workingKey, inputData, buildTlv(keySequence)))).getMac();
    }

    @Override
    public ModuleType getStandardModuleType() {
        // The module reports no standard type and no external type name; it is identified only
        // through the FuiouME31External interface.
        return null;
    }

    @Override
    public boolean isStandardModule() {
        return false;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public void cancelLastInput() {
        // The field is copied and cleared before cancel() is called, so a second call does nothing
        // until a new read starts.
        FuiouKeyboardReadCommand cr = this.activeReader;
        if (null != cr) {
            this.activeReader = null;
            cr.cancel();
        }
    }

    @Override
    public void readNumber(DispType displayMode, String prompt,
                           String notice, int minValidLen, int maxValidDigits,
                           long timeout, TimeUnit timeUnit,
                           DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener, int tag) {

        // The conversion truncates to whole seconds, so 1500 ms becomes 1 s and anything under a
        // second becomes 0.
        int timeoutSeconds = (int) timeUnit.toSeconds(timeout);

        // Mode 2 is used here and mode 1 in readAmt. The device timeout is passed in milliseconds
        // rebuilt from the truncated seconds.
        FuiouKeyboardReadCommand bnr = new FuiouKeyboardReadCommand(
                (int) TimeUnit.SECONDS.toMillis(timeoutSeconds), 2, minValidLen, maxValidDigits,
                displayMode, prompt, notice, encodeTag(tag));

        // The host waits 3 seconds longer than the device timeout. NumberReadAdapter turns the
        // response into a KeyBoardReadingEvent for the listener.
        executeAsync(bnr, timeoutSeconds + 3, TimeUnit.SECONDS,
                listener, new NumberReadAdapter());

        // Stored after the async start, so cancelLastInput can reach this command only from this
        // point on.
        this.activeReader = bnr;
    }

    @Override
    public void readAmt(DispType displayMode, String prompt, String notice,
                        int minValidLen, int maxValidLen, long timeout, TimeUnit timeUnit,
                        DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener, int tag) {
        int timeoutSeconds = (int) timeUnit.toSeconds(timeout);
        // Same flow as readNumber, but in mode 1 and decoded by AmountReadAdapter.
        FuiouKeyboardReadCommand bnr = new FuiouKeyboardReadCommand(
                (int) TimeUnit.SECONDS.toMillis(timeoutSeconds), 1, minValidLen, maxValidLen,
                displayMode, prompt, notice, encodeTag(tag));
        executeAsync(bnr, timeoutSeconds + 3, TimeUnit.SECONDS,
                listener, new AmountReadAdapter());

        this.activeReader = bnr;
    }

    @Override
    public SwipResult readTrack(SwiperReadModel[] duration, byte[] field55, TrackSecurityPaddingType workingKeyIndex, WorkingKey macKeyIndex, String wkValue, byte[] macType, String macValue, int tag1, int tag2, int tag3, int tag4) {

        // Runs the swipe synchronously, waiting up to READ_TIMEOUT_SECS. The command takes wkValue
        // after macValue, which differs from the order of this method's parameters.
        FuiouSwipeCommand.SwipeResponse result = (FuiouSwipeCommand.SwipeResponse) executeWithTimeout(new FuiouSwipeCommand(duration, field55, workingKeyIndex, macKeyIndex, macType, macValue, wkValue,
                encodeTag(tag1), encodeTag(tag2), encodeTag(tag3), encodeTag(tag4)),
                READ_TIMEOUT_SECS, TimeUnit.SECONDS);
        // A missing response is reported as a NullPointerException rather than as a failed
        // SwipResult.
        if (result == null) {
            throw new NullPointerException("response is null!");
        }
        if (result.getResultType() == SwipResultType.SUCCESS) {
            // With the "BY_FUIOU_MODEL" key value, only the account and the second track are
            // returned, and the track goes in the sixth constructor slot. Otherwise all three
            // tracks fill slots three to five.
            if ("BY_FUIOU_MODEL".equals(wkValue)) {
                return new SwipResult(result.getReadModels(), result.getAccount(), null, null, null, result.getSecondTrack(), null, null, null, null);
            } else {
                return new SwipResult(result.getReadModels(), result.getAccount(), result.getFirstTrack(), result.getSecondTrack(), result.getThirdTrack(), null, null, null, null, null);
            }
        } else {
            // Any non-success result carries only its result type, with no card data.
            return new SwipResult(result.getResultType());
        }
    }

    /**
     * Turns a number-read response into an event. A null result from checkResponse and the cancel
     * status both give an empty event. Any other status gives an event holding getNumber().
     */
    private class NumberReadAdapter implements EventSupport.EventConverter {

        public KeyBoardReadingEvent<BigDecimal> toReadingEvent(DeviceResponse response)  {
            KeyBoardReadingEvent<BigDecimal> event = null;
            try {
                response = FuiouDeviceModule.this.checkResponse(response);
                if (response == null) {
                    event = new KeyBoardReadingEvent<BigDecimal>();
                } else {
                    FuiouKeyboardReadCommand.ReadResponse resp = (FuiouKeyboardReadCommand.ReadResponse) response;
                    if (resp.getStatus() == CANCEL_STATUS) { // 取消
                        event = new KeyBoardReadingEvent<BigDecimal>();
                    } else { // 完成
                        event = new KeyBoardReadingEvent<BigDecimal>(resp.getNumber());
                    }
                }
            }  catch (Exception e) {
                // Any failure, including a failed checkResponse or a wrong response type in the
                // cast, reaches the listener as an event wrapping the exception instead of being
                // thrown.
                event = new KeyBoardReadingEvent<BigDecimal>(e);
            }
            return event;
        }

        @Override
        public DeviceEvent toDeviceEvent(DeviceResponse response) {
            return toReadingEvent(response);
        }
    }

    /**
     * Identical to NumberReadAdapter except that a completed read takes its value from
     * getAmount().
     */
    private class AmountReadAdapter implements EventSupport.EventConverter {

        public KeyBoardReadingEvent<BigDecimal> toReadingEvent(DeviceResponse response){
            KeyBoardReadingEvent<BigDecimal> event = null;
            try {
                response = FuiouDeviceModule.this.checkResponse(response);

                if (response == null) {
                    event = new KeyBoardReadingEvent<BigDecimal>();
                } else {
                    FuiouKeyboardReadCommand.ReadResponse resp = (FuiouKeyboardReadCommand.ReadResponse) response;
                    if (resp.getStatus() == CANCEL_STATUS) { // 取消
                        event = new KeyBoardReadingEvent<BigDecimal>();
                    } else { // 完成
                        event = new KeyBoardReadingEvent<BigDecimal>(resp.getAmount());
                    }
                }
            }  catch (Exception e) {
                event = new KeyBoardReadingEvent<BigDecimal>(e);
            }
            return event;
        }

        @Override
        public DeviceEvent toDeviceEvent(DeviceResponse response){
            return toReadingEvent(response);
        }
    }
}
