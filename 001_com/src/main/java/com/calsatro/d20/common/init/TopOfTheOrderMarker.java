package com.calsatro.d20.common.init;

import java.io.Serializable;

/**
 * Stands among the creatures in initiative where the order starts over (a new round begins).
 */
public class TopOfTheOrderMarker implements Serializable {
	private static final long serialVersionUID = -1316460003540858219L;

	/**
	 * This text is what lists show for the marker.
	 */
	@Override
	public String toString() {
		return "Top of the order";
	}
}
