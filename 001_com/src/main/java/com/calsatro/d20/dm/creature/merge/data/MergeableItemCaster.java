/*
 * Lists a template's item spells as a titled block. It flattens the map of levels to spell names
 * into one FreeformRow per spell, labelled level: spell name.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.capability.CreatureCapability_ItemCaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Spells cast from items, one row per spell known.
 */
final class MergeableItemCaster extends MergeableBox<CreatureCapability_ItemCaster, FreeformRow> {

	@Override
	public String peekTitle() {
		return "Item Spells";
	}

	@Override
	protected List<FreeformRow> buildRows(CreatureCapability_ItemCaster data) {
		ArrayList<FreeformRow> rows = new ArrayList<FreeformRow>();
		// A level mapped to null adds no rows; e.g. {1: [a, b], 2: null} gives the rows 1: a and
		// 1: b.
		for (Map.Entry<Byte, ArrayList<String>> entry : data.getSpellsKnown().entrySet())
			if (null != entry.getValue())
				for (String spellName : entry.getValue())
					rows.add(new FreeformRow(entry.getKey(), spellName));
		return rows;
	}

	@Override
	protected JComponent buildRow(FreeformRow row) {
		return buildValueRow(row._level + ": " + row._spellName, row);
	}

	@Override
	CreatureCapability_ItemCaster peekData(CreatureTemplate template) {
		// Only keep and overwrite apply here, because supportedOps is not overridden, so the whole
		// capability is replaced at once.
		return template.getItemCasting();
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureCapability_ItemCaster data) {
		template.setItemCasting(data);
	}
}
