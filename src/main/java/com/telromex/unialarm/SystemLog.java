package com.telromex.unialarm;

/**
 * Prints to standard output only while debug mode is on; it is on by default.
 */
public class SystemLog {
	private static boolean out = true;

	public static void out(String o) {
		if (out) {
			System.out.println(o);
		}
	}

	public static void setDebugMode(boolean bool) {
		out = bool;
	}
}
