/*
 * Shows a freeform caster's known spells as a level/name table and merges two casters' spell maps.
 * buildListForTable flattens the level-keyed known-spell map into one row per spell, and the table
 * model maps each row to two columns. merge walks levels from zero up to a rules-supplied maximum.
 * At each level it collects the existing known spells that have no matching incoming entry, plus a
 * memorized copy of each one the existing caster had memorized. It then appends these to copies of
 * the incoming maps and returns a new capability that holds the incoming template reference.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.capability.CreatureCapability_FreeformCaster;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

final class MergeableFreeformCaster extends MergeableTable<CreatureCapability_FreeformCaster, FreeformRow> {

	private static final Logger lg = Logger.getLogger(FreeformRow.class);
	
	@Override
	public String peekTitle() {
		return "Freeform Spells";
	}
	
	@Override
	protected void recognizeTableDoubleClick() {
		
	}

	@Override
	protected ArrayList<FreeformRow> buildListForTable(CreatureCapability_FreeformCaster data) {
		ArrayList<FreeformRow> rows = new ArrayList<>();
		
		// Each level maps to a list of names, and a null list at a level adds no rows. Row order
		// follows the map's iteration order, with the spells inside a level kept in list order.
		for(Map.Entry<Byte, ArrayList<String>> entry:data.getSpellsKnown().entrySet()) {
			Byte level = entry.getKey();
			ArrayList<String> spellsAtLevel = entry.getValue();
			if(null != spellsAtLevel)
				for(String spellName:spellsAtLevel)
					rows.add(new FreeformRow(level, spellName));
		}
		
		return rows;
	}

	@Override
	protected AbstractTableModelBackedByList<FreeformRow> buildTableModel() {
		return new FreeformTableModel();
	}
	
	private interface Col{
		int LVL  = 0;
		int NAME = 1;
	}
	
	private static class FreeformTableModel extends MergeableTableModel<FreeformRow> {
		
		@Override
		public String[] declareColumns() {
			return new String[]{"Lvl", "Spell Known"};
		}
		
		@Override
		public Object resolveValue(FreeformRow row, int column) {
			// The Col constants index these cases and must match the order of the headers in
			// declareColumns; any other column index shows "?".
			switch(column) {
				case Col.LVL: return row._level;
				case Col.NAME: return row._spellName;
			}
			
			return "?";
		}
	}

	@Override
	CreatureCapability_FreeformCaster peekData(CreatureTemplate template) {
		return template.getFreeformCasting();
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureCapability_FreeformCaster data) {
		template.setFreeformCasting(data);
	}
	
	@Override
	MergeOp[] supportedOps() {
		return CAN_MERGE;
	}
	
	@Override
	CreatureCapability_FreeformCaster merge(CreatureCapability_FreeformCaster incomingF, CreatureCapability_FreeformCaster existingF) {
		HashMap<Byte, ArrayList<String>> incomingKnown = incomingF.getSpellsKnown();
		HashMap<Byte, ArrayList<String>> existingKnown = existingF.getSpellsKnown();
		// copy existing memorized list into memory, as we will need to mark the spells that we absorb
		HashMap<Byte, ArrayList<String>> existingSpellsMemorizedMemory = 
				new HashMap<>(existingF.getSpellsMemorized());
				
		// levels, and then the spells known
		HashMap<Byte, ArrayList<String> > toAddSpellsKnown = new HashMap<>();
		
		// levels, and then the spells memorized
		HashMap<Byte, ArrayList<String> > toAddSpellsMemorized = new HashMap<>();
		
		// The levels scanned default to 0 through 9. If the rules lookup below throws, the default
		// 9 stays in force.
		byte lowerBound = (byte) 0;
		byte MAX_SPELL_LEVEL = (byte) 9;
		{
			try {
				MAX_SPELL_LEVEL = (Byte) Rules.getInstance().getFieldValue("Rules.Spell.MAX_SPELL_LEVEL");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Existing spells at levels outside this range are not carried into the result, because
		// the merged maps start from the incoming data only.
		for(byte l=lowerBound;l<=MAX_SPELL_LEVEL;l++) {
			// box the level so it can be used as a key into the maps
			Byte level = (Byte) l;
			List<String> incomingSpells = incomingKnown.get(level);
			if(null==incomingSpells) incomingSpells = Collections.emptyList();
			
			List<String> existingSpells = existingKnown.get(level);
			if(null!=existingSpells) {
				int numIncoming = incomingSpells.size();
				// isHit marks incoming entries that are already paired, so each incoming entry
				// absorbs at most one existing spell. Example: existing [Light, Light] against
				// incoming [Light] pairs the first Light with index 0, finds no unmarked match for
				// the second, and queues it, giving [Light, Light].
				boolean[] isHit = new boolean[numIncoming];
			
				for(String existingSpell:existingSpells) {
					boolean hit = false;
					for(int i=0;i<numIncoming;i++){
						String incomingSpell = incomingSpells.get(i);
						if(!isHit[i] && existingSpell.equals(incomingSpell)) {
							lg.debug("Absorbing: " + incomingSpell + " at index: " + i);
							isHit[i] = true;
							hit = true;
							break; // from i
						}
					}
					
					// An existing spell with no unpaired incoming match is queued for the known
					// list at its level.
					if(!hit) {
						ArrayList<String> spellsAtLevel = toAddSpellsKnown.get(level);
						if(null == spellsAtLevel) {
							spellsAtLevel = new ArrayList<>();
							toAddSpellsKnown.put(level, spellsAtLevel);
						}
						spellsAtLevel.add(existingSpell);
						
						// since this exist, let add it as memorized too, so that we won't have to add it
						// again later
						ArrayList<String> existingMemorized = existingSpellsMemorizedMemory.get(level);
						// The list is copied before remove so that existingF's list is unchanged,
						// and remove drops only one occurrence. Example: known [Sleep, Sleep] with
						// memorized [Sleep] queues one memorized Sleep, and the second unmatched
						// Sleep finds none left.
						if(null!=existingMemorized && existingMemorized.contains(existingSpell)) {
							// well, since it exists, we generally don't have to bother with adding the memorized into the main data
							existingMemorized = new ArrayList<>(existingMemorized);
							existingSpellsMemorizedMemory.put(level, existingMemorized);
							existingMemorized.remove(existingSpell);
							
							ArrayList<String> toAddMemorized = toAddSpellsMemorized.get(level);
							if(null==toAddMemorized) {
								toAddMemorized = new ArrayList<>();
								toAddSpellsMemorized.put(level, toAddMemorized);
							}
							lg.debug("Adding existing memorized spell: " + existingSpell + " at level: " + level);
							toAddMemorized.add(existingSpell);
						}
						
					}
				}
				
			}
		}

		// Shallow copies: each list that addAll below appends into is copied first, so
		// incomingF is not changed.
		HashMap<Byte, ArrayList<String>> mergedSpellsKnown = new HashMap<>(incomingKnown);
		// Memorized results start from the incoming caster. Existing memorizations are carried
		// only for spells queued in the loop above; memorizations of matched spells are not added.
		HashMap<Byte, ArrayList<String>> mergedSpellsMemorized = new HashMap<>(incomingF.getSpellsMemorized());
		
		// For each queued level the list is copied or created, then appended to. Example: incoming
		// level 1 [A] plus queued [B] gives [A, B].
		for(Map.Entry<Byte, ArrayList<String>> entry:toAddSpellsKnown.entrySet()) {
			Byte level = (Byte) entry.getKey();
			ArrayList<String> existingAtLevel = mergedSpellsKnown.get(level);
			if(null == existingAtLevel) {
				existingAtLevel = new ArrayList<>();
			} else {
				existingAtLevel = new ArrayList<>(existingAtLevel);
			}
			mergedSpellsKnown.put(level, existingAtLevel);
			ArrayList<String> toAdd = entry.getValue();
			lg.debug("Adding level " + level + " known spells: " + ObjectLibrary.formatCollection(toAdd, ", "));
			existingAtLevel.addAll(toAdd);
		}
		
		for(Map.Entry<Byte, ArrayList<String>> entry:toAddSpellsMemorized.entrySet()) {
			Byte level = (Byte) entry.getKey();
			ArrayList<String> existingAtLevel = mergedSpellsMemorized.get(level);
			if(null == existingAtLevel) {
				existingAtLevel = new ArrayList<>();
			} else {
				existingAtLevel = new ArrayList<>(existingAtLevel);
			}
			mergedSpellsMemorized.put(level, existingAtLevel);
			ArrayList<String> toAdd = entry.getValue();
			lg.debug("Adding level " + level + " memorized spells: " + ObjectLibrary.formatCollection(toAdd, ", "));
			existingAtLevel.addAll(toAdd);
		}
		
		
		// The template reference comes from the incoming capability, not the existing one.
		CreatureCapability_FreeformCaster freeform = new CreatureCapability_FreeformCaster();
		freeform.assignTemplate(incomingF.accessTemplate());
		freeform.setSpellsKnown(mergedSpellsKnown);
		freeform.setSpellsMemorized(mergedSpellsMemorized);
		return freeform;
	}
	
	@Override
	protected void initializeTable(MultiSortTable table) {
		{ // shrink the panel for more tables to be view
			// Caps the level column at 24 pixels so the spell-name column gets the rest of the
			// width.
			TableColumn column = table.getColumnModel().getColumn(Col.LVL);
			column.setMaxWidth(24);
		}
	}
}
