// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class ReplaceMisspelledWordMessage extends DataMessage {
	@MessageField
	private String _word;

	public ReplaceMisspelledWordMessage(int uid, String word) {
		super(MessageType.ReplaceMisspelledWord, uid);
		_word = word;
	}

	public String getWord() {
		return _word;
	}
}
