package com.calsatro.d20.common.map;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * What a map view shows while it has no map: a line of text.
 */
public class MapViewLabelBlankness extends JLabel
{
	private static final long serialVersionUID = -4436409236700187170L;

	public MapViewLabelBlankness(String text)
	{
		super(text, SwingConstants.CENTER);
		// Not opaque, so whatever lies behind shows around the text.
		setOpaque(false);
	}
}
