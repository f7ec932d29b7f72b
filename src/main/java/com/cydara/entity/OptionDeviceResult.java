/*
 * Holds only the three fields declared in HttpResult.
 */
package com.cydara.entity;

public class OptionDeviceResult extends HttpResult {
}
