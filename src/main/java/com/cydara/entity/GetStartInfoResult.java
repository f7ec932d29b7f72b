/*
 * Declares no fields, so only HttpResult's three fields come through.
 */
package com.cydara.entity;

public class GetStartInfoResult extends HttpResult {
}
