/*
 * Holds one creature class's data, decoded from a block of Properties, and answers attack values
 * by level or by challenge rating. decode reads a fixed set of keys and passes scalar values to
 * the constructor. It then sets the list fields and traits directly on the new template. List
 * values are split on '|' with any surrounding whitespace. A SpellCaster key hands the block to
 * the spellcasting capability template. Templates sort by name.
 */
package com.calsatro.d20.common.game.creatureclass;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Traits;
import com.calsatro.d20.common.creature.capability.CreatureCapabilityTemplate_SpellCaster;
import com.calsatro.d20.common.game.spell.SpellBinder;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class CreatureClassTemplate implements Comparable {
	private String _name;
	private float _attackRate;
	private byte[] _goodSaves;
	private String _hitDie;
	private String[] _savingThrows;
	private String[] _armor;
	private String[] _weapons;
	private String[] _skills;
	private String[] _tools;
	private Map<String, GenericTrait> _traits;
	private String _variantOfClass;
	private String[] _variants;
	private List<String> _special;
	private CreatureCapabilityTemplate_SpellCaster _spellCasting;
	private String[] _primaryAbilityScore;

	/**
	 * Only CLASS_NAME is public, because the binder uses it to split the file into blocks; the
	 * other keys are read only by decode.
	 */
	public static class Keys {
		public static final String CLASS_NAME = "CreatureClass";

		private static final String ATTACK_RATE = "AttackRate";
		private static final String HIT_DIE = "HitDie";
		private static final String SPELL_CASTER = "SpellCaster";
		private static final String SPELL_OF_LEVEL = "Spells";
		private static final String PRIMARY_ABILITY_SCORE = "PrimaryAbilityScore";
		private static final String GOOD_SAVES = "GoodSaves";
		private static final String SAVING_THROWS = "SavingThrows";
		private static final String SKILLS = "Skills";
		private static final String WEAPONS = "Weapons";
		private static final String ARMOR = "Armor";
		private static final String TOOLS = "Tools";
		private static final String PATHS = "Paths";
		private static final String FEATURES = "Features";
		private static final String SPELLS_KNOWN = "Known";
		private static final String VARIANTS = "Variants";
		private static final String VARIANT_OF_CLASS = "VariantOfClass";
		private static final String SPECIAL = "Special";
	}


	public CreatureClassTemplate(String name, float attackRate, byte[] goodSaves, String hitDie, String variantOfClass, String[] variants) {
		_name = name;
		_attackRate = attackRate;
		_goodSaves = goodSaves;
		_hitDie = hitDie;
		_variantOfClass = variantOfClass;
		_variants = variants;
		_special = new ArrayList<String>();
	}


	public String accessName() {
		return _name;
	}

	public byte[] accessGoodSaves() {
		return _goodSaves;
	}

	public float accessAttackRate() { return _attackRate; }

	public String accessHitDie() {
		return _hitDie;
	}

	public String[] accessVariants() {
		return _variants;
	}

	/**
	 * Never returns null; a missing parent reads as "", and the binder uses that to tell base
	 * classes from variants.
	 */
	public String accessVariantOfClass() {
		if (null == _variantOfClass) return "";
		return _variantOfClass;
	}

	public Map<String, GenericTrait> accessTraits() {
		if (_traits != null)
			return _traits;
		else
			return null;
	}

	/**
	 * When unset, this stores a one-element array holding "", so callers always receive at least
	 * one entry.
	 */
	public String[] accessSavingThrows(){
		if (null == _savingThrows){
			_savingThrows = new String[]{""};
		}
		return _savingThrows;
	}

	public String[] accessWeapons() {return _weapons;}
	public String[] accessArmor() {return _armor;}
	public String[] accessTools() {return _tools;}

	public boolean isSpellcaster() { return _spellCasting != null; }
	/**
	 * Throws NullPointerException for a class without spellcasting, so check isSpellcaster first.
	 */
	public Byte getSpellcasterAbility() {return _spellCasting.accessAbility();}

	/**
	 * The cast truncates toward zero, e.g. level 5 at rate 0.75 gives 3.75, which becomes 3.
	 */
	public int resolveBAB(int classLevel) {
		return (int) (classLevel * _attackRate);
	}

	/**
	 * This uses the passed attackRate, not the class's own rate. A blank CR counts as 0 and an
	 * unparseable CR as 1, and the product is rounded up, e.g. CR 3 at 0.75 gives 2.25, which
	 * becomes 3.
	 */
	public int resolveBABbyCR(CreatureTemplate creature, double attackRate) {
		if(creature.hasOverrideBAB()){
			return creature.getOverrideBAB();
		}else {
			int CR;
			try {
				CR = StringUtils.isNotBlank(creature.accessCR()) ? Integer.parseInt(creature.accessCR()) : 0;
			} catch (Exception e) {
				CR = 1;
			}
			double base = Math.ceil(CR * attackRate);

			int BAB = (int) base;
			return BAB;
		}
	}

	/**
	 * Uses the same truncating product as resolveBAB.
	 */
	public int resolveProficiencyBonus(int classLevel) {
		return (int) (classLevel * _attackRate);
	}

	public CreatureCapabilityTemplate_SpellCaster accessSpellcasting() {
		return _spellCasting;
	}

	/**
	 * AttackRate defaults to 1 and HitDie to "d8". A malformed AttackRate throws
	 * NumberFormatException, which the binder's parseClass catches, and that class is then
	 * skipped.
	 */
	public static CreatureClassTemplate decode(SpellBinder binderSpells, String name, Properties props) {
		float attackRate = decodeAttackRate(props.getProperty(Keys.ATTACK_RATE, "1"));
		byte[] goodSaves = decodeGoodSaves(props.getProperty(Keys.GOOD_SAVES));

		String hitDie = "d8";
		if (props.containsKey(Keys.HIT_DIE))
			hitDie = decodeHitDie(props.getProperty(Keys.HIT_DIE));

		String[] variants = new String[0];
		if (props.containsKey(CreatureClassTemplate.Keys.VARIANTS))
			variants = decodeString(Keys.VARIANTS, props);

		String variantOfClass = "";
		if (props.containsKey(CreatureClassTemplate.Keys.VARIANT_OF_CLASS))
			variantOfClass = decodeString(Keys.VARIANT_OF_CLASS, props)[0];

		CreatureClassTemplate template = new CreatureClassTemplate(name, attackRate, goodSaves, hitDie, variantOfClass, variants);

		// Skills - token!
		template._skills = decodeString(Keys.SKILLS,props);

		// Weapons - token!
		template._weapons = decodeString(Keys.WEAPONS,props);

		// Armor - token!
		template._armor = decodeString(Keys.ARMOR,props);

		// Tools - token!
		template._tools = decodeString(Keys.TOOLS,props);

		if(props.containsKey(Keys.FEATURES))
			template._traits = CreatureTemplate_Traits.decodeTraits(template, props);

		// When SavingThrows is absent, the GoodSaves text is split the same way and used instead.
		template._savingThrows = decodeString(Keys.SAVING_THROWS, props);
		if(template._savingThrows.length == 0) {
			template._savingThrows = decodeString(Keys.GOOD_SAVES, props);
		}

		// Spellcasting failures are logged inside decodeSpellCasting, so the template is still
		// returned.
		if(props.containsKey(Keys.SPELL_CASTER))
			decodeSpellCasting(binderSpells, template, props);

		return template;
	}


	/**
	 * Returns an empty array, never null, when the key is absent.
	 */
	public static String[] decodeString(String key, Properties props) {
		if (props.containsKey(key)) {
			String thing[] = decodeLine(props.getProperty(key));
			if (thing != null)
				return thing;
		}
		return new String[0];
	}

	private static float decodeAttackRate(String value) {
		return Float.parseFloat(value);
	}

	private static String[] decodeLine(String value) {
		// The regex trims spaces around each bar, e.g. "Fighter | Rogue|Wizard" becomes Fighter,
		// Rogue, Wizard; String.split also drops trailing empty entries.
		List<String> gs = Arrays.asList(value.split("\\s*\\|\\s*"));
		String[] saves = new String[gs.size()];
		for (byte i = 0; i < saves.length; i++)
			saves[i] = gs.get(i);
		return saves;
	}

	private static byte[] decodeGoodSaves(String value) {
		return null;
	}

	private static String decodeHitDie(String value) {
		return value;
	}

	private static void decodeSpellCasting
	(SpellBinder binderSpells, CreatureClassTemplate template, Properties props)
	{


		try {
			// instantiate picks the capability template from the same props, and decode then reads
			// its details into it.
			template._spellCasting = CreatureCapabilityTemplate_SpellCaster.instantiate(binderSpells, props);
			template._spellCasting.decode(template, props);

		} catch (Exception e) {
			LoggingManager.warn(CreatureClassTemplate.class, "Failed to decodeSpellCasting for " + template.accessName(), e);
		}
	}

	@Override
	public int compareTo(Object o) {
		// An argument of any other type compares as equal, giving 0.
		if (o instanceof CreatureClassTemplate)
			return _name.compareTo(((CreatureClassTemplate) o)._name);

		return 0;
	}

	@Override
	public String toString() {
		return _name;
	}

	/**
	 * token character for building a list
	 */
	private static final String DELIMITER = "|";
	
	private static final long serialVersionUID = 8630058935616663528L;
}
