package com.calsatro.d20.common.decision.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;

import java.util.Objects;

/**
 * What attacks must share to be declared as one group: the same weapon (name), damage and
 * defense. Iterative attacks of one weapon differ only in their bonus to hit, so they group.
 */
public final class GroupedAttackKey
{
	private final String _name;
	private final String _damage;
	private final String _defense;

	public GroupedAttackKey(AbstractApp app, DeclaredCreatureAttack attack)
	{
		_name = attack.formatName();
		_damage = attack.formatDamage(app);
		_defense = attack.resolveDefense(app);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof GroupedAttackKey))
			return false;
		GroupedAttackKey other = (GroupedAttackKey) o;
		// The bonus to hit is not part of the key, so the +6 and +1 attacks of one weapon match.
		// All three strings must be equal, and two nulls count as equal.
		return Objects.equals(_name, other._name) && Objects.equals(_damage, other._damage) && Objects.equals(_defense, other._defense);
	}

	@Override
	public int hashCode()
	{
		// Hashes exactly the fields equals compares, as hash-based collections need.
		return Objects.hash(_name, _damage, _defense);
	}
}
