package com.calsatro.d20.common.lf;

import javax.swing.JComponent;

/**
 * Names the component that should take the focus when shown.
 */
public interface HasFocusRequest {

	/**
	 * This only names the component; moving the focus is left to the caller.
	 */
	JComponent focusRequester();
}
