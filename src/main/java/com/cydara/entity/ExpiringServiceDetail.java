/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.cydara.entity;

public class ExpiringServiceDetail {
}
