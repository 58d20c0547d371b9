/*
 * Immutable rectangle built from a Point for its origin and a Size for its extent. Its getters
 * forward to those two parts, and equality compares both. from copies an AWT Rectangle's four int
 * fields, and the no-argument constructor gives an empty rectangle at the origin.
 */
package com.teamdev.jxbrowser.chromium.internal.geometry;

import java.awt.Rectangle;

public final class Rect {
    private final Point point;
    private final Size size;

    public static Rect from(Rectangle rectangle) {
        return new Rect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public Rect() {
        this(0, 0, 0, 0);
    }

    public Rect(int x, int y, int width, int heigth) {
        this.point = new Point(x, y);
        this.size = new Size(width, heigth);
    }

    /**
     * Stores the given objects as they are, with no null check; a null point or size makes the
     * coordinate getters, equals and hashCode throw NullPointerException.
     */
    public Rect(Point point, Size size) {
        this.point = point;
        this.size = size;
    }

    public final Point getPoint() {
        return point;
    }

    public final Size getSize() {
        return size;
    }

    public final int getX() {
        return point.getX();
    }

    public final int getY() {
        return point.getY();
    }

    public final int getWidth() {
        return size.getWidth();
    }

    public final int getHeight() {
        return size.getHeight();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Rect rect = (Rect) o;

        if (!point.equals(rect.point)) {
            return false;
        }
        return size.equals(rect.size);
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier scheme as Point and Size, applied to the two parts' hashes.
        int result = point.hashCode();
        result = 31 * result + size.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Rect{" +
                "point=" + point +
                ", size=" + size +
                '}';
    }
}
