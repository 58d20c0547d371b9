/*
 * Orders creatures in play by ascending UIN. Long.compare is used so that large UIN values cannot
 * overflow the way a subtraction could.
 */
package com.calsatro.d20.common.game;

import java.util.Comparator;

public class CreatureByUINComparator implements Comparator<AbstractCreatureInPlay> {
	@Override
	public int compare(AbstractCreatureInPlay a, AbstractCreatureInPlay b) {
		return Long.compare(a.getUIN(), b.getUIN());
	}
}
