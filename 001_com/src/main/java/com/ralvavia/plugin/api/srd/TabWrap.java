package com.ralvavia.plugin.api.srd;

import javafx.scene.Node;
import javafx.scene.control.Tab;

/**
 * A tab of a reference add-on's tab pane, whose content its subclass sets.
 */
public class TabWrap {

	private final Tab _tab;

	public TabWrap(String name) {
		_tab = new Tab(name);
	}

	public final Tab peekTab() {
		return _tab;
	}

	/**
	 * Replaces any earlier content; the tab shows one node at a time.
	 */
	protected final void pokeContent(Node content) {
		_tab.setContent(content);
	}
}
