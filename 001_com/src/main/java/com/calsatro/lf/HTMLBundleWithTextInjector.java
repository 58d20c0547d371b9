package com.calsatro.lf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An HTML page loaded from a file, into which callers inject their own text before showing it.
 */
public class HTMLBundleWithTextInjector {

	private String _html;

	public void load(File file) throws IOException {
		// Decoded as UTF-8 whatever the platform charset. A new load replaces the page loaded
		// before.
		_html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** @return the loaded HTML, or null when nothing is loaded */
	public String accessHTML() {
		return _html;
	}
}
