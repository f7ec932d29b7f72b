/*
 * Declares no fields, so only HttpResult's three fields are held.
 */
package com.cydara.entity;

public class UpdateDevicePwdResult extends HttpResult {
}
