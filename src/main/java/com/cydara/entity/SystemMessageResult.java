/*
 * Adds nothing to HttpResult; it carries error_code, code and msg.
 */
package com.cydara.entity;

public class SystemMessageResult extends HttpResult {
}
