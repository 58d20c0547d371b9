package com.calsatro.lf.gump;

/**
 * Told when a gump comes onto the tabletop and when a (non-permanent) gump is closed.
 */
public interface TabletopGumpActivityListener {

	/**
	 * Called each time the gump gets a frame, not when it is only brought forward.
	 */
	void recognizeGumpAdded(TabletopGump gump);

	void recognizeGumpRemoved(TabletopGump gump);
}
