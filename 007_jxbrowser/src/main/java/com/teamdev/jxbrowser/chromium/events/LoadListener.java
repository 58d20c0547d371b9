// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

/** Told as frames start, commit, fail and finish loading. */
public interface LoadListener {
	void onStartLoadingFrame(StartLoadingEvent event);

	void onProvisionalLoadingFrame(ProvisionalLoadingEvent event);

	void onFinishLoadingFrame(FinishLoadingEvent event);

	void onFailLoadingFrame(FailLoadingEvent event);

	void onDocumentLoadedInFrame(FrameLoadEvent event);

	void onDocumentLoadedInMainFrame(LoadEvent event);
}
