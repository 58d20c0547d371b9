/*
 * Holds one set of attack options: to-hit and damage modifiers, flanking, sneak attack with its
 * dice, and power attack, plus an attached array of declared attacks. All option values are fixed
 * at construction, and only the attack array can change afterwards. formatDescription turns the
 * set options into a short comma-separated summary. The static helper merges the shared default
 * defense names with any custom defenses from the application. The no-arg constructor also reloads
 * those shared default names from Rules, so every later call to buildDefenseChoices sees them.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.dice.Dice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttackOptionsMemory implements Serializable{
	private static final long serialVersionUID = 3971422868906502140L;

	/**
	 * Shared by all instances and replaced whenever the no-arg constructor gets a list from Rules,
	 * so buildDefenseChoices returns whatever list was loaded last.
	 */
	public static String[] NAMES = {"AC", "Flat", "Touch"};

	private final int _toHit;
	private final int _toDamage;
	private final boolean _isFlank;
	private final boolean _isSneak;
	private final Dice _diceSneak;
	private final boolean _isPowerAttack;
	private final int _powerAttack;
	
	/**
	 * The only mutable state; it stays null until setAttacks is called.
	 */
	private DeclaredCreatureAttack[] _attacks;
	
	/**
	 * All modifiers are zero, no options are set, and the sneak dice default to Dice(1,6); if the
	 * Rules lookup throws, the exception is swallowed and NAMES keeps its previous value.
	 */
	public AttackOptionsMemory(){
		this(0, 0, false, false, new Dice(1,6), false, 0);
		
		try {
			NAMES = (String[]) Rules.getInstance().invokeMethod("Rules.Attack.getDefenses");
		} catch(Exception e) {
			
		}
	}

	public AttackOptionsMemory(int toHit, int toDamage, boolean isFlank, boolean isSneak, Dice diceSneak, boolean isPowerAttack, int powerAttack){
		_toHit = toHit;
		_toDamage = toDamage;
		_isFlank = isFlank;
		_isSneak = isSneak;
		_diceSneak = diceSneak;
		_isPowerAttack = isPowerAttack;
		_powerAttack = powerAttack;
		_attacks = null;
	}
	
	/**
	 * Custom defenses are appended after the defaults, so the default indices stay the same; for
	 * example, three defaults plus {"Will"} gives four entries with "Will" at index 3. With null
	 * customs the shared NAMES array itself is returned, not a copy.
	 */
	public static String[] buildDefenseChoices(final AbstractApp parent) {
		String[] customDefenses = parent.accessCustomDefense();
		String[] defenses = null;
		if( null != customDefenses ) {
			defenses = new String[NAMES.length + customDefenses.length];
			System.arraycopy(NAMES, 0, defenses, 0, NAMES.length);
			System.arraycopy(customDefenses, 0, defenses, NAMES.length, customDefenses.length);
		} else {
			defenses = NAMES;
		}
		return defenses;
	}
	
	public void setAttacks(DeclaredCreatureAttack[] attacks){
		_attacks = attacks;
	}
	public DeclaredCreatureAttack[] getAttacks(){
		return _attacks;
	}

	public int getToHit(){
		return _toHit;
	}
	public int getToDamage(){
		return _toDamage;
	}

	public String getFlank(){
		return "Flanking";
	}
	public boolean isFlank(){
		return _isFlank;
	}
	
	public boolean isSneak(){
		return _isSneak;
	}
	public Dice getSneakDice(){
		return _diceSneak;
	}
	
	public boolean isPowerAttack(){
		return _isPowerAttack;
	}
	public int getPowerAttack(){
		return _powerAttack;
	}

	/**
	 * Adds a phrase for each option that differs from its default, always in the same order, then
	 * joins them; for example, toHit 2 with flanking gives the formatted modifier followed by " to
	 * hit, flanking".
	 */
	public String formatDescription() {
		final List outs = new ArrayList();
stanza: {
		if( _toHit!=0 ){
			outs.add(D20LF.Game.formatMod(_toHit) +" to hit");
		}

		if( _toDamage!=0 ){
			outs.add(D20LF.Game.formatMod(_toDamage)+ " to dmg");
		}

		if( _isFlank ){
			outs.add("flanking");
		}

		if( _isSneak ){
			outs.add("sneak "+ _diceSneak);
		}

		if( _isPowerAttack ){
			outs.add("power attack "+ _powerAttack);
		}

		// When no option is set, callers get null rather than an empty string.
		if( outs.isEmpty() ){
			return null;
		}
} // :stanza

		StringBuffer desc = new StringBuffer();
		for( Iterator i = outs.iterator(); i.hasNext(); ){
			final String token = (String)i.next();
			
			desc.append(token);
			
			// The separator goes only between tokens, so there is no trailing comma.
			if( i.hasNext() ){
				desc.append(", ");
			}
		}
		
		return desc.toString();
	}
}
