/*
 * Lets the user place a line-shaped area template on a grid map. Mouse releases move a small state
 * machine from picking the anchor cell to picking a direction. The second release commits the
 * template through the instrument's commands. Between releases, moved and dragged follow the
 * cursor as cell vertices and ask for a repaint. draw then finds the end point at the template's
 * length along the cursor direction, clears and refills the shared template's cells with a
 * Bresenham walk (widened into parallel lines when the template is wider than one), paints it and
 * overlays an orange arrow. draw1 and the circle overlay are an alternative preview that marks the
 * farthest reached cell with a reticle.
 */
package com.calsatro.d20.common.map.template;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20ImageEffects;
import com.calsatro.d20.common.map.GenericMapView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class TemplateMode_Line extends TemplateMode_Abstract
{
	/**
	 * _anchorAt is the first chosen cell and _at is the cell under the cursor; both stay null
	 * until the first mouse move, and draw does nothing while either is null.
	 */
	private Point _at, _anchorAt;
	/**
	 * Scratch objects reused on every paint; _nDirection holds the unit vector from anchor toward
	 * cursor and _reference the x axis its angle is measured from.
	 */
	private Point _endPoint = new Point();
	private Point2D _direction = new Point2D.Float();
	private Point2D _nDirection = new Point2D.Float();
	private Point2D _reference = new Point2D.Float();
	private Point _arrowTip = new Point();
	private Point _arrowArmUp = new Point();
	private Point _arrowArmDown = new Point();
	private Point _transformedPoint1 = new Point();
	private Point _transformedPoint2 = new Point();
	private Point _transformedPoint3 = new Point();

	/**
	 * States only move forward: FIRST_POINT to SECOND_POINT on the first release, SECOND_POINT to
	 * NONE on the second; in NONE, moves and releases change nothing.
	 */
	public static class CreateStates {
		public static final int NONE=0,
								FIRST_POINT=1,
								SECOND_POINT=2;
	}
	
	private int _previousState = CreateStates.NONE,
				_currentState = CreateStates.FIRST_POINT;
	
	/**
	 * Zero-size rectangles that carry the start and end pixel of a line for drawClippedLine.
	 */
	private Rectangle _from = new Rectangle(), _to = new Rectangle();
	

	public TemplateMode_Line( MapInstrument_Template instrument, MapTemplate template )
	{
		super( instrument );
		_template = template;
		// Unit x axis; the arrow's rotation is the angle from this vector to the cursor direction.
		_reference.setLocation(1, 0);
	}
	
	@Override
	public String formatDropBarMessage()
	{
		return "Place Line base";
	}
	

	/**
	 * Placement advances on release only, so a press has no effect.
	 */
	public void pressed( MouseEvent me )
	{
		
	}
	
	/**
	 * The anchor cell sits at distance 0, so subtracting one makes a straight line cover exactly
	 * vector.x cells, e.g. vector.x 6 gives the anchor plus five more.
	 */
	private int resolveLength(){
		return _template.getVector().x - 1; //TODO please break out the vectors!!!
	}
	
	public void released( MouseEvent me )
	{
		// Needs at least one move first, since _anchorAt is null until moved runs.
		if( (_anchorAt != null) && _currentState == CreateStates.FIRST_POINT){ //We've moved from None to First (Anchor) corner
			_previousState = _currentState;
			_currentState = CreateStates.SECOND_POINT;
		}else if(_at != null && _currentState == CreateStates.SECOND_POINT){ //We've moved from First (Anchor) to second (at) corner
			_previousState = _currentState;
			_currentState = CreateStates.NONE;
			
			// Cells are not recomputed here; the template is committed with the cells the last
			// draw flooded, then the instrument is cancelled.
			MapInstrument_Template instrument = accessInstrument();
			targetCreaturesBeneath(_template);
			
			notifyTemplateOnMap(_template);
			instrument.accessCommands().createTemplate( _template, instrument.isSilentPlacing() );
			
			instrument.cancel();
		}
	}
	
	public void moved( MouseEvent me )
	{
		// Before the first release both points follow the cursor from the same event; afterwards
		// only _at moves.
		if(_currentState == CreateStates.FIRST_POINT){
			_anchorAt = accessInstrument().resolveLocation_Vertex( me, false );
			_at = accessInstrument().resolveLocation_Vertex( me, false );
		}else if(_currentState == CreateStates.SECOND_POINT){
			_at = accessInstrument().resolveLocation_Vertex( me, false );
		}
		accessMapView().repaint_Instrument();
	}
	
	public void dragged( MouseEvent me )
	{
		// Dragging with a button held tracks the cursor just as a plain move does.
		moved( me );
	}
	
	public void draw( Graphics2D g2, GenericMapView mapView )
	{
		if( (_anchorAt != null) && (_at != null) )
		{
			// Skipped when both points coincide, since normalising would divide by zero; the end
			// point is then _at itself.
			if(_currentState != CreateStates.FIRST_POINT && !(_at.x == _anchorAt.x && _at.y == _anchorAt.y) )
			{
				float dx = _at.x - _anchorAt.x;
				float dy = _at.y - _anchorAt.y;
				
				// _direction only carries _at here, so distance gives the anchor-to-cursor length
				// used to normalise dx and dy.
				_direction.setLocation(_at.x, _at.y);
				
				float length = (float) _direction.distance(_anchorAt);
				_nDirection.setLocation(dx / length, dy / length);

				// The end point lies resolveLength cells along the unit direction whatever the
				// cursor's distance, and Point.setLocation rounds each coordinate. Example: anchor
				// (10,10), cursor (13,14), length 5 give direction (0.6,0.8) and end (13,14).
				_endPoint.setLocation( ( _nDirection.getX()*resolveLength() ) + _anchorAt.x, (_nDirection.getY()*resolveLength() ) + _anchorAt.y );
				
			}
			else
				_endPoint.setLocation( _at.x, _at.y );
			
			// Clears and rebuilds the template's cells on every paint, before they are painted.
			floodArea( mapView, _anchorAt, _endPoint, _template.getWidth() );
			
			_template.paintImmediate( g2, mapView );
			
			drawOverlayAsArrow( g2, mapView, _reference, _nDirection );
		}
	}
	
	/**
	 * The anchor always gets a target mark; the arrow appears only in SECOND_POINT once the cursor
	 * has left the anchor.
	 */
	private void drawOverlayAsArrow( Graphics2D g2, GenericMapView mapView, Point2D reference, Point2D nDirection )
	{
		
		D20ImageEffects.drawTarget( g2, mapView, _anchorAt, false );
		
		if( (_currentState == CreateStates.SECOND_POINT) && !(_at.x == _anchorAt.x && _at.y == _anchorAt.y))
		{
			double angleRadians = computeAngle( _reference,_nDirection );
			// acos yields only 0 to π, so directions with negative y are mirrored into π to 2π, as
			// the reference's y is 0; e.g. (0,-1) gives π/2, turned into 3π/2.
			if ( _nDirection.getY() < _reference.getY() ) angleRadians = 2 * Math.PI - angleRadians;
			
			Graphics2D axillaryG2D = (Graphics2D)g2.create();
			AffineTransform at = axillaryG2D.getTransform();
			
			// Reset so the transform holds only the translation to the anchor cell's centre and
			// the rotation, mapping arrow points laid out along the positive x axis into map
			// pixels.
			at.setToIdentity();
			Rectangle ar = mapView.getCellBounds( _anchorAt );
			at.translate( ar.x + (ar.width/2) , ar.y + (ar.height/2) );
			at.rotate( angleRadians );
			
			float cellLength = mapView.resolveMapLengthInCellsToPixelLength( 1.0f );
			//The amount of cells times the pixels pers cell = the actual global map pixel length of the arrow tip
			_arrowTip.setLocation( mapView.resolveMapLengthInCellsToPixelLength( resolveLength() ), 0 );
			// Each arm sits half a cell back from the tip and half a cell to one side, so it meets
			// the shaft at 45 degrees.
			_arrowArmUp.setLocation( _arrowTip.getX() - cellLength/2, _arrowTip.getY() - cellLength/2 );
			_arrowArmDown.setLocation( _arrowTip.getX() - cellLength/2, _arrowTip.getY() + cellLength/2 );
			
			//TODO optimize stuff in method
			at.transform( _arrowTip, _transformedPoint1 );
			at.transform( _arrowArmUp, _transformedPoint2 );
			at.transform( _arrowArmDown, _transformedPoint3 );
			
			//Clip the arrowline to the center of the starting cell
			Point anchorVertex = mapView.getVertex( _anchorAt.x, _anchorAt.y );
			// The shaft starts at the anchor cell's centre: its vertex plus half the cell size.
			_from.setBounds( anchorVertex.x + ar.width/2, anchorVertex.y + ar.height/2, 0, 0);
			_to.setBounds( _transformedPoint1.x, _transformedPoint1.y, 0, 0);
			
			axillaryG2D.setColor(Color.ORANGE);
			
			D20ImageEffects.drawClippedLine( axillaryG2D, _from, _to );
			
			D20ImageEffects.drawUnClippedLine( axillaryG2D, _transformedPoint1, _transformedPoint2 );
			D20ImageEffects.drawUnClippedLine( axillaryG2D, _transformedPoint1, _transformedPoint3 );
		}
		
		
	}
	
	/**
	 * Angle at point1 between the rays to point2 and point3, from 0 to π.
	 */
	private double computeAngleWithPoints( Point2D point1, Point2D point2, Point2D point3 )
	{
		Point2D vector1 = new Point2D.Double( point2.getX() - point1.getX(),
				point2.getY() -point1.getY() );
		Point2D vector2 = new Point2D.Double( point3.getX() - point1.getX(),
				point3.getY() -point1.getY() );
		
		return computeAngle( vector1, vector2 );
	}
	
	/**
	 * Unsigned angle from acos of the normalised dot product; if either vector has zero length the
	 * ratio stays 0 and the result is π/2. Example: (1,0) with (0,1) gives π/2, with (-1,0) gives
	 * π.
	 */
	private double computeAngle( Point2D vector1, Point2D vector2 )
	{
		double lengthV1 , lengthV2, dotPrdct, prdctLengths, quaternion= 0, angle;
		
		dotPrdct = computeDotProduct( vector1, vector2 );
		
		lengthV1 = computelength( vector1 );
		lengthV2 = computelength( vector2 );
		
		prdctLengths = (lengthV1*lengthV2);
		
		//Checking to make sure it won't divide in zero
		if( prdctLengths != 0 )
			quaternion = dotPrdct / prdctLengths;
		
		angle = Math.acos( quaternion );
		
		return angle;
	}
	
	private double computeDotProduct( Point2D vector1, Point2D vector2 )
	{
		return ( vector1.getX() * vector2.getX() ) + ( vector1.getY() * vector2.getY() );
	}
	
	public double computelength( Point2D vector )
	{
		return Math.sqrt( ( vector.getX() * vector.getX() ) + ( vector.getY() * vector.getY() ) );
	}
	
	/**
	 * Floods a single one-cell-wide line without clearing the template first, and marks the
	 * farthest reached cell with a reticle instead of an arrow.
	 */
	public void draw1( Graphics2D g2, GenericMapView mapView )
	{
		if( (_anchorAt != null) && (_at != null) )
		{
			if(_currentState != CreateStates.FIRST_POINT && !(_at.x == _anchorAt.x && _at.y == _anchorAt.y) )
			{
				float dx = _at.x - _anchorAt.x;
				float dy = _at.y - _anchorAt.y;
				
				_direction.setLocation(_at.x, _at.y);
				
				float length = (float) _direction.distance(_anchorAt);
				// Unlike draw, the unit direction overwrites _direction itself.
				_direction.setLocation(dx / length, dy / length);

				_endPoint.setLocation( ( _direction.getX()*resolveLength() ) + _anchorAt.x, (_direction.getY() *resolveLength() ) + _anchorAt.y);
				
			}
			else
				_endPoint.setLocation( _at.x, _at.y );
			
			// The returned point is the last cell placed within the length; the reticle is drawn
			// on it.
			Point plotPoint = floodArea( mapView, _anchorAt, _endPoint );
			
			_template.paintImmediate( g2, mapView );
			
			drawOverlayAsCircle( g2, mapView, _anchorAt, plotPoint );
		}
	}
	
	/**
	 * The shaft runs from the anchor cell's centre to plotPoint's cell centre, both offset by half
	 * the anchor cell's size.
	 */
	private void drawOverlayAsCircle( Graphics2D g2, GenericMapView mapView, Point anchorAt, Point plotPoint )
	{
		D20ImageEffects.drawTarget( g2, mapView, _anchorAt, false );
		
		Rectangle ar = mapView.getCellBounds( _anchorAt );
		
		Point anchorVertex = mapView.getVertex( _anchorAt.x, _anchorAt.y );
		Point plotVertex = mapView.getVertex( plotPoint.x, plotPoint.y );
		
		_from.setBounds( anchorVertex.x + ( ar.width/2) , anchorVertex.y + ( ar.height/2), 0, 0);
		_to.setBounds( plotVertex.x + ( ar.width/2 ), plotVertex.y + ( ar.height/2 ), 0, 0);
		
		g2.setColor(Color.ORANGE);
		
		D20ImageEffects.drawClippedLine( g2, _from, _to );
		
		Rectangle er = mapView.getCellBounds( plotPoint );
		
		Rectangle targetBounds = mapView.getCellBounds( plotPoint );
		
		final float thickness = 8.0f;
		// pp is an eighth of a cell, so pp*thickness/4 is a quarter cell: with 32-pixel cells and
		// 32 pixels per cell, pp is 4 and the 16-wide reticle starts 8 pixels left of centre, so
		// it sits centred, with a 4-pixel stroke.
		float pp =  ( mapView.accessState().getPixelsPerCell() / thickness ) ;
		float ex = (float) (er.x + targetBounds.width/2) - ( (pp*thickness) / 4);
		float ey = (float) (er.y + targetBounds.height/2) - ( (pp*thickness) / 4);
		
		Ellipse2D.Float reticle = new Ellipse2D.Float( ex, ey, targetBounds.width / 2, targetBounds.height / 2 );
		
		// Drawn on a copy so stroke and colours do not carry over to g2.
		Graphics2D g2d = ((Graphics2D) g2.create());
		
		g2d.setColor( D20LF.C.withAlpha( Color.WHITE, 250 ) );
		g2d.fill( reticle );
		
		g2d.setColor( D20LF.C.withAlpha( Color.BLUE, 100 ) );
		g2d.setStroke(new BasicStroke( Math.max( 1.0f, pp ) ) );
		g2d.draw( reticle );
		
		g2d.dispose();
	}

	/**
	 * Clears the template, floods the main line and returns its last placed cell; above width one
	 * it adds width-1 lines, each shifted i cells to one side.
	 */
	protected Point floodArea( GenericMapView mapView, Point anchor, Point target, int width )
	{
		_template.clear();
		
		int incrementX = 0, incrementY = 0;

		Point result;
		
		// Widths of zero or below are treated as one line.
		if(width <= 1)
		{
			result = floodArea( mapView, anchor, target );
		}
		else
		{
				// The side offset turns the direction a quarter turn: lines heading south or
				// south-east widen east, east or north-east widen north, north or north-west widen
				// west, west or south-west widen south. If target equals anchor no branch matches
				// and each extra line repeats the main one.
				result = floodArea(mapView, anchor, target);
				
				//TODO Find more efficient way to implement the else and else if below, its looks messy
				//Moving South or SouthEast
				if(target.y > anchor.y && target.x == anchor.x )
				{ incrementX+=1;
					incrementY=0;
				}
				else if(target.y > anchor.y && target.x > anchor.x)
				{ incrementX+=1;
					incrementY=0;
				}
				
				//Moving East or NorthEast
				if(target.x > anchor.x && target.y == anchor.y)
				{ incrementX=0;
					incrementY-=1;
				}
				else if(target.x > anchor.x && target.y < anchor.y)
				{ incrementX=0;
					incrementY-=1;
				}
				
				//Moving North or NorthWest
				if(target.y < anchor.y && target.x == anchor.x)
				{ incrementX-=1;
					incrementY=0;
				}
				else if(target.y < anchor.y && target.x < anchor.x)
				{ incrementX-=1;
					incrementY=0;
				}
				
				//Moving West or SouthWest
				if(target.x < anchor.x && target.y == anchor.y)
				{ incrementX=0;
					incrementY+=1;
				}
				else if(target.x < anchor.x && target.y > anchor.y)
				{ incrementX=0;
					incrementY+=1;
				}
				
				if( width%2 == 0 )
				{
					Point anchorShifted = null, targetShifted = null;
					int shiftX = 0, shiftY = 0;
					// Example: width 3 heading east from anchor (5,5) adds lines starting at (5,4)
					// and (5,3).
					for(int i=1; i < width; i++)
					{
						shiftX = incrementX*i;
						shiftY = incrementY*i;

						anchorShifted = new Point( anchor.x + shiftX, anchor.y + shiftY );
						targetShifted = new Point( target.x + shiftX, target.y + shiftY );
						
						// Results of shifted lines are discarded; only the main line's end is
						// reported.
						floodArea( mapView, anchorShifted, targetShifted );
					}
					
				}
				else
				{	
					Point centerLeftAnchor = null, centerLeftTarget = null;
					int centerLeftShiftX = 0, centerLeftShiftY = 0;
					
					for( int i = 1; i < width; i++)
					{
						centerLeftShiftX = incrementX * i;
						centerLeftShiftY = incrementY * i;
						
						centerLeftAnchor = new Point( anchor.x + centerLeftShiftX, anchor.y + centerLeftShiftY );
						centerLeftTarget = new Point( target.x + centerLeftShiftX, target.y + centerLeftShiftY);
						
						floodArea( mapView, centerLeftAnchor, centerLeftTarget );
					}
				}
		}
		
		return result;	
	}
	
	/**
	 * Bresenham walk from anchor toward target in cell coordinates that marks each uncovered
	 * on-map cell, stopping at target or once the walked distance exceeds resolveLength.
	 */
	protected Point floodArea( GenericMapView mapView, Point anchor, Point target )
	{
		int x0 = anchor.x;
		int y0 = anchor.y;
		int x1 = target.x;
		int y1 = target.y;
		int dy = y1 - y0;
		int dx = x1 - x0;
		int stepx, stepy;
		
		if ( dy < 0 )
		{
			dy = -dy;
			stepy = -1;
		}
		else
		{
			stepy = 1;
		}
		
		if ( dx < 0 )
		{
			dx = -dx;
			stepx = -1;
		}
		else
		{
			stepx = 1;
		}
		
		dy <<= 1; //dy is now 2*dy
		dx <<= 1; //dx is now 2*dx
		
		// prevPlotPoint starts at the anchor even if it is off the map, and is returned if no
		// later cell fits.
		Point plotPoint = null, prevPlotPoint = new Point();
		
		if (mapView.isCellOnMap(x0, y0)){
			plotPoint = new Point( x0, y0 );
			if ( !_template.isCellCovered( plotPoint ) )
				_template.toggleCell( plotPoint );
		}
		prevPlotPoint.setLocation( x0, y0 );
		
		int length = resolveLength();
		// Straight steps cost 1 and diagonal steps alternately 1 and 2 over the whole walk; from
		// (0,0) toward (3,3) the distances are 1, 3, 4, so length 3 stops after (2,2) and returns
		// it.
		boolean isShortStep = true, otherAxisStepped = false;
		int distance = 0;
		// The longer axis steps every iteration while the error term decides when the shorter one
		// steps too. Example: (0,0) to (3,1) starts fraction at -1 and visits (1,0), (2,1), (3,1)
		// at distances 1, 2, 3.
		if ( dx > dy )
		{
			int fraction = dy - (dx >> 1);	// same as 2*dy - dx
			while ( x0 != x1 )
			{
				if ( fraction >= 0 )
				{
					y0 += stepy;
					fraction -= dx;	// same as fraction -= 2*dx
					otherAxisStepped = true;
				}
				x0 += stepx;
				if(otherAxisStepped){
					distance+=isShortStep?1:2;
					isShortStep = !isShortStep;
					otherAxisStepped = false;
				}else
					distance+=1;
				fraction += dy; // same as fraction += 2*dy
				// Off-map cells are skipped without ending the walk, though their step still
				// counts toward distance.
				if (mapView.isCellOnMap(x0, y0)){
					plotPoint = new Point( x0, y0 );
					// The first on-map cell beyond the length ends the walk, returning the
					// previous placed cell.
					if(  distance <= length){
						if ( !_template.isCellCovered(plotPoint) )
							_template.toggleCell( plotPoint );
						prevPlotPoint.setLocation( plotPoint.x, plotPoint.y );
					}else
						return prevPlotPoint;
				}
			}
		}else{
			// Same walk with x and y swapped, used for steep lines and for ties where dx equals
			// dy.
			int fraction = dx - (dy >> 1);
			while ( y0 != y1 )
			{
				if ( fraction >= 0 )
				{
					x0 += stepx;
					fraction -= dy;
					otherAxisStepped = true;
				}
				y0 += stepy;
				if(otherAxisStepped){
					distance+=isShortStep?1:2;
					isShortStep = !isShortStep;
					otherAxisStepped = false;
				}else
					distance+=1;
				fraction += dx;
				if (mapView.isCellOnMap(x0, y0)){
					plotPoint = new Point( x0, y0 );
					if( distance <= length){
						if ( !_template.isCellCovered(plotPoint) )
							_template.toggleCell( plotPoint );
						prevPlotPoint.setLocation( plotPoint.x, plotPoint.y );
					}else
						return prevPlotPoint;
				}	
			}
		}
		return prevPlotPoint;
	}
}
