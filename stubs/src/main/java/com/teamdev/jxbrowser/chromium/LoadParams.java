// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A navigation that LoadHandler.onLoad may cancel. */
public class LoadParams {
	/** What started the navigation, by the native process's numbers. */
	public enum LoadType {
		LINK, TYPED, AUTO_BOOKMARK, AUTO_SUBFRAME, MANUAL_SUBFRAME, GENERATED, AUTO_TOPLEVEL, FORM_SUBMIT, RELOAD,
		KEYWORD, KEYWORD_GENERATED;

		public static LoadType valueOf(int value) {
			return value >= 0 && value < values().length ? values()[value] : LINK;
		}
	}

	/** Where the navigation is to happen, by the native process's numbers. */
	public enum LoadPolicy {
		CURRENT_TAB, NEW_FOREGROUND_TAB, NEW_BACKGROUND_TAB, NEW_WINDOW, NEW_POPUP, SAVE_TO_DISK, IGNORE_ACTION;

		public static LoadPolicy valueOf(int value) {
			return value >= 0 && value < values().length ? values()[value] : CURRENT_TAB;
		}
	}

	private final String _url;
	private final LoadType _type;
	private final LoadPolicy _policy;
	private final boolean _redirect;

	public LoadParams(String url, LoadType type, LoadPolicy policy, boolean redirect) {
		_url = url;
		_type = type;
		_policy = policy;
		_redirect = redirect;
	}

	public String getURL() {
		return _url;
	}

	public LoadType getType() {
		return _type;
	}

	public LoadPolicy getPolicy() {
		return _policy;
	}

	public boolean isRedirect() {
		return _redirect;
	}
}
