// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.SearchResult;

public interface SearchCompleteCallback {
	void searchComplete(SearchResult result);
}
