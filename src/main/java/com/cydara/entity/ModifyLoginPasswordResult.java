/*
 * Adds no fields, so it carries just error_code, code and msg.
 */
package com.cydara.entity;

public class ModifyLoginPasswordResult extends HttpResult {
}
