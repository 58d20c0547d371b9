/*
 * Holds the armor-class bonuses of one effect as separate score modifiers, one per bonus kind plus
 * three custom slots, and renders the non-empty ones as a pipe-separated string. The constructor
 * builds every modifier with the label "AC" and gives each a distinct numeric type code. The
 * getters hand out the live objects, so callers change bonuses in place, while the setters replace
 * whole slots. toString walks the fixed slots in a set order and then the custom array, skipping
 * any whose own text is empty.
 */
package com.calsatro.d20.common.game.effect;

import java.io.Serializable;

public final class EffectModifierAC
implements EffectConstants, Serializable{
	private static final long serialVersionUID = -2710599074579326147L;
	
	private EffectScoreModifier
		_armorModifier = new EffectScoreModifier("AC"),
		_shieldModifier = new EffectScoreModifier("AC"),
		_naturalModifier = new EffectScoreModifier("AC"),
		_deflectionModifier = new EffectScoreModifier("AC"),
		_luckModifier = new EffectScoreModifier("AC"),
		_dodgeModifier = new EffectScoreModifier("AC"),
		_unnamedModifier = new EffectScoreModifier("AC");
	/**
	 * Three extra slots; the array's length drives both the construction loop and the index
	 * numbers written by toString.
	 */
	private EffectScoreModifier[] _customModifier = new EffectScoreModifier[3];
	
	public EffectModifierAC() {
		// The custom array must be filled before the setType calls below, since they index into
		// it.
		for (int i = 0; i < _customModifier.length; i++) {
			_customModifier[i] = new EffectScoreModifier("AC");
		}
		_armorModifier.setType(2);
		_shieldModifier.setType(17);
		_naturalModifier.setType(12);
		_deflectionModifier.setType(5);
		_luckModifier.setType(10);
		_dodgeModifier.setType(6);
		_unnamedModifier.setType(0);
		_customModifier[0].setType(19);
		_customModifier[1].setType(20);
		_customModifier[2].setType(21);
	}
	
	public EffectScoreModifier getArmorModifier() {return _armorModifier;}
	public void setArmorModifier(EffectScoreModifier armor) {_armorModifier = armor;}
	
	public EffectScoreModifier getShieldModifier() {return _shieldModifier;}
	public void setShieldModifier(EffectScoreModifier shield) {_shieldModifier = shield;}
	
	public EffectScoreModifier getNaturalModifier() {return _naturalModifier;}
	public void setNaturalModifier(EffectScoreModifier natural) {_naturalModifier = natural;}
	
	public EffectScoreModifier getDeflectionModifier() {return _deflectionModifier;}
	public void setDeflectionModifier(EffectScoreModifier deflection) {_deflectionModifier = deflection;}
	
	public EffectScoreModifier getLuckModifier() {return _luckModifier;}
	public void setLuckModifier(EffectScoreModifier luck) {_luckModifier = luck;}
	
	public EffectScoreModifier getDodgeModifier() {return _dodgeModifier;}
	public void setDodgeModifier(EffectScoreModifier dodge) {_dodgeModifier = dodge;}
	
	public EffectScoreModifier getUnnamedModifier() {return _unnamedModifier;}
	public void setUnnamedModifier(EffectScoreModifier unnamed) {_unnamedModifier = unnamed;}
	
	/**
	 * Returns the array itself, so writes to its elements reach this object; a replacement array
	 * of another length changes how many ACCUSTOM entries toString emits.
	 */
	public EffectScoreModifier[] getCustomModifier(){return _customModifier;}
	public void setCustomModifier(EffectScoreModifier[] custom){_customModifier = custom;}
	/**
	 * Each slot adds "LABEL:text" only when its text is non-empty, and a "|" goes in front only
	 * when something was already written. If armor renders as "+2" and dodge as "+1" with all else
	 * empty, the result is "ACARMOR:+2|ACDODGE:+1"; with no AC bonus at all it is "".
	 */
	public String toString() {
		String modifier;
		String armorString = "";
		
		modifier = _armorModifier.toString();
		if(modifier.length()!= 0) { 
			armorString = "ACARMOR:" +modifier;
		}
		
		modifier = _shieldModifier.toString();
		if(modifier.length()!= 0) { 
			if (armorString.length() > 0)
			{
				armorString += "|";
			}
			armorString += "ACSHIELD:" +modifier;
		}
		
		modifier = _naturalModifier.toString();
		if(modifier.length()!= 0) { 
			if (armorString.length() > 0)
			{
				armorString += "|";
			}
			armorString += "ACNATURAL:" +modifier;
		}
		
		modifier = _deflectionModifier.toString();
		if(modifier.length()!= 0) { 
			if (armorString.length() > 0)
			{
				armorString += "|";
			}
			armorString += "ACDEFLECT:" +modifier;
		}

		modifier = _luckModifier.toString();
		if(modifier.length()!= 0) { 
			if (armorString.length() > 0)
			{
				armorString += "|";
			}
			armorString += "ACLUCK:" +modifier;
		}
		
		modifier = _dodgeModifier.toString();
		if(modifier.length()!= 0) { 
			if (armorString.length() > 0)
			{
				armorString += "|";
			}
			armorString += "ACDODGE:" +modifier;
		}
		
		modifier = _unnamedModifier.toString();
		if(modifier.length()!= 0) { 
			if (armorString.length() > 0)
			{
				armorString += "|";
			}
			armorString += "ACUNNAMED:" +modifier;
		}
		
		// Custom entries are labelled by position, so slot 1 yields "ACCUSTOM1:" followed by its
		// text.
		for (int i = 0; i < _customModifier.length; i++) {
			modifier = _customModifier[i].toString();
			if(modifier.length()!= 0) { 
				if (armorString.length() > 0)
				{
					armorString += "|";
				}
				armorString += "ACCUSTOM" +Integer.toString(i)+":" +modifier;
			}
		}
		
		
		return armorString;	
	}
	
}
