// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/** Logs the messages of the given types that the socket channels read and write. */
public class IPCLogger extends Logger {
	private final Set<MessageType> _enabled = Collections.synchronizedSet(EnumSet.noneOf(MessageType.class));

	public IPCLogger(String name) {
		super(name, null);
	}

	public void enable(List<MessageType> types) {
		_enabled.addAll(types);
	}

	public boolean isMessageTypeEnabled(MessageType type) {
		return _enabled.contains(type);
	}
}
