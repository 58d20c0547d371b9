// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.util.List;

/** Where and over what the page asked for a context menu, with the menu's items and spelling suggestions. */
public class ContextMenuParams {
	private final Browser _browser;
	private final MediaType _mediaType;
	private final int _x;
	private final int _y;
	private final String _linkURL;
	private final String _linkText;
	private final String _srcURL;
	private final boolean _imageBlocked;
	private final String _pageURL;
	private final String _frameURL;
	private final long _frameId;
	private final String _selectionText;
	private final String _misspelledWord;
	private final String _frameCharset;
	private final ContextMenu _menu;
	private final List<String> _dictionarySuggestions;

	public ContextMenuParams(Browser browser, MediaType mediaType, int x, int y, String linkURL, String linkText,
			String srcURL, boolean imageBlocked, String pageURL, String frameURL, long frameId, String selectionText,
			String misspelledWord, String frameCharset, ContextMenu menu, List<String> dictionarySuggestions) {
		_browser = browser;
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
		_menu = menu;
		_dictionarySuggestions = dictionarySuggestions;
	}

	@Override
	public String toString() {
		return "Context menu at " + _x + "," + _y + " over " + _mediaType + " in frame " + _frameId + " (" + _frameURL
				+ ", " + _frameCharset + ") of " + _pageURL + " of " + _browser + ": link " + _linkURL + " '" + _linkText
				+ "', src " + _srcURL + (_imageBlocked ? " (blocked)" : "") + ", selection '" + _selectionText
				+ "', misspelled '" + _misspelledWord + "' " + _dictionarySuggestions + ", " + _menu;
	}
}
