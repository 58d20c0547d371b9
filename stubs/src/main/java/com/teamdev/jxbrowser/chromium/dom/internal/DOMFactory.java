// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetNodeAtPointMessage;

/** Makes Java nodes for the render process's nodes. */
public class DOMFactory {
	private final DOMContext _context;

	public DOMFactory(DOMContext context) {
		_context = context;
	}

	/** Null for no node. */
	public DOMElement createElement(NodeInfo info) {
		return info == null ? null : new Element(info.getPtr(), this, _context);
	}

	public DOMNodeAtPoint createNodeAtPoint(GetNodeAtPointMessage reply) {
		DOMElement node = reply.getNodePtr() == 0 ? null : new Element(reply.getNodePtr(), this, _context);
		return new DOMNodeAtPoint(node, reply.getURL());
	}
}
