/*
 * A named map marker at a float cell position, drawn as a circle, square, triangle or scaled icon,
 * with labels, visibility, layer, lock state and hyperlinks. As a Tethered it jumps to the center
 * of a map object's footprint whenever that object moves. Ownership is encoded in the type string
 * through the "Player:" prefix, and isVisibleTo combines the public flag with that ownership.
 * Markers sort by name, and MarkerKey snapshots name and type so a marker can be found again
 * later.
 */
package com.calsatro.d20.common.map;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.calsatro.d20.common.ManuallySpecifiedImageBinder;
import com.calsatro.d20.common.creature.CreatureLabel;
import com.calsatro.d20.dm.game.ItemInPlay;
import com.calsatro.lf.HTMLTooltip;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public final class MapMarker
	implements Comparable<MapMarker>, Serializable, Tethered
{
	private static final long serialVersionUID = -2149673763239279613L;

	/**
	 * A type such as "Player:Guest" marks the marker as owned by the player "Guest".
	 */
	public static final String PLAYER_TYPE_PREFIX="Player:";

	public static enum Layer
	{
		Above,
		Below,
		Mask
	}

	/**
	 * Snapshot of name and type taken at construction; later renames don't change the key. matches
	 * needs both key fields non-null.
	 */
	public static class MarkerKey
		implements Serializable
	{
		private static final long serialVersionUID = -811167962354355400L;

		private final String _name;
		private final String _type;

		public MarkerKey(MapMarker marker)
		{
			_name=marker._name;
			_type=marker._type;
		}

		public boolean matches(MapMarker marker)
		{
			return _name.equals(marker._name) && _type.equals(marker._type);
		}
		
		public boolean ownedBy(String playerName)
		{
			// Same ownership rule as MapMarker.ownedBy. playerName must be non-null when the type
			// carries the prefix.
			return null!=_type && _type.startsWith(PLAYER_TYPE_PREFIX) && playerName.equals(extractPlayerNameFromType(_type));
		}

		public String toString()
		{
			StringBuffer buf = new StringBuffer(_name);
			buf.append(" | ").append(_type);
			return buf.toString();
		}
	}

	/**
	 * When true, the next paintImmediate(g2, mapView) has the app reload its marker binder first,
	 * then clears the flag.
	 */
	private boolean _reloadBinder=false;

	/**
	 * Position in map cells, float so markers can sit between cells. Painting converts it to
	 * pixels through the view.
	 */
	private float _x;

	private float _y;

	private String _name;

	private String _type;

	private String _description;

	private Color _color;

	private boolean _visible;

	@Deprecated
	private boolean _descVisible;

	/**
	 * In cells. Drawing and the footprint use it when _customSize is false, taking the diameter as
	 * twice this value.
	 */
	private float _radius;
	
	/**
	 * When true, icon drawing in paintImmediate and footprint use _width and _height instead of
	 * the radius.
	 */
	private boolean _customSize=false;

	private float _height;

	private float _width;
	private AffineTransform _previousRot;
	/**
	 * Degrees. Only the icon style applies it.
	 */
	private float _rotation;
	private int _rotateBy=5;

	/**
	 * Holds a Style.id number, not the enum, and is compared against those ids when painting.
	 */
	private int _style;

	private String _icon;

	private boolean _locked;

	private Layer _layer;

	private CreatureLabel _topLabel;

	private CreatureLabel _bottomLabel;

	private ItemInPlay _item;

	private Tethered _tether;

	private final List<D20Hyperlink> _links;

	/**
	 * Each size is built from a diameter in cells; radius is half of it, e.g. LARGE has diameter 2
	 * and radius 1.
	 */
	public static enum Size
	{
		FINE("Fine",0.0625f),
		DIM("Diminutive", 0.125f),
		TINY("Tiny",0.25f),
		SMALL("Small",0.5f),
		MEDIUM("Medium",1.0f),
		LARGE("Large",2.0f),
		HUGE("Huge",3.0f),
		GARG("Gargantuan",4.0f),
		COL("Colossal",5.0f);

		public final String name;
		public final float radius;
		public final float width;
		public final float height;
		
		Size(String name, float diameter)
		{
			this.name=name;
			this.radius=diameter/2.0f;
			this.width=diameter;
			this.height=diameter;
		}

		public String toString()
		{
			return name;
		}
	}

	/**
	 * Read during Style initialization, so ids follow declaration order: CIRCLE 0, TRIANGLE 1,
	 * SQUARE 2, ICON 3. Reordering the constants changes what stored _style numbers mean.
	 */
	private static int shapeSequence=0;

	public static enum Style
	{
		CIRCLE("Circle"),
		TRIANGLE("Triangle"),
		SQUARE("Square"),
		ICON("Icon");

		public final String name;
		public final int id;
		
		Style(String name)
		{
			this.name=name;
			this.id=shapeSequence++;
		}

		public String toString()
		{
			return name;
		}
	}

	/**
	 * Defaults: red, visible, medium size, icon style with no icon name, Mask layer, empty labels
	 * and no links.
	 */
	public MapMarker()
	{
		_color=Color.RED;
		_visible=true;
		
		_radius=Size.MEDIUM.radius;
		_width=Size.MEDIUM.width;
		_height=Size.MEDIUM.height;
		_rotation=0;
		_style=Style.ICON.id;
		_icon=null;
		
		_locked=false;
		_layer=Layer.Mask;

		_topLabel=new CreatureLabel();

		_bottomLabel=new CreatureLabel();

		_links=new ArrayList<D20Hyperlink>();
	}

	public MarkerKey buildKey()
	{
		return new MarkerKey(this);
	}

	/**
	 * Callers check the prefix first. This just strips it.
	 */
	private static String extractPlayerNameFromType(String type)
	{
		return type.substring(PLAYER_TYPE_PREFIX.length());
	}

	public boolean ownedBy(String playerName)
	{
		return null!=_type && _type.startsWith(PLAYER_TYPE_PREFIX) && playerName.equals(extractPlayerNameFromType(_type));
	}

	/**
	 * Example: a hidden marker of type "Player:Guest" is visible to "Guest" but not to "Other".
	 */
	public boolean isVisibleTo(String playerName)
	{
		//public marker...
		if( _visible ) return true;

		//not specifying player, thus player can see even non-visible markers...
		if( null==playerName ) return true;

		//see if player owns this marker...
		if( ownedBy(playerName) ) return true;

		return false;
	}

	public String getDescription()
	{
		return _description;
	}

	@Deprecated
	public boolean isDescVisible()
	{
		return _descVisible;
	}

	public String getName()
	{
		return _name;
	}

	public String getType()
	{
		return _type;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public float getRadius()
	{
		return _radius;
	}

	public float getWidth()
	{
		return _width;
	}
	
	public float getHeight()
	{
		return _height;
	}
	
	public float getRotation()
	{
		return _rotation;
	}
	
	public int getRotateBy()
	{
		return _rotateBy;
	}

	public boolean getCustomSize()
	{
		return _customSize;
	}

	public void setCustomSize(boolean v)
	{
		_customSize=v;
	}

	public void setRotateBy(int r)
	{
		_rotateBy=r;
	}
	
	public void setRotation(float r)
	{
		_rotation=r;
	}

	public void setWidth(float width)
	  {
	    _width = width;
	  }

	  public void setHeight(float height)
	  {
	    _height = height;
	  }

	  public void setRadius(float radius)
	  {
	    _radius = radius;
	  }


	public float getX()
	{
		return _x;
	}

	public float getY()
	{
		return _y;
	}

	/** if empty, set null */
	public void assignDescription(String description)
	{
		// A null description also makes declareTooltip skip the description block.
		if( description!=null && description.length()>0 )
			_description=description;
		else
			_description=null;
	}

	@Deprecated
	public void setDescription(String description)
	{
		_description = description;
	}

	@Deprecated
	public void setDescVisible(boolean descVisible)
	{
		_descVisible = descVisible;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public void setVisible(boolean visible)
	{
		_visible = visible;
	}

	public void toggleVisibility()
	{
		_visible = !_visible;
	}

	public void setX(float x)
	{
		_x = x;
	}

	public void setY(float y)
	{
		_y = y;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer(_name);
		buf.append(" | ").append(_type);
		return buf.toString();
	}

	/**
	 * Converts the marker's cell position to pixels through the view, reloads the binder if
	 * flagged, then paints with the stored radius, visibility and the app's marker binder. The
	 * view serves as the image observer.
	 */
	public void paintImmediate(Graphics2D g2, GenericMapView mapView)
	{
		int pixelsPerCell = mapView.accessState().getPixelsPerCell();
		Point at = mapView.resolvePixelLocationFromMapLocation(new Point2D.Float(_x, _y));
		if(_reloadBinder){
			mapView.accessApp().reloadBinder_MapMarkers();
			_reloadBinder=false;
		}
		paintImmediate(g2, at, pixelsPerCell,_radius, isVisible(), mapView.accessApp().accessBinder_MapMarkers(), mapView);
	}

	/**
	 * Draws on a copy of the graphics so antialiasing, translucency, rotation and stroke don't
	 * leak to the caller. The copy is disposed at the end.
	 */
	public void paintImmediate(
		Graphics2D g2,
		Point at,
		int pixelsPerCell,
		float markerRadius,
		boolean isVisible,
		ManuallySpecifiedImageBinder binder,
		ImageObserver observer)
	{
		g2 = (Graphics2D) g2.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Hidden markers are still painted, after goTranslucent adjusts the copy.
		if( !isVisible )
			GenericMapView.goTranslucent(g2, 0.55f);

		Rectangle bounds;

		if(_style==Style.ICON.id){
			// Truncation happens before doubling: 32 px per cell and radius 0.5 give 16*2 = 32 px,
			// and 10 px with radius 0.3 give 3*2 = 6 px.
			int dim = (int)(pixelsPerCell*markerRadius)*2;
			ImageIcon icon = binder.accessIcon(_icon);
			Image img=icon.getImage();
			// For icons, the point passed in is the top-left corner.
			int x=at.x;
			int y=at.y;
			int w=dim;
			int h=dim;
			if(_customSize){
				w=(int)(pixelsPerCell*_width);
				h=(int)(pixelsPerCell*_height);
			}
			bounds=new Rectangle(x,y,w,h);

			// Rotates the graphics about the icon's center, so the image drawn below turns with
			// it. Label bounds move to a corner found at angle rotation minus 45 degrees. Example:
			// a 32x32 icon at (0,0) turned 90 degrees has center (16,16) and corner distance about
			// 22.6, giving bounds at (32,32).
			if(_rotation!=0){
				double x1=x+w/2;
				double y1=y+h/2;
				_previousRot=g2.getTransform();
				// Center-to-corner distance of a square: half its size times the square root of 2.
				double wr = w/2*Math.sqrt(2.0);
				double hr = h/2*Math.sqrt(2.0);
				g2.rotate(Math.toRadians(_rotation),x1,y1);
				int x2=(int)Math.round(x1+wr*Math.cos(Math.toRadians(_rotation)-Math.PI/4));
				int y2=(int)Math.round(y1+hr*Math.sin(Math.toRadians(_rotation)-Math.PI/4));
				bounds=new Rectangle(x2,y2,w,h);
			}
			// Scales the whole source image into the w by h target.
			g2.drawImage(img, x, y, x+w, y+h, 0,0,icon.getIconWidth(),icon.getIconHeight(), observer);
		}
		else{
			// Radius in pixels, at least 1.
			int radius = Math.max((int)(pixelsPerCell*markerRadius), 1);
			int stroke = Math.max((int)(pixelsPerCell*markerRadius*.5f), 1);
			g2.setStroke(new BasicStroke(stroke));
	
			Shape shape;
			if( _style==Style.SQUARE.id )
			{
				shape = new Rectangle(at.x-radius, at.y-radius, radius*2, radius*2);
			}
			else if( _style==Style.TRIANGLE.id )
			{
				int[] xs = {at.x, at.x+radius, at.x-radius};
				int[] ys = {at.y-radius, at.y+radius, at.y+radius};
				shape = new Polygon(xs, ys, 3);
			}
			else
			{
				shape = new Ellipse2D.Float(at.x-radius, at.y-radius, radius*2, radius*2);
			}
			// Shapes are built centered on the point and then shifted by one radius, so their
			// top-left corner lands on the point, as icons do. Example: radius 16 at (100,50)
			// builds a square at (84,34) that ends at (100,50).
			AffineTransform transform = AffineTransform.getTranslateInstance(radius, radius);
			shape = transform.createTransformedShape(shape);
	
			g2.setColor(_color);
			g2.fill(shape);
	
			bounds = shape.getBounds();
		}
		// Labels are drawn only when cells exceed 14 pixels.
		if( pixelsPerCell>14 )
			CreatureLabel.paintLabels(g2, bounds, pixelsPerCell, _color, _topLabel,_bottomLabel ,_name);
		
		g2.dispose();
	}
	/**
	 * Same drawing as paintImmediate except that the icon size always comes from markerRadius; the
	 * custom width and height are ignored.
	 */
	public void paintIconImmediate(
			Graphics2D g2,
			Point at,
			int pixelsPerCell,
			float markerRadius,
			boolean isVisible,
			ManuallySpecifiedImageBinder binder,
			ImageObserver observer)
		{
			g2 = (Graphics2D) g2.create();
			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			if( !isVisible )
				GenericMapView.goTranslucent(g2, 0.55f);

			Rectangle bounds;

			if(_style==Style.ICON.id){
				int dim = (int)(pixelsPerCell*markerRadius)*2;
				ImageIcon icon = binder.accessIcon(_icon);
				Image img=icon.getImage();
				int x=at.x;
				int y=at.y;
				int w=dim;
				int h=dim;
				bounds=new Rectangle(x,y,w,h);

				if(_rotation!=0){
					double x1=x+w/2;
					double y1=y+h/2;
					_previousRot=g2.getTransform();
					double wr = w/2*Math.sqrt(2.0);
					double hr = h/2*Math.sqrt(2.0);
					g2.rotate(Math.toRadians(_rotation),x1,y1);
					int x2=(int)Math.round(x1+wr*Math.cos(Math.toRadians(_rotation)-Math.PI/4));
					int y2=(int)Math.round(y1+hr*Math.sin(Math.toRadians(_rotation)-Math.PI/4));
					bounds=new Rectangle(x2,y2,w,h);
				}
				g2.drawImage(img, x, y, x+w, y+h, 0,0,icon.getIconWidth(),icon.getIconHeight(), observer);
			}
			else{
				int radius = Math.max((int)(pixelsPerCell*markerRadius), 1);
				int stroke = Math.max((int)(pixelsPerCell*markerRadius*.5f), 1);
				g2.setStroke(new BasicStroke(stroke));
		
				Shape shape;
				if( _style==Style.SQUARE.id )
				{
					shape = new Rectangle(at.x-radius, at.y-radius, radius*2, radius*2);
				}
				else if( _style==Style.TRIANGLE.id )
				{
					int[] xs = {at.x, at.x+radius, at.x-radius};
					int[] ys = {at.y-radius, at.y+radius, at.y+radius};
					shape = new Polygon(xs, ys, 3);
				}
				else
				{
					shape = new Ellipse2D.Float(at.x-radius, at.y-radius, radius*2, radius*2);
				}
				
				
				AffineTransform transform = AffineTransform.getTranslateInstance(radius, radius);
				shape = transform.createTransformedShape(shape);
		
				g2.setColor(_color);
				g2.fill(shape);
		
				bounds = shape.getBounds();
			}
			if( pixelsPerCell>14 )
				CreatureLabel.paintLabels(g2, bounds, pixelsPerCell, _color, _topLabel,_bottomLabel ,_name);
			
			g2.dispose();
		}

	/**
	 * mapLocation is in the same cell units as _x and _y.
	 */
	public boolean isBeneath(Point2D.Float mapLocation)
	{
		return footprint().contains(mapLocation);
	}

	/**
	 * The hit area is always a rectangle with its top-left at (_x,_y), even for circles and
	 * triangles. Radius 0.5 at (3,4) covers x from 3 up to 4 and y from 4 up to 5, right and
	 * bottom edges excluded.
	 */
	public Shape footprint()
	{
		
		
		float diameter = _radius*2;
		if(_customSize){
			return new Rectangle2D.Float(_x, _y, _width, _height);
		}
		return new Rectangle2D.Float(_x, _y, diameter, diameter);
	}

	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
		this._color = color;
	}

	/**
	 * Bold name, then the italic type after a space when present, then the description after two
	 * line breaks when present.
	 */
	public String declareTooltip()
	{
		HTMLTooltip ttip = new HTMLTooltip();

		ttip.bold(_name);

		if(null!=_type)
		{
			ttip.append(' ');
			ttip.italic(_type);
		}

		if(null!=_description)
		{
			ttip.br().br();
			ttip.fixWidth(_description);
		}

		return ttip.conclude();
	}

	/**
	 * Orders by name only, so markers with equal names compare as 0 even though they are distinct
	 * objects. Both names must be non-null.
	 */
	public int compareTo(MapMarker o)
	{
		return _name.compareTo(o._name);
	}

	public void setStyle(int style)
	{
		_style=style;
	}

	public int getStyle()
	{
		return _style;
	}

	public String getIcon()
	{
		return _icon;
	}

	public void setIcon(String icon)
	{
		_icon=icon;
	}

	public boolean isLocked()
	{
		return _locked;
	}

	public void setLocked(boolean locked)
	{
		_locked=locked;
	}

	public Layer getLayer()
	{
		return _layer;
	}

	public void setLayer(Layer layer)
	{
		_layer=layer;
	}

	public CreatureLabel getTopLabel()
	{
		return _topLabel;
	}

	public void setTopLabel(CreatureLabel topLabel)
	{
		_topLabel=topLabel;
	}

	public CreatureLabel getBottomLabel()
	{
		return _bottomLabel;
	}

	public void setBottomLabel(CreatureLabel bottomLabel)
	{
		_bottomLabel=bottomLabel;
	}

	/**
	 * Live list; setLinks refills this same list.
	 */
	public List<D20Hyperlink> getLinks()
	{
		return _links;
	}

	public void setLinks(List<D20Hyperlink> links)
	{
		_links.clear();
		_links.addAll(links);
	}

	/**
	 * Moves the marker to the center of the object's footprint, e.g. footprint (2,3,2,2) puts it
	 * at (3.0,4.0).
	 */
	@Override
	public void recognizeMobMoved(GenericMapObject mob)
	{
		Rectangle footprint = mob.getFootprint();
		this._x = (float) footprint.getCenterX();
		this._y = (float) footprint.getCenterY();
	}

	@Override
	public void attach(GenericMapModel map)
	{
		List<MapMarker> markerList = map.accessMarkers();
		if( markerList.size()>0 )
		{
		}
	}

	@Override
	public void detach(GenericMapModel map)
	{
		// markers don't react to being detached
	}
}
