/*
 * Adapts a name, an already built component and optional commands to TabbedStackContent by
 * returning them unchanged. The two-argument constructor leaves the commands null, and
 * buildContent returns the same component on each call.
 */
package com.calsatro.d20.common.lf;

import javax.swing.JComponent;

/**
 * A stack page made of a ready-built content and commands.
 */
public class BasicTabbedStackContent extends TabbedStackContent {

	private final String _name;
	private final JComponent _content;
	private final JComponent[] _commands;

	public BasicTabbedStackContent(String name, JComponent content) {
		this(name, content, null);
	}

	public BasicTabbedStackContent(String name, JComponent content, JComponent[] commands) {
		_name = name;
		_content = content;
		_commands = commands;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	protected JComponent buildContent() {
		return _content;
	}

	@Override
	public JComponent[] buildCommands() {
		return _commands;
	}
}
