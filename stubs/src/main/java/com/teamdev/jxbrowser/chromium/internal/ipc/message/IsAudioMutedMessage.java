// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class IsAudioMutedMessage extends DataMessage {
	@MessageField
	private boolean _audioMuted;

	public IsAudioMutedMessage(int uid) {
		super(MessageType.IsAudioMuted, uid);
	}

	public boolean isAudioMuted() {
		return _audioMuted;
	}

	public void setAudioMuted(boolean audioMuted) {
		_audioMuted = audioMuted;
	}
}
