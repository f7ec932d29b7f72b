/*
 * Declares no fields or methods; an instance holds no data.
 */
package com.cydara.entity;

public class VasCloudAlarmResult {
}
