package com.calsatro.d20.common.map;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * The see-through layer over the map that holds at most one floating control (the creature menu
 * button) at a given pixel location.
 */
final class MapViewHUD extends PassThru
{
	private static final long serialVersionUID = 2470218106930306263L;

	private final GenericMapView<?> _view;
	private JComponent _float;

	MapViewHUD(GenericMapView<?> view)
	{
		// No layout manager: floated content keeps the location given and its own size, so content
		// of zero size stays invisible.
		super(null);
		_view = view;
	}

	void floatContent(JComponent content, Point at)
	{
		// Any earlier control is removed first, so at most one floats.
		clearFloat();
		_float = content;
		content.setLocation(at);
		add(content);
		revalidate();
		_view.repaint();
	}

	void clearFloat()
	{
		if(null == _float)
			return;

		remove(_float);
		_float = null;
		revalidate();
		_view.repaint();
	}
}
