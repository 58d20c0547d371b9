/*
 * Models a circular light placed on a map: its world position, its radius, on/off and visibility
 * flags, and the colors and gradient stops used to paint it. The bounds and the shadow area are
 * transient and rebuilt lazily, so after deserialization they are null and get recreated on first
 * use. Reach tests against points and segments use the position and radius, and the segment test
 * leaves flags for each endpoint that can be read afterwards. Drawing fills the visible area
 * obtained from a ShadowCaster in up to four layers, and the Tethered methods move the light with
 * a map object and add it to or remove it from a map's light list.
 */
package com.calsatro.d20.common.geometry;

import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.SpaceMap;
import com.calsatro.d20.common.map.Tethered;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public final class Light implements Tethered, Serializable
{
	private static final long serialVersionUID = 2855470071237107457L;
	
	private static final Logger lg = Logger.getLogger(Light.class);
	
    private String		_name;
    
    private double			_diameter = 5;
    /**
     * Initialized after _diameter in declaration order, so a new light starts with radius 2.5.
     */
    private double 			_radius = _diameter/2;
    private final Point2D.Double _position = new Point2D.Double();

    /**
     * Supplied from outside via pokeShadow; because it is transient, peekShadow substitutes an
     * empty Area whenever it is null, including after deserialization.
     */
    private transient Area			_shadow;
    
    private boolean			_enabled;
    private boolean			_visible;
    
    /**
     * Frame of side 2*radius anchored at the origin; transient and created on demand by bounds().
     */
    private transient Rectangle2D.Double _bounds;
    
    /**
     * Written by isSegmentInLightsReach for its start and end points; they keep their last values
     * until that method runs again.
     */
    private boolean			_point1InRange = false;
    private boolean			_point2InRange = false;
    
    private Color			_fill;
    private Color			_ring;
    private Color			_innerRing;
    
    private boolean			_useGradient;
    /**
     * Scale between the stored gradient stops (fractions in 0..1) and the values exposed by
     * getGP1/getGP2; with the default 100, a stored 0.25 reads back as 25.
     */
    private float			_slider = 100f;
    private float			_gp1, _gp2;
    private Color[]			_gColors = null;
    
    /**
     * StringTokenizer treats this as a set of delimiter characters and skips empty fields, so
     * "a||3" yields the tokens "a" and "3".
     */
    public static final String DELIMITER = "|";
 
    public static final double NUM_SEGMENTS = 12.0;    
    /**
     * Size in screen pixels of the control zone, converted to world units at the map's current
     * scale.
     */
    public static final double CONTROL_DIAMETER = 12.5;    
     
    
    /**
     * Starts with no fill or ring colors, gradient on, enabled and visible, with stops at 0.10 and
     * 0.90.
     */
    @Deprecated
    public Light()
    {
    	_name = "Light";
        _fill = null;
        _ring = null;
        _innerRing = null;
        _useGradient = true;
        
    	_enabled = true;
    	_visible = true;
    	
    	_gp1 = 0.10f;
    	_gp2 = 0.90f;
    }

    // Defined via encoded
    public void DefineLight( String encoded ) throws MalformedLightException
	{
    	// Reads a name and an optional radius; e.g. "Torch|3" gives name Torch, radius 3 and
    	// diameter 6. A missing name raises MalformedLightException, while a non-numeric radius
    	// token makes Float.parseFloat throw NumberFormatException.
    	StringTokenizer sToke = new StringTokenizer( encoded, DELIMITER );
    	try { _name = sToke.nextToken(); }
		catch( Exception error ) { throw new MalformedLightException( "Aborted because encoded missing first token (name)" ); }
		
		if( sToke.hasMoreTokens() )
		{
			float r = Float.parseFloat( sToke.nextToken() );
			setRadius(r);
		}
		
		// A name of a single space is replaced by the diameter, so " |3" ends up named "6.0".
		if ("".equals(_name) || " ".equals(_name))   _name = String.valueOf( _diameter );
		_visible = true;
		_enabled = true;
	}

    /**
     * The field is assigned before updateBounds runs because updateBounds calls back into this
     * method; otherwise the call would recurse.
     */
    private Rectangle2D.Double bounds()
	{
		if( null == _bounds )
		{
			_bounds = new Rectangle2D.Double();
			updateBounds();
		}
		
		return _bounds;
	}
    
	/**
	 * Keeps the diameter at twice the radius and resizes the bounds frame to match.
	 */
	public void setRadius(double radius)
    {
        this._radius = radius;
        this._diameter = this._radius * 2;
        pokeBounds(radius);
    }

    public double getRadius()
    {
        return this._radius;
    }
    
    /**
     * Keeps the caller's Area by reference; peekShadow returns that same object.
     */
    public void pokeShadow(Area shape)
	{
		_shadow = shape;
	}
	
	public Area peekShadow()
	{
		if( null == _shadow )
			_shadow = new Area();
		return _shadow;
	}
    
    /**
     * Returns the live point, not a copy, so mutating it moves the light.
     */
    public Point2D.Double getPosition()
    {
        return this._position;
    }
    
    /**
     * Copies the coordinates into the existing point, so holders of getPosition's reference see
     * the change and the argument is not retained.
     */
    public void setPosition(Point2D.Double position)
    {
        this._position.setLocation(position);
    }
    
    public void translateBy(double dx, double dy)
    {
    	this._position.setLocation(this._position.x + dx, this._position.y + dy);
    }
    
    public void translateBy(Point2D.Double delta)
    {
    	this._position.setLocation(this._position.x + delta.x, this._position.y + delta.y);
    }

    public void setEnabled(boolean enabled)
    {
        this._enabled = enabled;
    }
    
    public void setUseGradient( boolean useGradient )
    {
    	_useGradient = useGradient;
    }
    
    /**
     * Returns the stored stop scaled by the slider; setGP1 divides by it, so with a slider of 100,
     * setGP1(25) followed by getGP1() returns 25.
     */
    public float getGP1()
    {
    	return _gp1*_slider;
    }
    
    public void setGP1( float p )
    {
    	_gp1 = p/_slider;
    }
    
    public float getGP2()
    {
    	return _gp2*_slider;
    }
    
    public void setGP2( float p )
    {
    	_gp2 = p/_slider;
    }
    
    public Color[] getGradientColors()
    {
    	return _gColors;
    }
    
    /**
     * Null is ignored, and the array is kept by reference, not copied.
     */
    public void setGradientColors( Color[] colors )
    {
    	if( null != colors )
    		_gColors = colors;
    }
    
    /**
     * Changing the slider rescales what getGP1/getGP2 report without changing the stored stops.
     */
    public void setSliderSize( float s )
    {
    	_slider = s;
    }
    
    /**
     * The stops are given in slider units, and the colors are replaced only when non-null.
     */
    public void setGradient( float p1, float p2, Color[] cs )
    {
    	setGP1( p1 );
    	setGP2( p2 );
    	if( null != cs )
    		setGradientColors( cs );
    }
    
    public boolean isUseGradient()
    {
    	return _useGradient;
    }

    public boolean isEnabled()
    {
        return this._enabled;
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public void setVisible(boolean visible)
    {
        this._visible = visible;
    }

    /**
     * Sets the radius and resizes the bounds but leaves _diameter as it is; setRadius calls this
     * after updating both.
     */
    public void pokeBounds(double radius)
	{
    	_radius = radius;
		updateBounds();
	}
	
	private void updateBounds()
	{
		// Anchored at the origin; peekBoundsTransformed moves the frame to the light's position.
		bounds().setFrame(0.0D, 0.0D, this._radius*2, this._radius*2);		
	}

	/**
	 * Returns a copy so callers cannot resize the cached frame; peekBoundsReference gives package
	 * code the cached object itself.
	 */
	public Rectangle2D.Double peekBounds() {
		return (Rectangle2D.Double) bounds().clone();
	}

	/**
	 * Shifts the frame by half its size so its former top-left point becomes its center; e.g.
	 * (10,10,5,5) becomes (7.5,7.5,5,5).
	 */
	public void centerBounds(Rectangle2D.Double bounds) {
		bounds.setFrame(bounds.x - bounds.width / 2.0D, bounds.y
				- bounds.height / 2.0D, bounds.width, bounds.height);
	}

	Rectangle2D.Double peekBoundsReference() {
		return bounds();
	}

	/**
	 * Places the origin-anchored bounds at the position and then centers them, so radius 2.5 at
	 * (10,10) yields (7.5,7.5,5,5).
	 */
	public Rectangle2D.Double peekBoundsTransformed() {
		Rectangle2D.Double tBounds = new Rectangle2D.Double();
		Rectangle2D.Double bounds = bounds();
		tBounds.setFrame(bounds.getMinX() + this._position.x,
				bounds.getMinY() + this._position.y, bounds.getWidth(),
				bounds.getHeight());
		centerBounds(tBounds);

		return tBounds;
	}

    
    public boolean isPointInLightsReach(Point2D.Double point)
    {
    	double distance = MathUtilities.distanceBetweenTwoPoints(point, this._position);
    	// Inclusive: a point exactly one radius away counts as lit.
    	return distance <= this._radius;
    }
    
    public double distanceFromPoint(Point2D.Double point)
    {
    	double distance = MathUtilities.distanceBetweenTwoPoints(point, this._position);
    	return distance;
    }
    
    public boolean isPoint1InRange()
    {
    	return _point1InRange;
    }
    
    public boolean isPoint2InRange()
    {
    	return _point2InRange;
    }
    
    /**
     * Sets _point1InRange and _point2InRange as a side effect, so isPoint1InRange and
     * isPoint2InRange reflect the last call here. The circle-intersection test runs only when
     * neither endpoint is inside.
     */
    public boolean isSegmentInLightsReach(Point2D.Double start, Point2D.Double end)
    {
    	_point1InRange = isPointInLightsReach(start);
    	_point2InRange = isPointInLightsReach(end);
    	
    	boolean inReach = _point1InRange || _point2InRange;
    	if( !inReach )
    	{
    		inReach = MathUtilities.segmentIntersectsCircle(start, end, _position, _radius);
    	}
    	return inReach;
    }
    
    public boolean isPointInLightsControlZone( Point2D.Double point, GenericMapView<?> map )
    {
    	double distance = MathUtilities.distanceBetweenTwoPoints(point, this._position);
    	// Converts the pixel control size into world units at the current zoom and compares the
    	// distance with its x component, so the zone stays a fixed size on screen.
    	Point2D.Double sp = map.mapFromPixelToWorld(CONTROL_DIAMETER, CONTROL_DIAMETER);
    	return distance <= sp.x;
    }
    
    private static final Color COLOR_1 = Color.BLACK;
    private static final Color COLOR_2 = Color.WHITE;
    
    /**
     * Draws a marker shape, given around the origin, at the light's view position: white fill with
     * a black outline when visible, inverted when hidden. Transform, stroke and color are restored
     * afterwards.
     */
    public static void drawControl( Graphics2D g2, SpaceMap map, Light light, Shape shape )
    {
    	AffineTransform at = g2.getTransform(); 
        Stroke s = g2.getStroke();
        Color c = g2.getColor();
        
        Point2D.Double wt = map.mapFromWorldToView( light.getPosition() );
        
        g2.translate(wt.getX(), wt.getY());

        final Color fill;
    	final Color draw;
    	if( light.isVisible() )
    	{
    		fill = COLOR_2;
    		draw = COLOR_1;
    	}
    	else
    	{
    		fill = COLOR_1;
    		draw = COLOR_2;
    	}
    	
    	g2.setPaint(fill);
        g2.fill(shape);
        g2.setColor(draw);
        g2.draw(shape);
        
        g2.setTransform(at);
        g2.setStroke(s);
        g2.setColor(c);
    }
    
    /**
     * Paints up to four layers in order, each confined to the area that shadows.peekVisibleArea
     * returns for this light: a flat fill, the radial gradient, an outer ring and an inner ring. A
     * layer is skipped when its color is null or the gradient is off.
     */
    public void draw( Graphics2D g2, SpaceMap map, ShadowCaster shadows )
    {
    	AffineTransform at = g2.getTransform(); 
    	Stroke s = g2.getStroke();
        Color c = g2.getColor();
        Paint op = g2.getPaint();
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if( null != _fill )
        {
        	g2.setColor(_fill); 	//color fill area
        	g2.fill( shadows.peekVisibleArea( this ) );
        }
        
        if( _useGradient )
        {
	        if( null == _gColors )
	        {
	        	// Default colors are transparent from the center to the first stop, then black at
	        	// alpha 80 from the second stop to the edge, darkening the rim; they are stored,
	        	// so later calls reuse them.
	        	Color c1 = new Color( 0, 0, 0, 0 );
	    		Color c2 = new Color( 0, 0, 0, 0 );
	    		Color c3 = new Color( 0, 0, 0, 80);
	    		Color c4 = new Color( 0, 0, 0, 80);

	    		_gColors = new Color[]{c1, c2, c3, c4};
	        }
	        // The bounds width is the diameter in world units, so half its pixel size is the
	        // gradient radius in pixels.
	        Point2D.Double v = map.mapFromWorldToPixel( bounds().getWidth(), bounds().getHeight() );
	        Point2D.Double wt = map.mapFromWorldToView( _position );
	        
	        float r = (float)v.getX()/2f;
	        
	        // RadialGradientPaint rejects stops that are not strictly increasing inside 0..1, so
	        // these checks force 0 < _gp1 < _gp2 < 1 and write the result back to the fields; e.g.
	        // 0.7 and 0.3 become 0.5 and 0.65, while 0.4 and 0.4 become 0.4 and 0.45.
	        if( _gp1 == _gp2 )
	        	_gp2 += 0.05f;
	        
	        if( _gp1 >= 1f || _gp1 <= 0f )
	        	_gp1 = 0.5f;
	        
	        if( _gp2 >= 1f || _gp2 <= 0f )
	        	_gp2 = 0.65f;
	        
	        if( _gp2 <= _gp1 )
	        {
	        	_gp1 = 0.50f;
	    		_gp2 = 0.65f;
	        }
	        Paint p = new RadialGradientPaint( wt, r, new float[] {0.0f, _gp1, _gp2, 1.0f}, _gColors );
	        
	        g2.setPaint( p );
	        g2.fill( shadows.peekVisibleArea( this ) );
        }
        
        if( null != _ring )
        {
        	Point2D.Double rd = map.mapFromWorldToPixel( bounds().getWidth(), bounds().getHeight() );
	        float rr = (float)rd.getX()/2f;
	        
	        Point2D.Double rwt = map.mapFromWorldToView( _position );
	        
	        // Stops 0, 0.99, 0.995 and 1 keep the fill transparent up to 99% of the radius and
	        // then solid ring color to the edge, giving a thin outer band; the outline of the
	        // visible area is then drawn in the same color.
	        Color[] rc = new Color[] {new Color( 0, 0, 0, 0 ), new Color( 0, 0, 0, 0 ), _ring, _ring };
	        
	        float rp1 = 0f;
	        float rp5 = 1f;
	        float rp4 = rp5-0.005f;
	        float rp3 = rp4-0.005f;
	        
	        Paint rp = new RadialGradientPaint( rwt, rr, new float[] {rp1, rp3, rp4, rp5}, rc );
	        g2.setPaint( rp );
	        g2.fill( shadows.peekVisibleArea( this ) );
	        g2.setColor( _ring );
	        g2.draw( shadows.peekVisibleArea( this ) );
        }
        
        if( null != _innerRing )
        {
        	Point2D.Double iv = map.mapFromWorldToPixel( bounds().getWidth(), bounds().getHeight() );
	        float ir = (float)iv.getX()/2f;
	        
	        Point2D.Double iwt = map.mapFromWorldToView( _position );
	        
	        // Stops 0, 0.51, 0.515, 0.52 and 1 put the ring color in a thin band just past half
	        // the radius, transparent on both sides.
	        Color[] irc = new Color[] {new Color( 0, 0, 0, 0 ), new Color( 0, 0, 0, 0 ), _innerRing, new Color( 0, 0, 0, 0 ), new Color( 0, 0, 0, 0 ) };
	        
	        float irp1 = 0f;
	        float irp2 = 0.510f;
	        float irp3 = irp2+0.005f;
	        float irp4 = irp3+0.005f;
	        float irp5 = 1f;
	        
	        Paint irp = new RadialGradientPaint( iwt, ir, new float[] {irp1, irp2, irp3, irp4, irp5}, irc );
	        g2.setPaint( irp );
	        g2.fill( shadows.peekVisibleArea( this ) );
        }
        
        g2.setTransform(at);
        g2.setStroke(s);
        g2.setColor(c);
        // Set last because setColor also replaces the current paint.
        g2.setPaint( op );
    }


	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public Color getFill() {
		return _fill;
	}

	public void setFill(Color fill) {
		this._fill = fill;
	}

	public Color getRing() {
		return _ring;
	}

	public void setRing(Color ring) {
		this._ring = ring;
	}

	public Color getInnerRing() {
		return _innerRing;
	}

	public void setInnerRing(Color innerRing) {
		this._innerRing = innerRing;
	}

	/**
	 * Produces a hidden copy offset by half a unit on each axis. Gradient stops pass through the
	 * scaled getters and setters, so the copy stores each as the scaled value divided by its own
	 * slider, which starts at 100; the color array is shared with this light.
	 */
	public Light getCopy() 
	{
		Point2D.Double offset = new Point2D.Double( 0.5, 0.5 );
		boolean viz = false;
		Light l2 = new Light();
		l2.setName( _name );
		l2.setRadius( _radius );
		l2.setPosition( new Point2D.Double( _position.x+offset.x, _position.y+offset.y ) );
		l2.setFill( _fill );
		l2.setRing( _ring );
		l2.setEnabled( _enabled );
		l2.setVisible( viz );
		l2.setGradient( getGP1(), getGP2(), getGradientColors() );
		return l2;
	}
	
	@Override
	public void recognizeMobMoved( GenericMapObject mob )
	{
		// Centers the light on the moved object's footprint so that it follows that object.
		Rectangle footprint = mob.getFootprint();
		_position.setLocation( footprint.getCenterX(), footprint.getCenterY() );
	}
	
	@Override
	public void attach( GenericMapModel map )
	{
		LinkedList<Light> lightsOnMap = map.getLights();
		
		// contains relies on equals, which Light does not override, so only this exact instance
		// counts as already attached.
		if( lightsOnMap.contains( this ) )
		{
			lg.warn( "Preventing attempt to attach: " + this + " to Map: " + map + " because it already exists there" );
			return;
		}
		
		lg.debug( "Attaching " + this + " to Map: " + map );
		lightsOnMap.add( this );
	}
	
	@Override
	public void detach( GenericMapModel map )
	{
		// remove returns false when this light was not in the list; that case is logged as an
		// error, not thrown.
		if( map.getLights().remove( this ) )
			lg.debug( "Removed " + this + " from Map: " + map );
		else
			lg.error( "Failed to remove " + this + " from Map: " + map );
	}
	
	@Override
	public String toString()
	{
		// The log messages in attach and detach print the light through this name.
		return _name;
	}
}
