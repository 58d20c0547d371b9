// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Uploaded plain text. */
public class TextData implements UploadData {
	private final String _text;

	public TextData(String text) {
		_text = text;
	}

	public String getText() {
		return _text;
	}

	@Override
	public UploadDataType getType() {
		return UploadDataType.PLAIN_TEXT;
	}
}
