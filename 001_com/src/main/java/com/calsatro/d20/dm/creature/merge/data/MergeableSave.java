/*
 * Shows one saving throw of a creature as a labeled byte value and, on click, sends a roll of it
 * to the app for the current target. Each nested subclass fixes the save index through id(), which
 * selects the save for the label lookup, for reading and writing the template, and for the roll's
 * name. updateContentMore stores the last value shown, and doClick rolls with that value.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.dice.SavingThrow;

import javax.swing.JLabel;

abstract class MergeableSave extends MergeableLabeledValue<Byte> {

	private Byte _data;
	
	@Override
	protected String peekLabelText() {
		// If the rules call throws, the exception is swallowed and the label falls back to "'".
		String retv = "'";
		try {
			retv = (String) Rules.getInstance().invokeMethod("Rules.Save.getFullName", id());
		}catch(Exception ok) {}
		return retv;
	}
	
	@Override
	protected void updateContentMore(JLabel label, Byte data) {
		_data = data;
	}
	
	@Override
	Byte peekData(CreatureTemplate template) {
		byte retv = template.getSave(id());
		// -127 marks a save that is not defined
		if(retv != -127) return Byte.valueOf(retv);
		return null;
	}
	
	@Override
	void pokeData(CreatureTemplate template, Byte data) {
		// A null data value is passed straight to setSave.
		template.setSave(id(), data);
	}
	
	protected abstract byte id();
	
	@Override
	protected void doClick() {
		String name = "'";
		try {
			name = (String) Rules.getInstance().invokeMethod("Rules.Save.getFullName", id());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The roll uses the value last passed to updateContentMore, not a fresh read from the
		// template.
		SavingThrow save = new SavingThrow(name, _data.byteValue());
		peekApp().useAsSavingThrowListener(peekTarget()).recognizeSavingThrow(save);
	}
	
	/**
	 * Each subclass differs only in the index 0 to 5 that it returns from id().
	 */
	static final class SaveZero extends MergeableSave { @Override protected byte id() { return 0; } }
	static final class SaveOne extends MergeableSave { @Override protected byte id() { return 1; } }
	static final class SaveTwo extends MergeableSave { @Override protected byte id() { return 2; } }
	static final class SaveThree extends MergeableSave { @Override protected byte id() { return 3; } }
	static final class SaveFour extends MergeableSave { @Override protected byte id() { return 4; } }
	static final class SaveFive extends MergeableSave { @Override protected byte id() { return 5; } }
}
