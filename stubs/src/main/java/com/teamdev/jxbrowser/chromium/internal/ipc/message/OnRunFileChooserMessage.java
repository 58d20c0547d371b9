// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The page asks for a file chooser. */
public class OnRunFileChooserMessage extends DataMessage {
	@MessageField
	private int _mode;
	@MessageField
	private String _defaultFileName;
	@MessageField
	private String _acceptTypes;

	public OnRunFileChooserMessage(int uid, int mode, String defaultFileName, String acceptTypes) {
		super(MessageType.OnRunFileChooser, uid);
		_mode = mode;
		_defaultFileName = defaultFileName;
		_acceptTypes = acceptTypes;
	}
}
