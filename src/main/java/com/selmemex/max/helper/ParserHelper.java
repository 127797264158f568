/*
 * Formats a version reply as "major.minor", so bytes {1, 2} give "1.2".
 */
package com.selmemex.max.helper;

public class ParserHelper {
	public static String parseVersion(byte[] data) {
		return data[0] + "." + data[1];
	}
}
