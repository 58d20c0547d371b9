/*
 * Immutable integer x/y pair with value equality, defaulting to the origin.
 */
package com.teamdev.jxbrowser.chromium.internal.geometry;

public final class Point {
    private final int x;
    private final int y;

    public Point() {
        this(0, 0);
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes rather than using instanceof; because the class is final, the two
        // give the same result.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Point point = (Point) o;

        if (x != point.x) {
            return false;
        }
        if (y != point.y) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the coordinates as 31*x + y, e.g. (2, 3) hashes to 65; equal points hash alike,
        // but distinct points such as (0, 31) and (1, 0) both give 31.
        int result = x;
        result = 31 * result + y;
        return result;
    }

    @Override
    public final String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
