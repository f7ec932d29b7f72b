/*
 * Adds no fields of its own to HttpResult's three.
 */
package com.cydara.entity;

public class GetInviteCodeResult extends HttpResult {
}
