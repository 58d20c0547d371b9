// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Decides on navigations and certificate errors; each method returns true to cancel. */
public interface LoadHandler {
	boolean onLoad(LoadParams params);

	boolean canNavigateOnBackspace();

	boolean onCertificateError(CertificateErrorParams params);
}
