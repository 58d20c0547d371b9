package com.calsatro.d20.common.decision;

import com.sengent.jadvanced.mvc.AbstractMVC;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;

/**
 * A panel that shows its default content with a row of commands, and can dive into a context
 * (a small form) that takes its place until the form is confirmed or cancelled.
 */
public abstract class DivingContextPanelMVC extends AbstractMVC
{
	private JComponent _area;
	private JComponent _areaDefault;
	private JComponent _areaConsole;
	private boolean _isConsoleHidden = false;

	protected abstract JComponent buildDefaultContent();

	protected abstract JComponent[] buildConsoleComponents();

	protected abstract void updateDefaultContent();

	@Override
	protected JComponent buildContent_Initial()
	{
		_areaConsole = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		JComponent[] commands = buildConsoleComponents();
		// A null array leaves the console empty.
		if (null != commands)
			for (JComponent command : commands)
				_areaConsole.add(command);
		// hideConsole may run before this. The flag carries that over.
		_areaConsole.setVisible(!_isConsoleHidden);

		_areaDefault = PanelFactory.newClearPanel(new BorderLayout());
		_areaDefault.add(buildDefaultContent(), BorderLayout.CENTER);
		_areaDefault.add(_areaConsole, BorderLayout.SOUTH);

		_area = PanelFactory.newClearPanel(new BorderLayout());
		_area.add(_areaDefault, BorderLayout.CENTER);
		return _area;
	}

	/**
	 * Leaves the default content without its commands (a read-only view).
	 */
	public final void hideConsole()
	{
		_isConsoleHidden = true;
		if (null != _areaConsole)
			_areaConsole.setVisible(false);
	}

	public final void diveIntoContext(DiveInContext context)
	{
		// The context needs the panel so that OK or Cancel can surface it again.
		context.assignPanel(this);
		// The context's content is built anew on each dive.
		show(context.buildContent());
		context.requestInitialFocus();
	}

	/**
	 * Back to the default content, brought up to date.
	 */
	final void surface()
	{
		// The default area is kept and re-shown, not rebuilt. updateDefaultContent brings it up to
		// date afterwards.
		show(_areaDefault);
		updateDefaultContent();
	}

	private void show(JComponent content)
	{
		// One child at a time: the old content goes before the new comes in. Revalidate and
		// repaint are needed after the children of a shown container change.
		_area.removeAll();
		_area.add(content, BorderLayout.CENTER);
		_area.revalidate();
		_area.repaint();
	}
}
