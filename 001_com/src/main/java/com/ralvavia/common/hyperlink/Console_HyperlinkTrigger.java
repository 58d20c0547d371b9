package com.ralvavia.common.hyperlink;

import java.util.ArrayList;

import javax.swing.JComponent;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.console.Console_Abstract;

/**
 * A game tool listing hyperlink triggers (name and URI) that can be edited and triggered from
 * here, for this session.
 */
public class Console_HyperlinkTrigger extends Console_Abstract {

	private final AbstractApp<?> _app;

	public Console_HyperlinkTrigger(AbstractApp<?> app) {
		_app = app;
	}

	@Override
	public String getName() {
		return "Triggers";
	}

	@Override
	protected JComponent buildContent_Initial() {
		// The list starts empty on every build; no triggers are loaded here.
		return new HyperlinkTableWrap(_app, new ArrayList<D20Hyperlink>()).wrapForSwing();
	}
}
