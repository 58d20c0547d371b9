package com.calsatro.d20.common.lf.mvc;

import com.sengent.jadvanced.mvc.AbstractMVC;

/**
 * The d20 screens' MVC base: the same as AbstractMVC (view built once, change listeners).
 */
public abstract class D20AbstractMVC extends AbstractMVC {

	/** The name the MVC goes by in lists and tables; by default its kind. */
	public String getName() {
		// Subclasses override this to give a readable name. By default it is the simple class
		// name.
		return getClass().getSimpleName();
	}
}
