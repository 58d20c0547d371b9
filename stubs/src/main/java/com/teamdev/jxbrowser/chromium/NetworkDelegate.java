// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.util.List;

/** Watches and may change a browser context's network requests. */
public interface NetworkDelegate {
	void onBeforeURLRequest(BeforeURLRequestParams params);

	void onBeforeSendHeaders(BeforeSendHeadersParams params);

	void onBeforeSendProxyHeaders(BeforeSendProxyHeadersParams params);

	void onSendHeaders(SendHeadersParams params);

	void onHeadersReceived(HeadersReceivedParams params);

	void onBeforeRedirect(BeforeRedirectParams params);

	void onResponseStarted(ResponseStartedParams params);

	void onCompleted(RequestCompletedParams params);

	void onDestroyed(RequestParams params);

	void onPACScriptError(PACScriptErrorParams params);

	/** Returns false to cancel; true after setting the credentials on the params. */
	boolean onAuthRequired(AuthRequiredParams params);

	boolean onCanGetCookies(String url, List<String> cookies);

	boolean onCanSetCookies(String url, List<String> cookies);
}
