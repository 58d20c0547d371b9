/*
 * Models a single creature attack: its name, a to-hit value or expression, a list of damage lines,
 * and which abilities feed to-hit and damage. It also holds the critical threat range and
 * multiplier, a style, indices for defense and ammo, and deprecated type and group fields. The
 * ability codes NONE, STR and DEX are static defaults that each construction reloads from Rules.
 * The melee, range, thrown and finesse presets copy those codes into the two ability fields, and
 * the resolve methods turn them into a creature's ability modifiers. equals and hashCode both
 * cover all fourteen instance fields, and makeCopy deep-clones through serialization.
 */
package com.calsatro.d20.common.creature.attack;

import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.evrenix.common.ObjectCommon;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.Named;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CreatureAttack implements Named, Serializable {

	private static final long serialVersionUID = -1459091217277247968L;

	private String parentFeatureId;

	private ValueOrExpression toHit;
	/**
	 * New attacks are named "slam" unless setName is called.
	 */
	private String name = "slam";
	private ArrayList<CreatureAttackDamage> _damages;
	private CreatureAttackType _type;
	private byte _abilityToHit;
	private byte _abilityToDamage;
	private byte _critMinThreat;
	private byte _critMultiplier;
	private boolean _isAttackCascading;
	private CreatureAttackStyle _style;
	private boolean[] _groups;
	private byte _defense;//Index corresponds to all possible bonus listings
	private byte _ammo;

	public void setToHit(final ValueOrExpression toHit) {
		this.toHit = toHit;
	}

	public void setToHit(final byte toHit) {
		this.toHit = new ValueOrExpression(Integer.valueOf(toHit));
	}

	public void setToHit(final short toHit) {
		this.toHit = new ValueOrExpression(Integer.valueOf(toHit));
	}

	public void setToHit(final Integer toHit) {
		this.toHit = new ValueOrExpression(toHit);
	}

	public ValueOrExpression getToHit() {
		return toHit;
	}

	/**
	 * These are shared by every instance. Each constructor call overwrites them from Rules, and if
	 * the lookup throws they keep their current values.
	 */
	private static byte NONE = -127;
	private static byte STR = 0;
	private static byte DEX = 1;

	public CreatureAttack() {

		// A new attack starts with to-hit 0 and a single damage line that has the Bludgeoning
		// quality.
		toHit = new ValueOrExpression(Integer.valueOf(0));

		final CreatureAttackDamage damage = new CreatureAttackDamage();
		damage.addQuality("Bludgeoning");
		_damages = new ArrayList<>();
		_damages.add(damage);

		_type = null;
		// This preset runs before the Rules lookup below, so it uses whatever NONE, STR and DEX
		// held at that moment; on the very first construction those are the initial values above.
		setToMelee();
		// The defaults are a 20-only threat range, a x2 multiplier, a one-hand style, five group
		// flags all false, defense index 0 and ammo 0.
		_critMinThreat = 20;
		_critMultiplier = 2;
		_isAttackCascading = false;
		_style = new CreatureAttackStyle_1Hand();
		_groups = new boolean[5];
		_defense = 0;
		_ammo = 0;

		try {
			NONE = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.NONE");
			STR = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.STR");
			DEX = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.DEX");
		}catch (final Exception e) {
			// On failure the stack trace is printed and construction still completes.
			e.printStackTrace();
		}
	}

	public CreatureAttack makeCopy() {
		// Copies through serialization, which this class supports by implementing Serializable;
		// the result is cast back to CreatureAttack.
		return (CreatureAttack) ObjectLibrary.deepCloneUsingSerialization(this);
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setDamages(final ArrayList<CreatureAttackDamage> damages) {
		this._damages = damages;
	}

	public ArrayList<CreatureAttackDamage> getDamages() {
		return this._damages;
	}

	public String formatDamageDescription() {
		return CreatureAttackDamage.formatDamageDescription(this._damages);
	}

	public int resolveAttackModifier(final CreatureTemplate creature) {
		// NONE means no ability applies, so the result is 0; otherwise the creature supplies the
		// modifier for that ability index. The range preset sets damage to NONE, so ranged damage
		// always resolves to 0 here.
		if (this._abilityToHit == NONE)
			return 0;
		return creature.accessAbilityScoreMod(this._abilityToHit);
	}

	public int resolveDamageModifier(final CreatureTemplate creature) {
		if (this._abilityToDamage == NONE)
			return 0;
		return creature.accessAbilityScoreMod(this._abilityToDamage);
	}

	public void assumeType(final CreatureAttackType type) {
		// Only these four subclasses change the abilities; any other type, including null, leaves
		// them as they were.
		if ( type instanceof CreatureAttackType_Melee )
			this.setToMelee();
		else if ( type instanceof CreatureAttackType_Range )
			this.setToRange();
		else if ( type instanceof CreatureAttackType_Thrown )
			this.setToThrown();
		else if ( type instanceof CreatureAttackType_Finesse )
			this.setToFinesse();
	}

	@Deprecated
	public void setType(final CreatureAttackType type) {
		this.assumeType(type);
		// The type only selects a preset and is not kept, so getType returns null after this call,
		// as it does after construction.
		this._type = null;
	}

	@Deprecated
	public CreatureAttackType getType() {
		return this._type;
	}

	public void setCritMinThreat(final byte threat) {
		// Valid values run from 1 to 20 inclusive; a value of 19, for example, means a threat on
		// 19-20. The multiplier setter does no range check.
		if (threat > 20)
			throw new IllegalArgumentException("Threat must be <= 20");
		if (threat < 1)
			throw new IllegalArgumentException("Threat must be >= 1");

		this._critMinThreat = threat;
	}

	public byte getCritMinThreat() {
		return this._critMinThreat;
	}

	public void setCritMultiplier(final byte multiplier) {
		this._critMultiplier = multiplier;
	}

	public byte getCritMultiplier() {
		return this._critMultiplier;
	}

	public void setAttackCascading(final boolean cascading) {
		this._isAttackCascading = cascading;
	}

	public boolean isAttackCascading() {
		return this._isAttackCascading;
	}

	public void setStyle(final CreatureAttackStyle style) {
		this._style = style;
	}

	public CreatureAttackStyle getStyle() {
		return this._style;
	}

	@Deprecated
	public boolean isInGroup(final int id) {
		// With the default array, only ids 0 to 4 are in range; setGroups can replace the array
		// with one of another length.
		return this._groups[id];
	}

	@Deprecated
	public void setInGroup(final int id, final boolean inGroup) {
		this._groups[id] = inGroup;
	}

	@Deprecated
	public void setGroups(final boolean[] groups) {
		this._groups = groups;
	}

	@Deprecated
	public boolean[] getGroups() {
		return this._groups;
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(this.name);
		// For example, the default attack gives "slam; " followed by the damage description of its
		// single Bludgeoning line.
		buffer.append("; ").append(this.formatDamageDescription());
		return new String(buffer);
	}

	public String formatCritDescription() {
		// Examples: threat 19 with x2 gives "19-20"; threat 20 with x3 gives "x3"; threat 19 with
		// x3 gives "19-20x3"; the defaults, 20 with x2, fall through to the !showThreat branch and
		// give "x2". A multiplier of 1 shows as "Max".
		final boolean showThreat = this._critMinThreat != 20;
		final boolean showMultiplier = this._critMultiplier != 2;

		final String txtThreat = Byte.toString(this._critMinThreat) + "-20";
		String txtMultiplier = "x" + Byte.toString(this._critMultiplier);
		if (txtMultiplier.equalsIgnoreCase("x1"))
			txtMultiplier = "Max";

		if (showThreat && showMultiplier)
			return txtThreat + txtMultiplier;
		else if (showThreat)
			return txtThreat;
		else if (showMultiplier)
			return txtMultiplier;
		else if (!showThreat)
			return txtMultiplier;
		else
			return "";
	}

	public void setToMelee() {
		_abilityToHit = STR;
		_abilityToDamage = STR;
	}

	/**
	 * Ranged attacks add DEX to hit and no ability to damage.
	 */
	public void setToRange() {
		_abilityToHit = DEX;
		_abilityToDamage = NONE;
	}

	public void setToThrown() {
		_abilityToHit = DEX;
		_abilityToDamage = STR;
	}

	/**
	 * This sets the same abilities as setToThrown: DEX to hit and STR to damage.
	 */
	public void setToFinesse() {
		_abilityToHit = DEX;
		_abilityToDamage = STR;
	}

	public String formatAbilityMod() {
		String[] NAMES;
		try {
			// If Rules cannot supply the names, the six-name list below is used.
			NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
		}catch (final Exception e) {
			NAMES = new String[] {"STR", "DEX", "CON", "INT", "WIS", "CHA"};
		}
		final StringBuilder msg = new StringBuilder();
		// An ability is shown by name only when it is not NONE and its index is below the array
		// length; otherwise a '-' is shown. With STR 0, DEX 1 and the fallback names, melee gives
		// "STR/STR" and ranged gives "DEX/-".
		if (this._abilityToHit != NONE && this._abilityToHit < NAMES.length)
			msg.append(NAMES[this._abilityToHit]);
		else
			msg.append('-');
		msg.append('/');
		if (this._abilityToDamage != NONE && this._abilityToDamage < NAMES.length)
			msg.append(NAMES[this._abilityToDamage]);
		else
			msg.append('-');
		return msg.toString();
	}

	public byte getAbilityToDamage() {
		return this._abilityToDamage;
	}

	public byte getAbilityToHit() {
		return this._abilityToHit;
	}

	public void setAbilityToDamage(final byte abilityToDamage) {
		this._abilityToDamage = abilityToDamage;
	}

	public void setAbilityToHit(final byte abilityToHit) {
		this._abilityToHit = abilityToHit;
	}

	public byte getDefense() {
		return this._defense;
	}

	public void setDefense(final byte defense) {
		this._defense = defense;
	}

	public byte getAmmo() {
		return this._ammo;
	}

	public void setAmmo(final byte ammo) {
		this._ammo = ammo;
	}

	/**
	 * Check if a given Creature Attack is Equal to this Creature Attack
	 * @param o Object
	 * @return boolean
	 */
	@Override
	public boolean equals(final Object o)
	{
		if( o instanceof CreatureAttack )
		{
			final CreatureAttack other = (CreatureAttack)o;

			// parentFeatureId, toHit and _type are compared in a null-tolerant way; _damages, name
			// and _style are dereferenced directly on this instance.
			return (this._abilityToDamage == other._abilityToDamage &&
					this._abilityToHit == other._abilityToHit &&
					ObjectCommon.safeEquals(other.getParentFeatureId(), this.getParentFeatureId()) &&
					this._critMinThreat == other._critMinThreat &&
					this._critMultiplier == other._critMultiplier &&
					this._damages.equals(other._damages) &&
					this._defense == other._defense &&
					this._ammo == other._ammo &&
					Arrays.equals(this._groups, other._groups) &&
					this._isAttackCascading == other.isAttackCascading() &&
					this.name.equals(other.name) &&
					this._style.equals(other._style) &&
					ObjectCommon.safeEquals(this.toHit, other.toHit) &&
					ObjectCommon.safeEquals(_type, other._type));
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Mixes the same fourteen fields that equals compares, each with factor 31, so equal
		// attacks get equal hash codes. Only _type and parentFeatureId are checked for null here.
		int result = this.name.hashCode();
		result = 31 * result + this.toHit.hashCode();
		result = 31 * result + this._damages.hashCode();
		result = 31 * result + (this._type != null ? this._type.hashCode() : 0);
		result = 31 * result + (this.parentFeatureId != null ? this.parentFeatureId.hashCode() : 0);
		result = 31 * result + (int) this._abilityToHit;
		result = 31 * result + (int) this._abilityToDamage;
		result = 31 * result + (int) this._critMinThreat;
		result = 31 * result + (int) this._critMultiplier;
		result = 31 * result + (this._isAttackCascading ? 1 : 0);
		result = 31 * result + this._style.hashCode();
		result = 31 * result + Arrays.hashCode(this._groups);
		result = 31 * result + (int) this._defense;
		result = 31 * result + (int) this._ammo;
		return result;
	}

	public String getParentFeatureId() {
		return parentFeatureId;
	}

	public void setParentFeatureId(String parentFeatureId) {
		this.parentFeatureId = parentFeatureId;
	}
}
