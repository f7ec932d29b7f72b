/*
 * Holds only HttpResult's three fields and declares none of its own.
 */
package com.cydara.entity;

public class MallUrlResult extends HttpResult {
}
