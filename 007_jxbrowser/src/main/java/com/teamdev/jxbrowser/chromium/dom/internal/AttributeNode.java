/*
 * Wraps a DOM attribute node and works out its owner element on demand by posting a request that
 * carries the node's own pointer.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMAttributeNode;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DOMAttrMessage;

public class AttributeNode extends Node implements DOMAttributeNode {

    public AttributeNode(long ptr, DOMFactory domFactory, DOMContext context, DOMNodeType nodeType) {
        super(ptr, domFactory, context, nodeType);
    }

    @Override
    public DOMElement getOwnerElement() {
        DOMAttrMessage message = new DOMAttrMessage();
        message.nodePtr = getPtr();
        message.flag = 0;
        // post returns the reply, whose ownerInfo becomes NodeInfo for the factory; the owner is
        // fetched again on every call rather than stored here.
        DOMAttrMessage answer = post(message);
        return getFactory().createElement(NodeInfo.getNodeInfo(answer.ownerInfo));
    }
}
