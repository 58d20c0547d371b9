package com.calsatro.d20.common.game.effect;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Skill modifiers of an effect, by skill name; the modifier under the null key applies to every
 * skill.
 */
public final class EffectModifiersSkills implements EffectConstants, Serializable {
	private static final long serialVersionUID = -7423036914564187425L;

	/**
	 * A LinkedHashMap keeps entries in insertion order for display and accepts the null key used
	 * for all skills.
	 */
	private final Map<String, EffectScoreModifier> _modifiers = new LinkedHashMap<>();

	/**
	 * @param skillName the skill, or null for the modifier to all skills
	 * @return the modifier, or null when the effect has none for it
	 */
	public EffectScoreModifier peekModifier(String skillName) {
		return _modifiers.get(skillName);
	}

	/**
	 * A modifier of zero removes the entry.
	 */
	public void assignModifier(String skillName, EffectScoreModifier modifier) {
		// Null or zero removes the entry, so assignModifier never stores a modifier that changes
		// nothing.
		if (modifier == null || modifier.getModifier() == 0)
			_modifiers.remove(skillName);
		else
			_modifiers.put(skillName, modifier);
	}

	public Map<String, EffectScoreModifier> accessModifiers() {
		return _modifiers;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, EffectScoreModifier> e : _modifiers.entrySet())
			EffectModifierAttack.append(buf, e.getKey() == null ? "ALL SKILLS" : e.getKey(), e.getValue());
		return buf.toString();
	}
}
