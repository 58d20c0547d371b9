package com.calsatro.d20.dm.console;

import com.calsatro.d20.common.console.Console_Abstract;

import javax.swing.JComponent;

/**
 * A console of the Judge's game tools and rules libraries: it acts on the game in play rather
 * than on one creature or on the options. Its view is its content, built on first demand.
 */
public abstract class Console_Abstract_Game extends Console_Abstract {

	/**
	 * The view counts as valid once the content is built; both view accessors return that content.
	 */
	public boolean isViewValid() {
		return isContentBuilt();
	}

	public JComponent buildView() {
		return accessContent();
	}

	public JComponent getView() {
		return accessContent();
	}
}
