/*
 * A flat, left-aligned start-menu button whose text and enabled state come from its Action, drawn
 * in white 14-point text beside an icon, with a hand cursor. The gump constructor takes the icon
 * from the gump's start-menu icon.
 */
package com.calsatro.d20.common.lf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.gump.TabletopGump;

/**
 * A button of the start menu: the gump's (or given) icon with the action's name.
 */
@SuppressWarnings("serial")
public class StartMenuButton extends JButton {

	public StartMenuButton(Action action, TabletopGump gump) {
		this(action, gump.defineStartMenuIcon());
	}

	public StartMenuButton(Action action, Icon icon) {
		super(action);
		// Set after super(action), so the given icon replaces any icon the action supplied; a null
		// icon leaves none.
		setIcon(icon);
		setHorizontalAlignment(SwingConstants.LEFT);
		setIconTextGap(6);
		setFont(D20LF.F.common(14f));
		setForeground(Color.WHITE);
		// With the border, content fill and focus ring turned off, only the icon and text are
		// drawn.
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(new Insets(2, 4, 2, 4));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
