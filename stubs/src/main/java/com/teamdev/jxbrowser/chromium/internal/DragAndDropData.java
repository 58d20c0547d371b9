// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

/** What is dragged: a URL and its title, text, HTML with its base URL, and the page's custom data. */
public class DragAndDropData {
	private final String _url;
	private final String _urlTitle;
	private final String _text;
	private final String _html;
	private final String _customData;
	private final String _htmlBaseURL;

	public DragAndDropData(String url, String urlTitle, String text, String html, String customData, String htmlBaseURL) {
		_url = url;
		_urlTitle = urlTitle;
		_text = text;
		_html = html;
		_customData = customData;
		_htmlBaseURL = htmlBaseURL;
	}

	public String getURL() {
		return _url;
	}

	public String getURLTitle() {
		return _urlTitle;
	}

	public String getText() {
		return _text;
	}

	public String getHTML() {
		return _html;
	}

	public String getCustomData() {
		return _customData;
	}

	public String getHTMLBaseURL() {
		return _htmlBaseURL;
	}
}
