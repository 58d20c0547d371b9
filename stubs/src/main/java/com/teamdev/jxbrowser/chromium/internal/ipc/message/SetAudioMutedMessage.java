// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class SetAudioMutedMessage extends DataMessage {
	@MessageField
	private boolean _muted;

	public SetAudioMutedMessage(int uid, boolean muted) {
		super(MessageType.SetAudioMuted, uid);
		_muted = muted;
	}

	public boolean isMuted() {
		return _muted;
	}
}
