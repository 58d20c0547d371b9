package com.calsatro.d20.common.lf;

import java.awt.event.WindowEvent;

/**
 * A popup opened from another popup (see D20PopupGump.showChild). While it is open its parent
 * stays; when it goes, the parent is told and may be dismissed again.
 */
public abstract class D20PopupGumpChild extends D20PopupGump {

	private final D20PopupGump _parent;

	protected D20PopupGumpChild(D20PopupGump parent) {
		_parent = parent;
	}

	protected D20PopupGumpChild(D20PopupGump parent, String title) {
		super(title);
		_parent = parent;
	}

	protected final D20PopupGump accessParent() {
		return _parent;
	}

	@Override
	protected final void commit() throws com.sengent.common.control.exception.UserVisibleException {
		// OK is routed to the subclass together with the popup this one was opened from.
		commit(_parent);
	}

	/** What OK on this popup does, with the popup it was opened from. */
	protected abstract void commit(D20PopupGump parentGump) throws com.sengent.common.control.exception.UserVisibleException;

	@Override
	protected void recognizeWindowClosed(WindowEvent we) {
		// Whenever this window closes, by OK or otherwise, the parent is told to let go of this
		// child.
		_parent.detachChild();
	}
}
