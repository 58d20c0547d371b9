/*
 * Formats a square blast choice as "Blast N (UxU)", where U is the app's unit text for N itself;
 * _id holds the chosen blast value.
 */
package com.calsatro.d20.common.console;

import com.calsatro.d20.common.AbstractApp;

public class SquareBlastValue {

    public final int _id;

    private AbstractApp abstractApp;

    public SquareBlastValue(final int id, AbstractApp app) {
        _id = id;
        abstractApp = app;
    }

    public String toString() {
        final StringBuilder txt = new StringBuilder("Blast ");

        String units = abstractApp.formatUnits(_id);
        txt.append(_id).append(" (").append(units).append('x').append(units).append(')');

        return txt.toString();
    }

}
