// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The page asks for an alert, confirm or prompt dialog. */
public class OnRunJavaScriptDialogMessage extends DataMessage {
	@MessageField
	private int _dialogType;
	@MessageField
	private String _messageText;
	@MessageField
	private String _defaultPromptText;
	@MessageField
	private String _originURL;

	public OnRunJavaScriptDialogMessage(int uid, int dialogType, String messageText, String defaultPromptText, String originURL) {
		super(MessageType.OnRunJavaScriptDialog, uid);
		_dialogType = dialogType;
		_messageText = messageText;
		_defaultPromptText = defaultPromptText;
		_originURL = originURL;
	}
}
