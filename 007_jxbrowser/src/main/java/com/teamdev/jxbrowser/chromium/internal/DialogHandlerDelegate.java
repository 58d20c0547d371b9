// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

import java.util.logging.Logger;

/**
 * Holds a browser's dialog handler and takes the page's dialog requests. The stand-in has no dialogs of its own:
 * a request that reaches it is logged and left unanswered, as the stand-in process never makes one.
 */
public class DialogHandlerDelegate {
	private static final Logger LOG = LoggerProvider.getBrowserLogger();

	private volatile DialogHandler _dialogHandler;

	public void setDialogHandler(DialogHandler handler) {
		_dialogHandler = handler;
	}

	public DialogHandler getDialogHandler() {
		return _dialogHandler;
	}

	public void handle(Browser browser, ChromiumEventQueue eventQueue, Message request, Callback<Object> reply) {
		LOG.warning("No dialog is shown for " + request + " of " + browser + " (handler: " + _dialogHandler + ")");
	}

	public void handleReloadPostData(Browser browser, ChromiumEventQueue eventQueue, Callback<Object> reply) {
		LOG.warning("No form repost dialog is shown for " + browser + " (handler: " + _dialogHandler + ")");
	}
}
