// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Asks for an attribute node's owner element (flag 0); the reply's ownerInfo describes it as NodeInfo reads it. */
public class DOMAttrMessage extends DataMessage {
	@MessageField
	public long nodePtr;
	@MessageField
	public int flag;
	@MessageField
	public String ownerInfo = "";

	public DOMAttrMessage() {
		super(MessageUIDGenerator.generate());
	}
}
