package com.cydara.entity;

/**
 * RELEASE uses the built-in server lists, DEBUG the hosts saved with HttpSender.setMode.
 */
public enum HttpMode {
    /**
     * RELEASE has ordinal 0 and DEBUG has 1, so reordering changes any stored ordinal.
     */
    RELEASE,
    DEBUG
}
