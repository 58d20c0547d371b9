// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** HTML to load into a frame, its encoding and its base URL. */
public class LoadHTMLParams {
	private final String _html;
	private final String _textEncoding;
	private final String _baseURL;

	public LoadHTMLParams(String html, String textEncoding, String baseURL) {
		_html = html;
		_textEncoding = textEncoding;
		_baseURL = baseURL;
	}

	public String getHTML() {
		return _html;
	}

	public String getTextEncoding() {
		return _textEncoding;
	}

	public String getBaseURL() {
		return _baseURL;
	}
}
