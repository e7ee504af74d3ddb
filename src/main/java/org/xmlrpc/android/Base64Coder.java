package org.xmlrpc.android;

public class Base64Coder {

	public static String encodeString(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes());
	}
}
