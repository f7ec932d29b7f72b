/*
 * Declares no fields, keeping only HttpResult's error_code, code and msg.
 */
package com.cydara.entity;

public class HttpWXResult extends HttpResult {
}
