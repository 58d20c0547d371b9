package com.calsatro.d20.common.lf;

import javax.swing.JComponent;

/**
 * Content that can stand in for a CanReplaceBody's body for a while.
 */
public interface BodyReplacer {

	/**
	 * A null result leaves a CanReplaceBodyPanel's body empty.
	 */
	JComponent provideContent();
}
