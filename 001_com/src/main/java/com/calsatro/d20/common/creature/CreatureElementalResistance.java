/*
 * Keeps one ResistanceModel per energy name supplied by the rules list "Rules.ER.LIST", applies
 * those models to damage and formats them as text. Damage and formatting first try scripted rules
 * methods and fall back to built-in arithmetic and wording when those calls throw. The map is
 * rebuilt in rules-list order on construction and in setResistances, and accessResistance adds an
 * empty model for any missing name it is asked for.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.target.Target_CreatureInPlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CreatureElementalResistance implements Serializable {
	private static final long serialVersionUID = 827858869559327058L;

	private LinkedHashMap<String,ResistanceModel> _resistancesMap = new LinkedHashMap<String,ResistanceModel>();

	private List<String> ERQualities;

	public CreatureElementalResistance() {
		ensureAllNamesPresent();
	}

	/**
	 * Keeps existing models for listed names, creates empty ones for new names and drops keys not
	 * in the list, so afterwards the map order follows the rules list.
	 */
	private void ensureAllNamesPresent() {
		LinkedHashMap<String,ResistanceModel> full = new LinkedHashMap<String,ResistanceModel>();
		this.ERQualities = fetchER();
		for( String name : ERQualities) {
			ResistanceModel model = _resistancesMap.containsKey(name) ? _resistancesMap.get(name) : new ResistanceModel();
			full.put(name, model);
		}
		_resistancesMap = full;
	}


	/**
	 * Any failure reading the rules field yields an empty list, which makes
	 * applyElementalResistance and formatER do nothing.
	 */
	public static List<String> fetchER() {
		try {
			List<String> ersLIST = (List<String>) Rules.getInstance().getFieldValue("Rules.ER.LIST");
		return ersLIST;
		} catch (Exception ignorable) {
			List<String> list = new ArrayList<>();
			return list;
		}
	}

	public static final String NO_ER = "none";

	private static int modifyDamageDealt(CreatureAttackDamage damage, int damageDealt, ResistanceModel model, String quality)
	{
		// Case-insensitive, so an attack quality spelled in any case triggers the resistance of
		// that name.
		if(damage.getAttackQualities().stream().anyMatch(quality::equalsIgnoreCase))
			damageDealt = CreatureElementalResistance.applyResistance(damageDealt,model);
		return damageDealt;
	}

	public static int applyResistance(int damageDealt, final ResistanceModel model) {
		try {
			damageDealt = ((Integer) Rules.getInstance().invokeMethod("Rules.ER.applyResistance", damageDealt, model));
		} catch (Exception ignorable) {
		// Fallback: resistance is subtracted first, then vulnerability adds half of what remains
		// with integer division, e.g. 12 damage, resist 5, vulnerable gives 7 + 3 = 10; immunity
		// or a negative result ends at 0.
		damageDealt -= model.getResistance();
			if (model.isVulnerability())
				damageDealt += damageDealt / 2;
			if (model.isImmunity() || damageDealt < 0)
				damageDealt = 0;
		}
		return damageDealt;
	}


	public static int applyElementalResistance(final CreatureAttackDamage damage, final Target_Abstract target, int damageDealt) {
		if (target instanceof Target_CreatureInPlay) {
			CreatureTemplate targetCreature = ((Target_CreatureInPlay) target).getTemplate();
			CreatureElementalResistance ER = targetCreature.getER();

			// Applied once per matching name in list order, so an attack with two matching
			// qualities is reduced twice; looking up the target's model also adds a missing entry
			// to its map.
			for (String quality : fetchER()) {
				damageDealt = modifyDamageDealt(damage, damageDealt,ER.accessResistance(quality),quality);
			}
		}

		return damageDealt;
	}

	private void formatDivider(StringBuffer buf) {
		// The separator goes only between entries, never before the first.
		if (buf.length() > 0)
			buf.append("; ");
	}

	private void formatResistance(String energyName, ResistanceModel model, StringBuffer buf)
	{

		try {
			 Rules.getInstance().invokeMethod("Rules.ER.formatResistance", energyName, model, buf);
		} catch (Exception ignorable) {
			if (model.isImmunity()) {
				formatDivider(buf);
				buf.append("Immune ").append(energyName);
			}
			if (model.isVulnerability()) {
				formatDivider(buf);
				buf.append("Vulnerable ").append(energyName);
			}
			int resistance = model.getResistance();
			if (0 != resistance) {
				formatDivider(buf);
				buf.append("Resist ").append(energyName).append(' ').append(resistance);
			}
		}
	}

	public ResistanceModel accessResistance(String name) {
		ResistanceModel resistance = _resistancesMap.get(name);
		if (null == resistance) {
			resistance = new ResistanceModel();
			_resistancesMap.put(name, resistance);
		}
		return resistance;
	}

	public String formatER() {
		StringBuffer buf = new StringBuffer();
		for (String quality : fetchER())
			formatResistance(quality, accessResistance(quality), buf);
		// Returns "none" when no model contributed any text.
		if (buf.length() == 0)
			return NO_ER;
		return buf.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CreatureElementalResistance) {
			CreatureElementalResistance other = (CreatureElementalResistance)o;
			// Only this map's keys are checked, so other may hold extra entries and still compare
			// equal.
			for (final Map.Entry<String, ResistanceModel> entry : _resistancesMap.entrySet()) {
				ResistanceModel oModel = other._resistancesMap.get(entry.getKey());
				if(null == oModel) return false;
				if(!entry.getValue().equals(oModel)) return false;
			}
			return true; // All _resistancesMap entries found in other
		}
		else
			return false;
	}
	
	@Deprecated
	public LinkedHashMap<String,ResistanceModel> getResistances() { return _resistancesMap; }
	@Deprecated
	public void setResistances(LinkedHashMap<String,ResistanceModel> resistances) { _resistancesMap = resistances; ensureAllNamesPresent(); }
}
