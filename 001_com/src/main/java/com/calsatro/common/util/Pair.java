package com.calsatro.common.util;

/**
 * Two values kept together.
 */
public class Pair<A, B>
{
	/**
	 * Neither equals nor hashCode is overridden, so two pairs compare by identity.
	 */
	public final A fst;

	public final B snd;

	public Pair(A fst, B snd)
	{
		this.fst = fst;
		this.snd = snd;
	}
}
