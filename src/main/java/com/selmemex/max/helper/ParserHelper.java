package com.selmemex.max.helper;

public class ParserHelper {
	// The version reply's payload is [major, minor].
	public static String parseVersion(byte[] data) {
		return data[0] + "." + data[1];
	}
}
