/*
 * Remembers collapsed roster groups as a set of roster type strings, so the state outlives the
 * group areas themselves and groups that share a type also share their state; countCollapsed
 * counts types, not areas.
 */
package com.calsatro.d20.common.init;

import java.util.HashSet;
import java.util.Set;

/**
 * Which roster groups are collapsed, by their roster type.
 */
public class RosterGumpMemory {
	private final Set<String> _collapsed = new HashSet<>();

	public boolean isCollapsed(RosterGroupArea group) {
		return _collapsed.contains(group.accessRosterType());
	}

	public void assignCollapsed(RosterGroupArea group, boolean collapsed) {
		if (collapsed)
			_collapsed.add(group.accessRosterType());
		else
			_collapsed.remove(group.accessRosterType());
	}

	public int countCollapsed() {
		return _collapsed.size();
	}
}
