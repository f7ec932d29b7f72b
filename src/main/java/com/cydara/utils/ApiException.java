package com.cydara.utils;

/**
 * A business error code from the server; the message is the code itself, so ProgressSubscriber
 * hands it on as a numeric error.
 */
public class ApiException extends RuntimeException {

    /**
     * For example, code 1002 gives the message "1002", and negative codes keep their minus sign.
     */
    public ApiException(int code) {
        super(String.valueOf(code));
    }
}
