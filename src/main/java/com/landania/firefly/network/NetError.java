/*
 * Defines integer error codes for network, crypto and file failures and turns a code into text in
 * two ways. One way looks up a localized message by resource name through getStringId. The other
 * builds a short bracketed tag from a caller-given prefix and a three-digit number. Both
 * getErrorMsg methods treat any code from 100 to 599 as an HTTP status and show that number
 * itself. The custom codes run from 100001 upward, so they never fall into that range. isSSLError
 * groups four of the SSL codes for callers that handle them together.
 */
package com.landania.firefly.network;

import android.content.Context;

/**
 * 网络错误码定义
 *
 */
public class NetError {

    /**
     * 网络成功
     */
    public static final int NET_SUCCESS = 0;

    /**
     * 默认错误码
     */
    public static final int DEFAULT_ERROR_CODE = 100001;

    /**
     * 空指针异常
     */
    public static final int NULL_POINTER_EXCEPTION = 100002;

    /**
     * Socket接收超时
     */
    public static final int SOCKET_TIMEOUT_EXCEPTION = 100003;

    /**
     * 客户端协议转换异常
     */
    public static final int CLIENT_PROTOCOL_EXCEPTION = 100004;

    /**
     * 服务端接收异常
     */
    public static final int SOCKET_EXCEPTION = 100005;

    /**
     * SSL异常
     */
    public static final int SSL_EXCEPTION = 100006;

    /**
     * IO异常
     */
    public static final int IO_EXCEPTION = 100007;

    /**
     * 接收返回对象为空
     */
    public static final int RESPONSE_IS_NULL = 100008;

    /**
     * 解析Json数据出错
     */
    public static final int PARSE_EXCEPTION = 100009;

    /**
     * 网络不可用
     */
    public static final int NET_NOT_AVALIBLE = 100010;

    /**
     * json转换异常
     */
    public static final int JSON_EXCEPTION = 100011;

    /**
     * 捕获的非法状态
     */
    public static final int ILLEGAL_STATE_EXCEPTION = 100012;

    /**
     * 不支持的编码
     */
    public static final int UNSUPPORTED_ENCODING_EXCEPTION = 100013;

    /**
     * URL为空
     */
    public static final int URL_IS_EMPTY = 100014;

    /**
     * SSL对端未验证
     */
    public static final int SSL_PEER_UNVERIFIED_EXCEPTION = 100015;

    /**
     * 输出缓冲区太小,块大小
     */
    public static final int ILLEGAL_BLOCK_SIZE_EXCEPTION = 100016;

    /**
     * 密码短语是不正确的
     */
    public static final int BAD_PADDING_EXCEPTION = 100017;

    /**
     * 文件名修改不成功
     */
    public static final int FILE_RENAME_FAILED = 100018;

    /**
     * 文件没有找到
     */
    public static final int FILE_NOT_FOUNED = 100019;

    /**
     * check Md5 failed
     */
    public static final int CHECK_MD5_FAILED = 100020;

    /**
     * 下载皮肤文件失败
     */
    public static final int DOWNLOAD_HUILIFE_SKIN_FAILED = 100021;

    /**
     * ssl handshake failed
     */
    public static final int SSL_HANDSHAKE_EXCEPTION = 100022;

    /**
     * ssl KeyManager failed
     */
    public static final int SSL_KEY_EXCEPTION = 100023;

    /**
     * ssl protocol exception
     */
    public static final int SSL_PROTOCOL_EXCEPTION = 100024;

    /**
     * 无效参数
     */
    public static final int ILLEGAL_ARGUMENT_EXCEPTION = 100025;

    /**
     * sdcard not mounted
     */
    public static final int SDCARD_NOT_MOUNTED = 100026;

    /**
     * 合包文件失败
     */
    public static final int MERGED_APP_FAILED = 100027;

    /**
     * 错误代码
     *
     * @param context   [上下文]
     * @param errorCode [错误代码]
     * @return 错误信息
     */
    public static String getErrorMsg(Context context, int errorCode) {
        // Codes that are not listed in the switch keep this default name. These include
        // NET_SUCCESS, DEFAULT_ERROR_CODE and every code above SSL_PEER_UNVERIFIED_EXCEPTION.
        String errorMessage = "fw_neterror_default_net_error";
        int errorParam = getStringId(context, errorMessage);
        switch (errorCode) {
            case NULL_POINTER_EXCEPTION:
                errorMessage = "fw_neterror_null_pointer";
                break;
            case SOCKET_TIMEOUT_EXCEPTION:
                errorMessage = "fw_neterror_socket_time_out";
                break;
            case CLIENT_PROTOCOL_EXCEPTION:
                errorMessage = "fw_neterror_client_protocal_exception";
                break;
            case SOCKET_EXCEPTION:
                errorMessage = "fw_neterror_socket_exception";
                break;
            case SSL_EXCEPTION:
                errorMessage = "fw_neterror_ssl_exception";
                break;
            case IO_EXCEPTION:
                errorMessage = "fw_neterror_io_exception";
                break;
            case RESPONSE_IS_NULL:
                errorMessage = "fw_neterror_response_null";
                break;
            case PARSE_EXCEPTION:
                errorMessage = "fw_neterror_parse_exception";
                break;
            case NET_NOT_AVALIBLE:
                errorMessage = "fw_neterror_net_invalid";
                break;
            case JSON_EXCEPTION:
                errorMessage = "fw_neterror_json_exception";
                break;
            case ILLEGAL_STATE_EXCEPTION:
                errorMessage = "fw_neterror_illegal_state_exception";
                break;
            case UNSUPPORTED_ENCODING_EXCEPTION:
                errorMessage = "fw_unsupported_Encoding";
                break;
            case URL_IS_EMPTY:
                errorMessage = "fw_neterror_url_is_empty";
                break;
            case SSL_PEER_UNVERIFIED_EXCEPTION:
                errorMessage = "fw_neterror_ssl_peer_unverified_exception";
                break;
            default:
                break;
        }
        // Each name chosen here must exist as a string resource in the app package. Otherwise
        // getIdentifier returns 0 and the getString call below throws Resources.NotFoundException.
        errorParam = getStringId(context, errorMessage);
        // The HTTP range overrides whatever the switch picked. For example, 404 matches no case,
        // then takes the generic HTTP message name here.
        if (errorCode < 600 && errorCode >= 100) {
            errorMessage = "fw_neterror_http_error";
            errorParam = getStringId(context, errorMessage);
        }
        errorMessage = context.getResources().getString(errorParam);
        if (errorCode < 600 && errorCode >= 100) {
            // Only HTTP statuses get their number appended, so 404 yields the HTTP message
            // followed by "[404]". Custom codes show the text alone.
            errorMessage += "[" + errorCode + "]";
        }
        return errorMessage;
    }

    /**
     * Returns "[" + protocol + three digits + "]". For example, protocol "P" with IO_EXCEPTION
     * gives "[P016]". The digits do not follow the order of the constants: IO_EXCEPTION maps to
     * 016 while SSL_PEER_UNVERIFIED_EXCEPTION maps to 015. A null protocol is concatenated as the
     * text "null".
     */
    public static String getErrorMsg(String protocol, int errorCode) {
        String errorMessage = "[" + protocol;
        switch (errorCode) {
            case NULL_POINTER_EXCEPTION:
                errorMessage += "003";
                break;
            case SOCKET_TIMEOUT_EXCEPTION:
                errorMessage += "004";
                break;
            case CLIENT_PROTOCOL_EXCEPTION:
                errorMessage += "005";
                break;
            case SOCKET_EXCEPTION:
                errorMessage += "006";
                break;
            case SSL_EXCEPTION:
                errorMessage += "007";
                break;
            case IO_EXCEPTION:
                errorMessage += "016";
                break;
            case RESPONSE_IS_NULL:
                errorMessage += "008";
                break;
            case PARSE_EXCEPTION:
                errorMessage += "009";
                break;
            case NET_NOT_AVALIBLE:
                errorMessage += "010";
                break;
            case JSON_EXCEPTION:
                errorMessage += "011";
                break;
            case ILLEGAL_STATE_EXCEPTION:
                errorMessage += "012";
                break;
            case UNSUPPORTED_ENCODING_EXCEPTION:
                errorMessage += "013";
                break;
            case URL_IS_EMPTY:
                errorMessage += "014";
                break;
            case SSL_PEER_UNVERIFIED_EXCEPTION:
                errorMessage += "015";
                break;
            case ILLEGAL_BLOCK_SIZE_EXCEPTION:
                errorMessage += "017";
                break;
            case BAD_PADDING_EXCEPTION:
                errorMessage += "018";
                break;
            case FILE_RENAME_FAILED:
                errorMessage += "019";
                break;
            case FILE_NOT_FOUNED:
                errorMessage += "020";
                break;
            case CHECK_MD5_FAILED:
                errorMessage += "021";
                break;
            case SSL_HANDSHAKE_EXCEPTION:
                errorMessage += "022";
                break;
            case SSL_KEY_EXCEPTION:
                errorMessage += "023";
                break;
            case SSL_PROTOCOL_EXCEPTION:
                errorMessage += "024";
                break;
            case SDCARD_NOT_MOUNTED:
                errorMessage += "026";
                break;
            default:
                // NET_SUCCESS, DEFAULT_ERROR_CODE, DOWNLOAD_HUILIFE_SKIN_FAILED,
                // ILLEGAL_ARGUMENT_EXCEPTION, MERGED_APP_FAILED and any unknown code all end up as
                // 099.
                errorMessage += "099";
                break;
        }
        // HTTP状态码直接使用状态码本身
        if (errorCode < 600 && errorCode >= 100) {
            // Rebuilds the tag from scratch, which drops the 099 the switch appended for such
            // codes. For example, 503 with protocol "P" gives "[P503]".
            errorMessage = "[" + protocol + errorCode;
        }
        errorMessage += "]";
        return errorMessage;
    }

    /**
     * Resolves a string resource name to its id in the calling app's package. Android returns 0
     * when the name is not found.
     */
    public static int getStringId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "string",
                context.getPackageName());
    }

    /**
     * Returns true only for SSL_EXCEPTION, SSL_PROTOCOL_EXCEPTION, SSL_KEY_EXCEPTION and
     * SSL_HANDSHAKE_EXCEPTION. SSL_PEER_UNVERIFIED_EXCEPTION is not counted. After setting true,
     * control falls into default, which only breaks.
     */
    public static boolean isSSLError(int errorCode) {
        boolean isSSLError = false;
        switch (errorCode) {
            case SSL_EXCEPTION:
            case SSL_PROTOCOL_EXCEPTION:
            case SSL_KEY_EXCEPTION:
            case SSL_HANDSHAKE_EXCEPTION:
                isSSLError = true;
            default:
                break;
        }
        return isSSLError;
    }
}
