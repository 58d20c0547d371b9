// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class AddWordToDictionaryMessage extends DataMessage {
	@MessageField
	private String _word;
	@MessageField
	private boolean _success;

	public AddWordToDictionaryMessage(int uid, String word) {
		super(MessageType.AddWordToDictionary, uid);
		_word = word;
	}

	public String getWord() {
		return _word;
	}

	public boolean isSuccess() {
		return _success;
	}

	public void setSuccess(boolean success) {
		_success = success;
	}
}
