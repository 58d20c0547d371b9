/*
 * Lists a creature's attacks, one row each, and merges two attack lists by attack name. peekData
 * and pokeData pass the template's list through unchanged, and merge builds a new list. When a
 * target is present, two buttons above the rows start a chosen attack or repeat the last one.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.menu.Menu_Creature_Common;
import com.calsatro.d20.common.creature.view.Content_Attacks;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

final class MergeableAttacks extends MergeableBox<ArrayList<CreatureAttack>, CreatureAttack> {
	
	private static final Logger lg = Logger.getLogger(MergeableAttacks.class);

	@Override
	protected List<CreatureAttack> buildRows(ArrayList<CreatureAttack> data) {
		// Rows come straight from the data list, one per attack, in list order.
		return data;
	}

	@Override
	protected JComponent buildRow(CreatureAttack attack){
		// Row text is the to-hit value formatted by plusMinus, a space, the attack name, then the
		// damage description in parentheses.
		String text = 
				D20LF.Frmt.plusMinus(attack.getToHit().getValue().intValue())
					.toString() 
				+ ' ' 
				+ attack.getName() 
				+ " (" + attack.formatDamageDescription() + ')';
		return buildValueRow(text, attack);
	}
	
	@Override
	protected String formatValueTooltip(CreatureAttack attack) {
		return Content_Attacks.formatTooltip(peekApp(), attack);
	}

	@Override
	ArrayList<CreatureAttack> peekData(CreatureTemplate template) {
		return template.getAttacks();
	}

	@Override
	void pokeData(CreatureTemplate template, ArrayList<CreatureAttack> data) {
		template.setAttacks(data);
	}

	@Override
	MergeOp[] supportedOps() {
		return CAN_MERGE;
	}

	@Override
	ArrayList<CreatureAttack> merge(ArrayList<CreatureAttack> incoming, ArrayList<CreatureAttack> existing) {
		// Result keeps every incoming attack in order, then appends existing attacks whose name
		// matched no unused incoming attack. Each incoming entry absorbs at most one existing
		// entry. Example: incoming [Bite, Claw] and existing [Claw, Claw, Slam] give [Bite, Claw,
		// Claw, Slam], because the second existing Claw finds the only incoming Claw already used.
		int numIncoming = incoming.size();
		// isHit is indexed like incoming and records which incoming attacks have already absorbed
		// a same-named existing attack.
		boolean[] isHit = new boolean[numIncoming]; //Defaulted false
		
		ArrayList<CreatureAttack> toAdd = new ArrayList<CreatureAttack>();
		
		for(CreatureAttack existingAttack:existing){
			String existingName = existingAttack.getName();
			
			boolean hit = false;
			
			for(int i=0; i<numIncoming; i++){
				CreatureAttack incomingAttack = incoming.get(i);
				
				if(!isHit[i]
				   && existingName.equals(incomingAttack.getName())){
					//existing is absorbed
					lg.debug("Absorbing: " + incomingAttack + " at index: " + i);
					
					isHit[i] = true;
					hit = true;
					break;
				}
			}
			
			if(!hit)
				toAdd.add(existingAttack);
		}
		
		// A new list is built, so neither input list is changed by merging.
		ArrayList<CreatureAttack> mergedAttacks = new ArrayList<CreatureAttack>(incoming);
		mergedAttacks.addAll(toAdd);
		
		return mergedAttacks;
	}

	@Override
	public String peekTitle() {
		return "Attacks";
	}
	
	@Override
	protected JComponent buildPreRowContent(){
		if(hasTarget()){
			// Two equal-width columns with a 2-pixel horizontal gap hold the buttons.
			JComponent area = LAF.Area.clear(new GridLayout(1, 2, 2, 0));
			area.add(LAF.Button.common(new AbstractAction("Choose Attack") {
				public void actionPerformed(ActionEvent e) {
					Menu_Creature_Common.CreatureTrigger_Attack.attack(peekApp(), peekTarget());
				}
			}));
			area.add(LAF.Button.common(new AbstractAction("Last Attack") {
				public void actionPerformed(ActionEvent e) {
					Menu_Creature_Common.CreatureTrigger_RepeatAttack.lastAttack(peekApp(), peekTarget());
				}
			}));
			
			return area;
		}
		
		return null;
	}
}
