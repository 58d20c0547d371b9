// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** An entry of a browser's navigation history. */
public class NavigationEntry {
	/** The kind of page, by the native process's numbers. */
	public enum PageType {
		NORMAL, ERROR, INTERSTITIAL;

		public static PageType valueOf(int value) {
			return value >= 0 && value < values().length ? values()[value] : NORMAL;
		}
	}

	private final String _url;
	private final String _title;
	private final long _timestamp;
	private final PageType _pageType;
	private final int _httpStatusCode;
	private final String _originalURL;

	public NavigationEntry(String url, String title, long timestamp, PageType pageType, int httpStatusCode,
			String originalURL) {
		_url = url;
		_title = title;
		_timestamp = timestamp;
		_pageType = pageType;
		_httpStatusCode = httpStatusCode;
		_originalURL = originalURL;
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

	public PageType getPageType() {
		return _pageType;
	}

	public int getHttpStatusCode() {
		return _httpStatusCode;
	}

	public String getOriginalURL() {
		return _originalURL;
	}
}
