/*
 * Holds only the inherited error_code, code and msg of HttpResult.
 */
package com.cydara.entity;

public class AppUpdateResult extends HttpResult {
}
