/*
 * Adds no fields, so it carries just HttpResult's error_code, code and msg.
 */
package com.cydara.entity;

public class AppNoticeResult extends HttpResult {
}
