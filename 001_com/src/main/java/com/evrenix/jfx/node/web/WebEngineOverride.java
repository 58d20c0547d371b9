package com.evrenix.jfx.node.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * What JFXWebCommon changes in pages loaded by a web view: elements removed, links redirected.
 */
public class WebEngineOverride {

	private final HyperlinkRedirect _redirect;
	private final List<TagToBlast> _tagsToBlast = new ArrayList<>();

	public WebEngineOverride(HyperlinkRedirect redirect) {
		_redirect = redirect;
	}

	public List<TagToBlast> getTagsToBlast() {
		// The live list, empty at first: callers add tags to it directly.
		return _tagsToBlast;
	}

	public Optional<HyperlinkRedirect> getRedirect() {
		// Empty when built with a null redirect.
		return Optional.ofNullable(_redirect);
	}
}
