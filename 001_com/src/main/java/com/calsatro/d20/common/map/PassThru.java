package com.calsatro.d20.common.map;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A see-through panel laid over or around the map: it paints no background, so the map shows
 * through, and mouse moves over it still reach the auto-scroller (see MouseAutoScroller.passThru).
 */
public class PassThru extends JPanel
{
	private static final long serialVersionUID = -3196546733367707071L;

	public PassThru()
	{
		// The same default layout as a plain JPanel.
		this(new FlowLayout());
	}

	public PassThru(LayoutManager layout)
	{
		super(layout);
		// Not opaque, so Swing paints what lies beneath and the map shows through.
		setOpaque(false);
	}
}
