/*
 * Places a rectangular template by following the mouse. Each move or drag snaps the cursor to a
 * vertex in _at and requests a repaint. Each draw refills the template's cells around that vertex
 * and paints them with a target marker. A release commits whatever cells the last draw produced
 * and cancels the instrument, but only once a move has set _at.
 */
package com.calsatro.d20.common.map.template;

import com.calsatro.d20.common.lf.D20ImageEffects;
import com.calsatro.d20.common.map.GenericMapView;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class TemplateMode_Box extends TemplateMode_Abstract {
    /**
     * Vertex under the cursor; it stays null until the first move, so until then draw and released
     * do nothing.
     */
    private Point _at;

    public TemplateMode_Box(MapInstrument_Template instrument, MapTemplate template) {
        super(instrument);

        _template = template;
    }

    @Override // com.calsatro.d20.common.map.template.TemplateMode_Abstract
    public String formatDropBarMessage() {
        return "Place Box base";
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
            floodArea(_at);

            _template.paintImmediate(g2, mapView);

            int length = resolveWidth();
            // The last argument is true for even widths: width 4 gives true, width 3 gives false.
            D20ImageEffects.drawTarget(g2, mapView, _at, length % 2 == 0);
        }
    }

    private int resolveWidth() {
        return _template.getVector().x;
    }

    private int resolveHeight() {
        return _template.getVector().y;
    }

    protected void floodArea(Point centerVertex) {
        this._template.clear();

        // resolve bounds
        int lengthW = resolveWidth();
        int lengthH = resolveHeight();

        // walk the layout
        int shiftW = (int) ((float) lengthW / 2.0F);
        int shiftH = (int) ((float) lengthH / 2.0F);
        int x1 = centerVertex.x - shiftW;
        int y1 = centerVertex.y - shiftH;
        int x2 = centerVertex.x + lengthW - shiftW;
        int y2 = centerVertex.y + lengthH - shiftH;

        GenericMapView mapView = accessMapView();
        for (int y = y1; y < y2; y++)
            for (int x = x1; x < x2; x++) {
                Point at = new Point(x, y);

                if (mapView.isCellOnMap(x, y)) {
                    this._template.toggleCell(at);
                }
            }
    }
}
