package com.ralvavia.temp_extraction.plugin.feature.model;

import com.ralvavia.temp_extraction.plugin.feature.model.enums.MultApplyType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * How a multiple effect scales with level: the classes whose levels count, the level thresholds
 * ("apply at level"), the value per threshold reached, and whether it repeats or multiplies. The
 * calculated values are filled in when the effect is applied.
 */
public class EffectMultiplyingSettings implements Serializable {

	/**
	 * Changing this breaks reading objects that were already serialized.
	 */
	private static final long serialVersionUID = -4424813717359360370L;

	private double valuePerLevel = 1;
	private List<String> multiplierClassName = new ArrayList<>();
	private List<String> applyAtLevel = new ArrayList<>();
	private MultApplyType multApplyType = MultApplyType.Multiply;
	private boolean stackClassLevels;
	private boolean useFeaturelevel;

	private int cloneId;
	/**
	 * Before calculation, the multiplier is 1 and the class level is 0.
	 */
	private int calculatedMultipler = 1;
	private int calculatedClassLevel;

	/**
	 * New settings start with one class entry, "All", and one threshold, "1".
	 */
	public EffectMultiplyingSettings() {
		multiplierClassName.add("All");
		applyAtLevel.add("1");
	}

	public double getValuePerLevel() {
		return valuePerLevel;
	}

	public void setValuePerLevel(double valuePerLevel) {
		this.valuePerLevel = valuePerLevel;
	}

	public List<String> getMultiplierClassName() {
		// This is the live list, so changes made by callers write straight into the settings.
		return multiplierClassName;
	}

	public void setMultiplierClassName(List<String> multiplierClassName) {
		// Stores a copy, so the caller's list is not shared; null becomes an empty list.
		this.multiplierClassName = multiplierClassName == null ? new ArrayList<>() : new ArrayList<>(multiplierClassName);
	}

	public List<String> getApplyAtLevel() {
		return applyAtLevel;
	}

	public void setApplyAtLevel(List<String> applyAtLevel) {
		this.applyAtLevel = applyAtLevel == null ? new ArrayList<>() : new ArrayList<>(applyAtLevel);
	}

	/**
	 * The thresholds as numbers, ascending; entries that are not numbers are skipped.
	 */
	public List<Integer> getApplyAtLevelInt() {
		List<Integer> levels = new ArrayList<>();
		for (String level : applyAtLevel) {
			try {
				// Entries are trimmed; a null entry fails here and is skipped. Example: ["5", "
				// 1", "x"] gives [1, 5].
				levels.add(Integer.valueOf(level.trim()));
			} catch (NumberFormatException | NullPointerException exc) {
				// not a level
			}
		}
		// Natural ascending order.
		levels.sort(null);
		return levels;
	}

	public MultApplyType getMultApplyType() {
		return multApplyType;
	}

	public void setMultApplyType(MultApplyType multApplyType) {
		this.multApplyType = multApplyType;
	}

	public boolean isStackClassLevels() {
		return stackClassLevels;
	}

	public void setStackClassLevels(Boolean stackClassLevels) {
		// Null counts as false.
		this.stackClassLevels = Boolean.TRUE.equals(stackClassLevels);
	}

	public boolean isUseFeaturelevel() {
		return useFeaturelevel;
	}

	public void setUseFeaturelevel(Boolean useFeaturelevel) {
		this.useFeaturelevel = Boolean.TRUE.equals(useFeaturelevel);
	}

	/**
	 * The settings alone: the clone id and the calculated values, filled in when the effect is
	 * applied, are left out.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof EffectMultiplyingSettings)) return false;
		EffectMultiplyingSettings that = (EffectMultiplyingSettings) o;
		// Only the settings fields; keep these the same as the fields used in hashCode.
		return valuePerLevel == that.valuePerLevel && stackClassLevels == that.stackClassLevels && useFeaturelevel == that.useFeaturelevel
				&& multApplyType == that.multApplyType && Objects.equals(multiplierClassName, that.multiplierClassName)
				&& Objects.equals(applyAtLevel, that.applyAtLevel);
	}

	@Override
	public int hashCode() {
		return Objects.hash(valuePerLevel, multiplierClassName, applyAtLevel, multApplyType, stackClassLevels, useFeaturelevel);
	}

	/**
	 * 0 for the original effect, 2..n for its repeated clones.
	 */
	public int getCloneId() {
		return cloneId;
	}

	public void setCloneId(int cloneId) {
		this.cloneId = cloneId;
	}

	public int getCalculatedMultipler() {
		return calculatedMultipler;
	}

	public void setCalculatedMultipler(int calculatedMultipler) {
		this.calculatedMultipler = calculatedMultipler;
	}

	public int getCalculatedClassLevel() {
		return calculatedClassLevel;
	}

	public void setCalculatedClassLevel(int calculatedClassLevel) {
		this.calculatedClassLevel = calculatedClassLevel;
	}
}
