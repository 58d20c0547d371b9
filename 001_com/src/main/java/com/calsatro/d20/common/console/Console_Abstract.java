package com.calsatro.d20.common.console;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One section of a gump (a library, a tool, the options, a creature). The content is built once,
 * on first demand; the gump holding the console calls activate and deactivate as the console is
 * shown and hidden, and reap once it is closed for good.
 */
public abstract class Console_Abstract
{
	/**
	 * Null until the first accessContent.
	 */
	private JComponent _content;

	public abstract String getName();

	protected abstract JComponent buildContent_Initial();

	/**
	 * Builds the content at most once; later calls return the same component.
	 */
	public final JComponent accessContent()
	{
		if (null == _content)
			_content = buildContent_Initial();
		return _content;
	}

	public final boolean isContentBuilt()
	{
		return null != _content;
	}

	/**
	 * The component that should take the focus when the console is shown; null leaves it as is.
	 */
	public JComponent declareInitialFocus()
	{
		return null;
	}

	/**
	 * Whether the other console shows the same thing, so that it need not be opened twice.
	 */
	public boolean matches(Console_Abstract otherConsole)
	{
		// By default, consoles of the same class count as the same. Subclasses whose instances
		// show different things must override this.
		return null != otherConsole && otherConsole.getClass() == getClass();
	}

	public Icon defineStartMenuIcon()
	{
		return null;
	}

	/**
	 * The lifecycle hooks below do nothing unless overridden.
	 */
	public void activate()
	{
	}

	public void deactivate()
	{
	}

	public void refresh()
	{
	}

	public void reap()
	{
	}
}
