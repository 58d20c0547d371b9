/*
 * Holds one creature skill with base ranks and misc, plus display adjustments rankMod and miscMod,
 * and computes the skill's check bonus. The template overload adds total rank, ability modifier,
 * base misc and any applicable skill penalty. It asks the Rules hooks first and falls back to
 * plain values when a hook call fails. The in-play overload then adds modifiers from the
 * creature's effects, merging those of the same type by stacking or by largest magnitude.
 */
package com.calsatro.d20.common.game.skill;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.SkillPenalty;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.common.game.effect.EffectModifiersSkills;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class GenericSkill
		extends GenericSkillTemplate implements Serializable {
	private static final long serialVersionUID = -5976868679719267089L;

	private short _ranks;
	private short _misc;

	/**
	 * Used to populate the rank and misc columns in the creature sheet skill table
	 */
	private Integer rankMod = 0;
	private Integer miscMod = 0;

	private String parentFeatureId;

	public String getParentFeatureId() {
		return parentFeatureId;
	}

	public void setParentFeatureId(String parentFeatureId) {
		this.parentFeatureId = parentFeatureId;
	}

	public GenericSkill(String name, byte ability,
	                    String group) {
		super(name, ability, group);
		_ranks = 0;
		_misc = 0;
	}

	public GenericSkill(String encoded)
			throws MalformedSkillException {
		// -127 marks "no ability", and getCurrentBonus skips the ability modifier for it. The
		// encoded form is name|ability|ranks|misc, where the ability and the ranks-and-misc pair
		// are optional.
		this("?", (byte) -127, null);

		StringTokenizer sToke = new StringTokenizer(encoded, "|");

		try {
			String name = sToke.nextToken();
			setName(name);
		} catch (Exception e) {
			throw new MalformedSkillException(
					"Aborted because encoded missing first token (Name)");
		}

		if (sToke.hasMoreTokens()) {
			byte ability = decodeAbility(sToke.nextToken());
			setAbility(ability);

			// Ranks and misc are read as a pair; a third token without a fourth makes nextToken
			// throw NoSuchElementException.
			if (sToke.hasMoreTokens()) {
				_ranks = decodeShort("Ranks", sToke.nextToken());
				_misc = decodeShort("Misc", sToke.nextToken());
			}
		}
	}

	public GenericSkill(GenericSkillTemplate mirror, short ranks, short misc) {
		super(mirror.getName(), mirror.getAbility(), mirror.getGroup());
		_ranks = ranks;
		_misc = misc;
	}

	private short decodeShort(String type, String encoded)
			throws MalformedSkillException {
		try {
			return Short.parseShort(encoded);
		} catch (NumberFormatException nfe) {
			throw new MalformedSkillException(
					"Aborted because invalid of type: " + type + " with value: " + encoded);
		}
	}

	public void setRanks(short ranks) {
		_ranks = ranks;
	}

	public short getRanks() {
		return _ranks;
	}

	public void setMisc(short misc) {
		_misc = misc;
	}

	public short getMisc() {
		return _misc;
	}

	private int applySkillPenalty(CreatureTemplate template, int bonus) {
		SkillPenalty skillPenalty = template.getSkillPenalty();
		// The penalty is added as given, so its sign comes from SkillPenalty, and it counts only
		// when it applies to this skill's ability.
		if (skillPenalty.applicable(getAbility()))
			bonus += skillPenalty.getPenalty();

		return bonus;
	}

	public int getCurrentBonus(CreatureTemplate template) {
		int bonus = 0;

		try {
			// Uses the total rank (ranks plus rankMod). A total of zero skips the hook and leaves
			// 0, and a failing hook falls back to the raw total.
			if (getTotalRank() != 0)
				bonus = (Integer) Rules.getInstance().invokeMethod("Rules.Skill.getSkillBonus", template,
						getTotalRank());
		} catch (Exception e) {
			bonus = getTotalRank();
		}

		byte ability = getAbility();
		if (ability != -127) {
			byte creaturesAbility = template.getAbilityScore(ability, false);
			// -127 from the template also means no score, so no ability modifier is added then.
			if (creaturesAbility != -127) {
				try {
					bonus += (Integer) Rules.getInstance().invokeMethod("Rules.Ability.getMod", new Byte(creaturesAbility));
				} catch (Exception e) {
					bonus += template.getAbilityScoreMods(ability);
				}
			}
		}

		// Adds the base misc only, not miscMod. Example with the fallbacks: rank 4, ability mod
		// +2, misc 1 and an applicable -2 penalty give 4 + 2 + 1 - 2 = 5.
		bonus += _misc;

		bonus = applySkillPenalty(template, bonus);

		return bonus;
	}

	public int getCurrentBonus(AbstractCreatureInPlay ctr) {
		int bonus = 0;

		// the template bonus already includes the skill penalty
		bonus += getCurrentBonus(ctr.getTemplate());

		// Effect modifiers are skipped entirely when the creature has none, which also keeps the
		// assertion in resolveSkillModifiers true.
		if (ctr.hasEffects())
			bonus += resolveSkillModifiers(ctr);

		return bonus;
	}

	private int resolveSkillModifiers(AbstractCreatureInPlay ctr) {
		assert (ctr.hasEffects());

		Map<Integer, Integer> toApply = new HashMap<Integer, Integer>();
		for (GenericEffectModel effect : ctr.getEffects()) {
			LoggingManager.debug(GenericSkill.class, "Considering modifiers for: " + effect);
			EffectModifiersSkills skillModifiers = effect.getEffectModifiers().getSkillModifiers();

			// Each effect contributes at most one modifier: the one stored under the null key is
			// taken first, else the one under this skill's name.
			EffectScoreModifier modifier = skillModifiers.peekModifier(null);
			if (null == modifier)
				modifier = skillModifiers.peekModifier(getName());
			if (null == modifier)
				continue;

			int rawType = modifier.getType();
			Integer type = rawType;
			Integer existing = toApply.get(type);

			int newModVal = modifier.getModifier();
			if (null == existing) {
				LoggingManager.debug(GenericSkill.class, "Introducing: " + newModVal);
				toApply.put(type, newModVal);
			} else {
				int rawExisting = existing;
				// Types 0, 3 and 6 add up. Any other type keeps only the value of largest
				// magnitude, and on a tie the earlier one stays. Example: type 0 with +1 and +2
				// gives 3, and type 1 with +2 and -3 gives -3, so the total is 0.
				switch (rawType) {
					// On stackable types, add them
					case 0:
					case 3:
					case 6:
						LoggingManager.debug(GenericSkill.class, "Stacking: " + newModVal + " with: " + rawExisting);
						toApply.put(type, newModVal + rawExisting);
						break;

					// Otherwise choose the one with the largest magnitude
					default:
						if (Math.abs(newModVal) > Math.abs(rawExisting)) {
							LoggingManager.debug(GenericSkill.class, "Replacing: " + rawExisting + " with: " + newModVal);
							toApply.put(type, newModVal);
						} else
							LoggingManager.debug(GenericSkill.class, "Ignoring: " + newModVal + " because of pre-existing: " + rawExisting);
				}
			}
		}

		// After the per-type merge, the results of different types are summed.
		int bonus = 0;
		for (Integer aBonus : toApply.values()) {
			bonus += aBonus;
		}
		LoggingManager.debug(GenericSkill.class, "Total skill bonus: " + bonus);
		return bonus;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof GenericSkill)) return false;
		if (!super.equals(o)) return false;

		GenericSkill skill = (GenericSkill) o;

		// Equality and hashCode add ranks and misc to the superclass fields; rankMod and miscMod
		// are left out.
		if (_ranks != skill._ranks) return false;
		if (_misc != skill._misc) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + _ranks;
		result = 31 * result + _misc;
		return result;
	}

	/**
	 * Rank modification used exclusively by the Creature Sheet skill table
	 *
	 * @return The rank mod associated with this skill
	 */
	public Integer getRankMod() {
		return rankMod;
	}

	public void setRankMod(Integer rankMod) {
		this.rankMod = rankMod;
	}

	/**
	 * Misc modification used exclusively by the Creature Sheet skill table
	 *
	 * @return The misc mod associated with this skill
	 */
	public Integer getMiscMod() {
		return miscMod;
	}

	public void setMiscMod(Integer miscMod) {
		this.miscMod = miscMod;
	}

	/**
	 * @return The misc value plus its misc modification
	 */
	public short getTotalMisc() {
		// Narrowed to short, so a sum outside the short range wraps around.
		return (short) (_misc + miscMod);
	}

	/**
	 * @return The ranks plus their rank modification
	 */
	public short getTotalRank() {
		return (short) (_ranks + rankMod);
	}

	@Deprecated
	public GenericSkill() {
		_ranks = 0;
		_misc = 0;
	}
}
