// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Answers an authentication request: cancelled, or the user name and password. */
public class CloseAuthDialogMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private int _dialogID;
	@MessageField
	private boolean _cancel;
	@MessageField
	private String _username;
	@MessageField
	private String _password;

	public CloseAuthDialogMessage(int uid, int browserContextId, int dialogID, boolean cancel, String username, String password) {
		super(MessageType.CloseAuthDialog, uid);
		_browserContextId = browserContextId;
		_dialogID = dialogID;
		_cancel = cancel;
		_username = username;
		_password = password;
	}
}
