package com.calsatro.d20.common;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.ResistanceModel;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JToggleButton;

/**
 * The default rules (the d20 System of the 3.5 SRD), which Rules loads by name when no add-on
 * rules are chosen. Rules reads its static fields and calls its methods by path, e.g.
 * "Rules.Ability.getMod" is Ability.getMod here; each nested class is built afresh for a call, so
 * they hold no state. Ids are passed as int so a Byte, a byte or an int argument all fit.
 */
public class D20Rules {

	public static class Ability {
		public static final byte STR = 0, DEX = 1, CON = 2, INT = 3, WIS = 4, CHA = 5;
		public static final byte NONE = -127;
		public static final byte[] IDS = { STR, DEX, CON, INT, WIS, CHA };
		public static final String[] NAMES = { "Str", "Dex", "Con", "Int", "Wis", "Cha" };
		public static final String[] FULL_NAMES = { "Strength", "Dexterity", "Constitution", "Intelligence", "Wisdom",
				"Charisma" };

		/**
		 * The modifier of a score: (score - 10) / 2 rounded down, e.g. 15 gives +2, 7 gives -2.
		 */
		public Integer getMod(int score) {
			// Math.floorDiv rounds toward negative infinity. Plain integer division would round
			// toward zero and give -1 for a score of 7 instead of -2.
			return Math.floorDiv(score - 10, 2);
		}

		public String getName(int id) {
			return id >= 0 && id < NAMES.length ? NAMES[id] : "-";
		}

		public String getFullName(int id) {
			return id >= 0 && id < FULL_NAMES.length ? FULL_NAMES[id] : "None";
		}

		/**
		 * The id of an ability by its short or full name, in any case; NONE when there is none.
		 */
		public Byte getID(String name) {
			// A null name throws here. Surrounding spaces are ignored.
			String n = name.trim();
			for (int i = 0; i < NAMES.length; i++)
				if (NAMES[i].equalsIgnoreCase(n) || FULL_NAMES[i].equalsIgnoreCase(n))
					return IDS[i];
			return NONE;
		}

		/**
		 * The name effects use as the modify target of an ability, from its short or full name.
		 */
		public String getAbl(String label) {
			byte id = getID(label);
			// A label that names no ability is passed through unchanged.
			return id == NONE ? label : NAMES[id];
		}
	}

	public static class Save {
		public static final byte FORT = 0, REF = 1, WILL = 2;
		public static final byte EVASION_SAVE = REF;
		public static final byte[] IDS = { FORT, REF, WILL };
		public static final String[] NAMES = { "Fort", "Ref", "Will" };
		public static final String[] FULL_NAMES = { "Fortitude", "Reflex", "Will" };
		/** The ability that adds to each save: Fortitude Con, Reflex Dex, Will Wis. */
		public static final byte[] MAP = { Ability.CON, Ability.DEX, Ability.WIS };
		public static final String HALF = "half";
		public static final String[] IF_SAVED = { "none", HALF, "negates" };
		/** A made save for half still takes at least this much damage. */
		public static final Integer MINIMAL_DAMAGE_FOR_HALF_SAVE = 1;

		public String getName(int id) {
			return id >= 0 && id < NAMES.length ? NAMES[id] : "";
		}

		public String getFullName(int id) {
			return id >= 0 && id < FULL_NAMES.length ? FULL_NAMES[id] : "";
		}

		public Byte getID(String name) {
			// Unlike Ability.getID, the name is not trimmed. An unknown name returns Ability.NONE,
			// not a save id.
			for (int i = 0; i < NAMES.length; i++)
				if (NAMES[i].equalsIgnoreCase(name) || FULL_NAMES[i].equalsIgnoreCase(name))
					return IDS[i];
			return Ability.NONE;
		}
	}

	public static class Size {
		public static final byte FINE = 0, DIMINUTIVE = 1, TINY = 2, SMALL = 3, MEDIUM = 4, LARGE = 5, HUGE = 6,
				GARGANTUAN = 7, COLOSSAL = 8;
		public static final String[] NAMES = { "Fine", "Diminutive", "Tiny", "Small", "Medium", "Large", "Huge",
				"Gargantuan", "Colossal" };
		/**
		 * Indexed by size id: nine entries in the order of NAMES, which each size table must keep.
		 */
		private static final byte[] MODS = { 8, 4, 2, 1, 0, -1, -2, -4, -8 };
		private static final byte[] GRAPPLE_MODS = { -16, -12, -8, -4, 0, 4, 8, 12, 16 };
		/** Squares a side a creature of each size takes up. */
		private static final int[] SPACE = { 1, 1, 1, 1, 1, 2, 3, 4, 6 };
		/** The divisor of a cell's pixels giving the outline stroke, by size (the last for Medium and up). */
		public static final int[] PIXELS_PER_CELL = { 40, 30, 24, 20, 15 };
		/** How much of its square the picture of a creature smaller than Medium fills. */
		public static final double[] RESIZE_BOUNDS = { 0.25, 0.4, 0.6, 0.8 };

		private static int clamp(int size) {
			// An out-of-range size is treated as the nearest end, so -3 reads as Fine and 12 as
			// Colossal.
			return Math.max(0, Math.min(NAMES.length - 1, size));
		}

		/**
		 * The size modifier to attack rolls and AC.
		 */
		public Byte getMod(int size) {
			return MODS[clamp(size)];
		}

		public Byte accessGrappleMod(int size) {
			return GRAPPLE_MODS[clamp(size)];
		}

		public String getName(int size) {
			return NAMES[clamp(size)];
		}

		public Integer resolveSpace(int size) {
			return SPACE[clamp(size)];
		}
	}

	public static class AC {
		public static final byte NATURAL = 0, ARMOR = 1, SHIELD = 2, DEFLECTION = 3, UNNAMED = 4, DODGE = 5;
		public static final String[] NAMES = { "Natural", "Armor", "Shield", "Deflection", "Unnamed", "Dodge" };
		public static final String[] LABELS = { "Base", "Armor", "Shield", "Dex", "Size", "Natural", "Deflect", "Dodge",
				"Unnamed", "Max Dex" };
		/** Fields that replace others when set; none in these rules. */
		public static final String[] OVERRIDE = {};
		public static final Boolean REQUIRE_BASE_AC = Boolean.TRUE;
		public static final Integer BASE_AC = 10;

		public String getName(int id) {
			return id >= 0 && id < NAMES.length ? NAMES[id] : "";
		}

		/**
		 * 10 plus every part of the armor class.
		 */
		public Integer resolveAC(int natural, int armor, int shield, int deflect, int dodge, int luck, int noname, int size, int dex) {
			return BASE_AC + natural + armor + shield + deflect + dodge + luck + noname + size + dex;
		}

		/**
		 * The total of the AC fields as typed; the Dex bonus is capped by the max Dex bonus (-1: no
		 * cap). A field that is not a number makes the total "?".
		 */
		public String totalArmorClass(String natural, String armor, String shield, String deflect, String dodge,
				String adds, String unnamed, String size, String dex, int maxDexBonus) {
			try {
				int total = BASE_AC;
				// Every field must be non-null. Empty fields count as 0, and only a
				// NumberFormatException is turned into "?".
				for (String part : new String[] { natural, armor, shield, deflect, dodge, adds, unnamed, size })
					total += part.isEmpty() ? 0 : Integer.parseInt(part);
				if (!dex.isEmpty()) {
					int d = Integer.parseInt(dex);
					// A max of -1 means no cap. Dex 5 with a max of 3 adds 3, a max of 0 adds 0,
					// and a negative Dex is kept because it is below any cap.
					total += maxDexBonus > -1 ? Math.min(d, maxDexBonus) : d;
				}
				return Integer.toString(total);
			} catch (NumberFormatException nfe) {
				return "?";
			}
		}
	}

	public static class CreatureClass {
		public static final Byte MAX_CLASS_LEVEL = 20;
		public static final String BABNAME = "BAB";

		private static List<GenericCreatureClass> classesOf(CreatureTemplate template) {
			return template.getClasses().accessClasses();
		}

		/**
		 * A score is its base plus its modifiers (the creature's own and those of its features).
		 */
		public void calculateAbilityScore(CreatureTemplate template, int id) {
			byte abl = (byte) id;
			byte base = template.getAbilityScoreBase(abl);
			// A base of NONE marks a missing ability. It is kept as NONE rather than summed,
			// because -127 plus modifiers would look like a real score.
			if (base == Ability.NONE) {
				template.setAbilityScore(abl, Ability.NONE);
				return;
			}
			int score = base + template.getAbilityScoreMods(abl);
			// The result is clamped to 0..127 so the cast to byte cannot wrap, and so a computed
			// score can never equal NONE (-127). For example, base 18 with mods +120 stores 127.
			template.setAbilityScore(abl, (byte) Math.max(0, Math.min(Byte.MAX_VALUE, score)));
		}

		public void calculateAbilityScores(CreatureTemplate template) {
			for (byte id : Ability.IDS)
				calculateAbilityScore(template, id);
		}

		/**
		 * A save is its base (from the classes: a good save is 2 + level/2, a poor one level/3; a
		 * creature without classes keeps the base it was given) plus the modifier of its ability
		 * plus its own modifier.
		 */
		public void calculateSaves(CreatureTemplate template) {
			template.isCalculating(true);
			List<GenericCreatureClass> classes = classesOf(template);
			for (byte id : Save.IDS) {
				int base;
				// A creature with no classes keeps its stored save base; once it has any class,
				// that base is ignored.
				if (classes.isEmpty()) {
					base = template.getSaveBase(id);
				} else {
					base = 0;
					for (GenericCreatureClass c : classes)
						base += isGoodSave(c, id) ? 2 + c.getLevel() / 2 : c.getLevel() / 3;
				}
				byte abilityId = Save.MAP[id];
				byte score = template.getAbilityScore(abilityId, true);
				// A missing ability (NONE) adds 0 rather than the modifier of -127.
				int abilityMod = score == Ability.NONE ? 0 : new Ability().getMod(score);
				int total = base + abilityMod + template.getSaveMod(id);
				// The total is clamped to the byte range before the cast so it cannot wrap around.
				template.setSave(id, (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, total)));
			}
		}

		private static boolean isGoodSave(GenericCreatureClass c, byte save) {
			CreatureClassTemplate template = c.accessClassTemplate();
			// A class with no template or no saving-throw list counts every save as poor.
			if (null == template || null == template.accessSavingThrows())
				return false;
			for (String name : template.accessSavingThrows())
				if (Save.NAMES[save].equalsIgnoreCase(name) || Save.FULL_NAMES[save].equalsIgnoreCase(name))
					return true;
			return false;
		}

		/**
		 * The override when set, else the sum of each class's attack bonus (level times its attack
		 * rate, rounded down).
		 */
		public Integer resolveBAB(CreatureTemplate template) {
			if (template.hasOverrideBAB())
				return template.getOverrideBAB();
			int bab = 0;
			for (GenericCreatureClass c : classesOf(template)) {
				CreatureClassTemplate t = c.accessClassTemplate();
				// A class without a template uses three quarters of its level, rounded down. For
				// example, level 6 gives 18 / 4 = 4.
				bab += null == t ? c.getLevel() * 3 / 4 : t.resolveBAB(c.getLevel());
			}
			return bab;
		}

		/**
		 * The hit die of the class with the most levels ("d8" without classes).
		 */
		public String resolveHitDie(CreatureTemplate template) {
			GenericCreatureClass best = null;
			for (GenericCreatureClass c : classesOf(template))
				if (null == best || c.getLevel() > best.getLevel())
					best = c;
			return null == best || null == best.getHD() ? "d8" : best.getHD();
		}

		/**
		 * The character level: the sum of the class levels.
		 */
		public Integer resolveLevel(Map<String, GenericCreatureClass> classes) {
			int level = 0;
			// A null map counts as level 0.
			if (null != classes)
				for (GenericCreatureClass c : classes.values())
					level += c.getLevel();
			return level;
		}
	}

	public static class HP {
		/**
		 * The hit points of the levels of one class: the hit die rolled for each level (the very
		 * first level of the first class takes the die's maximum) plus the Constitution modifier a
		 * level, at least 1 a level.
		 */
		public Short rollHP(CreatureTemplate template, String hitDie, int level, boolean first) {
			int sides = parseSides(hitDie);
			byte con = template.getAbilityScore(Ability.CON, true);
			// A missing Constitution adds 0 to each level.
			int conMod = con == Ability.NONE ? 0 : new Ability().getMod(con);
			int hp = 0;
			for (int i = 0; i < level; i++) {
				// Only the first level of the call with first set takes the die's maximum. Every
				// other level is rolled.
				int roll = (first && i == 0) ? sides : Dice.roll(1, sides);
				// Each level gives at least 1. For example, a roll of 1 on a d4 with a Con
				// modifier of -3 still adds 1.
				hp += Math.max(1, roll + conMod);
			}
			return (short) hp;
		}

		private static int parseSides(String hitDie) {
			String d = null == hitDie ? "" : hitDie.trim().toLowerCase();
			int at = d.indexOf('d');
			try {
				// The sides are read after the first 'd', so "d8", "1d10", " D6 " and "12" all
				// parse. Null, empty or unparsable text falls back to 8.
				return Integer.parseInt(at < 0 ? d : d.substring(at + 1));
			} catch (NumberFormatException nfe) {
				return 8;
			}
		}
	}

	public static class Skill {
		public static final String[] HEADERS = { "", "Mod", "Skill Name", "Abil", "Rank", "Misc" };
		public static final Byte MAX_RANKS = 23;
		/** A passive check counts as this roll. */
		public static final Integer PASSIVE = 10;
		public static final String RANKED = "Ranked";
		public static final String UNRANKED = "Unranked";
		public static final String SHOW_ALL = "Show all";
		public static final String TOTAL_RANKS = "Total ranks";

		/**
		 * Each rank adds one.
		 */
		public Integer getSkillBonus(CreatureTemplate template, int ranks) {
			return ranks;
		}
	}

	public static class Spell {
		public static final Byte MAX_SPELL_LEVEL = 9;
		public static final Byte MAX_DOMAIN_SPELLS = 9;
		public static final Byte DOMAIN_SPELLS_PER_LEVEL = 1;
		/** Domain spells a level for each cleric spell slot: one domain slot per level. */
		public static final Float DOMAIN_SPELL_RATE = 1f;
		public static final Byte KNOWN_SPELL_CATEGORIES = 2;
		public static final Boolean USE_SECONDARY_DOMAIN = Boolean.TRUE;
		public static final String[] GENERIC_SPELL_TABS = { "Spells Memorized", "Spells Known", "Special" };
		public static final String[] WIZARD_SPELL_TABS = { "Spells Memorized", "Spellbook" };
		/** Prepared, known, special, slots. */
		public static final byte[] GENERIC_SPELL_UI = { 0, 1, 2, 3 };
		/** Spell levels cast without using up a slot: none. */
		public static final int[] OVERRIDE_DEBIT_SPELLS = {};
		public static final Boolean OVERRIDE_SPELL_REMOVE_FROM_MEMORY = Boolean.FALSE;

		/**
		 * Bonus spells a day for a high casting ability: for a spell level from 1 up, one more for
		 * each 4 points of the ability's modifier from that level on, e.g. modifier +3 gives one
		 * bonus spell of levels 1 to 3. Cantrips get none.
		 */
		public Integer getBonusSpells(int spellLevel, int abilityScore) {
			int mod = new Ability().getMod(abilityScore);
			// A cantrip, or a modifier below the spell level, gets no bonus. For example, modifier
			// +8 gives 2 bonus spells at level 1 ((8-1)/4+1), 2 at level 4 and 1 at level 5.
			if (spellLevel < 1 || mod < spellLevel)
				return 0;
			return (mod - spellLevel) / 4 + 1;
		}

		public Boolean overrideDebitSpellAtLevel(int level) {
			// OVERRIDE_DEBIT_SPELLS is empty, so this returns FALSE for every level.
			for (int l : OVERRIDE_DEBIT_SPELLS)
				if (l == level)
					return Boolean.TRUE;
			return Boolean.FALSE;
		}
	}

	public static class Duration {
		public static final String INSTANT = "Instant";
		public static final String INFINITE = "Permanent";
		public static final String ROUNDS = "Rounds";
		public static final String MINUTES = "Minutes";
		public static final String HOURS = "Hours";
		public static final String DAYS = "Days";
		public static final String[] ALL = { INSTANT, ROUNDS, MINUTES, HOURS, DAYS, INFINITE };

		/**
		 * A round is 6 seconds: 10 a minute, 600 an hour.
		 */
		public Integer convertToRounds(int duration, String mode) {
			if (ROUNDS.equals(mode))
				return duration;
			if (MINUTES.equals(mode))
				return duration * 10;
			if (HOURS.equals(mode))
				return duration * 600;
			if (DAYS.equals(mode))
				return duration * 14400;
			// Integer.MAX_VALUE is the permanent marker that formatRounds recognises. Any mode not
			// listed, INSTANT included, gives 0.
			if (INFINITE.equals(mode))
				return Integer.MAX_VALUE;
			return 0;
		}

		/**
		 * In the largest unit the rounds fill evenly, e.g. 20 rounds "2 min", 7 rounds "7 rnds".
		 */
		public String formatRounds(int rounds) {
			// This is tested before the modulo checks because MAX_VALUE stands for permanent,
			// which convertToRounds returns for INFINITE.
			if (rounds == Integer.MAX_VALUE)
				return "permanent";
			if (rounds <= 0)
				return "instant";
			// Units are tested from largest to smallest so the biggest even unit wins. 1200 rounds
			// gives "2 hr", not "120 min", and 14400 gives "1 days".
			if (rounds % 14400 == 0)
				return rounds / 14400 + " days";
			if (rounds % 600 == 0)
				return rounds / 600 + " hr";
			if (rounds % 10 == 0)
				return rounds / 10 + " min";
			return rounds + (rounds == 1 ? " rnd" : " rnds");
		}
	}

	public static class ER {
		public static final List<String> LIST = Collections.unmodifiableList(
				Arrays.asList("Acid", "Cold", "Electricity", "Fire", "Sonic"));

		/**
		 * Immunity takes everything; else resistance is subtracted and vulnerability adds half of
		 * what is left; never below 0.
		 */
		public Integer applyResistance(int damage, ResistanceModel model) {
			// Immunity is tested first, so neither resistance nor vulnerability matters for an
			// immune creature.
			if (model.isImmunity())
				return 0;
			int dealt = damage - model.getResistance();
			// Vulnerability applies after resistance, rounding the half down. For example, 20
			// damage with resistance 5 gives 15 + 7 = 22.
			if (model.isVulnerability())
				dealt += dealt / 2;
			return Math.max(0, dealt);
		}

		/**
		 * Appends e.g. "Fire 10", "Immune Cold" or "Vulnerable Fire", "; " between entries.
		 */
		public void formatResistance(String energy, ResistanceModel model, StringBuffer buf) {
			if (model.isImmunity())
				append(buf, "Immune " + energy);
			else if (model.getResistance() > 0)
				append(buf, energy + " " + model.getResistance());
			// Immunity and resistance exclude each other, but vulnerability can be added after
			// either one, e.g. "Fire 5; Vulnerable Fire".
			if (model.isVulnerability())
				append(buf, "Vulnerable " + energy);
		}

		private static void append(StringBuffer buf, String text) {
			// The separator also follows any text the buffer already held before this call.
			if (buf.length() > 0)
				buf.append("; ");
			buf.append(text);
		}
	}

	public static class DR {
		public static final ArrayList<String> LIST = new ArrayList<>(Arrays.asList("Adamantine", "Bludgeoning",
				"Chaotic", "Cold Iron", "Epic", "Evil", "Good", "Lawful", "Magic", "Piercing", "Silver", "Slashing"));
	}

	public static class ATTACK_QUALITIES {
		private static final List<String> PHYSICAL = Arrays.asList("Bludgeoning", "Piercing", "Slashing");
		private static final List<String> BURST = Arrays.asList("Acid", "Cold", "Electricity", "Fire", "Sonic");

		public static final ArrayList<String> LIST = new ArrayList<>(Arrays.asList("Bludgeoning", "Piercing",
				"Slashing", "Acid", "Cold", "Electricity", "Fire", "Sonic", "Adamantine", "Cold Iron", "Silver",
				"Mithral", "Magic", "Epic", "Lawful", "Chaotic", "Good", "Evil", "Nonlethal", "Burst", "Critical",
				"Sneak Attack", "Healing"));

		private static String nameOf(Object quality) {
			// Anything other than a CreatureAttackQuality is matched by its string form; null
			// becomes "null" and matches nothing.
			return quality instanceof CreatureAttackQuality ? ((CreatureAttackQuality) quality).declareName()
					: String.valueOf(quality);
		}

		/**
		 * Whether a quality is a kind of physical damage (whose criticals multiply).
		 */
		public Boolean isPhysical(Object quality) {
			// The comparison ignores case.
			return PHYSICAL.stream().anyMatch(q -> q.equalsIgnoreCase(nameOf(quality)));
		}

		/**
		 * Whether a quality is an energy a burst weapon adds on a critical.
		 */
		public Boolean isBurst(Object quality) {
			return BURST.stream().anyMatch(q -> q.equalsIgnoreCase(nameOf(quality)));
		}
	}

	public static class Attack {
		/** The damage quality that makes a critical roll the dice again (when custom criticals are on). */
		public static final String CRIT_TYPE = "ct_dice";
		public static final String FLANK = "Flanking";

		public String[] getDefenses() {
			return new String[] { "AC", "Flat", "Touch" };
		}
	}

	public static class Defenses {
		public String[] getDefenses() {
			return new String[] { "AC", "Flat", "Touch" };
		}
	}

	public static class Actions {
		public static final String TEXT_ATTACK_ROLL = "ATTACK ROLL";
		public static final String TEXT_CONFIRM_ROLL = "CONFIRMATION";
		public static final Boolean USE_POWERATTACK = Boolean.TRUE;
		public static final Map<String, List<String>> ACTIONS_MAP = new LinkedHashMap<>();
		static {
			// LinkedHashMap keeps the action names in the order they are put in.
			ACTIONS_MAP.put("Action", new ArrayList<>(Arrays.asList("Standard", "Move", "Full-Round", "Swift", "Immediate", "Free")));
		}
	}

	public static class MovementType {
		public static final String[] FULLNAMES = { "Normal", "Walk", "Fly", "Swim", "Climb", "Burrow" };
		public static final HashMap<String, String> ACTIONS = new HashMap<>();
		static {
			// The keys must match FULLNAMES for each movement type to find its verb.
			ACTIONS.put("Normal", "moves");
			ACTIONS.put("Walk", "walks");
			ACTIONS.put("Fly", "flies");
			ACTIONS.put("Swim", "swims");
			ACTIONS.put("Climb", "climbs");
			ACTIONS.put("Burrow", "burrows");
		}
	}

	public static class Money {
		public static final Byte CP = 0, SP = 1, GP = 2, PP = 3;
		public static final String[] NAMES = { "CP", "SP", "GP", "PP" };
	}

	public static class Type {
		public static final String[] NAMES = { "Aberration", "Animal", "Construct", "Dragon", "Elemental", "Fey",
				"Giant", "Humanoid", "Magical Beast", "Monstrous Humanoid", "Ooze", "Outsider", "Plant", "Undead",
				"Vermin" };
	}

	public static class Usage {
		public static final String[] NAMES = { "At Will", "Per Day", "Per Init", "Charge", "Recharge" };
	}

	public static class Template {
		/** Units (squares) a map template may reach, and the step it grows by. */
		public static final Integer TEMPLATE_MAX_UNITS = 100;
		public static final Integer TEMPLATE_STEP = 1;
	}

	public static class Combat {
		/** The most creatures a combat (initiative) holds. */
		public static final Integer MAX = 200;
	}

	public static class Features {
		public static final Map<String, String> CLASSES_MAP = new HashMap<>();
		static {
			CLASSES_MAP.put("Feature", Feature.class.getCanonicalName());
			CLASSES_MAP.put("Spell", GenericSpell.class.getCanonicalName());
		}
	}

	public static class ModifyType {
		/** The bonus types effects use, and whether bonuses of the type stack. */
		public static final Map<String, Boolean> MODIFY_TYPES = new LinkedHashMap<>();
		static {
			// Bonuses of these named types do not stack with each other; only the three types
			// below do.
			for (String t : new String[] { "Alchemical", "Armor", "Competence", "Deflection", "Enhancement", "Inherent",
					"Insight", "Luck", "Morale", "Natural Armor", "Profane", "Racial", "Resistance", "Sacred",
					"Shield", "Size" })
				MODIFY_TYPES.put(t, Boolean.FALSE);
			MODIFY_TYPES.put("Circumstance", Boolean.TRUE);
			MODIFY_TYPES.put("Dodge", Boolean.TRUE);
			MODIFY_TYPES.put("Untyped", Boolean.TRUE);
		}
	}

	public static class ModifyGroupsAndTargets {
		/** What effects can modify, by group; the "AC" targets are in the order of AC.NAMES. */
		public static final Map<String, List<String>> GROUP_TO_TARGET = new LinkedHashMap<>();
		static {
			GROUP_TO_TARGET.put("Ability", new ArrayList<>(Arrays.asList(Ability.NAMES)));
			GROUP_TO_TARGET.put("Saving Throw", new ArrayList<>(Arrays.asList(Save.NAMES)));
			List<String> ac = new ArrayList<>(Arrays.asList(AC.NAMES));
			// "Max Dex" goes after the AC.NAMES entries, so the index of each AC id still points
			// at its own target.
			ac.add("Max Dex");
			GROUP_TO_TARGET.put("AC", ac);
			GROUP_TO_TARGET.put("HP", new ArrayList<>(Arrays.asList("HP", "Temp HP", "Max HP")));
			GROUP_TO_TARGET.put("Speed", new ArrayList<>(Arrays.asList(MovementType.FULLNAMES)));
			GROUP_TO_TARGET.put("ER", new ArrayList<>(ER.LIST));
			GROUP_TO_TARGET.put("Skill Rank", new ArrayList<>());
			GROUP_TO_TARGET.put("Skill Misc", new ArrayList<>());
		}

		public List<String> getGroup(String group) {
			List<String> targets = GROUP_TO_TARGET.get(group);
			// A copy is returned, so callers can change it without touching the shared map. An
			// unknown group gives an empty list.
			return null == targets ? new ArrayList<>() : new ArrayList<>(targets);
		}
	}

	public static class Prefs {
		/** Preferences these rules set when chosen: none beyond the defaults. */
		public static final Map<String, Object> ADDON = new HashMap<>();
	}

	public static class UI {
		/** These rules add no controls of their own to the main view. */
		public JToggleButton[] accessCustomTopRightControls() {
			// Returns an empty array rather than null.
			return new JToggleButton[0];
		}
	}
}
