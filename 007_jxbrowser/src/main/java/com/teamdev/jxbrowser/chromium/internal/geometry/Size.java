/*
 * Immutable integer width/height pair with value equality; no range is enforced, so negative
 * values are kept as given.
 */
package com.teamdev.jxbrowser.chromium.internal.geometry;

public final class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires exactly this class, so an object of any other class is never equal, even when
        // its fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Size size = (Size) o;

        if (width != size.width) {
            return false;
        }
        if (height != size.height) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Hash is 31*width + height, e.g. 800x600 gives 25400; equal sizes always share a hash.
        int result = width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public final String toString() {
        return "Size{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
