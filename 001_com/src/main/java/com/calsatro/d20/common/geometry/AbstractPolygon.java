/*
 * Holds the state that polygon shapes share: a knot icon size, cached bounds, extents and a
 * picking rectangle that subclasses fill in through calcBounds and calcExpandedBounds, plus a
 * display name and a group label.
 */
package com.calsatro.d20.common.geometry;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public abstract class AbstractPolygon implements Serializable
{
	private static final long serialVersionUID = 968770497724117634L;
	
	protected int _knotIconSize = 10;
    
    protected Rectangle2D _pickingRectangle = new Rectangle2D.Double();
    
    protected Point2D _minExtent = new Point2D.Double();
    protected Point2D _maxExtent = new Point2D.Double();
    protected Rectangle2D _bounds = new Rectangle2D.Double();
    
    protected Rectangle2D _expandedBounds = new Rectangle2D.Double();
	
	protected AbstractPolygon()
    {
    }
	
	
	public abstract Rectangle2D calcExpandedBounds();
	
	public abstract Rectangle2D calcBounds();
	
	public int getKnotSize()
	{
		return this._knotIconSize;
	}

	/**
	 * Defaults to "Region" until setName is called; the group starts empty.
	 */
	private String _name = "Region";

	private String _group = "";

	public void setName(String name) {
		this._name = name;
	}

	public String getName() {
		return this._name;
	}

	public void setGroup(String group) {
		this._group = group;
	}

	public String getGroup() {
		return this._group;
	}
}
