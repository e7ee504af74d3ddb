/*
 * Checked exception for XML-RPC failures, built from a message or a cause.
 */
package org.xmlrpc.android;

public class XMLRPCException extends Exception {

	public XMLRPCException(String message) {
		super(message);
	}

	public XMLRPCException(Exception cause) {
		super(cause);
	}
}
