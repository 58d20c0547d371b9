// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.FindElementMessage;

public class Document extends Node implements DOMDocument {
	public Document(long ptr, DOMFactory factory, DOMContext context) {
		super(ptr, factory, context, DOMNodeType.DocumentNode);
	}

	@Override
	public DOMElement findElement(By by) {
		FindElementMessage answer = post(new FindElementMessage(getPtr(), by.getType(), by.getValue()));
		return getFactory().createElement(NodeInfo.getNodeInfo(answer.elementInfo));
	}
}
