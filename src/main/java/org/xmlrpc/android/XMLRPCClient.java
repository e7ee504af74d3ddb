package org.xmlrpc.android;

import java.net.URI;

public class XMLRPCClient {
	URI uri;

	public XMLRPCClient(URI uri) {
		this.uri = uri;
	}

	public XMLRPCClient(String url) {
		this(URI.create(url));
	}

	public Object call(String method, Object... params) throws XMLRPCException {
		throw new XMLRPCException("XML-RPC call not implemented yet: " + method);
	}

	public Object callFromString(String response) throws XMLRPCException {
		throw new XMLRPCException("XML-RPC response parsing not implemented yet");
	}
}
