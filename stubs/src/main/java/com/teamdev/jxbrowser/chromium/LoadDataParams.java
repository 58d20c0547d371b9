// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Data to load into a frame: the data, its MIME type and encoding, and the URL relative links resolve against. */
public class LoadDataParams {
	private final String _data;
	private final String _mimeType;
	private final String _textEncoding;
	private final String _baseURL;

	public LoadDataParams(String data, String mimeType, String textEncoding, String baseURL) {
		_data = data;
		_mimeType = mimeType;
		_textEncoding = textEncoding;
		_baseURL = baseURL;
	}

	public String getData() {
		return _data;
	}

	public String getMimeType() {
		return _mimeType;
	}

	public String getTextEncoding() {
		return _textEncoding;
	}

	public String getBaseURL() {
		return _baseURL;
	}
}
