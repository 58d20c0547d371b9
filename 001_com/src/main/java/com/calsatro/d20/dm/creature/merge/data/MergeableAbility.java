/*
 * Shows and merges one ability score per nested subclass; each subclass only supplies the ability
 * id, looked up by name from Rules. buildContent creates a label plus two read-only fields for the
 * score and its modifier, and updateContent later fills them from an AbilityBundle. peekData and
 * pokeData move bundles to and from a CreatureTemplate, and a click on the row with a target
 * present starts an ability roll using the modifier cached by the last update.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.sengent.jadvanced.event.EliteMouseAdapter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * -127 means uninitialized
 */
abstract class MergeableAbility extends MergeableData<AbilityBundle> {
	static class Str extends MergeableAbility{
		@Override
		protected byte id() {
			// If the Rules lookup throws, the stack trace is printed and 0 is returned, so a
			// failed lookup quietly becomes whichever ability uses id 0; the other five subclasses
			// follow the same pattern.
			byte retv = 0;
			try {
				retv = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.STR");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retv;
		}
	}
	
	static class Dex extends MergeableAbility{
		@Override
		protected byte id() {
			byte retv = 0;
			try {
				retv = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.DEX");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retv;
		}
	}
	
	static class Con extends MergeableAbility{
		@Override
		protected byte id() {
			byte retv = 0;
			try {
				retv = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.CON");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retv;
		}
	}
	
	static class Int extends MergeableAbility{
		@Override
		protected byte id() {
			byte retv = 0;
			try {
				retv = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.INT");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retv;
		}
	}
	
	static class Wis extends MergeableAbility{
		@Override
		protected byte id() {
			byte retv = 0;
			try {
				retv = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.WIS");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retv;
		}
	}
	
	static class Cha extends MergeableAbility{
		@Override
		protected byte id() {
			byte retv = 0;
			try {
				retv = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.CHA");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retv;
		}
	}
	
	/**
	 * id() is not cached: buildContent, the click handler, peekData and pokeData each call it
	 * again, so each call repeats the Rules lookup.
	 */
	protected abstract byte id();
	
	private JTextField _textVal, _textMod;
	
	JComponent buildContent(){
		// Both fields are created here and are only written by updateContent, so buildContent must
		// run before any update or the setText calls there fail on null.
		_textVal = D20LF.F.goBold(buildText());
		_textMod = buildText();
		_textMod.setColumns(3);
		_textMod.setHorizontalAlignment(JTextField.CENTER);
		
		JComponent areaR = LAF.Area.clear(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		areaR.add(_textVal);
		areaR.add(_textMod);
		
		JComponent area = LAF.Area.clear();
		
		try {
			// If the full-name lookup fails, the label is left out but the value and modifier
			// fields are still added on the EAST side.
			String name = (String) Rules.getInstance().invokeMethod("Rules.Ability.getFullName", id());
			area.add(MergeableBox.buildLeftLabel(name),BorderLayout.CENTER);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		area.add(areaR,BorderLayout.EAST);
		
		// hasTarget() is checked once at build time, so a target that appears later gets no click
		// handler. The roll reads _modCalc as it stands at click time, which is the value from the
		// most recent updateContent.
		if (hasTarget())
			area.addMouseListener(new EliteMouseAdapter() {
				protected void leftReleased(MouseEvent me) {
					peekApp().recognizeAbilityRoll(peekTarget(), new AbilityRoll(id(),_modCalc));
				}
			});
		
		return area;
	}
	
	private static JTextField buildText(){
		JTextField text = LAF.Text.field(2);
		text.setEditable(false);
		text.setHorizontalAlignment(JTextField.RIGHT);
		text.setBorder(null);
		text.setOpaque(false);
		return text;
	}

	/**
	 * Example: num 14 with star true gives "*14", with star false gives "14".
	 */
	private static String withStar(int num, boolean star){
		String numWithStar = Integer.toString(num);
		
		if(star)
			numWithStar = '*' + numWithStar;
		
		return numWithStar;
	}
	
	private byte _ability;
	private int _modCalc;
	@Override
	void updateContent(AbilityBundle data){
		this._ability = data._val;
		// -127 shows a single space. Otherwise a star marks a score that differs from its base:
		// val 16 and base 14 show "*16".
		_textVal.setText(_ability == -127 ? " " : withStar(_ability, data._val != data._base));
		try {
			// getMod is called even for -127, and if it throws, _modCalc keeps its previous value.
			_modCalc = (Integer)Rules.getInstance().invokeMethod("Rules.Ability.getMod", _ability);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String mod;
		// Example: a modifier of 2 gives "+2", 0 gives "+0", -1 gives "-1". An uninitialized score
		// shows an empty modifier.
		if(_ability != -127){
			mod = Integer.toString(_modCalc);
			if(_modCalc >= 0)
				mod = "+" + mod;
		}else{
			mod = "";
		}
		_textMod.setText(mod);
	}
	
	@Override
	final AbilityBundle peekData(CreatureTemplate template) {
		byte id = id();
		// The bundle holds the current score, the base score and the mods, in that order, for the
		// same ability id.
		return new AbilityBundle(
			template.getAbilityScore(id),
			template.getAbilityScoreBase(id),
			template.getAbilityScoreMods(id)
		);
	}

	@Override
	final void pokeData(CreatureTemplate template, AbilityBundle data) {
		// Only the base and the mods are written back; the bundle's _val is not passed to the
		// template.
		template.setAbilityScoreBase(id(), data._base, true);
		
		template.setAbilityScoreMods(id(), data._mod);
	}
}
