/*
 * Holds a creature's speeds per movement type, plus a current and previous type and speed used to
 * switch movement modes and undo one step. Total speed for a type is the stored base, plus
 * modifier sums from the owning template's "Speed" group, plus per-type basic mods kept here.
 * Known types come from the rules field "Rules.MovementType.FULLNAMES", or from a fixed list of
 * five when that lookup fails.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.Rules;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreatureSpeeds implements Serializable {
	private static final long serialVersionUID = -2252006165441506786L;
	private static final String MOD_GROUP = "Speed";
	public static final String DEFAULT_TYPE = "Normal";

	public static final int DEFAULT_SPEED = 6;

	/**
	 * Current and previous values form a one-step history: assignLegacySpeed and
	 * assignCurrentSpeedType push the old value into previous, and restoreSpeed copies it back.
	 */
	public String _previousType;
	public int _previousSpeed;
	public String _currentType;
	public int _currentSpeed;

	/**
	 * Basic mods per type, added on top of the base speed; a missing type counts as 0.
	 */
	private Map<String, Integer> mapSpeedMods = new LinkedHashMap<String, Integer>();

	public Map<String, Integer> getMapSpeedMods() {
		return mapSpeedMods;
	}

	public void setMapSpeedMods(Map<String, Integer> mapSpeedMods) {
		this.mapSpeedMods = mapSpeedMods;
	}

	private CreatureTemplate owner;

	/**
	 * Base speed per movement type; a missing type counts as 0.
	 */
	private Map<String, Integer> _mapSpeed = new LinkedHashMap<>();

	public CreatureSpeeds(CreatureTemplate owner) {
		this();
		this.owner = owner;
	}

	@Deprecated
	public CreatureSpeeds() {
		this._currentType = DEFAULT_TYPE;
		this._previousType = DEFAULT_TYPE;
		this._currentSpeed = DEFAULT_SPEED;
		this._previousSpeed = DEFAULT_SPEED;
		this._mapSpeed.put(DEFAULT_TYPE, new Integer(DEFAULT_SPEED));
	}

	/**
	 * Integer division truncates, e.g. 32 feet gives 6 squares.
	 */
	public static int feetToSquares(int feet) {
		return (feet / 5);
	}

	public static List<String> fetchSpeedTypes() {
		List<String> types = new ArrayList<>();
		try {
			types.addAll((ArrayList)Rules.getInstance().getFieldValue("Rules.MovementType.FULLNAMES"));
		} catch (Exception e) {
			// Rules without a movement type list fall back to the hardcoded types.
			types.add(DEFAULT_TYPE);
			types.add("Walk");
			types.add("Fly");
			types.add("Swim");
			types.add("Climb");
		}

		return types;
	}

	private void initBaseMovementTypes() {
	}

	public CreatureTemplate getOwner() {
		return owner;
	}

	public void setOwner(CreatureTemplate owner) {
		this.owner = owner;
	}

	public String getDefaultType() {
		return DEFAULT_TYPE;
	}

	public String getPreviousType() {
		return _previousType;
	}

	public void setPreviousType(String type) {
		this._previousType = type;
	}

	public int getPreviousSpeed() {
		return _previousSpeed;
	}

	public void setPreviousSpeed(int speed) {
		this._previousSpeed = speed;
	}

	public String getCurrentSpeedType() {
		return _currentType;
	}

	public int accessFeatureSpeedBonusForType(String type) {
		// Sums the owner's template modifiers grouped under "Speed" for this type.
		return owner == null ? 0 : owner.getCreatureTemplateModifiers().getSumForModTarget(MOD_GROUP, type);
	}

	public void assignCurrentSpeed(int speed) {
		// Changes only the map entry for the current type; _currentSpeed is left as it was.
		this._mapSpeed.put(_currentType, speed);
	}

	public void assignSpeedMod(String type, int speed) {
		this.mapSpeedMods.put(type, speed);
	}

	public int accessActualSpeed(String type) {
		Integer val = this._mapSpeed.get(type);
		return val == null ? 0 : val;
	}

	public int accessBasicMod(String type) {
		Integer val = this.mapSpeedMods.get(type);
		return val == null ? 0 : val;
	}

	@Deprecated
	public Map<String, Integer> getMapSpeed() {
		return this._mapSpeed;
	}

	@Deprecated
	public void setMapSpeed(Map<String, Integer> mapSpeed) {
		this._mapSpeed = mapSpeed;
	}

	public void assignLegacySpeed(int speed) {
		// Always writes the Normal entry, whatever the current type is.
		this._previousSpeed = this._currentSpeed;
		this._currentSpeed = speed;
		this._mapSpeed.put(DEFAULT_TYPE, speed);
		// Do NOT change current speed type.
	}

	public void assignCurrentSpeedType(String type) {
		if (null == type)
			type = DEFAULT_TYPE;

		this._previousType = this._currentType;
		this._currentType = type;
	}

	public void assignSpeed(String type, int speed) {
		if (null == type)
			type = DEFAULT_TYPE;

		this._mapSpeed.put(type, speed);
	}

	public void restoreSpeed() {
		// Copies previous into current, so a second call right after changes nothing; the restored
		// speed is also written to the map under the restored type.
		this._currentSpeed = this._previousSpeed;
		this._currentType = this._previousType;
		this._mapSpeed.put(_currentType, _currentSpeed);
	}

	public void removeSpeed(String type) {
		while (this._mapSpeed.containsKey(type))
			this._mapSpeed.remove(type);
	}

	/**
	 * Returns the speed for the default type including all of its modifiers. To get the parts
	 * separately, use accessActualSpeed( type ), accessFeatureSpeedBonusForType( type ), and accessBasicMod( type ).
	 */
	public int accessLegacySpeed() {
		return accessSpeedAndAllMods(DEFAULT_TYPE);
	}

	public int accessSpeedAndAllMods(String type) {
		Integer speed = this._mapSpeed.get(type);
		int result = null != speed ? speed.intValue() : 0;
		// E.g. base 6, template bonus 2 and basic mod -1 give 7.
		return result + accessFeatureSpeedBonusForType(type) + accessBasicMod(type);
	}

	public int accessSpeedMods(String type) {
		return accessFeatureSpeedBonusForType(type) + accessBasicMod(type);
	}

	/**
	 * Unlike assignSpeed, a null type is stored as a null key rather than mapped to Normal.
	 */
	public void introduceSpeed(String type, int speed) {
		this._mapSpeed.put(type, speed);
	}
	
	public static class UnknownSpeedException extends Exception {
		public UnknownSpeedException(String speedType) { super("Failed to recognize speedType: "+speedType); }
	}
}
