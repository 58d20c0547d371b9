// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Runs script in a frame; the reply carries the result in the form ai.c reads (empty: undefined). */
public class ExecuteJavaScriptMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private String _javaScript;
	@MessageField
	private boolean _returnValueRequired;
	@MessageField
	private String _returnValue;

	public ExecuteJavaScriptMessage(int uid, long frameId, String javaScript) {
		super(MessageType.ExecuteJavaScript, uid);
		_frameId = frameId;
		_javaScript = javaScript;
	}

	public ExecuteJavaScriptMessage(int uid, long frameId, String javaScript, boolean returnValueRequired) {
		super(MessageType.ExecuteJavaScript, uid);
		_frameId = frameId;
		_javaScript = javaScript;
		_returnValueRequired = returnValueRequired;
	}

	public String getReturnValue() {
		return _returnValue;
	}

	public void setReturnValue(String returnValue) {
		_returnValue = returnValue;
	}
}
