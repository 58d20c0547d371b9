// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMNode;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

/** A DOM node of the render process, known by its pointer there. */
public class Node implements DOMNode {
	private final long _ptr;
	private final DOMFactory _factory;
	private final DOMContext _context;
	private final DOMNodeType _nodeType;

	public Node(long ptr, DOMFactory factory, DOMContext context, DOMNodeType nodeType) {
		_ptr = ptr;
		_factory = factory;
		_context = context;
		_nodeType = nodeType;
	}

	protected long getPtr() {
		return _ptr;
	}

	protected DOMFactory getFactory() {
		return _factory;
	}

	protected <M extends Message> M post(M message) {
		return _context.post(message);
	}

	@Override
	public String toString() {
		return _nodeType + " " + _ptr;
	}
}
