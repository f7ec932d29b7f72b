/*
 * Declares no members; an instance holds no data at all.
 */
package com.cydara.entity;

public class VasPermissionResult {
}
