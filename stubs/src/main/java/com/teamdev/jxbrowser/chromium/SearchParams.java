// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Text to find in the page, the direction and whether case matters. */
public class SearchParams {
	private final String _searchText;
	private final boolean _forward;
	private final boolean _matchCase;

	public SearchParams(String searchText, boolean forward, boolean matchCase) {
		_searchText = searchText;
		_forward = forward;
		_matchCase = matchCase;
	}

	public String getSearchText() {
		return _searchText;
	}

	public boolean isForward() {
		return _forward;
	}

	public boolean isMatchCase() {
		return _matchCase;
	}
}
