/*
 * Adds no fields; only HttpResult's error_code, code and msg are held.
 */
package com.cydara.entity;

public class CheckPhoneVKeyResult extends HttpResult {
}
