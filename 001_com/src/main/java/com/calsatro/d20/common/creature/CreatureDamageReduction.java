/*
 * Models damage reduction as an amount plus a set of attack qualities joined by "and" or "or",
 * renders it as text such as "10/magic and silver", and subtracts it from physical damage.
 * applyDamageReduction reads the DR from the target creature's template rather than from this
 * object, decides whether the attack's qualities bypass it, and clamps the result at zero.
 * Equality ignores the order of the qualities.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.target.Target_CreatureInPlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class CreatureDamageReduction implements Serializable{
	private static final long serialVersionUID = 5019574889625205429L;

	private int _reductionAmount;
	private boolean _andDR; // true means 'and', false means 'or'
	/**
	 * Insertion-ordered so formatDR lists qualities in the order they were added; an empty set
	 * means no quality bypasses the reduction, shown as "/-".
	 */
	private LinkedHashSet<String> _reductionQualities;

	public CreatureDamageReduction() {this (5, new LinkedHashSet<String>(), true);}
	
	/**
	 * Rejects amounts below 1; the qualities set is kept as the same object, so later changes by
	 * the caller show through here and through getReductionQualities.
	 */
	public CreatureDamageReduction(int reductionAmount, LinkedHashSet<String> qualities, boolean isAND) {
		if(reductionAmount<1)
			throw new IllegalArgumentException("reductionAmount must be > 0");

		_reductionAmount = reductionAmount;
		_andDR = isAND;
		_reductionQualities = qualities;
	}

	public void setReductionAmount(int reductionAmount){_reductionAmount = reductionAmount;}
	public void setAndDR(boolean andDR){_andDR = andDR;}
	
	public int getReductionAmount(){return _reductionAmount;}
	public boolean getAndDR(){return _andDR;}
	public void addReductionQuality(String reductionType){_reductionQualities.add(reductionType);}

	public LinkedHashSet<String> getReductionQualities() {
		return _reductionQualities;
	}
	
	@Deprecated
	public void setReductionQualities(LinkedHashSet<String> qualities) {
		_reductionQualities = qualities;
	}

	public int applyDamageReduction(CreatureAttackDamage damage, Target_Abstract target, int damageDealt){
		if(target instanceof Target_CreatureInPlay) {
			CreatureTemplate targetCreature = ((Target_CreatureInPlay) target).getTemplate();
			CreatureDamageReduction DR = targetCreature.getDR();
	
			// An attack with no qualities at all leaves damage unchanged, as does any non-physical
			// damage.
			if (null!=DR && ! damage.getAttackQualities().isEmpty()) {
				if (damage.isPhysical()) {
					LinkedHashSet<String> drQualities = DR.getReductionQualities();
					boolean ignoreDR;
					if(drQualities.isEmpty())
						ignoreDR = false;
					else if(damage.getAttackQualities().contains("Force"))
						ignoreDR = true;
					else if (!DR.getAndDR()) {
						//if at least one reduction quality of the DR can be ignored by the attack, the DR is ignored
						//works for || in DRs, like 10/magic || silver
						ignoreDR = false;
						for (String drQuality : DR.getReductionQualities()) {
							for (String attackQuality : damage.getAttackQualities()) {
								if (drQuality.equalsIgnoreCase(attackQuality)) {
									ignoreDR = true;
									break;
								}
							}
							if (ignoreDR)
								break;
						}
					} else {
						//the DR is ignored only if all of the reduction qualities of the DR are met by the attack
						ignoreDR = true;
						for(String drQuality : drQualities){
							boolean oneLoop = false;
							for(String attackQuality : damage.getAttackQualities()){
								if(drQuality.equalsIgnoreCase(attackQuality)){
									oneLoop = true;
									break;
								}
							}
							ignoreDR &= oneLoop;
						}
					}
					if (!ignoreDR) {
						damageDealt -= DR.getReductionAmount();
						// Clamped so a reduction larger than the hit yields 0, never negative
						// damage.
						if (damageDealt < 0)
							damageDealt = 0;
					}
				}
			}
		}
		return damageDealt;
	}
	
	public String formatDR() {
		StringBuffer buf = new StringBuffer();
		buf.append(_reductionAmount).append('/');
		
		if(_reductionQualities.isEmpty())
			buf.append('-');
		else {
			for(Iterator i = _reductionQualities.iterator() ; i.hasNext() ; ) {
				String attackQuality = "";
				// Elements are checked at runtime because the set can hold CreatureAttackQuality
				// objects as well as strings; those are rendered by declareName.
				Object next = i.next();
				if(next instanceof String)
					attackQuality = (String)next;
				else
					attackQuality = ((CreatureAttackQuality)next).declareName();

				buf.append(attackQuality);
				if(i.hasNext())
					buf.append(_andDR?" and " : " or ");
			}
		}

		return new String(buf);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equal;
		
		if(o instanceof CreatureDamageReduction) {
			CreatureDamageReduction other = (CreatureDamageReduction)o;
			
			equal =	   _reductionAmount==other._reductionAmount
					&& _andDR==other._andDR;
			
			if(!equal)
				return equal;

			// Sorted copies make {silver, magic} equal {magic, silver}; the comparison stays
			// case-sensitive.
			List<String> qual1 = new ArrayList<String>(_reductionQualities);
			List<String> qual2 = new ArrayList<String>(other._reductionQualities);

			Collections.sort(qual1);
			Collections.sort(qual2);

			equal = qual1.equals(qual2);
		}
		else
			equal = false;
		
		return equal;
	}
}
