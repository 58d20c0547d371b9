/*
 * Holds a gump frame's bounds and active flag; the copying constructor starts inactive, while the
 * no-argument constructor leaves bounds null.
 */
package com.calsatro.lf.gump;

import java.awt.Rectangle;

public class TabletopGumpModel {
	private Rectangle _bounds;
	private boolean _active;

    public TabletopGumpModel() {
    }

	public boolean isActive() {
		return _active;
	}

	public void setActive(final boolean active) {
		_active = active;
	}

	public TabletopGumpModel(final Rectangle bounds){
		_bounds = new Rectangle(bounds);
		_active = false;
	}
	
	public Rectangle getBounds() {
		return _bounds;
	}

	public void setBounds(final Rectangle bounds) {
		_bounds = bounds;
	}
}
