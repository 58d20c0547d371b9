package com.calsatro.lf.gump;

/**
 * A gump that shares one frame, as a tab, with the other gumps of its group.
 */
public interface GroupableGump extends TabletopGump {

	/** The group's name; it is also the title of the shared frame. */
	String defineGroup();
}
