/*
 * Adds no fields; only HttpResult's error_code, code and msg come through.
 */
package com.cydara.entity;

public class PhoneCodeResult extends HttpResult {
}
