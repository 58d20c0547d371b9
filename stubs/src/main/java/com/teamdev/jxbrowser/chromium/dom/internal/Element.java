// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;

public class Element extends Node implements DOMElement {
	public Element(long ptr, DOMFactory factory, DOMContext context) {
		super(ptr, factory, context, DOMNodeType.ElementNode);
	}
}
