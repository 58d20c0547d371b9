package com.calsatro.d20.common.target;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.util.ImageProvider;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * What an attack, spell or feature is aimed at. Targets travel between the apps, so they hold
 * references (UINs) and resolve them in the receiving app (initializeTransient).
 */
public abstract class Target_Abstract implements Serializable {
	/**
	 * Apps must agree on this value, or targets sent between them fail to deserialize.
	 */
	private static final long serialVersionUID = -4601722632213209637L;

	public abstract boolean isVisible();

	public abstract String declareName();

	public abstract Image declareImage(ImageProvider imgProvider);

	public abstract Rectangle accessFootprint();

	/**
	 * Resolves the references after the target came over the network; nothing to resolve by
	 * default.
	 */
	public void initializeTransient(AbstractApp app) {
	}

	/**
	 * @throws UserVisibleException when the target no longer exists in the app
	 */
	public void verify(AbstractApp app) throws UserVisibleException {
	}

	/**
	 * toString also delegates to declareName, so a declareName that called toString would recurse
	 * without end.
	 */
	public String declareTooltip(AbstractApp app) {
		return declareName();
	}

	@Override
	public String toString() {
		return declareName();
	}
}
