package com.calsatro.d20.common.actioncard;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;

import javax.swing.JToggleButton;

/**
 * A card row that toggles as a whole when clicked. Its own components lie on top of a plain
 * background: lit while anything in the row is selected, blank while the row holds nothing.
 */
public abstract class CardRow_ToggleButton extends JToggleButton
{
	/** Behind a row (or a part of it) that is selected. */
	protected static final Color COLOR_SUBSELECT = new Color(255, 220, 120);
	/** Behind a row (or a part of it) that is not. */
	protected static final Color COLOR_VACANT = new Color(235, 235, 235);

	protected CardRow_ToggleButton()
	{
		// The button paints none of its own look; only the rounded background below is drawn.
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	protected abstract boolean isVacant();

	protected abstract boolean isAnythingSelected();

	@Override
	protected void paintComponent(Graphics g)
	{
		// A vacant row draws no background, whatever its selection.
		if (isVacant())
			return;
		g.setColor(isAnythingSelected() ? COLOR_SUBSELECT : COLOR_VACANT);
		// The -1 keeps the right and bottom edges inside the bounds; corners have 6-pixel arcs.
		g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
	}
}
