package com.calsatro.d20.common.creature.capability;

import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;

import java.io.Serializable;

/**
 * Something a creature can do because of one of its classes (such as casting spells); it is kept
 * with the creature's class, which it can reach (the link is restored with the class's other
 * transient references after loading).
 */
public abstract class CreatureCapability implements Serializable {
	private static final long serialVersionUID = 4127066350617340512L;

	/**
	 * Transient, so it is null after loading until setCreatureClass is called again.
	 */
	private transient GenericCreatureClass _creatureClass;

	public void setCreatureClass(GenericCreatureClass creatureClass) {
		_creatureClass = creatureClass;
	}

	public GenericCreatureClass getCreatureClass() {
		return _creatureClass;
	}
}
