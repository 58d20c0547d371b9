/*
 * Animates a map marker by painting it larger than normal and shrinking it step by step down to
 * normal size. The constructor starts the size multiplier at 3. Each recognizeDecay call lowers it
 * by one, whatever the elapsed milliseconds, and stops at 1. paintImmediate turns the marker's map
 * coordinates into pixels and paints it at pixelsPerCell times the multiplier: with 20 pixels per
 * cell that gives 60, 40, then 20 and holds.
 */
package com.calsatro.d20.common.map.animation;

import com.calsatro.d20.common.ManuallySpecifiedImageBinder;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.MapMarker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

public class MapAnimation_FindMarker extends MapAnimation_Abstract {
    private final MapMarker _marker;

    private int _radius;
    private static final int MAX_RADIUS=3;
    public static final int DURATION = 600;

    public MapAnimation_FindMarker(MapMarker marker){
        _marker = marker;
        _radius=MAX_RADIUS;
    }

    @Override
    public void recognizeDecay(int millisToDecay) {
        _radius--;
        if(_radius<1)
            _radius=1;
    }

    @Override
    public void paintImmediate(Graphics g, Dimension size) {
        Graphics2D g2 = (Graphics2D) g;
        GenericMapView mapView = accessMapView();
        int pixelsPerCell = mapView.accessState().getPixelsPerCell();
        Point toPixel = mapView.resolvePixelLocationFromMapLocation(new Point2D.Float(this._marker.getX(), this._marker.getY()));
        ManuallySpecifiedImageBinder imageBinder = mapView.accessApp().accessBinder_MapMarkers();
        this._marker.paintImmediate(g2, toPixel, pixelsPerCell*_radius, 1f, true, imageBinder, mapView);
    }
}
