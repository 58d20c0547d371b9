// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

/** The render channel that a page's DOM nodes query. */
public class DOMContext {
	private final Channel _renderChannel;

	public DOMContext(Channel renderChannel) {
		_renderChannel = renderChannel;
	}

	<M extends Message> M post(M message) {
		return _renderChannel.post(message);
	}
}
