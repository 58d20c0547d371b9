// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnRequestPluginStateMessage extends DataMessage {
	@MessageField
	private String _pluginRepresentation;
	@MessageField
	private boolean _available;

	public OnRequestPluginStateMessage(int uid, String pluginRepresentation) {
		super(MessageType.OnRequestPluginState, uid);
		_pluginRepresentation = pluginRepresentation;
	}

	public String getPluginRepresentation() {
		return _pluginRepresentation;
	}

	public boolean isAvailable() {
		return _available;
	}

	public void setAvailable(boolean available) {
		_available = available;
	}
}
