// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Something is dragged over, into, out of or dropped on the view. */
public class DragTargetMessage extends DataMessage {
	/** The step of a drag over the view. */
	public enum Flag {
		DragTargetDragEnter, DragTargetDragOver, DragTargetDragLeave, DragTargetDrop
	}

	/** The operations a drag allows. */
	public enum WebDragOperation {
		WebDragOperationNone, WebDragOperationCopy, WebDragOperationLink, WebDragOperationMove, WebDragOperationEvery
	}

	@MessageField
	private Flag _flag;
	@MessageField
	private int _x;
	@MessageField
	private int _y;
	@MessageField
	private int _screenX;
	@MessageField
	private int _screenY;
	@MessageField
	private WebDragOperation _operation;
	@MessageField
	private int _modifiers;
	@MessageField
	private String _url;
	@MessageField
	private String _urlTitle;
	@MessageField
	private String _text;
	@MessageField
	private String _html;
	@MessageField
	private String _customData;
	@MessageField
	private String _htmlBaseURL;

	public DragTargetMessage(int uid, Flag flag, int x, int y, int screenX, int screenY, WebDragOperation operation, int modifiers, String url, String urlTitle, String text, String html, String customData, String htmlBaseURL) {
		super(MessageType.DragTarget, uid);
		_flag = flag;
		_x = x;
		_y = y;
		_screenX = screenX;
		_screenY = screenY;
		_operation = operation;
		_modifiers = modifiers;
		_url = url;
		_urlTitle = urlTitle;
		_text = text;
		_html = html;
		_customData = customData;
		_htmlBaseURL = htmlBaseURL;
	}
}
