/*
 * Wraps a byte array without copying it; length() is that array's length.
 */
package com.misc.objc;

public class NSData {
	byte[] bytes;

	public NSData(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] bytes() {
		return bytes;
	}

	public int length() {
		return bytes.length;
	}
}
