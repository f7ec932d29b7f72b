package com.newland.me.pos.transfer;

import com.newland.mispos.MsgType;
import com.newland.mispos.TransferEvent;
import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/**
 * 外设收发指令模块
 */
public interface TransferModule extends Module{
    /**
     * 外设收发指令模块ID
     */
    String MODULE_NAME = "MIS_ME31_EXTERNAL";

    /**
     * 通讯方式发送请求
     *
     * @param cmd                请求指令类型
     * @param msgType            请求指令字
     * @param requestFinanceData 请求财务数据
     * @param requestTvData      请求TV数据
     */
    void sendRequest(int cmd,MsgType msgType, String requestFinanceData, String requestTvData);

    /**
     * 通讯方式发送请求
     *
     * @param timeout 过期时间
     * @param unit    过期时间单位
     * @param cmd                   请求指令类型
     * @param msgType        请求指令字
     * @param requestFinanceData 请求财务数据
     * @param requestTvData      请求TV数据
     * @param listener 事件监听器
     */
    void sendRequestWithTimeout(int cmd,MsgType msgType, byte[] requestFinanceData, byte[] requestTvData
            , long timeout, TimeUnit unit, DeviceEventListener<TransferEvent> listener);

    /**
     * 发送终端异常应答
     * @param cmd cmd
     * @param reason 错误原因
     */
    void sendErrorReply(int cmd,String reason);

    /**
     * 发通用错误应答并传错误提示
     * @param cmd 交易标识
     * @param msg 提示文字
     * @param listener 传输监听器
     */
    void sendErrorReplyAsync(int cmd,String msg,DeviceEventListener<TransferEvent> listener);
}
