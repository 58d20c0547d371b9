package com.calsatro.d20.common.lf.res;

/**
 * Told of the resource entity chosen in a CategoryEntityChooserView.
 */
public interface EntitySelectionListener {

	/**
	 * This is called each time an entity is chosen, with that entity's ID.
	 */
	void entitySelected(short id);
}
