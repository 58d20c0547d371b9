/*
 * Models a map wall as a line segment between two grid vertices, plus a colour, and draws it by
 * turning those vertices into screen points through the map view. The endpoints are kept as four
 * ints. getFrom and getTo build a new Point on each call, so changing a returned Point does not
 * move the wall. A cached description string sits beside the coordinates, and setFrom and setTo
 * clear it.
 */
package com.calsatro.d20.common.map.wall;

import com.calsatro.d20.common.map.GenericMapView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.Serializable;

public class GenericMapWall implements Serializable{

    public GenericMapWall() {

        _x1 = 0;
        _y1 = 0;
        _x2 = 0;
        _y2 = 0;
        _colorWall = Color.BLACK;
    }
    /**
     * Copies the coordinates and colour through the four-int constructor, so a source wall whose
     * two endpoints coincide is rejected with IllegalArgumentException.
     */
    public GenericMapWall(GenericMapWall obstacle) {
        this(obstacle._x1, obstacle._y1, obstacle._x2, obstacle._y2);

        _colorWall = obstacle._colorWall;
    }
    /**
     * Endpoints may match on one axis only: (0,0)-(0,3) is accepted, but (2,2)-(2,2) throws.
     */
    public GenericMapWall(int x1, int y1, int x2, int y2) {
        if (x1 == x2 && y1 == y2)
            throw new IllegalArgumentException("Wall must be a line, not a point");

        _x1 = x1;
        _y1 = y1;
        _x2 = x2;
        _y2 = y2;

        _colorWall = Color.BLACK;
    }

    private static final long serialVersionUID = -4896717941686527600L;
    protected int _x1, _y1, _x2, _y2;
    protected Color _colorWall;
    /**
     * Transient, so after deserialization it is null and toString rebuilds it on first use.
     */
    private transient String _toString;

    public Point getFrom() {
        return new Point(_x1, _y1);
    }

    public void setFrom(Point from) {
        _x1 = from.x;
        _y1 = from.y;
        _toString = null;
    }

    public Point getTo() {
        return new Point(_x2, _y2);
    }

    public void setTo(Point to) {
        _x2 = to.x;
        _y2 = to.y;
        _toString = null;
    }

    public void assignX1(int magnitude) {
        _x1 = magnitude;
    }

    public void assignY1(int magnitude) {
        _y1 = magnitude;
    }

    public void assignX2(int magnitude) {
        _x2 = magnitude;
    }

    public void assignY2(int magnitude) {
        _y2 = magnitude;
    }

    public Color getColor_Wall() {

        return _colorWall;
    }

    public void setColor_Wall(Color color) {

        // Color(int) builds an opaque colour from the packed value, so any alpha in the argument
        // is dropped and the caller's instance is not kept.
        _colorWall = new Color(color.getRGB());
    }

    public void draw(Graphics2D g2, GenericMapView mapView) {
        draw(g2, mapView, true);
    }

    public void draw(Graphics2D g2, GenericMapView mapView, boolean applyColors) {

        // Line width scales with zoom: 40 pixels per cell gives width 4, and any cell under 10
        // pixels still draws at width 1.
        g2.setStroke(new BasicStroke(Math.max(1, mapView.accessState().getPixelsPerCell() / 10)));

        // When false, the line uses whatever colour the caller already set on g2.
        if (applyColors) {
            g2.setColor(_colorWall);
        }
        Point from = mapView.getVertex(_x1, _y1);
        Point to = mapView.getVertex(_x2, _y2);
        g2.drawLine(from.x, from.y, to.x, to.y);
    }

    public boolean isVertical() {
        return _x1 == _x2;
    }

    public boolean isHorizatonal() {
        return _y1 == _y2;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GenericMapWall) {
            GenericMapWall oWall = (GenericMapWall) o;
            // Colour is ignored and direction matters: (0,0)->(2,0) does not equal (2,0)->(0,0).
            return equals(oWall._x1, oWall._y1, oWall._x2, oWall._y2);
        } else
            return false;
    }

    public boolean equals(int x1, int y1, int x2, int y2) {
        return _x1 == x1 && _y1 == y1 && _x2 == x2 && _y2 == y2;
    }

    public String toString() {
        if (_toString == null) {
            // The text starts with getName, so a subclass that overrides it changes the prefix,
            // e.g. "Wall (1,2) -> (3,2)".
            StringBuffer buf = new StringBuffer(getName());
            buf.append(" (");
            buf.append(_x1);
            buf.append(',');
            buf.append(_y1);
            buf.append(") -> (");
            buf.append(_x2);
            buf.append(',');
            buf.append(_y2);
            buf.append(')');
            _toString = buf.toString();
        }
        return _toString;
    }

    public String getName() {
        return "Wall";
    }
}
