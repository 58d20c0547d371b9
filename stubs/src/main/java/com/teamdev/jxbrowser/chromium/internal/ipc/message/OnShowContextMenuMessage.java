// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnShowContextMenuMessage extends DataMessage {
	@MessageField
	private int _mediaType;
	@MessageField
	private int _x;
	@MessageField
	private int _y;
	@MessageField
	private String _linkURL;
	@MessageField
	private String _linkText;
	@MessageField
	private String _srcURL;
	@MessageField
	private boolean _imageBlocked;
	@MessageField
	private String _pageURL;
	@MessageField
	private String _frameURL;
	@MessageField
	private long _frameId;
	@MessageField
	private String _selectionText;
	@MessageField
	private String _misspelledWord;
	@MessageField
	private String _frameCharset;
	@MessageField
	private String _menuItems;
	@MessageField
	private String _dictionarySuggestions;

	public OnShowContextMenuMessage(int uid, int mediaType, int x, int y, String linkURL, String linkText, String srcURL, boolean imageBlocked, String pageURL, String frameURL, long frameId, String selectionText, String misspelledWord, String frameCharset, String menuItems, String dictionarySuggestions) {
		super(MessageType.OnShowContextMenu, uid);
		_mediaType = mediaType;
		_x = x;
		_y = y;
		_linkURL = linkURL;
		_linkText = linkText;
		_srcURL = srcURL;
		_imageBlocked = imageBlocked;
		_pageURL = pageURL;
		_frameURL = frameURL;
		_frameId = frameId;
		_selectionText = selectionText;
		_misspelledWord = misspelledWord;
		_frameCharset = frameCharset;
		_menuItems = menuItems;
		_dictionarySuggestions = dictionarySuggestions;
	}

	public int getMediaType() {
		return _mediaType;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}

	public String getLinkURL() {
		return _linkURL;
	}

	public String getLinkText() {
		return _linkText;
	}

	public String getSrcURL() {
		return _srcURL;
	}

	public boolean isImageBlocked() {
		return _imageBlocked;
	}

	public String getPageURL() {
		return _pageURL;
	}

	public String getFrameURL() {
		return _frameURL;
	}

	public long getFrameId() {
		return _frameId;
	}

	public String getSelectionText() {
		return _selectionText;
	}

	public String getMisspelledWord() {
		return _misspelledWord;
	}

	public String getFrameCharset() {
		return _frameCharset;
	}

	public String getMenuItems() {
		return _menuItems;
	}

	public String getDictionarySuggestions() {
		return _dictionarySuggestions;
	}
}
