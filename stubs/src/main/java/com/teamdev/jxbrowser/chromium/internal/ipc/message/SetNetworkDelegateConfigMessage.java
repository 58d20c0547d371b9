// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Tells the network layer whether a context has a network delegate to ask. */
public class SetNetworkDelegateConfigMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private boolean _noDelegate;

	public SetNetworkDelegateConfigMessage(int uid, int browserContextId, boolean noDelegate) {
		super(MessageType.SetNetworkDelegateConfig, uid);
		_browserContextId = browserContextId;
		_noDelegate = noDelegate;
	}
}
