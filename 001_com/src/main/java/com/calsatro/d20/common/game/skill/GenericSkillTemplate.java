package com.calsatro.d20.common.game.skill;

import com.calsatro.d20.common.Rules;

import java.io.Serializable;
import java.util.Objects;

/**
 * A skill as the rules know it: its name, the ability (Rules.Ability id, -127 for none) that
 * modifies it and the group it is listed under (null for none).
 */
public class GenericSkillTemplate implements Comparable<GenericSkillTemplate>, Serializable {
	private static final long serialVersionUID = -2107219858209916484L;

	/**
	 * Stands for "no ability" in the byte field, and in skill lines written as "-127".
	 */
	public static final byte NO_ABILITY = -127;

	private String _name;
	private byte _ability;
	private String _group;

	@Deprecated
	public GenericSkillTemplate() {
		this("?", NO_ABILITY, null);
	}

	public GenericSkillTemplate(String name, byte ability, String group) {
		_name = name;
		_ability = ability;
		_group = group;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public byte getAbility() {
		return _ability;
	}

	public void setAbility(byte ability) {
		_ability = ability;
	}

	public String getGroup() {
		return _group;
	}

	public void setGroup(String group) {
		_group = group;
	}

	/**
	 * A creature's copy of this skill, without ranks.
	 */
	public GenericSkill spawn() {
		return new GenericSkill(this, (short) 0, (short) 0);
	}

	/**
	 * The ability as written in a skill line: its id, or its short or full name ("Int",
	 * "Intelligence"); "-" or "none" for no ability.
	 */
	protected static byte decodeAbility(String encoded) throws MalformedSkillException {
		// A blank field, "-" or "none" (in any case) all mean no ability.
		String token = encoded.trim();
		if (token.isEmpty() || token.equals("-") || token.equalsIgnoreCase("none"))
			return NO_ABILITY;
		try {
			// A number is taken as the id without a lookup, so "3" gives 3 and "-127" gives no
			// ability.
			return Byte.parseByte(token);
		} catch (NumberFormatException nfe) {
			// a name, looked up below
		}
		try {
			Object id = Rules.getInstance().invokeMethod("Rules.Ability.getID", token);
			// Only a Byte other than NO_ABILITY is accepted; any other result falls through to the
			// exception below.
			if (id instanceof Byte && (Byte) id != NO_ABILITY)
				return (Byte) id;
		} catch (Exception e) {
			// Any failure inside the lookup is reported as an unknown ability.
			throw new MalformedSkillException("Unknown ability: " + encoded);
		}
		throw new MalformedSkillException("Unknown ability: " + encoded);
	}

	@Override
	public int compareTo(GenericSkillTemplate o) {
		// Orders by name alone, ignoring case.
		return _name.compareToIgnoreCase(o._name);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof GenericSkillTemplate))
			return false;
		GenericSkillTemplate t = (GenericSkillTemplate) o;
		// The group takes no part in identity.
		return _ability == t._ability && Objects.equals(_name, t._name);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares.
		return 31 * Objects.hashCode(_name) + _ability;
	}

	@Override
	public String toString() {
		return _name;
	}
}
