package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.Rules;

import java.io.Serializable;

/**
 * The skill check penalty a creature suffers (armor check penalty), and the abilities whose skills
 * it applies to: by default the Strength and Dexterity based ones.
 */
public class SkillPenalty implements Serializable {
	private static final long serialVersionUID = -3350873580549004733L;

	private int _penalty;
	private boolean[] _abils;

	/**
	 * If the Rules fields cannot be read, ids 0 and 1 and six abilities are used; the stack trace
	 * is printed and construction continues.
	 */
	public SkillPenalty() {
		_penalty = 0;
		String[] names = new String[0];
		byte str = 0, dex = 1;
		try {
			names = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
			str = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.STR");
			dex = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.DEX");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// At least six slots, so the ids still fit when no names could be read.
		_abils = new boolean[Math.max(names.length, 6)];
		_abils[str] = true;
		_abils[dex] = true;
	}

	public int getPenalty() {
		return _penalty;
	}

	public void setPenalty(int penalty) {
		_penalty = penalty;
	}

	/**
	 * Returns the array itself, so changing it changes this penalty.
	 */
	public boolean[] getAbils() {
		return _abils;
	}

	public void setAbils(boolean[] abils) {
		_abils = abils;
	}

	/**
	 * Whether skills keyed to the ability take the penalty; skills without an ability (or an id out
	 * of range) do not.
	 */
	public boolean applicable(byte ability) {
		return ability >= 0 && ability < _abils.length && _abils[ability];
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SkillPenalty))
			return false;
		SkillPenalty other = (SkillPenalty) o;
		return _penalty == other._penalty && java.util.Arrays.equals(_abils, other._abils);
	}

	@Override
	public int hashCode() {
		return 31 * _penalty + java.util.Arrays.hashCode(_abils);
	}

	/**
	 * E.g. "Skill penalty -2 (Str, Dex)".
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder("Skill penalty ").append(_penalty);
		String[] names = new String[0];
		try {
			names = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder abils = new StringBuilder();
		// Abilities without a name in the Rules are left out of the text.
		for (int i = 0; i < _abils.length && i < names.length; i++)
			if (_abils[i]) {
				if (abils.length() > 0)
					abils.append(", ");
				abils.append(names[i]);
			}
		// With no named ability applicable, the parenthesis is omitted, e.g. "Skill penalty 0".
		if (abils.length() > 0)
			buf.append(" (").append(abils).append(')');
		return buf.toString();
	}
}
