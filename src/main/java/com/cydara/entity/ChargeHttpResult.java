/*
 * Declares nothing, so it keeps just error_code, code and msg from HttpResult.
 */
package com.cydara.entity;

public class ChargeHttpResult extends HttpResult {
}
