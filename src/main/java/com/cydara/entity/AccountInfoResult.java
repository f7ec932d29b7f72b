/*
 * Adds nothing to HttpResult: it holds only error_code, code and msg.
 */
package com.cydara.entity;

public class AccountInfoResult extends HttpResult {
}
