package com.calsatro.lf.gump;

/**
 * A gump that gets no button of its own in the main menu.
 */
public interface AvoidMainMenu {
}
