// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** The outcome of a find: the current match (from 1) and the number of matches. */
public class SearchResult {
	private final int _indexOfSelectedMatch;
	private final int _numberOfMatches;

	public SearchResult(int indexOfSelectedMatch, int numberOfMatches) {
		_indexOfSelectedMatch = indexOfSelectedMatch;
		_numberOfMatches = numberOfMatches;
	}

	public int indexOfSelectedMatch() {
		return _indexOfSelectedMatch;
	}

	public int getNumberOfMatches() {
		return _numberOfMatches;
	}
}
