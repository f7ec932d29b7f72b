/*
 * Adds nothing; only the inherited error_code, code and msg are held.
 */
package com.cydara.entity;

public class GetVisitorInformationResult extends HttpResult {
}
