/*
 * Places a circular burst centered on a vertex. Moves and drags snap the cursor to a vertex in _at
 * and repaint. Each draw recomputes the template's cells around that vertex, using the
 * application's diagonal-counting setting, then paints them with a target marker. A release
 * commits the cells from the most recent draw and cancels the instrument; before the first move it
 * does nothing.
 */
package com.calsatro.d20.common.map.template;

import com.calsatro.d20.common.lf.D20ImageEffects;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class TemplateMode_Burst extends TemplateMode_Abstract {
    /**
     * Center vertex under the cursor; null until the first move.
     */
    private Point _at;

    public TemplateMode_Burst(MapInstrument_Template instrument, MapTemplate template) {
        super(instrument);

        _template = template;
    }

    @Override // com.calsatro.d20.common.map.template.TemplateMode_Abstract
    public String formatDropBarMessage() {
        return "Place burst";
    }

    public void pressed(MouseEvent me) {
    }

    public void released(MouseEvent me) {
        if (_at != null) {
            MapInstrument_Template instrument = accessInstrument();

            targetCreaturesBeneath(_template);

            notifyTemplateOnMap(_template);

            instrument.accessCommands().createTemplate(_template, instrument.isSilentPlacing());
            instrument.cancel();
        }
    }

    public void moved(MouseEvent me) {
        this._at = accessInstrument().resolveLocation_Vertex(me, false);

        // request validate and repaint
        this.accessMapView().repaint_Instrument();
    }

    public void dragged(MouseEvent me) {
        moved(me);
    }

    public void draw(Graphics2D g2, GenericMapView mapView) {
        if (_at != null) {
            floodArea(_at, mapView.accessApp().accessCountDiagonalAsExtra());

            _template.paintImmediate(g2, mapView);

            D20ImageEffects.drawTarget(g2, mapView, _at, true);
        }
    }

    private int resolveRadius() {
        return _template.getVector().x;
    }

    private void floodArea(Point centerVertex, boolean countDiagonalAsExtra) {
        this._template.clear();

        // resolve radius
        int radiusInUnits = resolveRadius();

        // bounds
        int x1 = centerVertex.x - radiusInUnits;
        int y1 = centerVertex.y - radiusInUnits;
        // The box spans radius cells on each side of the vertex: radius 2 at vertex (10,10) covers
        // x and y from 8 to 11, and midX and midY equal the vertex coordinates 10 and 10.
        int diameter = radiusInUnits * 2;
        int x2 = x1 + diameter - 1;
        int y2 = y1 + diameter - 1;
        int midX = x1 + radiusInUnits;
        int midY = y1 + radiusInUnits;

        // resolve anchor
        Point A = new Point(centerVertex.x, centerVertex.y - 1);
        Point B = new Point(centerVertex.x, centerVertex.y);
        Point C = new Point(centerVertex.x - 1, centerVertex.y);
        Point D = new Point(centerVertex.x - 1, centerVertex.y - 1);

        // walk the layout
        GenericMapView mapView = accessMapView();
        Point from;
        for (int y = y1; y <= y2; y++)
            for (int x = x1; x <= x2; x++) {
                if (x >= midX && y < midY)
                    from = C;
                else if (x >= midX && y >= midY)
                    from = D;
                else if (x < midX && y >= midY)
                    from = A;
                else
                    from = B;

                Point at = new Point(x, y);

                if (mapView.isCellOnMap(x, y)) {
                    // The diagonal-counting flag read in draw goes straight into the shared
                    // movement distance rule, so the burst's shape changes with that setting.
                    int distance = MapObjectMovementModel.resolveDistance(from,
                            at, countDiagonalAsExtra);
                    if (distance <= radiusInUnits)
                        this._template.toggleCell(at);
                }
            }
    }
}
