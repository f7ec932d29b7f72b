/*
 * Holds only the inherited error_code, code and msg.
 */
package com.cydara.entity;

public class GetAdvertiseInfoResult extends HttpResult {
}
