// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetEntryMessage extends DataMessage {
	/** Which entry is asked for: the current one, one at an index, or one at an offset from the current one. */
	public enum Flag {
		CURRENT, AT_INDEX, AT_OFFSET
	}

	@MessageField
	private Flag _flag;
	@MessageField
	private int _offsetOrIndex;
	@MessageField
	private boolean _success;
	@MessageField
	private String _url;
	@MessageField
	private String _title;
	@MessageField
	private long _timestamp;
	@MessageField
	private int _pageType;
	@MessageField
	private int _httpStatusCode;
	@MessageField
	private String _originalRequestURL;

	public GetEntryMessage(int uid, Flag flag, int offsetOrIndex) {
		super(MessageType.GetEntry, uid);
		_flag = flag;
		_offsetOrIndex = offsetOrIndex;
	}

	public Flag getFlag() {
		return _flag;
	}

	public int getOffsetOrIndex() {
		return _offsetOrIndex;
	}

	public boolean isSuccess() {
		return _success;
	}

	public String getURL() {
		return _url;
	}

	public String getTitle() {
		return _title;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public int getPageType() {
		return _pageType;
	}

	public int getHttpStatusCode() {
		return _httpStatusCode;
	}

	public String getOriginalRequestURL() {
		return _originalRequestURL;
	}

	public void setSuccess(boolean success) {
		_success = success;
	}

	public void setUrl(String url) {
		_url = url;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public void setTimestamp(long timestamp) {
		_timestamp = timestamp;
	}

	public void setPageType(int pageType) {
		_pageType = pageType;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		_httpStatusCode = httpStatusCode;
	}

	public void setOriginalRequestURL(String originalRequestURL) {
		_originalRequestURL = originalRequestURL;
	}
}
