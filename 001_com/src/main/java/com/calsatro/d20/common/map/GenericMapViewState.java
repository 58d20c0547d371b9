/*
 * Per-view display settings for a map: zoom as an index into ZOOMS, the focus point, grid
 * visibility and a step multiplier for panning the focus.
 */
package com.calsatro.d20.common.map;

import java.awt.Point;
import java.io.Serializable;

public final class GenericMapViewState
	implements Serializable
{
	private static final long serialVersionUID = 1140490728299289999L;

	private static final int DEFAULT_PIX_PER_CELL=32;

	/** lowest to highest */
	public static final int[] ZOOMS={
		1,2,4,
		6,8,10,12,14,16,
		20,24,32,40,
		44,48,52,56,
		64,72,80,88,96,104,112,
		120,128,136,144,152,160,168,176,184,192,200,208,216,222,230,238,246,
		256,320,384
	};
	
	/**
	 * The middle index of the 44 entries is 22, so a new view shows 104 pixels per cell.
	 */
	private int _zoomLevel=ZOOMS.length/2;

	private Point _focus=null;

	private boolean _isGridVisible=true;

	private int _deltaMapJump=1;

	public int getPixelsPerCell()
	{
		return ZOOMS[_zoomLevel];
	}

	public int getZoom()
	{
		return _zoomLevel;
	}

	/**
	 * Takes an index into ZOOMS, not a pixel size. getPixelsPerCell throws for indexes outside
	 * 0..ZOOMS.length-1.
	 */
	public void setZoom(int zoom)
	{
		this._zoomLevel = zoom;
	}

	public boolean isZoomedOut()
	{
		return 0==_zoomLevel;
	}

	public boolean isZoomedIn()
	{
		return ZOOMS.length-1==_zoomLevel;
	}

	public Point getFocus()
	{
		return _focus;
	}

	public void setFocus(Point focus)
	{
		_focus = focus;
	}

	public boolean isGridVisible()
	{
		return _isGridVisible;
	}

	public void setGridVisible(boolean visible)
	{
		_isGridVisible = visible;
	}

	public int getMapJumpDelta()
	{
		return _deltaMapJump;
	}

	public void setMapJumpDelta(int delta)
	{
		this._deltaMapJump = delta;
	}

	/**
	 * Focus must be set. Each step is multiplied by the jump delta, e.g. delta 3 and
	 * translate(1,0) move the focus 3 cells right. It mutates the very Point given to setFocus,
	 * which stores no copy.
	 */
	public void translate( int dx, int dy )
	{
		_focus.translate(dx*_deltaMapJump, dy*_deltaMapJump);
	}

	@Override
	public String toString()
	{
		return "Focus="+_focus;
	}
}
