/*
 * Lets the user toggle the fog-of-war visibility of map polygons by clicking or dragging over
 * them. Each press or drag turns the mouse position into a world-space collision rectangle and
 * tests it against the regions built from the map model. Each newly touched polygon is flipped,
 * and the first polygon touched in a stroke decides whether the whole stroke shows or hides. The
 * touched set, that show/hide choice and the cached region list last for one stroke and are reset
 * on left release. A console offers show/hide buttons and a cursor-size combo, whose value sizes
 * both the painted cursor and the collision rectangle.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.GenericMapViewState;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.lf.HTMLBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This mode allows the draping of a 'Cloth' over the Map, specifying areas that should be hidden.
 */
final class VisibilityMode extends ModeBase {
    VisibilityMode(MapInstrument_FogOfWar instrument) {
        super(instrument);
    }

    @Override
    protected String defineAdditionalDetail() {
        return "Click or drag on the Map to toggle Regions' visibility.";
    }


    @Override
    protected void finishShowDropbarMessage(HTMLBuilder html) {
        html.ulOn();
        {
            html.li().append("<b><font color=#F7FE2E>H</font></b> - Cycle to Draw Mode.");
        }
        html.ulOff();
    }


    /**
     * A press starts a stroke: it toggles whatever lies under the cursor, clears the instrument's
     * polygon selection and repaints the whole map view, even when nothing was hit.
     */
    @Override
    public void leftPress(MouseEvent me) {
        super.leftPress(me);

        processArea(_mouseAt);

        _instrument.clearSelection();

        repaintMapView();
    }

    /**
     * Only drags with the left button held toggle regions. The full map view is repainted only
     * when a region changed; otherwise just the instrument overlay is repainted so the cursor
     * follows the mouse.
     */
    @Override
    public void mouseDrag(MouseEvent me) {
        super.mouseDrag(me);

        boolean hit = false;
        if (isLeftPressed())
            hit = processArea(_mouseAt);

        if (hit)
            repaintMapView();
        else
            repaintInstrument();
    }

    @Override
    public void mouseMove(MouseEvent me) {
        super.mouseMove(me);

        repaintInstrument();
    }

    @Override
    public void leftRelease(MouseEvent me) {
        super.leftRelease(me);

        // Ending the stroke forgets the touched polygons and the stroke's show/hide choice, and
        // drops the cached regions so the next stroke rebuilds them from the current map.
        _active.clear();
        _precedent = null;//reset
        _regions = null;//force reset

        repaintInstrument();
    }

    @Override
    public boolean action(KeyStroke key) {
        if (super.action(key))
            return true;

        // The mode-toggle key stroke hands control to the instrument's draw mode.
        if (key.equals(HotKeys.ksTOGGLE_MODE)) {
            setMode(_instrument.getDrawMode());
            return true;
        }

        return false;
    }


    /**
     * Regions are built lazily by processArea on the first hit test of a stroke and kept until
     * leftRelease.
     */
    private List<FogOfWarRegion> _regions = null;
    /**
     * Polygons already toggled in the current stroke, so dragging back over one does not flip it
     * again.
     */
    private final HashSet<Polygon> _active = new HashSet<Polygon>();
    /**
     * Null until the first polygon of a stroke is toggled; after that it holds the visibility
     * every later polygon in the same stroke receives (TRUE means visible).
     */
    private Boolean _precedent = null;

    /**
     * Returns true when at least one region not yet touched in this stroke intersects the cursor
     * rectangle. In that case it also notifies the console that the map changed.
     */
    private boolean processArea(Point location) {
        DMMapView mapView = accessMapView();
        DMMapModel map = mapView.accessMap();
        if (null == map)
            return false;

        if (null == _regions)
            _regions = map.buildRegions();

        Rectangle2D.Double cursor = buildCursorToCollide();

        boolean hit = false;
        boolean hasDoor = false;
        LinkedList<Polygon> hits = new LinkedList<Polygon>();
        for (FogOfWarRegion region : _regions) {
            if (_active.contains(region.polygon))
                continue;

            if (region.shape.intersects(cursor)) {
                // Doors go to the front of hits and other polygons to the back, so the loop below
                // meets every door first.
                if (region.polygon.isDoor()) {
                    hasDoor = true;
                    hits.addFirst(region.polygon);
                } else
                    hits.addLast(region.polygon);

                _active.add(region.polygon);
                hit = true;
            }
        }

        if (hit) {
            // Once a door has been hit, the loop stops at the first non-door, so only doors flip.
            // The skipped polygons are still in _active and stay untouched for the rest of the
            // stroke. Example: a cursor over a door and its room gives hits [door, room], and only
            // the door toggles.
            for (Polygon polygon : hits) {
                //if hit has a Door
                if (hasDoor && polygon.isDoor() == false)
                    break;


                // Example: if the first polygon hit is visible, _precedent becomes false, and
                // every polygon touched later in the stroke is hidden, whatever its own state.
                if (null == _precedent)
                    _precedent = Boolean.valueOf(polygon.isVisible() == false);//invert the first one encountered

                polygon.setVisible(_precedent);
            }

            _instrument._console.recognizeMapChanged(mapView);
            return hit;
        }

        return hit;
    }


    @Override
    public String getName() {
        return "Visibility";
    }

    /**
     * 0 selects a small point cursor; any larger value is the side of a square cursor, counted in
     * map cells.
     */
    private int _cursorSize = 0;


    /**
     * Lays out two rows: show/hide buttons plus the cursor-size combo, and show/hide buttons for
     * all polygons. The first row's buttons are handed to a listener on the instrument's
     * selection.
     */
    private class Console extends JComponent {
        private Console() {
            accessMapView();

            JComboBox comboCursorSize = buildCursorSizeCombo(true);
            class ComboAction implements ActionListener {
                public void actionPerformed(ActionEvent ae) {
                    // A negative parse result is clamped to 0, which falls back to the point
                    // cursor.
                    _cursorSize = Math.max(0, parseCursorSizeCombo(comboCursorSize, true));
                }
            }
            comboCursorSize.addActionListener(new ComboAction());

            Action[] actions = {
                    new VisibilityPolygonsAction("Show", false),
                    new VisibilityPolygonsAction("Hide", true)};
            JComponent area1Buttons = buildRow(actions);
            JComponent area1 = LAF.Area.clear(new FlowLayout());
            area1.add(area1Buttons);
            area1.add(D20LF.Pnl.labeled("Cursor", comboCursorSize));

            actions = new Action[]{
                    new VisibilityAllPolygonsAction("Show", false),
                    new VisibilityAllPolygonsAction("Hide", true)};
            JComponent area2 = buildRow(actions);

            _instrument.accessSelection().addChangeListener(new PolySelectionChanger(area1Buttons));

            JComponent area = LAF.Area.clear(new GridLayout(2, 1, 0, 8));
            area.add(area1);
            area.add(area2);

            setLayout(new BorderLayout());
            add(area, BorderLayout.NORTH);
            setBorder(D20LF.Brdr.padded(4));
        }

        private JComponent buildRow(Action[] actions) {
            JComponent area = LAF.Area.clear(new FlowLayout());

            for (Action action : actions)
                area.add(LAF.Button.common(action));

            return area;
        }
    }

    @Override
    public JComponent buildConsole() {
        return new Console();
    }


    /**
     * Works in world coordinates, and returns null when the mouse position is unknown. Size 0
     * gives a 0.10-wide square centred on the point: at (3.42, 7.8) it spans 3.37 to 3.47 by 7.75
     * to 7.85. Otherwise the point is floored to its cell corner: at (3.42, 7.8) with size 2 it
     * gives the 2×2 square at (3, 7).
     */
    private Rectangle2D.Double buildCursorToCollide() {
        if (null == _mouseAt)
            return null;

        GenericMapView mapView = accessMapView();
        Point2D.Double at = mapView.mapFromViewToWorld(new Point(_mouseAt.x, _mouseAt.y), true);
        if (_cursorSize == 0) {
            double radius = 0.10;
            return new Rectangle2D.Double(at.x - radius / 2, at.y - radius / 2, radius, radius);
        } else {
            int offset = 0;
            at.x = Math.floor(at.x) - offset;
            at.y = Math.floor(at.y) - offset;
            return new Rectangle2D.Double(at.x, at.y, _cursorSize, _cursorSize);
        }
    }

    /**
     * The view-pixel twin of buildCursorToCollide. Size 0 gives a square a tenth of a cell wide,
     * centred on the mouse: with 40 pixels per cell, it is 4 pixels from mouse−2. Otherwise it
     * takes the bounds of the cell under the mouse, widened to size cells, so the painted square
     * matches the floored collision square.
     */
    private Rectangle buildCursorToDraw() {
        if (null == _mouseAt)
            return null;

        GenericMapView mapView = accessMapView();
        GenericMapViewState state = mapView.accessState();
        if (null == state)
            return null;

        Rectangle bounds = mapView.getCellBounds(mapView.getCellCoord(_mouseAt, true));

        if (_cursorSize == 0) {
            int pixelsPerCell = state.getPixelsPerCell();
            int radius = (int) (0.10 * pixelsPerCell);

            return new Rectangle(_mouseAt.x - radius / 2, _mouseAt.y - radius / 2, radius, radius);
        } else {
            int offset = 0;
            bounds.x = bounds.x - offset;
            bounds.y = bounds.y - offset;
            bounds.width *= _cursorSize;
            bounds.height *= _cursorSize;
            return bounds;
        }
    }

    @Override
    public void draw(Graphics2D g2) {
        super.draw(g2);

        Shape cursor = buildCursorToDraw();
        if (null != cursor) {
            // The fill is translucent (alpha 150) so the map stays visible under the cursor; it is
            // painted after the base drawing so it sits on top.
            g2.setPaint(new Color(0, 220, 240, 150));
            g2.fill(cursor);
        }
    }


    boolean[][] easyFOW;

}
