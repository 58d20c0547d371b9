// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom;

/** DOM node types by their W3C numbers (1 element ... 12 notation). */
public enum DOMNodeType {
	ElementNode, AttributeNode, TextNode, CDataSectionNode, EntityReferenceNode, EntityNode,
	ProcessingInstructionNode, CommentNode, DocumentNode, DocumentTypeNode, DocumentFragmentNode, NotationNode;

	public static DOMNodeType valueOf(int value) {
		return values()[value - 1];
	}
}
