/*
 * Holds a creature's special abilities in a list that is re-sorted after each add or rename, and
 * rejects duplicates with NameCollisionException. Every public method except the deprecated
 * accessors synchronizes on the instance. Lookups by name scan the list and act on the first
 * match. A new instance starts with one default ability.
 */
package com.calsatro.d20.common.creature;

import com.sengent.common.control.exception.NameCollisionException;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public final class CreatureTemplate_Abilities implements Serializable {
	private static final long serialVersionUID = -6882506448517248148L;

	/**
	 * Duplicate detection relies on SpecialAbility.equals, and sorting requires SpecialAbility to
	 * be comparable.
	 */
	private ArrayList<SpecialAbility> _abilities = new ArrayList<>(2);

	public CreatureTemplate_Abilities() {
		try {
			// A collision here is only logged, so construction never fails because of it.
			addAbility(new SpecialAbility("spontaneous ability"));
		} catch (NameCollisionException nce) {
			LoggingManager.severe(CreatureTemplate_Abilities.class, "Failed to add default ability");
		}
	}

	public synchronized int countAbilities() {
		return _abilities.size();
	}

	/**
	 * Rejects an ability already present by equals, then re-sorts the whole list.
	 */
	public synchronized void addAbility(SpecialAbility ability) throws NameCollisionException {
		if (_abilities.contains(ability)) throw new NameCollisionException(ability.getName());
		_abilities.add(ability);
		Collections.sort(_abilities);
	}

	public synchronized boolean hasAbility(SpecialAbility ability) {
		return _abilities.contains(ability);
	}

	/**
	 * Removes only the first ability whose name matches; an unknown name is logged and otherwise
	 * ignored.
	 */
	public synchronized void deleteAbility(String name) {
		int num = _abilities.size();
		for (int i = 0; i < num; i++) {
			SpecialAbility match = _abilities.get(i);

			if (match.getName().equals(name)) {
				_abilities.remove(i);
				return;
			}
		}

		LoggingManager.warn(CreatureTemplate_Abilities.class, "Ignored attempt to delete nonexistent ability: " + name);
	}

	/**
	 * Replaces the ability named originalName and throws if any other entry already carries the
	 * new name; keeping the same name is allowed because index i is skipped. A rename triggers a
	 * re-sort. An unknown originalName falls through to addAbility, which can still throw.
	 */
	public synchronized void modifyAbility(String originalName, SpecialAbility ability) throws NameCollisionException {
		// Find ability to modify.
		int num = _abilities.size();
		for (int i = 0; i < num; i++) {
			SpecialAbility match = _abilities.get(i);
			String matchName = match.getName();
			if (matchName.equals(originalName)) {
				// Check for collision issues.
				String desiredName = ability.getName();
				for (int j = 0; j < num; j++) {
					if (j != i) {
						SpecialAbility squatter = _abilities.get(j);
						if (desiredName.equals(squatter.getName())) throw new NameCollisionException(desiredName);
					}
				}

				// else no name collision...modify
				_abilities.set(i, ability);

				if (!originalName.equals(ability.getName())) Collections.sort(_abilities);
				return;
			}
		}

		LoggingManager.warn(CreatureTemplate_Abilities.class, "Failed to modify so add ability: " + ability.getName());
		addAbility(ability);
	}

	/**
	 * Returns the first ability with that name after spending one use, or null if none matches;
	 * abilities in use mode 0 are never decremented.
	 */
	public synchronized SpecialAbility useAbility(String name) {
		int num = _abilities.size();
		for (int i = 0; i < num; i++) {
			SpecialAbility match = _abilities.get(i);

			if (match.getName().equals(name)) {
				// use mode 0 has unlimited uses
				if (match.getUseMode() != 0)
					match.setUsesRemain((short) (match.getUsesRemain() - 1));
				return match;
			}
		}

		return null;
	}

	/**
	 * The returned list is new, but it holds the stored ability objects, so changes made to them
	 * are shared.
	 */
	public synchronized ArrayList<SpecialAbility> accessAbilities(short type) {
		ArrayList<SpecialAbility> matches = new ArrayList<>();
		for (SpecialAbility ability : _abilities)
			if (ability.getUseMode() == type)
				matches.add(ability);
		return matches;
	}

	public synchronized void resetAll() {
		for (SpecialAbility ability : _abilities)
			ability.reset();
	}

	/**
	 * Calls accessAbilities while already holding the same lock, which works because Java monitors
	 * are reentrant.
	 */
	public synchronized void reset(short type) {
		ArrayList<SpecialAbility> matches = accessAbilities(type);
		for (SpecialAbility ability : matches)
			ability.reset();
	}

	@Deprecated
	public void setAbilities(ArrayList<SpecialAbility> abilities) {
		this._abilities = abilities;
	}

	@Deprecated
	public ArrayList<SpecialAbility> getAbilities() {
		return _abilities;
	}
}
