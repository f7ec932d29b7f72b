/*
 * Adds nothing to HttpResult; it holds error_code, code and msg.
 */
package com.cydara.entity;

public class LockDeviceBindMasterResult extends HttpResult {
}
