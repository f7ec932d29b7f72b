/*
 * Declares no fields, so only HttpResult's error_code, code and msg come through.
 */
package com.cydara.entity;

public class DeviceBindedStatusResult extends HttpResult {
}
