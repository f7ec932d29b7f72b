/*
 * Implements EMV card operations on the device. Configuration calls (AIDs, CA public keys,
 * terminal parameters, the enable flag) each send one command without waiting for a reply. The
 * fetch methods send a request and block up to 60 seconds for a typed reply. Transactions run in
 * EmvTransControllerImpl instances built here with one of two priority route lists. getAccountInfo
 * drives such a controller itself with a zero amount and a private listener, blocking on a lock
 * until a callback records an outcome. The online PIN configuration is only stored here and read
 * back through a package-level getter.
 */
package com.newland.me.emv.impl;

import com.newland.me.command.emv.AidCommand;
import com.newland.me.command.emv.CAPublicKeyCommand;
import com.newland.me.command.emv.EnableCommand;
import com.newland.me.command.emv.FetchTagsCommand;
import com.newland.me.command.emv.FetchTransInfoCommand;
import com.newland.me.command.emv.SecondIssuanceCommand;
import com.newland.me.command.emv.SetTerminalParamsCommand;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTagRef;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceController;
import com.newland.mtypex.emv.codec.EmvPackageCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * EMV模块实现
 */
public class EmvModuleImpl extends AbstractModule implements EmvModule {

    /**
     * Reply wait shared by every blocking fetch, and also the upper bound on getAccountInfo's
     * wait.
     */
    private static final int TIMEOUT_SECONDS = 60;

    /**
     * One codec shared by all instances; only its tag reference table is read here.
     */
    private static final EmvPackageCodec PACKAGER = ISOUtils.newEmvPackager();

    /**
     * Volatile so a configuration set through the setter is visible to any thread that later calls
     * getOnlinePinConfig.
     */
    private volatile OnlinePinConfig onlinePinConfig;

    public EmvModuleImpl(DeviceController deviceController) {
        super(deviceController);
    }

    /**
     * Concatenates the byte form of each tag in the set's iteration order, which is unspecified
     * for the HashSets passed in here. An empty set gives an empty array.
     */
    static byte[] toTagBytes(Set<Integer> set) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (Integer tagi : set) {
            byte[] tags = ISOUtils.intToBytes(tagi, true);
            try {
                baos.write(tags);
            } catch (IOException e) {
                // The checked exception from the write is rethrown as an unchecked
                // DeviceRTException with code -100.
                throw new DeviceRTException(-100, "init trans context required tag failed!");
            }
        }
        return baos.toByteArray();
    }

    EmvTransInfo fetchTransInfo(RequiredTagsRequest requiredTagsRequest) {
        // The reply is cast directly to the command's own Response type.
        FetchTransInfoCommand.Response response =
                (FetchTransInfoCommand.Response) sendAndWait(
                        new FetchTransInfoCommand(requiredTagsRequest),
                        TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return response.getTransInfo();
    }

    EmvTransInfo fetchSecondIssuanceInfo(SecondIssuanceRequest secondIssuanceRequest) {
        SecondIssuanceCommand.Response response =
                (SecondIssuanceCommand.Response) sendAndWait(
                        new SecondIssuanceCommand(secondIssuanceRequest),
                        TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return response.getTransInfo();
    }

    EmvTransInfo fetchTransInfoByTags(Set<Integer> requiredTags) {
        // Copies the caller's tags into a new set and adds the tags EmvTransInfo declares as
        // relevant, so the caller's set is left unchanged. The set drops duplicates: a requested
        // tag that is already among the relevant ones adds nothing.
        Set<Integer> tags = new HashSet<Integer>();
        tags.addAll(requiredTags);
        tags.addAll((new EmvTransInfo()).getRelativeTags());
        FetchTagsCommand.Response response =
                (FetchTagsCommand.Response) sendAndWait(
                        new FetchTagsCommand(toTagBytes(tags)),
                        TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return response.getTransInfo();
    }

    OnlinePinConfig getOnlinePinConfig() {
        return onlinePinConfig;
    }

    void setEnabled(boolean enabled) {
        send(new EnableCommand(enabled));
    }

    @Override
    public void addAID(AIDConfig aid) {
        send(AidCommand.add(aid));
    }

    @Override
    public void addCAPublicKey(byte[] rid, CAPublicKey caPublicKey) {
        send(CAPublicKeyCommand.add(rid, caPublicKey));
    }

    /**
     * 按TAG获取卡片信息
     *
     * @param requiredTags 待获取的TAG
     * @return 卡片信息
     */
    EmvCardInfo fetchCardInfoByTags(Set<Integer> requiredTags) {
        Set<Integer> tags = new HashSet<Integer>();
        tags.addAll(requiredTags);
        // Same merge as fetchTransInfoByTags, but using the tags EmvCardInfo declares, and reading
        // the reply as card info.
        tags.addAll(EmvCardInfo.getRelativeTags(EmvCardInfo.class));
        FetchTagsCommand.Response response =
                (FetchTagsCommand.Response) sendAndWait(
                        new FetchTagsCommand(toTagBytes(tags)),
                        TIMEOUT_SECONDS, TimeUnit.SECONDS
                );
        return response.getCardInfo();
    }

    @Override
    public void clearAllAID() {
        send(AidCommand.clearAll());
    }

    @Override
    public void clearAllCAPublicKey(byte[] rid) {
        send(CAPublicKeyCommand.clearAll(rid));
    }

    @Override
    public void deleteAID(byte[] aid) {
        send(AidCommand.delete(aid));
    }

    @Override
    public void deleteCAPublicKey(byte[] rid, int caPublicKeyIndex) {
        send(CAPublicKeyCommand.delete(rid, caPublicKeyIndex));
    }

    @Override
    public EmvCardInfo getAccountInfo(Set<Integer> requiredTags) {
        // A fresh listener per call, so concurrent calls never share results.
        EmvResultListener emvResultListener = new EmvResultListener();
        EmvTransControllerImpl emvTransController =
                new EmvTransControllerImpl(getOwner(), emvResultListener, PriorityLevel.getRouteLevelsB());
        // Starts the transaction with a zero amount; results come back asynchronously through
        // emvResultListener.
        emvTransController.startEmv(new BigDecimal("0.00"), null, false);
        try {
            // Blocks for at most 60 seconds. An interrupt ends the wait early and is otherwise
            // ignored, falling through to the checks below.
            emvResultListener.waitForResult();
        } catch (InterruptedException e) {
            //ignore
        }
        // Success returns the recorded card info. A recorded error is rethrown, wrapped unless it
        // is already an EmvTransferException. A timeout, or a finish with success false and no
        // error, returns null.
        if (emvResultListener.finished) {
            return emvResultListener.cardInfo;
        } else if (emvResultListener.error != null) {
            if (emvResultListener.error instanceof EmvTransferException) {
                throw (EmvTransferException) emvResultListener.error;
            } else {
                throw new EmvTransferException("failed to get acct info!", emvResultListener.error);
            }
        } else {
            return null;
        }
    }

    @Override
    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        // Each call builds a new controller for the caller's listener using route list A.
        return new EmvTransControllerImpl(getOwner(), listener, PriorityLevel.getRouteLevelsA());
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_EMV;
    }

    @Override
    public EmvTagRef getSystemSupportTagRef(int tag) {
        // Looks the tag up in the shared codec's reference table and casts the entry to EmvTagRef.
        return (EmvTagRef) PACKAGER.getTagRefs().get(tag);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
        this.onlinePinConfig = onlinePinConfig;
    }

    @Override
    public void setTrmnlParams(TerminalConfig config) {
        send(new SetTerminalParamsCommand(config));
    }

    /**
     * Collects the outcome of the account-info transaction. onEmvFinished, onError and onFallback
     * each record under the lock and notify the single waiter.
     */
    private class EmvResultListener implements EmvControllerListener {
        /**
         * True only when onEmvFinished reports success; a recorded error alone leaves it false.
         */
        private boolean finished = false;
        private EmvCardInfo cardInfo;
        private Throwable error;
        private Object lock = new Object();

        /**
         * Waits once with no loop, and skips the wait when a result was already recorded before
         * it starts.
         */
        void waitForResult() throws InterruptedException {
            synchronized (lock) {
                if (cardInfo == null && error == null) {
                    lock.wait(TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));
                }
            }
        }

        @Override
        public void onEmvFinished(boolean success, EmvTransInfo emvTransInfo) throws Exception {
            synchronized (lock) {
                finished = success;
                // Card info is built even when success is false, so any finish stops the wait in
                // waitForResult.
                cardInfo = new EmvCardInfo(
                        emvTransInfo.getCardNo(), emvTransInfo.getInterface_device_serial_number(),
                        emvTransInfo.getCardSequenceNumber(), emvTransInfo.getCardExpirationDate());
                lock.notify();
            }
        }

        @Override
        public void onError(EmvTransController controller, Exception exception) {
            synchronized (lock) {
                error = exception;
                lock.notify();
            }
        }

        @Override
        public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
            synchronized (lock) {
                // Fallback is reported as an EmvTransferException, which getAccountInfo rethrows
                // without wrapping.
                error = new EmvTransferException("transfer to fallback");
                lock.notify();
            }
        }

        /**
         * The request callbacks do nothing, so this listener never answers the controller's
         * online, PIN, application-selection or confirmation requests.
         */
        @Override
        public void onRequestOnline(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {

        }

        @Override
        public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {

        }
    }

}
