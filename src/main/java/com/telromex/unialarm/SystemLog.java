/*
 * Prints messages to standard output while enabled, which is the case until setDebugMode(false) is
 * called.
 */
package com.telromex.unialarm;

public class SystemLog {
	private static boolean enabled = true;

	public static void out(String message) {
		if (enabled) {
			System.out.println(message);
		}
	}

	public static void setDebugMode(boolean debug) {
		enabled = debug;
	}
}
