/*
 * Formats a square burst choice as "Burst N (UxU)", where U is the app's unit text for the burst's
 * full side length.
 */
package com.calsatro.d20.common.console;

import com.calsatro.d20.common.AbstractApp;

public class SquareBurstValue {

    public final int _id;

    private AbstractApp abstractApp;

    public SquareBurstValue(final int id, AbstractApp app) {
        _id = id;
        abstractApp = app;
    }

    /**
     * One center square plus N squares on each side, so N=2 gives 5.
     */
    public int idToSquares() {
        return 2 * _id + 1;
    }

    public String toString() {
        final StringBuilder txt = new StringBuilder("Burst ");

        String units = abstractApp.formatUnits(idToSquares());
        txt.append(_id).append(" (").append(units).append('x').append(units).append(')');

        return txt.toString();
    }

}
