// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom;

public interface DOMDocument extends DOMNode {
	/** The first element the selector finds, or null. */
	DOMElement findElement(By by);
}
