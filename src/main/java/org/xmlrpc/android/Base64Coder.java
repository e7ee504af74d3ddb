/*
 * Base64-encodes a string's bytes in the platform default charset as one line with no breaks.
 */
package org.xmlrpc.android;

import android.util.Base64;

public class Base64Coder {

	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}
}
