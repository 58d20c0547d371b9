// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** The browser's HTTP cache. */
public interface CacheStorage {
	/** Empties the cache, so that pages are fetched afresh. */
	void clearCache();
}
