/*
 * Sends transaction request packets to the connected terminal and turns its replies into
 * TransferEvent objects for a listener. Each request carries an id tag made from the command code,
 * and the timed variant checks that a successful reply carries the same tag. On a tag mismatch or
 * a receive timeout, the handler sends an error-and-exit packet back through sendErrorReply, which
 * swallows its own failures. The module reports itself as non-standard with no standard module
 * type.
 */
package com.newland.me.pos.transfer;

import com.newland.me.message.TransactionRequest;
import com.newland.me.message.TransactionRequest.TransactionReply;
import com.newland.me.message.TransactionRequest.TransactionResponse;
import com.newland.mispos.MsgType;
import com.newland.mispos.TransferEvent;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.CommandInvoker;
import com.newland.mtypex.DeviceController;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.ResponseState;

import java.util.concurrent.TimeUnit;

/**
 * 外设收发指令模块实现
 */
public class TransferModuleImpl extends AbstractModule implements TransferModule {
    private DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(TransferModuleImpl.class);

    public TransferModuleImpl(DeviceController deviceController) {
        super(deviceController);
    }


    @Override
    public void sendRequest(int cmd,MsgType msgType, String requestFinanceData, String requestTvData) {
        // Any failure while building or sending the request is passed on to the caller as an
        // unchecked exception.
        try {
            // The id tag is the byte form of cmd decoded with the platform default charset. Every
            // method here converts cmd the same way, so tags built for the same cmd match.
            String idTag = new String(ISOUtils.intToBytes(cmd, true));
            TransactionRequest req =
                    new TransactionRequest(idTag, msgType, requestFinanceData, requestTvData);
            send(req);
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /**
     * 通讯方式发送请求
     *
     * @param timeout            超时时间
     * @param unit               超时时间单位
     * @param cmd                指令
     * @param msgType            请求指令字
     * @param requestFinanceData 请求财务数据
     * @param requestTvData      请求TV数据
     * @param listener 监听器
     */
    @Override
    public void sendRequestWithTimeout(int cmd,MsgType msgType, byte[] requestFinanceData, byte[] requestTvData
            , long timeout, TimeUnit unit, DeviceEventListener<TransferEvent> listener) {
        // Adds three seconds to the caller's timeout after truncating it to whole seconds: 2500 ms
        // gives 2 + 3 = 5 s. Only the reply wait uses this value.
        int tempTimeout = (int) unit.toSeconds(timeout) + 3;
        String idTag = new String(ISOUtils.intToBytes(cmd, true));

        LOGGER.debug("交易码:" + idTag);
        // Final so the response handler can compare the reply's tag against it.
        final TransactionRequest req = new TransactionRequest(idTag, msgType, requestFinanceData, requestTvData);

        sendAsync(req, tempTimeout, TimeUnit.SECONDS, listener, new CommandInvoker.ResponseHandler() {
            @Override
            public DeviceEvent handle(CommandResponse deviceEvent) {
                return buildEvent(deviceEvent);
            }

            public TransferEvent buildEvent(CommandResponse deviceEvent) {
                TransferEvent event = null;
                try {
                    // A null from unwrapResponse yields an event from the no-argument constructor,
                    // as does a user cancel below. A response of any type other than the two
                    // handled leaves the event null, and null is returned.
                    CommandResponse response = unwrapResponse(deviceEvent);
                    if (null == response) {
                        event = new TransferEvent();
                    } else if (response instanceof TransactionReply) {
                        TransactionReply reply = (TransactionReply) response;
                        ResponseState responseState = reply.getResponseState();
                        if (responseState == ResponseState.SUCCESS) {//收发完成
                            //验证idTag
                            if(!reply.getIdTag().equals(req.getIdTag())){
                                DeviceInvokeException cause = new DeviceInvokeException("接收POS的数据非本次要求的应答包!SDK:"+req.getIdTag()+"POS:"+reply.getIdTag());
                                //返回错误信息
                                event = new TransferEvent(cause);
                                sendErrorReply(cmd,"数据接收异常");
                            }else{
                                byte[] requestFinanceData = reply.getFinanceData();
                                byte[] requestTvData = reply.getTvData();
                                event = new TransferEvent(
                                        reply.getMsgType(),
                                        reply.getPosVersion(),
                                        reply.getTransferState(),
                                        reply.getResponseCode(),
                                        reply.getResponseDesc(),
                                        requestFinanceData,
                                        requestTvData
                                );
                            }

                        } else if (responseState == ResponseState.CONTINUED) {//继续收发
                            // A CONTINUED reply marks an intermediate step, so the event carries
                            // the progress code and description instead of finance and TV data.
                            event = new TransferEvent(reply.getMsgType(), reply.getProgressCode(),reply.getResponseDesc());
                        } else if (responseState == ResponseState.USER_CANCELED) {//用户取消
                            event = new TransferEvent();
                        } else {
                            event = new TransferEvent(reply.getError());
                        }
                    } else if(response instanceof TransactionResponse){
                        TransactionResponse resp = (TransactionResponse) response;
                        // Mapped the same way as a CONTINUED reply: message type, progress code
                        // and description.
                        event = new TransferEvent(
                                resp.getMsgType(),
                                resp.getProgressCode(),
                                resp.getResponseDesc()
                        );
                    }
                } catch (ProcessTimeoutException pe) {
                    // A timeout both becomes the event and triggers an error-and-exit packet; any
                    // other exception only becomes the event.
                    event = new TransferEvent(pe);
                    sendErrorReply(cmd,"接收超时");
                } catch (Exception e) {
                    event = new TransferEvent(e);
                }
                return event;
            }

        });
    }

    @Override
    public void sendErrorReply(int cmd, String reason) {
        // Failures are swallowed here; this is also called from inside response handlers,
        // where a throw would replace the event being built.
        try{
            String idTag = new String(ISOUtils.intToBytes(cmd, true));
            // Error replies always use message type ERRORANDEXIT, with the fixed string "99" in
            // the finance-data position and the reason in the TV-data position.
            final TransactionRequest req = new TransactionRequest(idTag, MsgType.ERRORANDEXIT, "99",reason);
            send(req);
        }catch (Exception e){

        }

    }

    @Override
    public void sendErrorReplyAsync(int cmd, final String msg, DeviceEventListener<TransferEvent> listener) {
        try{
            String idTag = new String(ISOUtils.intToBytes(cmd, true));
            final TransactionRequest req = new TransactionRequest(idTag, MsgType.ERRORANDEXIT, "99",msg);

            // Unlike sendRequestWithTimeout, this waits a fixed 60 seconds and never compares the
            // reply tag with the request tag.
            sendAsync(req, 60L, TimeUnit.SECONDS, listener, new CommandInvoker.ResponseHandler() {
                @Override
                public DeviceEvent handle(CommandResponse deviceEvent) {
                    return buildEvent(deviceEvent);
                }

                public TransferEvent buildEvent(CommandResponse deviceEvent) {
                    TransferEvent event = null;
                    try {
                        CommandResponse response = unwrapResponse(deviceEvent);
                        if (null == response) {
                            event = new TransferEvent();
                        } else if (response instanceof TransactionReply) {
                            TransactionReply reply = (TransactionReply) response;
                            ResponseState responseState = reply.getResponseState();
                            if (responseState == ResponseState.SUCCESS) {//收发完成
                                byte[] requestFinanceData = reply.getFinanceData();
                                byte[] requestTvData = reply.getTvData();
                                event = new TransferEvent(
                                        reply.getMsgType(),
                                        reply.getPosVersion(),
                                        reply.getTransferState(),
                                        reply.getResponseCode(),
                                        reply.getResponseDesc(),
                                        requestFinanceData,
                                        requestTvData
                                );
                            } else if (responseState == ResponseState.CONTINUED) {//继续收发
                                event = new TransferEvent(reply.getMsgType(), reply.getProgressCode(),reply.getResponseDesc());
                            } else if (responseState == ResponseState.USER_CANCELED) {//用户取消
                                event = new TransferEvent();
                            } else {
                                event = new TransferEvent(reply.getError());
                            }
                        } else if(response instanceof TransactionResponse){
                            TransactionResponse resp = (TransactionResponse) response;
                            event = new TransferEvent(
                                    resp.getMsgType(),
                                    resp.getProgressCode(),
                                    resp.getResponseDesc()
                            );
                        }
                    } catch (ProcessTimeoutException pe) {
                        event = new TransferEvent(pe);
                        // A timeout while waiting for the reply to this error packet sends one
                        // more error packet through sendErrorReply.
                        sendErrorReply(cmd,"接收超时");
                    } catch (Exception e) {
                        event = new TransferEvent(e);
                    }
                    return event;
                }

            });
        }catch (Exception e){
            // A failure while building or sending is delivered to the listener as an error event
            // with null as the second argument, instead of being thrown.
            listener.onEvent(new TransferEvent(e), null);
        }

    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        // No standard module type; isStandardModule returns false to match.
        return null;
    }

    @Override
    public boolean isStandardModule() {
        return false;
    }
}
