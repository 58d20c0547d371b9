// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Allows a download (true) or cancels it (false). */
public interface DownloadHandler {
	boolean allowDownload(DownloadItem download);
}
