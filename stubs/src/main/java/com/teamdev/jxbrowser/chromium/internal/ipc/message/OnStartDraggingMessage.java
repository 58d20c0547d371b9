// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The page starts dragging the given data. */
public class OnStartDraggingMessage extends DataMessage {
	@MessageField
	private String _url;
	@MessageField
	private String _urlTitle;
	@MessageField
	private String _text;
	@MessageField
	private String _html;
	@MessageField
	private String _customData;
	@MessageField
	private String _htmlBaseURL;

	public OnStartDraggingMessage(int uid, String url, String urlTitle, String text, String html, String customData, String htmlBaseURL) {
		super(MessageType.OnStartDragging, uid);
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
