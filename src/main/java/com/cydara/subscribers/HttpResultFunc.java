/*
 * Acts as an RxJava map step over HttpResult responses. Any error code that
 * HttpUtils.whetherReSend accepts is recorded on the shared service hub through addRunedPath and
 * then turned into an ApiException; every other result is passed through unchanged. Only when the
 * function is built with TYPE_LOGIN and receives a LoginGResult whose error code is "0" does it
 * also store the user ID, the session ID, a login flag and a derived VAS token in the
 * HttpRegistrant singleton.
 */
package com.cydara.subscribers;

import android.text.TextUtils;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginGResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpRegistrant;
import com.cydara.utils.ApiException;
import com.cydara.utils.HttpUtils;

import io.reactivex.functions.Function;

public class HttpResultFunc<T extends HttpResult> implements Function<T, T> {

    //0表示普通的接口反馈 1表示支持登入相关的接口 2表示只是当前接口需要做登出的操作
    private int webType;
    public static final int TYPE_ORDINARY = 0;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_LOGOUT = 2;

    /**
     * The type is fixed for the life of the function; TYPE_ORDINARY and TYPE_LOGOUT get no extra
     * handling in apply, and only TYPE_LOGIN does.
     */
    public HttpResultFunc(int webType){
        this.webType=webType;
    }

    /**
     * 增加一些和业务相关的错误的集中处理
     */
    @Override
    public T apply(T httpResult) throws Exception  {
        if (HttpUtils.whetherReSend(httpResult.getError_code())) {
            HttpMethods.getInstance().getServiceHub().addRunedPath();
            // Integer.valueOf needs the code string to be numeric, or it throws
            // NumberFormatException. The exception reaches the observer's onError after the hub
            // has recorded the path.
            throw new ApiException(Integer.valueOf(httpResult.getError_code()));
        }
        if(webType==TYPE_LOGIN && httpResult.getError_code().equals("0")){
           if(httpResult instanceof LoginGResult){
               LoginGResult  loginResult= (LoginGResult) httpResult;
               HttpRegistrant.getInstance().saveUserIdAndSessionId(loginResult.getUserID(),loginResult.getSessionID());
               //客户端判定是登入
               HttpRegistrant.getInstance().saveIsToLogin(true);
               // The token stays empty unless all four fields are non-empty, so an incomplete
               // login response saves an empty token.
               String vasToken="";
               if (!TextUtils.isEmpty(loginResult.getSessionID()) && !TextUtils.isEmpty(loginResult.getP2PVerifyCode1())
                       && !TextUtils.isEmpty(loginResult.getP2PVerifyCode2())
                       && !TextUtils.isEmpty(loginResult.getUserID())) {
                   // Each field is parsed as an int, so a non-numeric value throws
                   // NumberFormatException out of apply. The token joins the four numToHex32
                   // strings in the order user ID, session ID, code 1, code 2.
                   int userId = Integer.parseInt(loginResult.getUserID());
                   int sessionId = Integer.parseInt(loginResult.getSessionID());
                   int p2pVerifyCode1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                   int p2pVerifyCode2 = Integer.parseInt(loginResult.getP2PVerifyCode2());
                   String userIdStr = HttpUtils.numToHex32(userId);
                   String sessionIdStr = HttpUtils.numToHex32(sessionId);
                   String p2pVerifyCode1Str = HttpUtils.numToHex32(p2pVerifyCode1);
                   String p2pVerifyCode2Str = HttpUtils.numToHex32(p2pVerifyCode2);
                   vasToken =userIdStr + sessionIdStr + p2pVerifyCode1Str + p2pVerifyCode2Str;
           }
           HttpRegistrant.getInstance().saveVasToken(vasToken);
        }

        }
        return httpResult;
    }


}
