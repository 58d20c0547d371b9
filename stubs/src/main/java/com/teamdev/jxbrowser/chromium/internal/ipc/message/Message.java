// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** A message between Java and the native process: its type, its unique ID and its bytes on the wire. */
public interface Message {
	int getUID();

	MessageType getType();

	/** The number of bytes serialize() writes. */
	int getSize();

	void serialize(byte[] buffer);

	void deserialize(byte[] buffer);
}
