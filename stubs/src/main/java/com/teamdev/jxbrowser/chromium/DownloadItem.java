// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.io.File;

/** A download the page started. */
public interface DownloadItem {
	int getID();

	File getDestinationFile();
}
