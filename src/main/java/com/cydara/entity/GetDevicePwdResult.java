/*
 * Declares nothing; it carries HttpResult's error_code, code and msg.
 */
package com.cydara.entity;

public class GetDevicePwdResult extends HttpResult {
}
