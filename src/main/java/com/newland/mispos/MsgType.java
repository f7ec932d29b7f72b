package com.newland.mispos;

/**
 * Mispos报文基本类型
 * 
 * 	1、请求，用于上送报文时的类型 <p>
 *  2、响应，用于接收报文时的类型（包涵取消）<p>
 */
public enum MsgType {
    /** 主动发起消息 */
    REQUEST,
    /** 被动的响应消息 */
    RESPONSE,
    /** 取消并结束 */
    CANCELANDEXIT,
    /** 错误并结束 */
    ERRORANDEXIT
}
