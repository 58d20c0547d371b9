package com.calsatro.d20.common.decision;

import java.awt.Color;

/**
 * The colours of the decision queue.
 */
public final class DecisionLAF
{
	/**
	 * Never instantiated. It only groups colour constants.
	 */
	private DecisionLAF()
	{
	}

	public static final class C
	{
		private C()
		{
		}

		/** Behind a whole decision. */
		public static final Color BOX = new Color(45, 45, 45);

		/** Behind a part of a decision, one step lighter than the decision. */
		public static final Color SUBTLE_BOX = new Color(60, 60, 60);
	}
}
