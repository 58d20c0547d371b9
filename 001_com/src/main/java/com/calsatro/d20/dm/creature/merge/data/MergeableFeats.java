/*
 * Shows a creature's feats in a one-column table and merges two feat sets by feat name. The merge
 * rule matches MergeableAttacks: incoming feats come first, then existing feats not absorbed by a
 * same-named incoming feat, with each incoming feat absorbing at most one. Data is moved through
 * CreatureTemplate_Feats, whose feat array is unwrapped for merging and rewrapped in a new object.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Feats;
import com.calsatro.d20.common.game.feat.GenericFeat;
import com.calsatro.lf.table.AbstractTableModelBackedByList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

final class MergeableFeats extends MergeableTable<CreatureTemplate_Feats, GenericFeat> {
	
	private static final Logger lg = Logger.getLogger(MergeableFeats.class);
	
	@Override
	public String peekTitle(){
		return "Feats";
	}

	@Override
	protected void recognizeTableDoubleClick() {
	}

	@Override
	protected ArrayList<GenericFeat> buildListForTable(CreatureTemplate_Feats data) {
		return new ArrayList<GenericFeat>();
	}

	@Override
	protected AbstractTableModelBackedByList<GenericFeat> buildTableModel() {
		return new FeatTableModel();
	}

	@Override
	CreatureTemplate_Feats peekData(CreatureTemplate template) {
		return template.getFeats();
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureTemplate_Feats data) {
		template.setFeats(data);
	}

	@Override
	MergeOp[] supportedOps() {
		return CAN_MERGE;
	}

	private static List<GenericFeat> asArray(GenericFeat[] feats){
		// A null array becomes an empty list. The Arrays.asList view is only read here, and merge
		// copies it into a new ArrayList before adding to it.
		return null != feats ? Arrays.asList(feats) : new ArrayList<GenericFeat>(0);
	}
	
	@Override
	CreatureTemplate_Feats merge(
		CreatureTemplate_Feats incomingModel, 
		CreatureTemplate_Feats existingModel
	) {
		// Example: incoming [Alertness, Dodge] and existing [Dodge, Toughness] merge to
		// [Alertness, Dodge, Toughness].
		List<GenericFeat> incoming = asArray(incomingModel.getFeats());
		int numIncoming = incoming.size();
		boolean[] isHit = new boolean[numIncoming]; //Defaulted false
		
		List<GenericFeat> existing = asArray(existingModel.getFeats());
		
		ArrayList<GenericFeat> toAdd = new ArrayList<>();
		
		for(GenericFeat existingFeat:existing){
			String existingName = existingFeat.getName();
			
			boolean hit = false;
			
			for(int i=0; i<numIncoming; i++){
				GenericFeat incomingFeat = incoming.get(i);
				
				if(!isHit[i]
				   && existingName.equals(incomingFeat.getName())){
					//existing is absorbed
					lg.debug("Absorbing: " + incomingFeat + " at index: " + i);
					
					isHit[i] = true;
					hit = true;
					break;
				}
			}
			
			if(!hit)
				toAdd.add(existingFeat);
		}
		
		ArrayList<GenericFeat> mergedFeats = new ArrayList<>(incoming);
		mergedFeats.addAll(toAdd);
		
		// The result is a new CreatureTemplate_Feats built here, holding only the merged array,
		// rather than a modified input model.
		CreatureTemplate_Feats feats = new CreatureTemplate_Feats();
		feats.setFeats(mergedFeats.toArray(new GenericFeat[mergedFeats.size()]));
		
		return feats;
	}

	
	/**
	 * Single "Feat Name" column; resolveValue returns the feat name whatever column index is asked
	 * for.
	 */
	private static class FeatTableModel extends MergeableTableModel<GenericFeat>{
		@Override
		public String[] declareColumns() {
			return new String[]{"Feat Name"};
		}

		@Override
		public Object resolveValue(GenericFeat row, int column) {
			return row.getName();
		}
	}
}
