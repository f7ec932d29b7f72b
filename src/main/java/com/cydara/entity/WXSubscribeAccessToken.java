/*
 * Declares no members, so an instance holds no data.
 */
package com.cydara.entity;

public class WXSubscribeAccessToken {
}
