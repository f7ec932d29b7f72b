/*
 * Has no fields or methods; an instance carries no data.
 */
package com.cydara.entity;

public class WXAccessAndRefreshToken {
}
