/*
 * Declares nothing beyond the inherited error_code, code and msg.
 */
package com.cydara.entity;

public class ModifyPermissionResult extends HttpResult {
}
