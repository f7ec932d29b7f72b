/*
 * Writes the login state through SharedPrefreUtils' put methods that take no Context. Some earlier
 * call that passes a Context is therefore required; without one, every save here throws
 * IllegalStateException.
 */
package com.cydara.http;

import com.cydara.utils.SharedPrefreUtils;

/**
 * Saves the login state under the keys HttpSender adds to each request (UserID, SessionID,
 * Token).
 */
public class HttpRegistrant {
    private static final HttpRegistrant INSTANCE = new HttpRegistrant();

    public static HttpRegistrant getInstance() {
        return INSTANCE;
    }

    public void saveUserIdAndSessionId(String userId, String sessionId) {
        // Two separate apply() calls, each saved to disk asynchronously.
        SharedPrefreUtils.getInstance().putStringData("HTTP_USERID", userId);
        SharedPrefreUtils.getInstance().putStringData("HTTP_SESSIONID", sessionId);
    }

    public void saveIsToLogin(boolean isToLogin) {
        SharedPrefreUtils.getInstance().putBooleanData("IS_TO_LOGIN", isToLogin);
    }

    public void saveVasToken(String token) {
        SharedPrefreUtils.getInstance().putStringData("TOKEN", token);
    }
}
