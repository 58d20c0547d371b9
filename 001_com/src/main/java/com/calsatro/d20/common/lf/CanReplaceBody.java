package com.calsatro.d20.common.lf;

/**
 * A view whose body can be swapped for a BodyReplacer's content and restored.
 */
public interface CanReplaceBody {

	void substituteBody(BodyReplacer content);

	/**
	 * Brings back the original body after a substitution.
	 */
	void restoreBody();
}
