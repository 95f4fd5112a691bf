/*
 * Stand-in backend helper: reads the multipart/form-data bodies (RFC 7578) that the app's message
 * post sends to StubServer.
 */
package com.cyvotia.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class Multipart {

	private Multipart() {
	}

	/** The value of a header parameter, e.g. boundary in "multipart/form-data; boundary=xyz"; null when absent. */
	static String parameter(String header, String name) {
		for (String part : header.split(";")) {
			String p = part.trim();
			if (p.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
				String value = p.substring(name.length() + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	/** Each part's content by its form field name, in body order. */
	static Map<String, byte[]> parse(byte[] body, String boundary) {
		Map<String, byte[]> fields = new LinkedHashMap<String, byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			// "--" after a delimiter closes the body.
			if (pos + 2 > body.length || (body[pos] == '-' && body[pos + 1] == '-')) {
				break;
			}
			int headersStart = pos + 2;
			int headersEnd = indexOf(body, headerEnd, headersStart);
			if (headersEnd < 0) {
				break;
			}
			int contentEnd = indexOf(body, nextDelimiter, headersEnd + 4);
			if (contentEnd < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			String name = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					name = parameter(line, "name");
				}
			}
			if (name != null) {
				fields.put(name, Arrays.copyOfRange(body, headersEnd + 4, contentEnd));
			}
			pos = contentEnd + 2;
		}
		return fields;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
