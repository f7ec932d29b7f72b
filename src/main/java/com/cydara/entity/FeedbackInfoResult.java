/*
 * Adds no fields; it holds only HttpResult's error_code, code and msg.
 */
package com.cydara.entity;

public class FeedbackInfoResult extends HttpResult {
}
