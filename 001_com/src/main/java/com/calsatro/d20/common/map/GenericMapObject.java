/*
 * Abstract base for objects placed on a map grid. It holds an identity number (UIN), map
 * membership, a cell location, elevation, an optional movement model, tethers and lights. Equality
 * and hashing depend on the UIN alone. Each change made through setLocation or translate calls
 * recognizeMobMoved on every tether, so tethered objects such as markers follow the object.
 * Subclasses supply the footprint, painting and primary image, and the geometry helpers build on
 * that footprint.
 */
package com.calsatro.d20.common.map;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureStatusBinder;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;
import com.calsatro.d20.common.options.D20PreferenceModel_Units;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.common.util.Matchable;
import com.sengent.common.control.Named;
import com.sengent.common.logging.LoggingManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class GenericMapObject
		implements Matchable, Named, Serializable
{
	private static final long serialVersionUID = 7676396491881124134L;

	private static final Logger lg=Logger.getLogger(GenericMapObject.class);
	
	/**
	 * equals and hashCode depend on this value, so changing it while the object sits in a
	 * hash-based collection leaves it filed under the old hash.
	 */
	public void setUIN(long uin) {
		this.UIN = uin;
	}

	/**
	 * Identity shared by matches, equals, hashCode and toString.
	 */
	private long UIN;

	/**
	 * A null name means the object is in limbo (see inLimbo), whatever _mapUIN holds.
	 */
	private String _mapName=null;
	
	/**
	 * Null when the object is on no map; isOnMap compares against this value.
	 */
	private Long _mapUIN=null;

	/**
	 * Kept private and copied on the way in and out, so only setLocation and translate can move
	 * it, and both notify tethers.
	 */
	private Point _location=null;

	@Deprecated
	private boolean _isRotated=false;

	private MapObjectMovementModel _movement=null;

	private float _elevation = 0.0f;

	/**
	 * Final list; setTethers replaces its contents in place, so references from getTethers stay
	 * live.
	 */
	private final List<Tethered> _tethers=new ArrayList<Tethered>();

	private final List<Light> _lights=new ArrayList<Light>();

	@Override
	public boolean matches(Matchable o)
	{
		// A null argument yields false; otherwise only the UIN numbers are compared.
		return null != o ? UIN == o.getUIN() : false;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Any two GenericMapObject instances with the same UIN are equal, even if they are
		// different subclasses.
		if( o instanceof GenericMapObject )
			return UIN == ((GenericMapObject)o).UIN;
			
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Same value as Long.hashCode of the UIN, which keeps it consistent with equals.
		return new Long(UIN).hashCode();
	}

	@Override
	public long getUIN()
	{
		return UIN;
	}

	/**
	 * Boxed copy of the primitive UIN, so it is never null.
	 */
	public Long peekUIN()
	{
		return UIN;
	}
	
	/**
	 * Copies location first, which notifies this object's own tethers, then identity and map
	 * membership. Elevation, movement, tethers and lights are left unchanged. Afterwards this
	 * object equals gmo, because equality is by UIN.
	 */
	public void mimic(GenericMapObject gmo)
	{
		setLocation(gmo.getLocation());
		
		this.UIN=gmo.UIN;
		this._mapName=gmo._mapName;
		this._mapUIN=gmo._mapUIN;
	}
	
	public final String getMapName()
	{
		return this._mapName;
	}

	public final void setMapName( String mapName )
	{
		this._mapName = mapName;
	}
	
	public boolean inLimbo()
	{
		return null == _mapName;
	}

	public void putInLimbo()
	{
		assignMap(null);
	}

	/**
	 * Sets the map UIN and name together so inLimbo and isOnMap agree. Passing null clears both.
	 */
	public final void assignMap( GenericMapModel map )
	{
		if( null != map )
		{
			this._mapUIN = map.getUIN();
			this._mapName = map.getName();
		}
		else
		{
			this._mapUIN = null;
			this._mapName = null;
		}
	}
	
	public final Long getMapUIN()
	{
		return _mapUIN;
	}

	public final void setMapUIN(Long UIN)
	{
		this._mapUIN = UIN;
	}

	/**
	 * False when either side is null. Long.equals compares by value, not by boxed reference.
	 */
	public final boolean isOnMap(GenericMapModel map)
	{
		if( null != _mapUIN && null != map)
			return _mapUIN.equals( map.getUIN() );
		
		return false;
	}
	
	/**
	 * Returns a copy, so callers can't move the object without tethers being told.
	 */
	public final Point getLocation()
	{
		if (null==_location) return null;
		return new Point(_location);
	}

	/**
	 * Tethers are notified even when the location is cleared to null.
	 */
	public final void setLocation(Point location)
	{
		if( null == location )
			_location = null;
		else
			_location = new Point(location);
		
		notifyMobMoved();
	}

	/**
	 * Does nothing while there is no location. delta must be non-null once a location is set.
	 */
	public final void translate( Point delta )
	{
		if( null != _location )
		{
			_location.translate(delta.x, delta.y);
			notifyMobMoved();
		}
	}
	
	public void notifyMobMoved()
	{
		for( Tethered t : this._tethers )
			t.recognizeMobMoved(this);
	}
	
	/**
	 * Scans every cell of the footprint row by row (inclusive max bounds) and keeps the first cell
	 * with strictly smaller Euclidean distance, so ties go to the lower y, then the lower x.
	 * Example: footprint (2,3,2,2) and target (10,3) scan (2,3),(3,3),(2,4),(3,4), and (3,3) wins
	 * at distance 7.
	 */
	public final Point getLocationClosestTo( Point to )
	{
		Rectangle footprint = getFootprint();
		int maxX = footprint.x + footprint.width-1;
		int maxY = footprint.y + footprint.height-1;
		
		double shortestKnownDistance = Double.MAX_VALUE;
		Point from = null;

		for( int y=footprint.y; y<=maxY; ++y )
			for( int x=footprint.x; x<=maxX; ++x )
			{
				double distance = Point.distance(x, y, to.x, to.y);
				if( distance < shortestKnownDistance )
				{
					from = new Point(x, y);
					shortestKnownDistance = distance;
				}
			}

		// Only reached when the footprint has zero width or height, so no cell was scanned. It
		// falls back to the footprint's corner.
		if( null==from )
		{
			LoggingManager.severe(GenericMapObject.class, "Failed to determine closest location");
			from = new Point(footprint.x, footprint.y);
		}

		return from;
	}

	@Deprecated
	public final boolean isRotated()
	{
		return _isRotated;
	}

	@Deprecated
	public final void setRotated(boolean isRotated)
	{
		this._isRotated = isRotated;
	}
	
	public final void setMovement(MapObjectMovementModel movement)
	{
		this._movement = movement;
	}

	public final MapObjectMovementModel getMovement()
	{
		return _movement;
	}
	
	public final boolean hasMovement()
	{
		return null != _movement;
	}
	
	public abstract Rectangle getFootprint();
	
	public void setElevation(float elevation)
	{
		this._elevation = elevation;
	}
	
	public float getElevation()
	{
		return _elevation;
	}

	/**
	 * Location must be set. Adds half the footprint size using integer division, e.g. location
	 * (4,6) with a 3x2 footprint gives (5,7).
	 */
	public final Point resolveCenter()
	{
		Point center = getLocation();
		Rectangle footprint = getFootprint();
		center.translate(footprint.width/2, footprint.height/2);
		return center;
	}

	/**
	 * Divisor for the clip inset: one twelfth of a cell in pixels.
	 */
	protected static final int CLIP_TAB=12;

	/**
	 * Inset is pixelsPerCell/12, at least 1, on every side. The arc size is half the uninset
	 * bounds. Example: pixelsPerCell 32 gives an inset of 2, so bounds (0,0,64,64) become a 60x60
	 * rectangle at (2,2) with 32-pixel arcs.
	 */
	public static Shape clip_RoundedRectangle(Rectangle mobBounds, int pixelsPerCell)
	{
		int tabX = Math.max( 1, pixelsPerCell/CLIP_TAB);
		int tabY = Math.max( 1, pixelsPerCell/CLIP_TAB);

		return new RoundRectangle2D.Float(
			mobBounds.x+tabX, mobBounds.y+tabY,
			mobBounds.width-2*tabX, mobBounds.height-2*tabY,
			mobBounds.width/2, mobBounds.height/2);
	}

	public abstract void paint(
			AbstractApp<?> app,
			Graphics2D g2,
			ImageProvider imageProvider,
			ImageObserver observer,
			Rectangle mobBounds,
			int pixelsPerCell,
			boolean isHighlighted,
			boolean isSelected,
			boolean ghostImage,
			boolean isVisible,
			CreatureStatusBinder binder,
			boolean drawNames,
			D20PreferenceModel_Units units
			);

	/**
	 * Live list: changes here alter which objects notifyMobMoved reaches.
	 */
	public final List<Tethered> getTethers()
	{
		return _tethers;
	}

	public final void setTethers(List<Tethered> tethers)
	{
		this._tethers.clear();
		this._tethers.addAll(tethers);
	}

	public final boolean isTetheredTo(Tethered tether)
	{
		return getTethers().contains(tether);
	}

	/**
	 * Returns false and logs an error when the tether was not in the list.
	 */
	public final boolean removeTetherTo(Tethered tether)
	{
		boolean removed = getTethers().remove(tether);
		if( !removed )
		{
			lg.error( "Failed to remove Light: "+tether );
			return false;
		}
		return removed;
	}

	public final List<Light> getLights()
	{
		return _lights;
	}

	/**
	 * Copies into the existing final list, like setTethers.
	 */
	public final void setLights(List<Light> lights)
	{
		this._lights.clear();
		this._lights.addAll(lights);
	}

	public final void removeAllLights()
	{
		this._lights.clear();
	}

	public final void removeLights(List<Light> lights)
	{
		this._lights.removeAll(lights);
	}

	public abstract Image peekPrimaryImage(ImageProvider provider);

	@Override
	public String toString()
	{
		// Name, then '#' and the UIN, e.g. "Goblin#42".
		StringBuilder ts = new StringBuilder(getName());

		ts.append('#').append(UIN);

		return ts.toString();
	}
}
