// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom;

/** What is at a point of the page: the node, if any, and the URL of the link there. */
public class DOMNodeAtPoint {
	private final DOMNode _node;
	private final String _url;

	public DOMNodeAtPoint(DOMNode node, String url) {
		_node = node;
		_url = url;
	}

	public DOMNode getNode() {
		return _node;
	}

	public String getURL() {
		return _url;
	}
}
