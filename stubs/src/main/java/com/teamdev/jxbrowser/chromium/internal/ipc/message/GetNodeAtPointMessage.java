// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetNodeAtPointMessage extends DataMessage {
	@MessageField
	private int _x;
	@MessageField
	private int _y;
	@MessageField
	private String _nodeType;
	@MessageField
	private String _nodeName;
	@MessageField
	private long _nodePtr;
	@MessageField
	private long _frameId;
	@MessageField
	private String _url;
	@MessageField
	private String _text;

	public GetNodeAtPointMessage(int uid, int x, int y, String nodeType, String nodeName, long nodePtr, long frameId, String url, String text) {
		super(MessageType.GetNodeAtPoint, uid);
		_x = x;
		_y = y;
		_nodeType = nodeType;
		_nodeName = nodeName;
		_nodePtr = nodePtr;
		_frameId = frameId;
		_url = url;
		_text = text;
	}

	public long getNodePtr() {
		return _nodePtr;
	}

	public String getURL() {
		return _url;
	}
}
