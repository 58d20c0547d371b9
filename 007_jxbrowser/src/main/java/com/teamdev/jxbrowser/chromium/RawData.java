// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Post data sent as it is (plain text). */
public class RawData implements PostData {
	private final String _data;

	public RawData(String data) {
		_data = data;
	}

	public String getData() {
		return _data;
	}

	@Override
	public PostDataContentType getContentType() {
		return PostDataContentType.PLAIN_TEXT;
	}
}
