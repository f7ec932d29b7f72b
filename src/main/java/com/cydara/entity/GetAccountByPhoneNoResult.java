/*
 * Declares nothing of its own beyond HttpResult's three fields.
 */
package com.cydara.entity;

public class GetAccountByPhoneNoResult extends HttpResult {
}
