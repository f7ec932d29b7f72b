/*
 * Holds only the inherited error_code, code and msg.
 */
package com.cydara.entity;

public class SupportVasResult extends HttpResult {
}
