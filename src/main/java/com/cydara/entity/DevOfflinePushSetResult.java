/*
 * Holds only what HttpResult declares: error_code, code and msg.
 */
package com.cydara.entity;

public class DevOfflinePushSetResult extends HttpResult {
}
