package com.evrenix.jfx.node.web;

import java.awt.Desktop;
import java.net.URI;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Decides what happens to a link followed in a web view: empty when not decided here;
 * Optional.of(Optional.empty()) when handled here (the view loads nothing); Optional.of(url) to
 * load that URL in the view.
 */
@FunctionalInterface
public interface HyperlinkRedirect {

	Optional<Optional<String>> redirect(Object rawUrl);

	/** Every link opens in the system's browser. */
	HyperlinkRedirect REDIRECT_TO_OS_BROWSER = rawUrl -> {
		try {
			// Without desktop support the link is dropped without a message.
			if (Desktop.isDesktopSupported())
				Desktop.getDesktop().browse(new URI(String.valueOf(rawUrl)));
		} catch (Exception e) {
			Logger.getLogger(HyperlinkRedirect.class).error("Failed to open URL: " + rawUrl, e);
		}
		// Handled here even when the browser could not open, so the view never loads the link
		// itself.
		return Optional.of(Optional.empty());
	};
}
