/*
 * Declares no members, so an instance holds nothing.
 */
package com.cydara.entity;

public class VasPlaybackableResult {
}
