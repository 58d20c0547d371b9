package com.calsatro.d20.common.lf;

import javax.swing.JComponent;

/**
 * One named page of a TabbedStackView: its content (built once) and optional command buttons.
 */
public abstract class TabbedStackContent {

	private JComponent _content;

	public abstract String getName();

	protected abstract JComponent buildContent();

	/**
	 * The content is built on the first call only, and later calls return the same component.
	 */
	public final JComponent accessContent() {
		if (null == _content)
			_content = buildContent();
		return _content;
	}

	/** @return the buttons shown beside the page name, or null for none */
	public JComponent[] buildCommands() {
		return null;
	}
}
