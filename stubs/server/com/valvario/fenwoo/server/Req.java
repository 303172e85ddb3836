// Part of the server stand-in (stands in for the platform's mobile API server): one request's parameters.
package com.valvario.fenwoo.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The parameters of a request: the query string, and a url-encoded or multipart body. */
public class Req {

	public final Map<String, String> params = new HashMap<String, String>();
	/** Multipart file parts: field name to bytes. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** A parameter, or null when absent. */
	public String s(String key) {
		return params.get(key);
	}

	public boolean has(String key) {
		String v = params.get(key);
		return v != null && v.length() > 0;
	}

	/** An int parameter; -1 when absent or not a number (Business leaves negative ints out). */
	public int i(String key) {
		try {
			return (int) Double.parseDouble(params.get(key).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** An int parameter, or the default when absent. */
	public int i(String key, int def) {
		int v = i(key);
		return v < 0 ? def : v;
	}

	/** A number parameter; NaN when absent or not a number. */
	public double d(String key) {
		try {
			return Double.parseDouble(params.get(key).trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static Req parse(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
		Req r = new Req();
		r.form(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			r.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			r.form(new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private void form(String text) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void multipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String key = attr(headers, "name");
			if (key == null) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (attr(headers, "filename") != null) {
				files.put(key, bytes);
			} else {
				params.put(key, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String attr) {
		int i = headers.indexOf(" " + attr + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + attr + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + attr.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}
}
