// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Builds a multipart/form-data body with the given boundary. File parts carry only the file name: the native
 * process attaches the contents of the files named in the file list ("key=path" lines, URL-encoded).
 */
public class MultipartFormDataBuilder implements UploadDataBuilder {
	/**
	 * Multipart lines end in CR LF. The parser finds the end of a part's headers by "\r\n\r\n", so
	 * a bare "\n" here would hide every value.
	 */
	private static final String CRLF = "\r\n";

	private final String _boundary;

	public MultipartFormDataBuilder(String boundary) {
		_boundary = boundary;
	}

	@Override
	public String buildKeyValues(Map<String, List<String>> keyValues) {
		return buildKeyValues(keyValues, null);
	}

	@Override
	public String buildKeyValues(Map<String, List<String>> keyValues, Map<String, List<String>> files) {
		StringBuilder sb = new StringBuilder();
		// Each value of a key becomes its own part, so a repeated key keeps all its values, in the
		// map's order.
		for (Map.Entry<String, List<String>> entry : keyValues.entrySet()) {
			for (String value : entry.getValue()) {
				sb.append("--").append(_boundary).append(CRLF);
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"').append(CRLF).append(CRLF);
				sb.append(value).append(CRLF);
			}
		}
		if (files != null) {
			for (Map.Entry<String, List<String>> entry : files.entrySet()) {
				for (String path : entry.getValue()) {
					// The name is what follows the last '/' or '\'. "C:\docs/a.txt" gives "a.txt",
					// and a path with neither gives itself (-1 + 1 = 0).
					String fileName = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
					sb.append("--").append(_boundary).append(CRLF);
					// A file part has an empty body: its headers, the blank line, then the CRLF
					// that ends the part.
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"; filename=\"")
							.append(fileName).append('"').append(CRLF).append(CRLF).append(CRLF);
				}
			}
		}
		// The closing delimiter is written even with no parts, so an empty map gives "--" +
		// boundary + "--" and CRLF.
		return sb.append("--").append(_boundary).append("--").append(CRLF).toString();
	}

	@Override
	public String buildFileList(Map<String, List<String>> files) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, List<String>> entry : files.entrySet()) {
				for (String path : entry.getValue()) {
					// Lines are joined by "\n", with none at the end. Encoding turns '=' and line
					// breaks in keys and paths into %3D and %0A, so each pair stays one "key=path"
					// line.
					sb.append(sb.length() == 0 ? "" : "\n").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(path, "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
