// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

public abstract class LoadAdapter implements LoadListener {
	@Override
	public void onStartLoadingFrame(StartLoadingEvent event) {
	}

	@Override
	public void onProvisionalLoadingFrame(ProvisionalLoadingEvent event) {
	}

	@Override
	public void onFinishLoadingFrame(FinishLoadingEvent event) {
	}

	@Override
	public void onFailLoadingFrame(FailLoadingEvent event) {
	}

	@Override
	public void onDocumentLoadedInFrame(FrameLoadEvent event) {
	}

	@Override
	public void onDocumentLoadedInMainFrame(LoadEvent event) {
	}
}
