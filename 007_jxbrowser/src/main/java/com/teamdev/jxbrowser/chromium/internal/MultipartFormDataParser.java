// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the fields of a multipart/form-data body ("--" + boundary given) and the files of its file list. */
public class MultipartFormDataParser implements PostDataParser {
	private final String _delimiter;

	public MultipartFormDataParser(String delimiter) {
		_delimiter = delimiter;
	}

	/** The non-file parts: name to values. */
	@Override
	public Map<String, List<String>> parseData(String body) {
		Map<String, List<String>> result = new LinkedHashMap<>();
		// The delimiter is matched literally, not as a regex. The text before the first delimiter
		// and the "--" tail after the last have no blank line, so they are skipped.
		for (String part : body.split(java.util.regex.Pattern.quote(_delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			int nameStart = headers.indexOf("name=\"");
			// File parts are left out here; their paths come from the file list in parseFiles.
			if (nameStart < 0 || headers.contains("filename=\"")) {
				continue;
			}
			// 6 is the length of name=" and the name runs to the next quote.
			String name = headers.substring(nameStart + 6, headers.indexOf('"', nameStart + 6));
			String value = part.substring(headerEnd + 4);
			// Only the CRLF that ends the part is dropped; a CRLF that the value itself ends with
			// stays.
			value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
			// A repeated name keeps every value in order, and names keep first-seen order.
			result.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
		return result;
	}

	/** The files of a file list of URL-encoded "key=path" lines: key to paths. */
	@Override
	public Map<String, List<String>> parseFiles(String body, String fileList) {
		Map<String, List<String>> result = new LinkedHashMap<>();
		// The body is never read. No file list gives an empty map.
		if (fileList == null) {
			return result;
		}
		try {
			for (String line : fileList.split("\n")) {
				int eq = line.indexOf('=');
				// Lines without '=' or with an empty key are skipped. The first '=' splits the
				// line, as encoded keys hold no raw '='.
				if (eq > 0) {
					result.computeIfAbsent(URLDecoder.decode(line.substring(0, eq), "UTF-8"), k -> new ArrayList<>())
							.add(URLDecoder.decode(line.substring(eq + 1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}
}
