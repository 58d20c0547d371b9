package com.ralvavia.plugin.api.srd;

import com.evrenix.jfx.thread.BlockerRegion;

import javafx.scene.Node;
import javafx.scene.web.WebView;

/**
 * The reference add-ons' search redirect: a site search goes straight to its first hit (the
 * search engine's "I'm Feeling Lucky"), and the tab keeps showing the blocked web view.
 */
public class SRDPluginRedirect implements SRDBrowserTabWrap.HTMLRedirect {

	@Override
	public String redirect(String url) {
		// Full URLs typed by the user are not searches and load as they are.
		if (!url.contains("/search?q="))
			return url;
		// Asks for the first hit: ".../search?q=x" becomes ".../search?q=x&btnI=I".
		return url + "&btnI=I";
	}

	@Override
	public Node postRedirect(WebView wwwView, BlockerRegion blockerRegion) {
		// The blocker holding the web view stays the content, so loads still block it.
		return blockerRegion;
	}
}
