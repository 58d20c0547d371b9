/*
 * Shows a creature's skills ranked by current bonus and merges two skill sets by skill name.
 * peekData records the template, and both the sort comparator and the Mod column read bonuses from
 * it. merge keeps each name once, choosing the incoming skill only when it has more ranks, and
 * returns the merged skills sorted by name. Double-clicking a row, when there is a target, sends a
 * roll of that skill to the app.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Skills;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

final class MergeableSkills extends MergeableTable<CreatureTemplate_Skills, GenericSkill>  {

	private static final Logger lg = Logger.getLogger(MergeableSkills.class);
	/**
	 * Set in peekData; both the comparator and the Mod column compute bonuses against it.
	 */
	private CreatureTemplate _template;
	
	@Override
	protected ArrayList<GenericSkill> buildListForTable(CreatureTemplate_Skills data) {
		GenericSkill[] skillsArray = data.getSkills();
		if(null == skillsArray) {
			return new ArrayList<GenericSkill>(0);
		}
		ArrayList<GenericSkill> skills = new ArrayList<GenericSkill>(skillsArray.length);
		
		for(GenericSkill skill:skillsArray) {
			// Skills with zero ranks and zero misc are only hidden from the table; they stay in
			// the data and in merges.
			if(skill.getRanks() == 0 && skill.getMisc() == 0) continue; // no stats, skip
			skills.add(skill);
		}
		
		// Sorts by highest current bonus first and breaks ties by name. Example: Spot +5, Listen
		// +5 and Hide +2 sort as Listen, Spot, Hide.
		class BonusThenNameComparator implements Comparator<GenericSkill> {
			@Override
			public int compare(GenericSkill o1, GenericSkill o2) {
				int b1 = o1.getCurrentBonus(_template);
				int b2 = o2.getCurrentBonus(_template);
				if(b1 > b2) {
					return -1;
				} else if(b1 < b2) {
					return 1;
				} else {
					return o1.getName().compareTo(o2.getName());
				}
			}
		}
		
		Collections.sort(skills, new BonusThenNameComparator());
		
		return skills;
	}

	@Override
	protected AbstractTableModelBackedByList<GenericSkill> buildTableModel() {
		return new SkillTableModel();
	}

	@Override
	CreatureTemplate_Skills peekData(CreatureTemplate template) {
		_template = template;
		return template.getSkills();
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureTemplate_Skills data) {
		template.setSkills(data);
	}
	
	@Override
	public String peekTitle() {
		return "Skills";
	}

	@Override
	MergeOp[] supportedOps() {
		return CAN_MERGE;
	}

	@Override
	CreatureTemplate_Skills merge(CreatureTemplate_Skills incoming, CreatureTemplate_Skills existing) {
		Map<String, GenericSkill> skills = new HashMap<String, GenericSkill>();
		// A null skills array on either side is treated as empty. Later entries with a duplicate
		// name overwrite earlier ones in the map.
		if(null != existing.getSkills()) for(GenericSkill skill:existing.getSkills()) {
			skills.put(skill.getName(), skill);
		}

		if(null != incoming.getSkills()) for(GenericSkill incomingSkill:incoming.getSkills()) {
			String skillName = incomingSkill.getName();
			
			GenericSkill existingSkill = skills.get(skillName);
			// Equal ranks keep the existing skill. Example: existing Climb at 4 ranks against
			// incoming Climb at 4 keeps the existing one, while incoming Climb at 6 replaces it.
			if(null == existingSkill || incomingSkill.getRanks() > existingSkill.getRanks()) {
				skills.put(skillName, incomingSkill);
			}
		}
		{
			// HashMap order is unspecified, so the names are sorted to give the merged array a
			// stable alphabetical order.
			ArrayList<String> keys = new ArrayList<String>(skills.keySet());
			Collections.sort(keys);
			lg.debug("Sorted keys: " + ObjectLibrary.formatList(keys, ", "));
			
			int numMergedSkills = keys.size();
			ArrayList<GenericSkill> sortedSkills = new ArrayList<GenericSkill>(numMergedSkills);
			for(String key:keys)
				sortedSkills.add(skills.get(key));
			
			CreatureTemplate_Skills merged = new CreatureTemplate_Skills();
			merged.setSkills(sortedSkills.toArray(new GenericSkill[numMergedSkills]));
			return merged;
		}
	}
	
	private interface Col {
		int MOD  = 0;
		int NAME = 1;
	}
	
	/**
	 * This is an inner, non-static class so that resolveValue can read _template for the Mod
	 * column.
	 */
	private class SkillTableModel extends MergeableTableModel<GenericSkill> implements Col {
		@Override
		public Object resolveValue(GenericSkill row, int column) {
			switch(column) {
				case Col.MOD: return D20LF.Frmt.plusMinus(row.getCurrentBonus(_template));
				case Col.NAME: return row.getName();
			}
			
			return "?";
		}
		
		@Override
		public String[] declareColumns() {
			return new String[] {"Mod", "Skill Name"};
		}
	}

	@Override
	protected void recognizeTableDoubleClick(MultiSortTable table) {
		// Does nothing without a target. The selected view row is converted to a model row before
		// the skill lookup, so sorting the table does not pick the wrong skill.
		if(hasTarget()) {
			int selectedModelRow = table.getSelectedModelRow();
			GenericSkill skill = peekTableModel().accessRow(selectedModelRow);
			
			peekApp().useAsSkillRollListener(peekTarget()).recognizeSkillRoll(skill);
		}
	}
	
	@Override
	protected void recognizeTableDoubleClick(){

	}
	
	@Override
	protected void initializeTable(MultiSortTable table) {
		{ // shrink the panel for more tables to be view
			// Caps the Mod column at 32 pixels so that the name column gets the rest of the width.
			TableColumn column = table.getColumnModel().getColumn(Col.MOD);
			column.setMaxWidth(32);
		}
	}
}
