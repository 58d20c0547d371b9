// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnTooltipChangeMessage extends DataMessage {
	@MessageField
	private String _tooltipText;

	public OnTooltipChangeMessage(int uid, String tooltipText) {
		super(MessageType.OnTooltipChange, uid);
		_tooltipText = tooltipText;
	}

	public String getTooltipText() {
		return _tooltipText;
	}
}
