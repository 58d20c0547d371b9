/*
 * Holds one score modifier per ability, with the list of abilities and their indices read at run
 * time from the Rules field registry rather than fixed here. The constructor sizes the array from
 * the full names. Each named accessor looks up its index under a "Rules.Ability.*" key and passes
 * it to accessModifier. toString pairs the short names with the ID list to label each non-empty
 * modifier.
 */
package com.calsatro.d20.common.game.effect;

import com.calsatro.d20.common.Rules;

import java.io.Serializable;

public final class EffectModifierAbilityScores
implements EffectConstants, Serializable {
	private static final long serialVersionUID = -6183237801900712979L;
	
	/**
	 * Static, so each construction overwrites it for all instances; if the lookup fails it keeps
	 * its last value, empty at first, which leaves this object with zero modifiers.
	 */
	private static String[] FULL_NAMES = new String[0];
	private EffectScoreModifier[] _mods;
	
	public EffectModifierAbilityScores() {

		try{
			FULL_NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.FULL_NAMES");
		} catch(Exception e){
			e.printStackTrace();
		}

		_mods = new EffectScoreModifier[FULL_NAMES.length];
		for (int i = 0; i < FULL_NAMES.length; i++) {
			_mods[i] = new EffectScoreModifier(FULL_NAMES[i]);
		}
	}
	
	public EffectScoreModifier accessStr() {
		// Stays 0 when the lookup throws, so a failed lookup returns the modifier at index 0.
		byte STAT = 0;
		try{
			STAT = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.STR");
		} catch(Exception e){
			e.printStackTrace();
		}
		return (accessModifier(STAT));
	}
	public EffectScoreModifier accessDex() {
		byte STAT = 0;
		try{
			STAT = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.DEX");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return (accessModifier(STAT));
	}
	public EffectScoreModifier accessCon() {
		byte STAT = 0;
		try{
			STAT = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.CON");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return (accessModifier(STAT));
	}
	public EffectScoreModifier accessInt() {
		byte STAT = 0;
		try{
			STAT = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.INT");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return (accessModifier(STAT));
	}
	public EffectScoreModifier accessWis() {
		byte STAT = 0;
		try{
			STAT = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.WIS");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return (accessModifier(STAT));
	}
	public EffectScoreModifier accessChr() {
		byte STAT = 0;
		try{
			STAT = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.CHA");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return (accessModifier(STAT));
	}
	/**
	 * Indexes straight into the array; a code outside 0 to length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public EffectScoreModifier accessModifier(byte code) {return _mods[code];} 
	public EffectScoreModifier[] getMods() {return _mods;}
	public String toString() {
		String modifier;
		String abilityString = "";
		String[] NAMES = new String[0];
		byte[] IDS = new byte[0];
		
		try{
			NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
			IDS = (byte[]) Rules.getInstance().getFieldValue("Rules.Ability.IDS");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		// NAMES[i] labels the modifier at IDS[i], so both lists must share one order. With IDS
		// {0,1} and only index 1 non-empty, the result is NAMES[1] + ":" + its text. If the lookup
		// throws, IDS stays empty and the result is "".
		for(byte i= 0; i < IDS.length; i++) {
			modifier = accessModifier(IDS[i]).toString();
			if(modifier.length()!= 0) { 
				if (abilityString.length() > 0)
				{
					abilityString += "|";
				}
				abilityString += NAMES[i] +":" +modifier;
			}
		}
		return abilityString;
	}
	public void setMods(EffectScoreModifier[] mods) {_mods = mods;}
}
