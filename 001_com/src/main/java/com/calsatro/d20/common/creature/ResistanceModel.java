package com.calsatro.d20.common.creature;

import java.io.Serializable;

/**
 * A creature's defence against one energy: an amount of resistance subtracted from the damage, or
 * (rules that halve it) the resist flag, immunity, or vulnerability.
 */
public class ResistanceModel implements Serializable {
	private static final long serialVersionUID = 4913106014359226405L;

	private int _resistance;
	private boolean _resist;
	private boolean _immunity;
	private boolean _vulnerability;

	public int getResistance() {
		return _resistance;
	}

	public void setResistance(int resistance) {
		_resistance = resistance;
	}

	public boolean isResist() {
		return _resist;
	}

	public void setResist(boolean resist) {
		_resist = resist;
	}

	public boolean isImmunity() {
		return _immunity;
	}

	public void setImmunity(boolean immunity) {
		_immunity = immunity;
	}

	public boolean isVulnerability() {
		return _vulnerability;
	}

	public void setVulnerability(boolean vulnerability) {
		_vulnerability = vulnerability;
	}

	/**
	 * True when the model changes anything.
	 */
	public boolean isRelevant() {
		// Only a positive resistance counts; zero or a negative value with no flag set changes
		// nothing.
		return _immunity || _vulnerability || _resist || _resistance > 0;
	}

	@Override
	public boolean equals(Object o) {
		// Null and other types are unequal; only the four fields are compared.
		if (!(o instanceof ResistanceModel))
			return false;
		ResistanceModel m = (ResistanceModel) o;
		return _resistance == m._resistance && _resist == m._resist && _immunity == m._immunity
				&& _vulnerability == m._vulnerability;
	}

	@Override
	public int hashCode() {
		// Resistance times 8 plus one bit per flag, e.g. resistance 5 with resist and immunity
		// gives 40 + 4 + 2 = 46.
		return _resistance * 8 + (_resist ? 4 : 0) + (_immunity ? 2 : 0) + (_vulnerability ? 1 : 0);
	}
}
