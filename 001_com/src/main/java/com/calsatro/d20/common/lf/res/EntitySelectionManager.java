package com.calsatro.d20.common.lf.res;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps one item of a set of tiles selected; the listener hears each change.
 */
class EntitySelectionManager {

	private CategoryEntityItem _selected;
	private ChangeListener _listener;

	void pokeChangeListener(ChangeListener listener) {
		_listener = listener;
	}

	CategoryEntityItem getSelected() {
		return _selected;
	}

	void setSelected(CategoryEntityItem item) {
		// Reselecting the current item changes nothing, and the listener is not told.
		if (item == _selected)
			return;
		if (null != _selected)
			_selected.setSelected(false);
		_selected = item;
		// A null item clears the selection, and the listener still hears that change.
		if (null != item)
			item.setSelected(true);
		if (null != _listener)
			_listener.stateChanged(new ChangeEvent(this));
	}
}
