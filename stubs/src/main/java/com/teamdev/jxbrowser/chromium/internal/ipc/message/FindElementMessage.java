// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Asks for the first element of a document that a By selector finds; the reply's elementInfo is "" when none is. */
public class FindElementMessage extends DataMessage {
	@MessageField
	public long documentPtr;
	@MessageField
	public String selectorType;
	@MessageField
	public String selectorValue;
	@MessageField
	public String elementInfo = "";

	public FindElementMessage(long documentPtr, String selectorType, String selectorValue) {
		super(MessageUIDGenerator.generate());
		this.documentPtr = documentPtr;
		this.selectorType = selectorType;
		this.selectorValue = selectorValue;
	}
}
