/*
 * Sends XML-RPC calls with every parameter as a string and turns responses into Java values. call
 * builds the request, posts it and reads the whole body. It then parses the body through
 * callFromString and only afterwards stores it through keep. value maps types recursively, struct
 * to Map and array to Object[]. child walks only element children, so whitespace between tags is
 * ignored.
 */
package org.xmlrpc.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.velvera.helper.VelveraHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML-RPC over HTTP POST. While VelveraHelper flags a camera list, server list or server info
 * call, a successful response is also kept as text in the "pref" preferences, where the helper's
 * offline fallbacks read it back through callFromString.
 */
public class XMLRPCClient {
	URI uri;

	public XMLRPCClient(URI uri) {
		this.uri = uri;
	}

	public XMLRPCClient(String url) {
		this(URI.create(url));
	}

	public Object call(String method, Object... params) throws XMLRPCException {
		// Every parameter goes out as an XML-RPC string whatever its Java type; String.valueOf
		// turns a null parameter into the text null.
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>").append(method).append("</methodName><params>");
		for (Object param : params) {
			// Escaping &, < and > is enough inside element content.
			body.append("<param><value><string>").append(escape(String.valueOf(param))).append("</string></value></param>");
		}
		body.append("</params></methodCall>");
		String response;
		try {
			HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
			// 10 s to connect and 30 s between reads. A timeout arrives as an IOException and is
			// wrapped below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200, redirects included, fails the call before the body is
			// read.
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new XMLRPCException("HTTP status code: " + status + " != " + HttpURLConnection.HTTP_OK);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads to the end of the stream into memory, so the whole response is available as
			// text for keep.
			for (int n; (n = in.read(buf)) > 0;) bytes.write(buf, 0, n);
			in.close();
			response = bytes.toString("UTF-8");
		} catch (IOException e) {
			throw new XMLRPCException(e);
		}
		// A fault or malformed response throws here, which skips keep, so only responses that
		// parsed are ever stored.
		Object result = callFromString(response);
		keep(response, params);
		return result;
	}

	/**
	 * Picks the key from VelveraHelper's flags in a fixed priority: camera list, then server list,
	 * then server info. With no context or no flag set, nothing is stored.
	 */
	private static void keep(String response, Object[] params) {
		Context ctx = VelveraHelper.ctx;
		if (ctx == null) return;
		SharedPreferences myPrefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		String key = null;
		if (VelveraHelper.isCallCamlist) {
			// Per saved user: an id of abc gives abc_camlist, and no saved id gives _camlist.
			key = myPrefs.getString("id", "") + "_camlist";
		} else if (VelveraHelper.isCallServerlist) {
			key = "serverlist";
		} else if (VelveraHelper.isCallServerInfo) {
			// Keyed by the first call parameter, so a params[0] of S1 gives S1_serverinfo.
			key = params[0] + "_serverinfo";
		}
		// commit writes synchronously on the calling thread.
		if (key != null) myPrefs.edit().putString(key, response).commit();
	}

	/**
	 * Public so stored text can be decoded without a network call. It expects a root holding
	 * either fault or params/param/value.
	 */
	public Object callFromString(String response) throws XMLRPCException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(response.getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			throw new XMLRPCException(e);
		}
		// The fault's value is read as a struct with faultString and faultCode and becomes an
		// exception instead of a result.
		Element fault = child(root, "fault");
		if (fault != null) {
			Map<String, Object> f = (Map<String, Object>) value(child(fault, "value"));
			throw new XMLRPCException("XMLRPC Fault: " + f.get("faultString") + " [code " + f.get("faultCode") + "]");
		}
		// child returns null for a null parent, so a missing params or param falls through to the
		// single bad-tag error.
		Element param = child(child(root, "params"), "param");
		if (param == null) throw new XMLRPCException("Bad tag <" + root.getTagName() + "> in XMLRPC response");
		return value(child(param, "value"));
	}

	private static Object value(Element value) throws XMLRPCException {
		Element typed = child(value, null);
		// A value with no type element is a string under XML-RPC, so its text comes back as is.
		if (typed == null) return value.getTextContent();
		String type = typed.getTagName();
		String text = typed.getTextContent();
		try {
			if ("string".equals(type)) return text;
			// Numbers are trimmed so surrounding whitespace does not break parsing; bad text
			// becomes an XMLRPCException through the catch below.
			if ("int".equals(type) || "i4".equals(type)) return Integer.valueOf(text.trim());
			// Anything other than 1 or true in any case gives false.
			if ("boolean".equals(type)) return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
			if ("double".equals(type)) return Double.valueOf(text.trim());
			// A compact date with T before the time. The pattern carries no zone, so the device's
			// default time zone applies.
			if ("dateTime.iso8601".equals(type)) return new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss").parse(text.trim());
			// DEFAULT decoding accepts the line breaks that encoders often insert.
			if ("base64".equals(type)) return Base64.decode(text, Base64.DEFAULT);
			if ("nil".equals(type)) return null;
			if ("struct".equals(type)) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (Node n = typed.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						// A member without a name element throws a NullPointerException, which the
						// catch turns into an XMLRPCException. A repeated name keeps its last
						// value.
						map.put(child((Element) n, "name").getTextContent(), value(child((Element) n, "value")));
					}
				}
				return map;
			}
			if ("array".equals(type)) {
				List<Object> list = new ArrayList<Object>();
				// Elements sit inside the array's data element, and only element nodes count.
				for (Node n = child(typed, "data").getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) list.add(value((Element) n));
				}
				// Arrays come back as Object[], not as a List.
				return list.toArray();
			}
		} catch (Exception e) {
			throw new XMLRPCException(e);
		}
		// Reached for any type tag not handled above.
		throw new XMLRPCException("Cannot deserialize " + type);
	}

	/** The first child element with that tag name (any name when null). */
	private static Element child(Element parent, String name) {
		if (parent == null) return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Text and comment nodes are skipped, so indentation never counts as a child.
			if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) return (Element) n;
		}
		return null;
	}

	private static String escape(String s) {
		// & is replaced first so the entities added by the later replacements are not escaped
		// again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
