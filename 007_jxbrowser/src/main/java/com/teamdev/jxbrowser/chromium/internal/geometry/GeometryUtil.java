/*
 * Scales points, sizes and rectangles down by dividing each component by a device scale factor and
 * rounding to the nearest int.
 */
package com.teamdev.jxbrowser.chromium.internal.geometry;

public final class GeometryUtil {
    private GeometryUtil() { }

    public static Point scaleDown(Point point, double deviceScaleFactor) {
        // Math.round rounds halves up, e.g. x=15 with factor 2.0 gives 7.5 and becomes 8, while
        // x=-15 gives -7.5 and becomes -7.
        return new Point((int) Math.round(point.getX() / deviceScaleFactor),
                         (int) Math.round(point.getY() / deviceScaleFactor));
    }

    public static Size scaleDown(Size size, double deviceScaleFactor) {
        return new Size((int) Math.round(size.getWidth() / deviceScaleFactor),
                        (int) Math.round(size.getHeight() / deviceScaleFactor));
    }

    public static Rect scaleDown(Rect rect, double deviceScaleFactor) {
        Point point = scaleDown(rect.getPoint(), deviceScaleFactor);
        Size size = scaleDown(rect.getSize(), deviceScaleFactor);
        return new Rect(point, size);
    }
}
