package com.calsatro.lf.gump;

/**
 * A groupable gump whose last tab may not be closed.
 */
public interface ThereMustBeAtLeastOneGroupableGump extends GroupableGump {
}
