package com.calsatro.d20.common.options;

import java.awt.FlowLayout;

import javax.swing.JComponent;

/**
 * The row of combat commands at the top centre of the main view. Its commands come from the
 * app's options control panel.
 */
public class D20Options_CombatCommands extends JComponent
{
	public D20Options_CombatCommands()
	{
		setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));
	}

	/**
	 * Replaces the commands shown; null shows none.
	 */
	public void assignCommands(JComponent[] commands)
	{
		// The old commands are removed first, so assigning twice does not pile them up.
		removeAll();
		if (null != commands)
			for (JComponent command : commands)
				add(command);
		revalidate();
		repaint();
	}
}
