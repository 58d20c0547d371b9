/*
 * Places a cone in two clicks. In FIRST_POINT, moves set both the apex _anchorAt and the aim _at;
 * the first release switches to SECOND_POINT, after which moves update only _at, and the second
 * release commits the template and cancels the instrument. Each draw turns the apex-to-aim vector
 * into an angle from 0 to 2π measured from +x. It stores that angle only when it lies within
 * EPSILON above a multiple of π/4, and fills cells for the stored angle: a stepped fill on
 * diagonals, floodArea15Foot or floodArea90s on axes. Finally it paints the cells and an orange
 * arrow.
 */
package com.calsatro.d20.common.map.template;

import com.calsatro.d20.common.lf.D20ImageEffects;
import com.calsatro.d20.common.map.GenericMapView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class TemplateMode_Cone
        extends TemplateMode_Abstract {
    private Point _at;
    private Point _anchorAt;
    /**
     * Apex moved radius cells along the aim direction, rounded by Point.setLocation; passed to the
     * fill methods as target.
     */
    private Point _endPoint = new Point();

    /**
     * _direction only holds the aim vertex so its distance to the apex can be taken; _nDirection
     * is the unit aim vector and keeps its last value while the aim sits on the apex.
     */
    private Point2D _direction = new Point2D.Float();
    private Point2D _nDirection = new Point2D.Float();
    /**
     * Set to (1,0) in the constructor, so angles are measured from the +x axis.
     */
    private Point2D _reference = new Point2D.Float();


    /**
     * Arrow points in a local frame with the apex at the origin and the arrow along +x; reused on
     * each paint.
     */
    private Point _arrowTip = new Point();
    private Point _arrowArmUp = new Point();
    private Point _arrowArmDown = new Point();

    private Point _transformedPoint1 = new Point();
    private Point _transformedPoint2 = new Point();
    private Point _transformedPoint3 = new Point();

    /**
     * Last angle that passed the snap test in draw; the fill and the arrow use this, so an
     * off-axis aim leaves the cone at its previous direction.
     */
    private double _previousAngleRadians = 0;

    /**
     * Tolerance in radians when matching an angle to a multiple of π/4.
     */
    public static final double EPSILON = .01;

    public static class CreateStates {
        public static final int NONE = 0;
        public static final int FIRST_POINT = 1;
        public static final int SECOND_POINT = 2;
    }

    private int _previousState = CreateStates.NONE;
    private int _currentState = CreateStates.FIRST_POINT;


    private Rectangle _from = new Rectangle();
    private Rectangle _to = new Rectangle();

    public TemplateMode_Cone(MapInstrument_Template instrument, MapTemplate template) {
        super(instrument);

        _template = template;

        _reference.setLocation(1, 0);
    }

    @Override // com.calsatro.d20.common.map.template.TemplateMode_Abstract
    public String formatDropBarMessage() {
        return "Place Cone base";
    }

    public void pressed(MouseEvent me) {
    }

    private int resolveRadius() {
        return _template.getVector().x;
    }

    public void released(MouseEvent me) {
        // The first release only advances the state, and it needs _anchorAt, so a click before any
        // move does nothing.
        if (_anchorAt != null && _currentState == CreateStates.FIRST_POINT) {
            _previousState = _currentState;
            _currentState = CreateStates.SECOND_POINT;
        } else if (_at != null && _currentState == CreateStates.SECOND_POINT) {
            _previousState = _currentState;
            _currentState = CreateStates.NONE;

            MapInstrument_Template instrument = accessInstrument();

            targetCreaturesBeneath(_template);

            notifyTemplateOnMap(_template);

            instrument.accessCommands().createTemplate(_template, instrument.isSilentPlacing());
            instrument.cancel();
        }
    }

    public void moved(MouseEvent me) {
        // Before the first release, the apex follows the cursor and the aim sits on it; after it,
        // the apex is fixed.
        if (_currentState == CreateStates.FIRST_POINT) {
            this._anchorAt = accessInstrument().resolveLocation_Vertex(me, false);
            this._at = accessInstrument().resolveLocation_Vertex(me, false);
        } else if (_currentState == CreateStates.SECOND_POINT) {
            this._at = accessInstrument().resolveLocation_Vertex(me, false);
        }

        // request validate and repaint
        this.accessMapView().repaint_Instrument();
    }

    public void dragged(MouseEvent me) {
        moved(me);
    }

    public void draw(Graphics2D g2, GenericMapView mapView) {
        if (_anchorAt != null && _at != null) {
            // The direction is recomputed only while aiming and only when the aim differs from the
            // apex; otherwise _nDirection keeps its previous value, which starts as (0,0).
            if (_currentState != CreateStates.FIRST_POINT &&
                    (_at.x != _anchorAt.x || _at.y != _anchorAt.y)) {
                float dx = _at.x - _anchorAt.x;
                float dy = _at.y - _anchorAt.y;

                _direction.setLocation(_at.x, _at.y);
                // Apex (0,0) and aim (3,4) give length 5 and unit vector (0.6, 0.8).
                float length = (float) (_direction.distance(_anchorAt));

                _nDirection.setLocation(dx / length, dy / length);

                // With radius 6, that example gives (3.6, 4.8), rounded to (4, 5).
                _endPoint.setLocation(((_nDirection.getX() * resolveRadius()) + _anchorAt.x),
                        ((_nDirection.getY() * resolveRadius()) + _anchorAt.y));
            } else {
                _endPoint.setLocation(_at.x, _at.y);
            }


            // For the initial zero vector this returns π/2, because computeAngle takes the cosine
            // as 0 when a length is zero.
            double angleRadians = computeAngle(_reference, _nDirection);

            // A negative y component means the angle lies past π, so it is reflected: aim (0,-1)
            // gives π/2 from acos, which becomes 3π/2, while (1,1) stays at π/4.
            if (_nDirection.getY() < _reference.getY()) {
                angleRadians = (Math.PI * 2) - angleRadians;
            }

            // Aim (3,1) gives about 0.322 rad, a remainder far above EPSILON, so the stored angle
            // is kept and the cone does not turn.
            double quarters = angleRadians % (Math.PI / 4);

            if (quarters < EPSILON) {
                _previousAngleRadians = angleRadians;
            }


            if (_currentState == CreateStates.FIRST_POINT) {
                D20ImageEffects.drawTarget(g2, mapView, _anchorAt, false);
            } else {
                floodArea(mapView, _anchorAt, _endPoint, _previousAngleRadians);

                _template.paintImmediate(g2, mapView);

                drawOverlayAsArrow(g2, mapView, _previousAngleRadians);
            }
        }
    }

    private void drawOverlayAsArrow(Graphics2D g2, GenericMapView mapView, double angleRadians) {
        D20ImageEffects.drawTarget(g2, mapView, _anchorAt, false);

        if (_currentState == CreateStates.SECOND_POINT &&
                (_at.x != _anchorAt.x || _at.y != _anchorAt.y)) {
            Graphics2D g3 = (Graphics2D) g2.create();

            // t is reset and built separately; it is never set on g3 and only maps the three arrow
            // points.
            AffineTransform t = g3.getTransform();
            t.setToIdentity();

            Rectangle ar = mapView.getCellBounds(_anchorAt);
            // Origin at the center of the apex's cell bounds, then a rotation by the snapped
            // angle, so local +x points along the cone.
            t.translate(ar.x + (ar.width / 2), ar.y + (ar.height / 2));

            t.rotate(angleRadians);

            float cellLength = mapView.resolveMapLengthInCellsToPixelLength(1);

            // Tip at the radius in pixels, with arms half a cell back and half a cell to each
            // side.
            _arrowTip.setLocation(mapView.resolveMapLengthInCellsToPixelLength(resolveRadius()), 0);
            _arrowArmUp.setLocation(_arrowTip.getX() - (cellLength / 2), _arrowTip.getY() - (cellLength / 2));
            _arrowArmDown.setLocation(_arrowTip.getX() - (cellLength / 2), _arrowTip.getY() + (cellLength / 2));

            t.transform(_arrowTip, _transformedPoint1);
            t.transform(_arrowArmUp, _transformedPoint2);
            t.transform(_arrowArmDown, _transformedPoint3);

            Point a = mapView.getVertex(_anchorAt.x, _anchorAt.y);
            _from.setBounds(a.x + (ar.width / 2), a.y + (ar.height / 2), 0, 0);
            _to.setBounds(_transformedPoint1.x, _transformedPoint1.y, 0, 0);

            g3.setColor(Color.ORANGE);

            D20ImageEffects.drawClippedLine(g3, _from, _to);

            D20ImageEffects.drawUnClippedLine(g3, _transformedPoint1, _transformedPoint2);
            D20ImageEffects.drawUnClippedLine(g3, _transformedPoint1, _transformedPoint3);
        }
    }

    private double computeAngleWithPoints(Point2D origin, Point2D first, Point2D second) {
        Point2D v0 = new Point2D.Double(first.getX() - origin.getX(), first.getY() - origin.getY());
        Point2D v1 = new Point2D.Double(second.getX() - origin.getX(), second.getY() - origin.getY());

        return computeAngle(v0, v1);
    }

    /**
     * Computes acos of the dot product over the product of lengths, giving 0 to π; if either
     * length is zero, the cosine is taken as 0 and the result is π/2.
     */
    private double computeAngle(Point2D v0, Point2D v1) {
        double dotProduct = computeDotProduct(v0, v1);

        double length1 = computelength(v0);
        double length2 = computelength(v1);

        double denominator = length1 * length2;

        double product = 0;

        if (denominator != 0) {
            product = (dotProduct / denominator);
        }

        double angle = Math.acos(product);

        return angle;
    }

    private double computeDotProduct(Point2D v0, Point2D v1) {
        return ((v0.getX() * v1.getX()) + (v0.getY() * v1.getY()));
    }

    public double computelength(Point2D v0) {
        return Math.sqrt((v0.getX() * v0.getX()) + (v0.getY() * v0.getY()));
    }


    /**
     * Clears the template, then fills diagonals here and hands axis angles to floodArea15Foot for
     * radius 3 or to floodArea90s otherwise; those two methods rely on this clear.
     */
    protected void floodArea(GenericMapView mapView, Point anchor, Point target, double angleRadians) {
        this._template.clear();

        Point plotPoint = null;
        int x0 = 0;
        int y0 = 0;
        int cx = 0;
        int cy = 0;

        int radius = resolveRadius();

        int diagonalDistance = 0;
        boolean diagonalIsShortStep = false;

        int dx = 0;
        int dy = 0;

        // Each diagonal sets unit steps and starts one cell diagonally off the apex: π/4 steps +x
        // +y, 3π/4 −x +y, 5π/4 −x −y, 7π/4 +x −y.
        if (angleRadians > (Math.PI / 4) - EPSILON && angleRadians < (Math.PI / 4) + EPSILON) {
            dx = 1;
            dy = 1;
            x0 = anchor.x + 1;
            y0 = anchor.y + 1;
        } else if (angleRadians > ((3 * Math.PI) / 4) - EPSILON && angleRadians < ((3 * Math.PI) / 4) + EPSILON) {
            dx = -1;
            dy = 1;
            x0 = anchor.x - 1;
            y0 = anchor.y + 1;
        } else if (angleRadians > ((5 * Math.PI) / 4) - EPSILON && angleRadians < ((5 * Math.PI) / 4) + EPSILON) {
            dx = -1;
            dy = -1;
            x0 = anchor.x - 1;
            y0 = anchor.y - 1;
        } else if (angleRadians > ((7 * Math.PI) / 4) - EPSILON && angleRadians < ((7 * Math.PI) / 4) + EPSILON) {
            dx = 1;
            dy = -1;
            x0 = anchor.x + 1;
            y0 = anchor.y - 1;
        } else {
            if (radius == 3) {
                floodArea15Foot(mapView, anchor, target, angleRadians);
            } else {
                floodArea90s(mapView, anchor, target, angleRadians);
            }
            return;
        }

        cx = x0;
        cy = y0;

        // Each pass fills a column and a row of radius − diagonalDistance cells away from the
        // apex, then steps diagonally at a cost of 2 and 1 alternately.
        while (diagonalDistance < radius) {
            if (mapView.isCellOnMap(cx, cy)) {
                plotPoint = new Point(cx, cy);
                this._template.toggleCell(plotPoint);
            }

            // Fill away from anchor vertically to radius via dx, dy
            int verticalDistance = diagonalDistance;
            int y = cy;

            while (verticalDistance < radius) {
                if (mapView.isCellOnMap(cx, y)) {
                    plotPoint = new Point(cx, y);
                    this._template.toggleCell(plotPoint);
                }

                verticalDistance++;
                y += dy;
            }

            // Fill away from anchor horizontally to radius via dx, dy
            int horizontalDistance = diagonalDistance;
            int x = cx;

            while (horizontalDistance < radius) {
                if (mapView.isCellOnMap(x, cy)) {
                    plotPoint = new Point(x, cy);
                    this._template.toggleCell(plotPoint);
                }

                horizontalDistance++;
                x += dx;
            }

            cx += dx;
            cy += dy;
            // With radius 6, passes run at distances 0, 2, 3 and 5, so the diagonal holds four
            // cells.
            diagonalDistance += diagonalIsShortStep ? 1 : 2;
            diagonalIsShortStep = !diagonalIsShortStep;
        }
    }

    /**
     * Fixed shape for radius 3 on an axis: three cells in line beyond the apex, plus two cells on
     * each neighbouring line starting one cell further out. This method does not clear the
     * template itself.
     */
    protected void floodArea15Foot(GenericMapView mapView, Point anchor, Point target, double angleRadians) {
        int x0 = anchor.x;
        int y0 = anchor.y;

        Point plotPoint = null;

        if (angleRadians == 0 || (angleRadians > Math.PI - EPSILON && angleRadians < Math.PI + EPSILON)) {
            if (angleRadians == 0) {
                // Angle exactly 0: x0+1 to x0+3 on row y0, then x0+2 to x0+3 on rows y0+1 and
                // y0−1.
                for (int i = x0 + 1; i < x0 + 4; i++) {
                    if (mapView.isCellOnMap(i, y0)) {
                        plotPoint = new Point(i, y0);
                        this._template.toggleCell(plotPoint);
                    }
                }

                y0 += 1;

                for (int i = x0 + 2; i < x0 + 4; i++) {
                    if (mapView.isCellOnMap(i, y0)) {
                        plotPoint = new Point(i, y0);
                        this._template.toggleCell(plotPoint);
                    }
                }

                y0 -= 2;

                for (int i = x0 + 2; i < x0 + 4; i++) {
                    if (mapView.isCellOnMap(i, y0)) {
                        plotPoint = new Point(i, y0);
                        this._template.toggleCell(plotPoint);
                    }
                }
            } else {
                for (int i = x0 - 1; i > x0 - 4; i--) {
                    if (mapView.isCellOnMap(i, y0)) {
                        plotPoint = new Point(i, y0);
                        this._template.toggleCell(plotPoint);
                    }
                }

                y0 += 1;

                for (int i = x0 - 2; i > x0 - 4; i--) {
                    if (mapView.isCellOnMap(i, y0)) {
                        plotPoint = new Point(i, y0);
                        this._template.toggleCell(plotPoint);
                    }
                }

                y0 -= 2;

                for (int i = x0 - 2; i > x0 - 4; i--) {
                    if (mapView.isCellOnMap(i, y0)) {
                        plotPoint = new Point(i, y0);
                        this._template.toggleCell(plotPoint);
                    }
                }
            }
        } else if (angleRadians > (Math.PI / 2) - EPSILON && angleRadians < (Math.PI / 2) + EPSILON) {
            // Near π/2: column x0 from y0+1 to y0+3, then y0+2 to y0+3 on columns x0+1 and x0−1.
            for (int i = y0 + 1; i < y0 + 4; i++) {
                if (mapView.isCellOnMap(x0, i)) {
                    plotPoint = new Point(x0, i);
                    this._template.toggleCell(plotPoint);
                }
            }

            x0 += 1;

            for (int i = y0 + 2; i < y0 + 4; i++) {
                if (mapView.isCellOnMap(x0, i)) {
                    plotPoint = new Point(x0, i);
                    this._template.toggleCell(plotPoint);
                }
            }

            x0 -= 2;

            for (int i = y0 + 2; i < y0 + 4; i++) {
                if (mapView.isCellOnMap(x0, i)) {
                    plotPoint = new Point(x0, i);
                    this._template.toggleCell(plotPoint);
                }
            }
        } else {
            // Every angle the two tests above reject, such as 3π/2, gets the same shape toward
            // decreasing y.
            for (int i = y0 - 1; i > y0 - 4; i--) {
                if (mapView.isCellOnMap(x0, i)) {
                    plotPoint = new Point(x0, i);
                    this._template.toggleCell(plotPoint);
                }
            }

            x0 += 1;

            for (int i = y0 - 2; i > y0 - 4; i--) {
                if (mapView.isCellOnMap(x0, i)) {
                    plotPoint = new Point(x0, i);
                    this._template.toggleCell(plotPoint);
                }
            }

            x0 -= 2;

            for (int i = y0 - 2; i > y0 - 4; i--) {
                if (mapView.isCellOnMap(x0, i)) {
                    plotPoint = new Point(x0, i);
                    this._template.toggleCell(plotPoint);
                }
            }
        }
    }

    /**
     * Builds the cone as paired halves: pass k pairs row (or column) y0+k with y0−k−1. Like
     * floodArea15Foot, it does not clear the template.
     */
    protected void floodArea90s(GenericMapView mapView, Point anchor, Point target, double angleRadians) {
        int x0 = 0;
        int y0 = 0;
        int cx = 0;
        int cy = 0;
        int d = 0;

        Point plotPoint = null;

        int radius = resolveRadius();

        int diagonalDistance = 0;
        boolean diagonalIsShortStep = false;

        int dx = 0;
        int dy = 0;

        // For horizontal cones, dx picks the side, dy is always +1, and d gives the mirrored row.
        if (angleRadians == 0 || (angleRadians > Math.PI - EPSILON && angleRadians < Math.PI + EPSILON)) {
            if (angleRadians == 0) {
                dx = 1;
            } else {
                dx = -1;
            }
            dy = 1;

            y0 = anchor.y;
            x0 = anchor.x + dx;

            cx = x0;
            cy = y0;

            while (diagonalDistance < radius) {
                if (mapView.isCellOnMap(cx, cy)) {
                    plotPoint = new Point(cx, cy);
                    this._template.toggleCell(plotPoint);
                }

                // d works out to k+1 on pass k, so pass 0 pairs rows y0 and y0−1, and pass 1 pairs
                // rows y0+1 and y0−2.
                d = Math.abs((y0 - cy) - 1);

                if (mapView.isCellOnMap(cx, y0 - d)) {
                    plotPoint = new Point(cx, y0 - d);
                    this._template.toggleCell(plotPoint);
                }

                // Fill away from anchor horizontally to radius via dx, dy
                int horizontalDistance = diagonalDistance;
                int x = cx + dx;

                // Each pass adds radius − 1 − diagonalDistance cells beyond cx on both rows:
                // radius 4 with dx +1 gives x0..x0+3 on rows y0 and y0−1, x0+1..x0+2 on y0+1 and
                // y0−2, and x0+2 alone on y0+2 and y0−3.
                while (horizontalDistance < radius - 1) {
                    if (mapView.isCellOnMap(x, cy)) {
                        plotPoint = new Point(x, cy);
                        this._template.toggleCell(plotPoint);
                    }

                    if (mapView.isCellOnMap(x, y0 - d)) {
                        plotPoint = new Point(x, y0 - d);
                        this._template.toggleCell(plotPoint);
                    }

                    horizontalDistance++;
                    x += dx;
                }

                cx += dx;
                cy += dy;
                diagonalDistance += diagonalIsShortStep ? 1 : 2;
                diagonalIsShortStep = !diagonalIsShortStep;
            }
        } else {
            // For vertical cones, π/2 goes toward +y and any other angle toward −y; dx is always
            // +1, so pass k pairs columns x0+k and x0−k−1.
            if (angleRadians > (Math.PI / 2) - EPSILON && angleRadians < (Math.PI / 2) + EPSILON) {
                dy = 1;
            } else {
                dy = -1;
            }
            dx = 1;

            y0 = anchor.y + dy;
            x0 = anchor.x;

            cx = x0;
            cy = y0;

            while (diagonalDistance < radius) {
                if (mapView.isCellOnMap(cx, cy)) {
                    plotPoint = new Point(cx, cy);
                    this._template.toggleCell(plotPoint);
                }

                d = Math.abs((x0 - cx) - 1);

                if (mapView.isCellOnMap(x0 - d, cy)) {
                    plotPoint = new Point(x0 - d, cy);
                    this._template.toggleCell(plotPoint);
                }

                // Fill away from anchor vertically to radius via dx, dy
                int verticalDistance = diagonalDistance;
                int y = cy + dy;

                while (verticalDistance < radius - 1) {
                    if (mapView.isCellOnMap(cx, y)) {
                        plotPoint = new Point(cx, y);
                        this._template.toggleCell(plotPoint);
                    }

                    if (mapView.isCellOnMap(x0 - d, y)) {
                        plotPoint = new Point(x0 - d, y);
                        this._template.toggleCell(plotPoint);
                    }

                    verticalDistance++;
                    y += dy;
                }

                cx += dx;
                cy += dy;
                diagonalDistance += diagonalIsShortStep ? 1 : 2;
                diagonalIsShortStep = !diagonalIsShortStep;
            }
        }
    }
}
