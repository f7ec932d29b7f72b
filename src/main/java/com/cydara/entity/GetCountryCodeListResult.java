/*
 * Adds no fields, so only HttpResult's error_code, code and msg are held.
 */
package com.cydara.entity;

public class GetCountryCodeListResult extends HttpResult {
}
