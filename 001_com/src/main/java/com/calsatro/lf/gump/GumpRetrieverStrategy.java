package com.calsatro.lf.gump;

/**
 * Picks an open gump: only gumps of the allowed classes (all when null) are offered to wantsGump.
 */
public interface GumpRetrieverStrategy {

	Class<?>[] allowedGumps();

	boolean wantsGump(TabletopGump gump);
}
