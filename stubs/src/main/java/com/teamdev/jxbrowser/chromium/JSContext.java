// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/** A frame's JavaScript context in the render process; released (a()) when the frame's script context goes away. */
public class JSContext {
	private final Channel _renderChannel;
	private final long _frameId;
	private final long _contextPtr;
	private volatile boolean _released;

	public JSContext(Channel renderChannel, long frameId, long contextPtr) {
		_renderChannel = renderChannel;
		_frameId = frameId;
		_contextPtr = contextPtr;
	}

	/** Releases the context: it no longer stands for a live script context. */
	void a() {
		_released = true;
	}

	@Override
	public String toString() {
		return "JSContext " + _contextPtr + " of frame " + _frameId;
	}
}
