/*
 * Makes a button driven by an Action look like a hyperlink. Its name is wrapped in HTML underline
 * tags, with an absent name giving empty text, and the button is coloured blue, shows a hand
 * cursor, and has no border, fill, focus ring or margin.
 */
package com.calsatro.d20.common.lf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that looks like a link (underlined blue text, hand cursor).
 */
@SuppressWarnings("serial")
public class ActionLinkButton extends JButton {

	public ActionLinkButton(Action action) {
		super(action);
		Object name = action.getValue(Action.NAME);
		setText("<html><u>" + (null == name ? "" : name) + "</u></html>");
		setForeground(new Color(0, 70, 200));
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(new Insets(0, 0, 0, 0));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
