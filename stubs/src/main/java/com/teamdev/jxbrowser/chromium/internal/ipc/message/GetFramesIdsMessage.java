// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The IDs of a frame's sub frames, '|'-separated. */
public class GetFramesIdsMessage extends DataMessage {
	@MessageField
	private long _parentFrameId;
	@MessageField
	private String _ids;

	public GetFramesIdsMessage(int uid, long parentFrameId) {
		super(MessageType.GetFramesIds, uid);
		_parentFrameId = parentFrameId;
	}

	public long getParentFrameId() {
		return _parentFrameId;
	}

	public String getIds() {
		return _ids;
	}

	public void setIds(String ids) {
		_ids = ids;
	}
}
