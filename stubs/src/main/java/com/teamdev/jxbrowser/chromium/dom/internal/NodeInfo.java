// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;

/** A node as the render process describes it: "pointer,node type number". */
public final class NodeInfo {
	private final long _ptr;
	private final DOMNodeType _type;

	private NodeInfo(long ptr, DOMNodeType type) {
		_ptr = ptr;
		_type = type;
	}

	/** Null for "" (no node). */
	public static NodeInfo getNodeInfo(String info) {
		if (info == null || info.isEmpty()) {
			return null;
		}
		String[] parts = info.split(",");
		return new NodeInfo(Long.parseLong(parts[0]), DOMNodeType.valueOf(Integer.parseInt(parts[1])));
	}

	long getPtr() {
		return _ptr;
	}

	DOMNodeType getType() {
		return _type;
	}
}
