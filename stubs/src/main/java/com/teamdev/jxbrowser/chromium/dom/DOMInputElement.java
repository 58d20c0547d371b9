// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom;

/** An &lt;input&gt; element. */
public interface DOMInputElement extends DOMElement {
	boolean isFile();

	void setFile(String path);
}
