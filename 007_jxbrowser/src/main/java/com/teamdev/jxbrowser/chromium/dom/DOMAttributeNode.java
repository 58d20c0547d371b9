package com.teamdev.jxbrowser.chromium.dom;

/**
 * This interface represents a <strong>DOM Attribute Node</strong>.
 *
 * @see DOMNode
 */
public interface DOMAttributeNode extends DOMNode {
    /**
     * Returns the {@link DOMElement} to which this <i>attribute</i> belongs to.
     *
     * @return The owner element of this attribute.
     */
    DOMElement getOwnerElement();
}
