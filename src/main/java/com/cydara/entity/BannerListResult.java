/*
 * Adds nothing of its own; only HttpResult's three fields come through.
 */
package com.cydara.entity;

public class BannerListResult extends HttpResult {
}
