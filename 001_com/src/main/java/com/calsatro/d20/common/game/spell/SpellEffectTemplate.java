/*
 * Describes one spell effect: its name, duration and duration mode, saving throw and modifiers.
 * Duration-mode names and conversions are fetched from the Rules singleton by field or method
 * name. Each full-constructor call reloads the shared INSTANT and INFINITE strings. Conversions
 * and formatting that fail are printed and replaced by a fallback value.
 */
package com.calsatro.d20.common.game.spell;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.effect.EffectModifiers;

import java.io.Serializable;

public final class SpellEffectTemplate implements Serializable {
	private static final long serialVersionUID = 8843550364063721984L;

	/**
	 * Shared by all instances and overwritten on each full construction; isInstant, isInfinite and
	 * accessDurationInRounds compare the mode against them.
	 */
	private static String INSTANT = "", INFINITE = "";

	/**
	 * Sentinel -1 for "no duration" and "no save", tested by accessDurationInRounds and
	 * hasSavingThrow.
	 */
	public static final int NO_DURATION = -1, NO_SAVE = -1;

	private String _name;

	private int _duration;
	public String _durationMode;

	private int _saveDC;
	private byte _saveType;
	private String _saveResult;
	private short _spellResistanceRoll;

	private EffectModifiers _effectModifiers;

	public SpellEffectTemplate(final String name, final int duration, final int saveDC, final byte saveType, final String saveResult, final EffectModifiers effectModifiers) {
		_name = name;

		try {
			INSTANT = (String)Rules.getInstance().getFieldValue("Rules.Duration.INSTANT");
			INFINITE = (String)Rules.getInstance().getFieldValue("Rules.Duration.INFINITE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Duration must be positive unless it equals NO_DURATION: 0 or -2 throw, while -1 and 3
		// are accepted.
		if (duration != NO_DURATION && duration < 1)
			throw new IllegalArgumentException("Duration must start > 0");
		_duration = duration;
		// Every template built this way starts in the instant mode; setDurationMode changes it.
		_durationMode = INSTANT;

		_saveDC = saveDC;
		_saveType = saveType;
		_saveResult = saveResult;

		_effectModifiers = effectModifiers;
	}

	public static SpellEffectTemplate buildDefault() {
		// Default template: no duration, no save, "?" as name and save result, and fresh
		// modifiers.
		final byte save = 0x00;
		return new SpellEffectTemplate("?", NO_DURATION, NO_SAVE, save, "?", new EffectModifiers());
	}

	public String getName() {
		return _name;
	}

	public boolean hasDuration() {
		return !isInstant() && !isInfinite();
	}

	public int getDuration() {
		return _duration;
	}

	public boolean isInstant() {
		return INSTANT.equals(_durationMode);
	}

	public boolean isInfinite() {
		return INFINITE.equals(_durationMode);
	}

	/**
	 * Returns -1 for NO_DURATION and Integer.MAX_VALUE for the infinite mode. Otherwise it returns
	 * the Rules conversion of duration and mode, and a failed conversion also yields -1.
	 */
	public int accessDurationInRounds() {
		if (_duration == NO_DURATION)
			return -1;

		if (INFINITE.equals(_durationMode))
			return Integer.MAX_VALUE;

		try {
			Object o = Rules.getInstance().invokeMethod("Rules.Duration.convertToRounds", _duration, _durationMode);
			return (Integer)o;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	public boolean hasSavingThrow() {
		return _saveDC != NO_SAVE;
	}

	public int getSaveDC() {
		return _saveDC;
	}

	public byte getSaveType() {
		return _saveType;
	}

	public String getSaveResult() {
		return _saveResult;
	}

	public EffectModifiers getEffectModifiers() {
		return _effectModifiers;
	}

	public short getSpellResistanceRoll() {
		return _spellResistanceRoll;
	}

	public void setEffectModifiers(EffectModifiers mod) {
		_effectModifiers = mod;
	}

	public void setDuration(int duration) {
		_duration = duration;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setSaveDC(int saveDC) {
		_saveDC = saveDC;
	}

	public void setSaveResult(String saveResult) {
		_saveResult = saveResult;
	}

	public void setSaveType(byte saveType) {
		_saveType = saveType;
	}

	public void setSpellResistanceRoll(short spellResistanceRoll) {
		_spellResistanceRoll = spellResistanceRoll;
	}

	/**
	 * Leaves every field at its Java default, including a null duration mode, and does not reload
	 * INSTANT or INFINITE.
	 */
	public SpellEffectTemplate() {
	}

	public String getDurationMode() {
		return _durationMode;
	}

	public void setDurationMode(String durationMode) {
		_durationMode = durationMode;
	}

	/**
	 * Formats the count from accessDurationInRounds, so -1 and Integer.MAX_VALUE also reach the
	 * Rules formatter; on failure the string stays as initialised.
	 */
	public String formatDuration() {
		String format = "";
		try {
			format = (String) Rules.getInstance().invokeMethod("Rules.Duration.formatRounds", accessDurationInRounds());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return format;
	}

	/**
	 * Joins the DC, the save-type name from Rules and the save result with spaces; DC 15, "Will"
	 * and "half" give "DC 15 Will half". If the name lookup fails, that part stays as initialised.
	 */
	public String formatSave() {
		String name = "";
		try {
			name = (String) Rules.getInstance().invokeMethod("Rules.Save.getName", Byte.valueOf(_saveType));
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer msg = new StringBuffer("DC ");
		msg.append(_saveDC).append(' ').append(name);
		msg.append(' ').append(_saveResult);
		return msg.toString();
	}
}
