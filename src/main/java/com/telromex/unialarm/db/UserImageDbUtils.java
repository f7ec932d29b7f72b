/*
 * Declares an empty class with no fields or methods.
 */
package com.telromex.unialarm.db;

public class UserImageDbUtils {
}
