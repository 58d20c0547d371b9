/*
 * Holds score modifiers for saving throws, labelled with ability names chosen through the
 * save-to-ability map in the Rules registry. The constructor builds one modifier per ability name.
 * refreshSaves re-reads the map and grows the array when the map has more entries, and accessSave
 * runs it before every read, so the three named accessors and toString see the current size. A
 * failed lookup prints a stack trace and leaves the prior value in place.
 */
package com.calsatro.d20.common.game.effect;

import com.calsatro.d20.common.Rules;

import java.io.Serializable;
import java.util.Arrays;

public final class EffectModifierSaves
implements EffectConstants, Serializable {
	private static final long serialVersionUID = -4618427249375054391L;
	private EffectScoreModifier[] _saves;
	
	/**
	 * NAMES fixes the array length; MAP gives, for each save index, which ability name labels it.
	 */
	private String[] NAMES = new String[0]; 
	private byte[] MAP = new byte[0];
	
	public EffectModifierSaves() {
		try{
			NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
			MAP = (byte[]) Rules.getInstance().getFieldValue("Rules.Save.MAP");
		} catch(Exception e){
			e.printStackTrace();
		}
		_saves = new EffectScoreModifier[NAMES.length];
		for(byte i = 0; i < NAMES.length; i++) {
			EffectScoreModifier mod;
			// Indices past the end of MAP fall back to the ability name at the same index, so with
			// three map entries, index 4 is labelled NAMES[4].
			if (i > MAP.length -1)
			{
				mod = new EffectScoreModifier(NAMES[i]);
			}else {
				mod = new EffectScoreModifier(NAMES[MAP[i]]);
			}
			if(null != mod) _saves[i] = mod;
		}
	}
	public void refreshSaves(){
		try{
			MAP = (byte[]) Rules.getInstance().getFieldValue("Rules.Save.MAP");
		} catch(Exception e){
			e.printStackTrace();
		}
		// The array only grows, never shrinks: existing modifiers are copied to the front and the
		// new tail slots receive a modifier labelled "0".
		if ( _saves.length < MAP.length){
			EffectScoreModifier[] newSaves = new EffectScoreModifier[MAP.length];
			Arrays.fill(newSaves,new EffectScoreModifier("0"));
			System.arraycopy(_saves,0,newSaves,0,_saves.length);
			_saves = new EffectScoreModifier[MAP.length];
			System.arraycopy(newSaves,0,_saves,0,newSaves.length);

		}
	}
	public EffectScoreModifier accessSave(byte id)
	{
		String className = new Exception().getStackTrace()[1].getClassName();
		String methodName = new Exception().getStackTrace()[1].getMethodName();
		String methodNameBelow = new Exception().getStackTrace()[0].getClassName();

		refreshSaves();
		// An id past the end returns the last entry instead of throwing.
		if(id >= _saves.length) return _saves[_saves.length-1];
		return _saves[id];
	}
	public EffectScoreModifier accessFortSave() {
		byte SAVE = 0;
		try{
			SAVE = (Byte) Rules.getInstance().getFieldValue("Rules.Save.FORT");
		} catch(Exception e){
			e.printStackTrace();
		}
		return accessSave(SAVE);
	}
	public EffectScoreModifier accessReflexSave(){
		byte SAVE = 0;
		try{
			SAVE = (Byte) Rules.getInstance().getFieldValue("Rules.Save.REF");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return accessSave(SAVE);
	}
	public EffectScoreModifier accessWillSave(){
		byte SAVE = 0;
		try{
			SAVE = (Byte) Rules.getInstance().getFieldValue("Rules.Save.WILL");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return accessSave(SAVE);
	}
	public EffectScoreModifier[] getSaves() {return _saves;}
	public String toString() {
		String modifier;
		String saveString = "";
		// When a later lookup throws, SAVE keeps the previous id, so a failed REF lookup renders
		// the Fort modifier under "REF".
		byte SAVE = 0;
		try{
			SAVE = (Byte) Rules.getInstance().getFieldValue("Rules.Save.FORT");
		} catch(Exception e){
			e.printStackTrace();
		}

		modifier = accessSave(SAVE).toString();
		if(modifier.length()!= 0) {
			saveString = "FORT:" +modifier;
		}
		try{	
			SAVE = (Byte) Rules.getInstance().getFieldValue("Rules.Save.REF");
		} catch(Exception e){
			e.printStackTrace();
		}
		modifier = accessSave(SAVE).toString();
		if(modifier.length()!= 0) {
			if (saveString.length() > 0)
			{
				saveString += "|";
			}
			saveString += "REF:" +modifier;
		}
		try{	
			SAVE = (Byte) Rules.getInstance().getFieldValue("Rules.Save.WILL");
		} catch(Exception e){
			e.printStackTrace();
		}
		modifier = accessSave(SAVE).toString();
		if(modifier.length()!= 0) {
			if (saveString.length() > 0)
			{
				saveString += "|";
			}
			saveString += "WILL:" +modifier;
		}
		return saveString;
	}
	public void setSaves(EffectScoreModifier[] saves) {_saves = saves;}
}
