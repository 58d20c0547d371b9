package com.calsatro.lf.gump;

import java.util.List;

/**
 * Visits the gumps grouped in one frame.
 */
public interface GroupedGumpWalker {

	/**
	 * Called with the gumps of a single frame.
	 */
	void walk(List<GroupableGump> gumps);
}
