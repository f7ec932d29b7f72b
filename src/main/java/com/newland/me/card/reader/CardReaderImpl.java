/*
 * Drives the device card reader through command exchanges. The open methods send an open command
 * with the allowed module types and a timeout in whole seconds, and either block for the reply or
 * pass it to a listener through a response handler. Close sends a separate command. The last open
 * command sent is kept in currentReader so cancelCardRead can cancel it, and the module types
 * reported by the latest listener-based open are kept in supportedModules. Every open waits three
 * seconds longer for the reply than the timeout it sends to the device.
 */
package com.newland.me.card.reader;

import com.newland.me.command.cardreader.CloseCardReaderCommand;
import com.newland.me.command.cardreader.OpenCardReaderCommand;
import com.newland.me.command.cardreader.OpenNamedCardReaderCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.CommandInvoker;
import com.newland.mtypex.DeviceController;
import com.newland.mtypex.command.CancelableCommand;
import com.newland.mtypex.protocol.CommandResponse;

import java.util.concurrent.TimeUnit;

public class CardReaderImpl extends AbstractModule implements CardReader {
    private DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(CardReaderImpl.class);
    /**
     * Holds the most recently sent open command until cancelCardRead clears it. The blocking opens
     * set it before waiting; the listener-based opens set it after sending.
     */
    private CancelableCommand currentReader = null;
    /**
     * Module types reported by the last listener-based open. It is null from the start of such an
     * open until its reply is handled, and the blocking opens never update it.
     */
    private ModuleType[] supportedModules = null;

    public CardReaderImpl(DeviceController deviceController) {
        super(deviceController);
    }

    public ModuleType[] getSupportedCardReaderModules() {
        return supportedModules;
    }

    @Override
    public void cancelCardRead() {
        // Reads the field once into a local so the null check and the cancel act on the same
        // command. The field is cleared before cancelling, so a repeated call finds null and does
        // nothing.
        CancelableCommand localReader = currentReader;
        if (localReader != null) {
            currentReader = null;
            localReader.cancel();
        }

    }

    @Override
    public void closeCardReader() {
        send(new CloseCardReaderCommand());
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_CARDREADER;
    }

    @Override
    public ModuleType[] getSupportCardReaderModule() {
        // Fixed answer, independent of what any open reported; getSupportedCardReaderModules
        // returns the reported list instead.
        return new ModuleType[]{ModuleType.COMMON_SWIPER};

    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public void openCardReader(String name, ModuleType[] supportModules, long timeout, TimeUnit unit, DeviceEventListener<OpenCardReaderEvent> listener) {
        // toSeconds truncates, so 1500 ms becomes 1 s and anything under a second becomes 0. The
        // long result is then narrowed to int.
        int timeout_seconds = (int) unit.toSeconds(timeout);
        LOGGER.debug("start card reader,timeout:" + timeout_seconds);
        OpenNamedCardReaderCommand _readCommand = new OpenNamedCardReaderCommand(supportModules, timeout_seconds, name);
        // Cleared before sending, so getSupportedCardReaderModules returns null until this open's
        // reply has been handled.
        supportedModules = null;

        // The reply wait is three seconds longer than the device timeout: for example, 30 s is
        // sent to the device and 33 s is allowed for the reply.
        sendAsync(_readCommand, timeout_seconds + 3, TimeUnit.SECONDS, listener,
                new CommandInvoker.ResponseHandler() {

                    public OpenCardReaderEvent buildEvent(CommandResponse deviceEvent) {
                        OpenCardReaderEvent event = null;
                        try {
                            CommandResponse response = unwrapResponse(deviceEvent);
                            // A null from unwrapResponse yields an event built with the
                            // no-argument constructor. Otherwise the reported module types are
                            // stored in the shared field and carried in the event.
                            if (null == response) {
                                event = new OpenCardReaderEvent();
                            } else {
                                OpenNamedCardReaderCommand.Response resp = (OpenNamedCardReaderCommand.Response) response;
                                supportedModules = resp.getModuleTypes();
                                event = new OpenCardReaderEvent(supportedModules);
                            }

                        } catch (Exception e) {
                            // Any failure, including a reply of another type failing the cast,
                            // becomes an error event instead of an exception on the delivering
                            // thread.
                            event = new OpenCardReaderEvent(e);
                        }

                        return event;
                    }

                    @Override
                    public DeviceEvent handle(CommandResponse deviceEvent) {
                        return buildEvent(deviceEvent);
                    }
                });
        // Stored only after sendAsync returns, so a cancelCardRead call made before then finds the
        // previous command or null.
        this.currentReader = _readCommand;
    }

    @Override
    public void openCardReader(ModuleType[] supportModules, long timeout, TimeUnit unit, DeviceEventListener<OpenCardReaderEvent> listener) {
        // Same flow as the named listener-based open above, with a command that carries no reader
        // name.
        int timeout_seconds = (int) unit.toSeconds(timeout);
        LOGGER.debug("start card reader,timeout:" + timeout_seconds);
        OpenCardReaderCommand _readCommand = new OpenCardReaderCommand(supportModules, timeout_seconds);
        supportedModules = null;

        sendAsync(_readCommand, timeout_seconds + 3, TimeUnit.SECONDS, listener,
                new CommandInvoker.ResponseHandler() {

                    public OpenCardReaderEvent buildEvent(CommandResponse deviceEvent) {
                        OpenCardReaderEvent event = null;
                        try {
                            CommandResponse response = unwrapResponse(deviceEvent);
                            if (null == response) {
                                event = new OpenCardReaderEvent();
                            } else {
                                OpenCardReaderCommand.Response resp = (OpenCardReaderCommand.Response) response;
                                supportedModules = resp.getModuleTypes();
                                event = new OpenCardReaderEvent(supportedModules);
                            }

                        } catch (Exception e) {
                            event = new OpenCardReaderEvent(e);
                        }

                        return event;
                    }

                    @Override
                    public DeviceEvent handle(CommandResponse deviceEvent) {
                        return buildEvent(deviceEvent);
                    }
                });
        this.currentReader = _readCommand;
    }

    @Override
    public ModuleType[] openCardReader(String name, ModuleType[] supportModules, long timeout, TimeUnit unit) {
        int timeout_seconds = (int) unit.toSeconds(timeout);
        LOGGER.debug("start card reader,timeout:" + timeout_seconds);
        OpenNamedCardReaderCommand _readCommand = new OpenNamedCardReaderCommand(supportModules, timeout_seconds, name);
        // Stored before the blocking wait so another thread can cancel this command through
        // cancelCardRead while sendAndWait is still waiting.
        currentReader = _readCommand;
        OpenNamedCardReaderCommand.Response resp = (OpenNamedCardReaderCommand.Response) sendAndWait(_readCommand, timeout_seconds + 3, TimeUnit.SECONDS);
        // A null reply becomes an empty array, so this method never returns null from that case.
        if (resp == null) {
            return new ModuleType[0];
        }
        return resp.getModuleTypes();
    }

    @Override
    public ModuleType[] openCardReader(ModuleType[] supportModules, long timeout, TimeUnit unit) {
        int timeout_seconds = (int) unit.toSeconds(timeout);
        LOGGER.debug("start card reader,timeout:" + timeout_seconds);
        OpenCardReaderCommand _readCommand = new OpenCardReaderCommand(supportModules, timeout_seconds);
        // Set before blocking, as in the named blocking open, so the wait can be cancelled.
        currentReader = _readCommand;
        OpenCardReaderCommand.Response resp = (OpenCardReaderCommand.Response) sendAndWait(_readCommand, timeout_seconds + 3, TimeUnit.SECONDS);
        if (resp == null) {
            return new ModuleType[0];
        }
        return resp.getModuleTypes();
    }
}
