/*
 * Ability tab of the attack editor: two combos choose the ability used for to-hit and for damage.
 * Index 0 holds the rules' name for no ability, and index i+1 stands for ability code i.
 * buildContent maps stored codes to indices, and commitCombo maps indices back to codes. Both read
 * NAMES and NONE, which are static and reloaded from Rules on each build.
 */
package com.calsatro.d20.common.creature.view.attack.editor;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.attack.CreatureAttack;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class CreatureAttackEditorGump_Type extends CreatureAttackEditorGump {
	private JComboBox _comboAbilToHit;
	private JComboBox _comboAbilToDmg;
	private static String[] NAMES;
	private static byte NONE;

	@Override
	protected JComponent buildContent() {
		final byte abilToHit = _attack.getAbilityToHit();
		final byte abilToDamage = _attack.getAbilityToDamage();
		String none = "None";
		
		// If a lookup fails, the stack trace is printed, none stays "None", and NAMES and NONE
		// keep whatever values they held before.
		try {
			NAMES = (String[])Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
			NONE = (Byte)Rules.getInstance().getFieldValue("Rules.Ability.NONE");
			none = (String)Rules.getInstance().invokeMethod("Rules.Ability.getName", NONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With six names the array has seven slots: the none entry at 0 and the names at 1 through
		// 6.
		final String[] abilities = new String[NAMES.length + 1];
		System.arraycopy(NAMES, 0, abilities, 1, NAMES.length);
		abilities[0] = none;

		_comboAbilToHit = D20LF.Spcl.combo(abilities);
		_comboAbilToDmg = D20LF.Spcl.combo(abilities);

		// Code c selects index c+1. NONE, or a code past the end of the list, leaves the combo's
		// initial selection.
		if (abilToHit != NONE)
			if (abilToHit + 1 < abilities.length)
				_comboAbilToHit.setSelectedIndex(abilToHit + 1);
		if (abilToDamage != NONE)
			if (abilToDamage + 1 < abilities.length)
				_comboAbilToDmg.setSelectedIndex(abilToDamage + 1);

		final String[] texts = new String[] { "To Hit", "To Dmg" };
		final JComponent[] content = new JComponent[] { _comboAbilToHit, _comboAbilToDmg };

		return D20LF.Pnl.labeled(texts, content);
	}

	@Override
	protected void commit(CreatureAttack attack) {
		attack.setAbilityToHit(commitCombo(_comboAbilToHit));
		attack.setAbilityToDamage(commitCombo(_comboAbilToDmg));
	}

	/**
	 * Inverse of the mapping in buildContent: index 0 gives NONE, and index 3 gives ability code
	 * 2.
	 */
	private byte commitCombo(JComboBox combo) {
		final int selected = combo.getSelectedIndex();
		if (selected == 0)
			return NONE;

		byte value = (byte) (selected - 1);		// index 0 is the None option
		
		return value;
	}
}
