// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Empties the HTTP cache of the browser context. */
public class ClearCacheMessage extends DataMessage {
	public ClearCacheMessage(int uid) {
		super(MessageType.ClearCache, uid);
	}
}
