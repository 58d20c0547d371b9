package com.calsatro.d20.common.lf;

import javax.swing.JComponent;

/**
 * Builds its view.
 */
public interface BuildsContent {

	/**
	 * Returns the component that shows this object's view.
	 */
	JComponent buildContent();
}
