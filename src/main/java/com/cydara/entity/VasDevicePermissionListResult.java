/*
 * Has no fields or methods, so an instance carries nothing.
 */
package com.cydara.entity;

public class VasDevicePermissionListResult {
}
