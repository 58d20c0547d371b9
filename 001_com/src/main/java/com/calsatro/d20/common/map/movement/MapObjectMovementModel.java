/*
 * Records the cells a map object has passed through since its start point and measures grid
 * distance along them. The path starts with the object's location at construction, and more points
 * are appended with addToEndOfPath. The static resolveDistance walks each consecutive pair of
 * points. A straight step costs 1. A diagonal step costs 1, or alternates between 1 and 2 when
 * countDiagonalAsExtra is set. The instance resolveDistance measures a copy of the path with the
 * object's current location added, so the stored path is not changed.
 */
package com.calsatro.d20.common.map.movement;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.map.GenericMapObject;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

public class MapObjectMovementModel implements Serializable {

    private static final long serialVersionUID = -1760488566540834096L;
    private GenericMapObject _mob;
    private ArrayList<Point> _returnPath;

    /**
     * Starts the path at mob's location, so the path is never empty after this constructor.
     */
    public MapObjectMovementModel(GenericMapObject mob) {
        assignMOB(mob);
        _returnPath = new ArrayList<>();
        _returnPath.add(mob.getLocation());
    }

    /**
     * Leaves _mob and _returnPath null until setMOB and setReturnPath assign them, so most methods
     * fail on an instance built this way.
     */
    @Deprecated
    public MapObjectMovementModel() {
    }

    /**
     * The new model first starts its path at mob's location, but that path is then replaced by a
     * copy of this one. The copy therefore starts where this path started, not where mob is.
     */
    public MapObjectMovementModel copyTo(GenericMapObject mob) {
        MapObjectMovementModel movement = new MapObjectMovementModel(mob);
        movement._returnPath = new ArrayList<>(accessReturnPath());
        return movement;
    }

    public final void assignMOB(GenericMapObject mob) {
        _mob = mob;
    }

    /**
     * Wraps the two points in a path of length 2, so a single segment is measured with the same
     * rules as a longer path.
     */
    public static int resolveDistance(Point from, Point to, boolean countDiagonalAsExtra) {
        ArrayList<Point> path = new ArrayList<>(2);
        path.add(from);
        path.add(to);
        return resolveDistance(path, countDiagonalAsExtra);
    }

    /**
     * An empty path or a single-point path returns 0. Example with extra diagonal cost, (0,0) to
     * (3,1): one diagonal step costs 1, then two straight steps cost 1 each, for a total of 3.
     */
    public static int resolveDistance(ArrayList<Point> path, boolean countDiagonalAsExtra) {
        int dist = 0;
        boolean isShortStep = true;
        Point from = null;
        Point to = null;
        for (Point point : path) {
            to = point;
            if (from != null) {
                int dX = Math.abs(to.x - from.x);
                int dY = Math.abs(to.y - from.y);
                while (dX > 0 || dY > 0) {
                    // Once either axis is used up, the remaining steps are straight and each costs
                    // 1.
                    if (dX <= 0 || dY <= 0) {
                        if (dX > 0) {
                            dist++;
                            dX--;
                        } else {
                            dist++;
                            dY--;
                        }
                    } else {
                        // diagonal steps alternate between costing 1 and 2 when counted as extra
                        dist += isShortStep ? 1 : 2;
                        // isShortStep is declared outside the point loop, so the 1/2 alternation
                        // carries across segments. Two diagonals in separate segments cost 1 and
                        // then 2, as if they were in one segment. Without the flag, every diagonal
                        // costs 1.
                        isShortStep = !countDiagonalAsExtra ? isShortStep : !isShortStep;
                        dX--;
                        dY--;
                    }
                }
            }
            from = to;
        }
        return dist;
    }

    public int resolveDistance(boolean countDiagonalAsExtra) {
        ArrayList<Point> path = accessReturnPath();
        // accessReturnPath returns a copy, so adding the current location here leaves _returnPath
        // unchanged between calls.
        path.add(_mob.getLocation());
        return resolveDistance(path, countDiagonalAsExtra);
    }

    public boolean isReturnPathSinglePoint() {
        return _returnPath.size() == 1;
    }

    /**
     * A copy, so callers cannot change the stored path through the result.
     */
    public ArrayList<Point> accessReturnPath() {
        return new ArrayList<>(_returnPath);
    }

    public Point accessStartOfPath() {
        // Copies the point so the caller cannot move the stored start.
        return new Point(_returnPath.get(0));
    }

    public Point accessEndOfPath() {
        if (_returnPath.size() > 0) {
            return new Point(_returnPath.get(_returnPath.size() - 1));
        }
        return accessStartOfPath();
    }

    /**
     * Stores the given Point itself, not a copy.
     */
    public void addToEndOfPath(Point location) {
        _returnPath.add(location);
    }

    public String toString() {
        StringBuilder t = new StringBuilder("Movement for: ");
        t.append(_mob).append(" at ").append(_mob.getLocation()).append(" is: ");
        t.append(ObjectLibrary.formatList(_returnPath, ", "));
        return t.toString();
    }

    @Deprecated
    public void setMOB(GenericMapObject mob) {
        _mob = mob;
    }

    @Deprecated
    public GenericMapObject getMOB() {
        return _mob;
    }

    @Deprecated
    public ArrayList<Point> getReturnPath() {
        return _returnPath;
    }

    @Deprecated
    public void setReturnPath(ArrayList<Point> path) {
        _returnPath = path;
    }
}
