/*
 * Walks an EffectModifiers in a fixed order: attack, saves, abilities, AC, hit points, then
 * skills. It appends each non-zero modifier under a label. Save and ability labels are asked of
 * the Rules singleton by method path, with a numbered label as fallback. Custom defense labels
 * come from the app when one is given.
 */
package com.calsatro.d20.common.game.effect;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;

import java.util.Map;

/**
 * Writes an effect's modifiers as one line for people, e.g. "To Hit +1 Morale, Fort +2 Resistance,
 * Str +4 Enhancement, Temp HP +5", and names the bonus types.
 */
public final class EffectModifiersFormatter implements EffectConstants {
	private final EffectModifiers _modifiers;

	public EffectModifiersFormatter(EffectModifiers modifiers) {
		_modifiers = modifiers;
	}

	/**
	 * Types outside the name table, negative or too large, give "Type n" instead of an index
	 * error; for example, 25 gives "Type 25".
	 */
	public static String formatEffectType(int type) {
		if (type < 0 || type >= TYPE_NAMES.length)
			return "Type " + type;
		return TYPE_NAMES[type];
	}

	/**
	 * The modifiers that change anything, joined with ", "; "no modifiers" when none does.
	 */
	public String formatEffectModifiers(AbstractApp app) {
		StringBuilder buf = new StringBuilder();

		EffectModifierAttack attack = _modifiers.getAttackModifiers();
		append(buf, "To Hit", attack.getToHitModifier());
		append(buf, "Damage", attack.getDamageModifier());
		append(buf, "Grapple", attack.getGrappleModifier());

		EffectScoreModifier[] saves = _modifiers.getSavingThrowModifiers().getSaves();
		for (int i = 0; i < saves.length; i++)
			append(buf, name("Rules.Save.getName", i, "Save " + i), saves[i]);

		EffectScoreModifier[] abilities = _modifiers.getAbilityScoresModifiers().getMods();
		for (int i = 0; i < abilities.length; i++)
			append(buf, name("Rules.Ability.getName", i, "Ability " + i), abilities[i]);

		EffectModifierAC ac = _modifiers.getACModifiers();
		append(buf, "AC", ac.getArmorModifier());
		append(buf, "AC", ac.getShieldModifier());
		append(buf, "AC", ac.getNaturalModifier());
		append(buf, "AC", ac.getDeflectionModifier());
		append(buf, "AC", ac.getLuckModifier());
		append(buf, "AC", ac.getDodgeModifier());
		append(buf, "AC", ac.getUnnamedModifier());
		// Without an app, custom defenses are labelled by position. An app name is used only when
		// it is non-empty and present at that index. So with custom[1] = "Mental", the second
		// defense reads "Mental" and a missing third one reads "Defense 3".
		String[] custom = null == app ? null : app.accessCustomDefense();
		EffectScoreModifier[] customMods = ac.getCustomModifier();
		for (int i = 0; i < customMods.length; i++)
			append(buf, null != custom && i < custom.length && !custom[i].isEmpty() ? custom[i] : "Defense " + (i + 1), customMods[i]);

		EffectModifierHitPoints hp = _modifiers.getHPModifiers();
		append(buf, "Temp HP", hp.getTempHP());
		append(buf, "Max HP", hp.getBonusHP());
		append(buf, "Fast Heal", hp.getFastHeal());

		// The null key holds the modifier to all skills, so it gets its own label.
		for (Map.Entry<String, EffectScoreModifier> e : _modifiers.getSkillModifiers().accessModifiers().entrySet())
			append(buf, null == e.getKey() ? "All skills" : e.getKey(), e.getValue());

		return buf.length() == 0 ? "no modifiers" : buf.toString();
	}

	/**
	 * Any exception from Rules.invokeMethod, or a null or empty result, yields the fallback, so
	 * only the label is affected.
	 */
	private static String name(String path, int id, String fallback) {
		try {
			String name = (String) Rules.getInstance().invokeMethod(path, id);
			return null == name || name.isEmpty() ? fallback : name;
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * Null and zero modifiers are skipped. The modifier's own toString supplies the sign and bonus
	 * type, so "To Hit" with +1 of type Morale reads "To Hit +1 Morale".
	 */
	private static void append(StringBuilder buf, String label, EffectScoreModifier mod) {
		if (null == mod || mod.getModifier() == 0)
			return;
		if (buf.length() > 0)
			buf.append(", ");
		buf.append(label).append(' ').append(mod);
	}
}
