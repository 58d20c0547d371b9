/*
 * Serializable description of an area template on the map. It holds a set of covered grid cells,
 * the shape settings (mode, origin, vector, width), a color, visibility, name and id. The cell set
 * alone drives hit tests through isCellCovered and painting through paintImmediate. The shape
 * settings are only stored here, and no cells are computed from them in this class.
 */
package com.calsatro.d20.common.map.template;

import com.calsatro.d20.common.map.GenericMapView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MapTemplate implements Serializable {
    private static final long serialVersionUID = 283905275803210164L;
    private String id;
    /**
     * Membership relies on Point's x/y equality. A Point changed after it was added can no longer
     * be found or removed.
     */
    private HashSet<Point> _cells;

    private boolean _isVisible;
    private Color _color;

    /**
     * Integer mode values. NAMES is indexed by these values, 0 through 5.
     */
    public static class Modes {
        public static final int BURST = 0;
        public static final int CONE = 1;
        public static final int BOX = 2;
        public static final int LINE = 3;
        public static final int SQUARE_BLAST = 4;
        public static final int SQUARE_BRUST =5;
        public static final String[] NAMES = {"Burst", "Cone", "Box", "Line", "Square Blast", "Square Burst"};
    }

    private int _mode;
    private Point _origin;
    private Point _vector;
    private int _width;

    private boolean useDuration;

    private String _name = "Template";

    /**
     * Defaults to a visible burst at (0,0) with vector (4,0) and width 1. The color stays null
     * until setColor.
     */
    public MapTemplate()
    {
        _cells = new HashSet<>();
        _isVisible = true;
        _origin = new Point(0,0);
        _vector = new Point(4,0);
        _width = 1;
        _mode = Modes.BURST;

    }
    /**
     * Fills the screen bounds of each covered cell with the template color. It does not check
     * _isVisible, so the caller decides whether to paint.
     */
    public void paintImmediate(Graphics2D g2, GenericMapView mapView)
    {
        g2.setColor(_color);

        for (Point cell : _cells) {
            Rectangle cellBounds = mapView.getCellBounds(cell.x, cell.y);
            g2.fillRect(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
        }
    }

    /**
     * Adds the cell if it is absent and removes it if present, so two calls on the same cell
     * cancel out. An added Point is stored, not copied.
     */
    public void toggleCell(Point coord)
    {
        if(_cells.contains(coord))
            _cells.remove(coord);
        else
            _cells.add(coord);
    }

    public boolean isUseDuration() {
        return useDuration;
    }

    public void setUseDuration(boolean useDuration) {
        this.useDuration = useDuration;
    }

    public void clear()
    {
        _cells.clear();
    }

    public boolean isCellCovered(Point coord)
    {
        return _cells.contains(coord);
    }

    /**
     * A read-only view, so callers change cells only through toggleCell and clear.
     */
    public Set<Point> accessCells()
    {
        return Collections.unmodifiableSet(_cells);
    }

    public void setVisible(boolean visible)
    {
        _isVisible = visible;
    }

    public boolean isVisible()
    {
        return _isVisible;
    }

    public Color getColor() {
        return _color;
    }

    public void setColor(Color color) {
        _color = color;
    }

    public int getMode() {
        return _mode;
    }

    /**
     * Returns the stored Point itself, so changes made by the caller move the origin.
     */
    public Point getOrigin() {
        return _origin;
    }

    public Point getVector() {
        return _vector;
    }

    public int getWidth() {
        return _width;
    }

    public void setWidth(int width) {
        _width = width;
    }

    public void setMode(int mode) {
        _mode = mode;
    }

    public void setOrigin(Point origin) {
        _origin = origin;
    }

    public void setVector(Point vector) {
        _vector = vector;
    }

    public void setVector(int dX, int dY) {
        _vector = new Point(dX, dY);
    }

    /**
     * Installs the given set itself, so later changes to that set show up in the template.
     */
    @Deprecated
    public void setCells(HashSet<Point> _cells) {
        this._cells = _cells;
    }

    @Deprecated
    public HashSet<Point> getCells() {
        return _cells;
    }

    public String getName() {
        return _name;
    }

    public void setName( String name) {
       this._name = name ;
    }

    /**
     * Compares visibility, cells, color, name, origin and vector. Mode, width, useDuration and id
     * are not compared, so templates that differ only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MapTemplate)) return false;

        MapTemplate that = (MapTemplate) o;

        if (_isVisible != that._isVisible) return false;
        if (_cells != null ? !_cells.equals(that._cells) : that._cells != null) return false;
        if (_color != null ? !_color.equals(that._color) : that._color != null) return false;
        if (_name != null ? !_name.equals(that._name) : that._name != null) return false;
        if (_origin != null ? !_origin.equals(that._origin) : that._origin != null) return false;
        if (_vector != null ? !_vector.equals(that._vector) : that._vector != null) return false;

        return true;
    }
    
    public String getId() {
    	return id;
    }
    
    public void setId(String newId) {
    	this.id = newId;
    }
}
