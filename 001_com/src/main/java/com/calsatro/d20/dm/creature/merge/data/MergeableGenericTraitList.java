package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.trait.GenericTrait;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Shows a template's traits as a titled block with one row per trait, in the map's value order.
 * The merge may keep, overwrite or merge them.
 */
final class MergeableGenericTraitList extends MergeableBox<Map<String, GenericTrait>, GenericTrait> {

	@Override
	public String peekTitle() {
		return "Traits";
	}

	@Override
	protected List<GenericTrait> buildRows(Map<String, GenericTrait> data) {
		return new ArrayList<GenericTrait>(data.values());
	}

	@Override
	protected JComponent buildRow(GenericTrait trait) {
		return buildValueRow(trait.getName(), trait);
	}

	@Override
	Map<String, GenericTrait> peekData(CreatureTemplate template) {
		return template.getTraits();
	}

	@Override
	void pokeData(CreatureTemplate template, Map<String, GenericTrait> data) {
		template.setTraits(data);
	}

	@Override
	MergeOp[] supportedOps() {
		return CAN_MERGE;
	}

	/**
	 * Traits are keyed by name: the incoming trait replaces an existing one of the same name.
	 */
	@Override
	Map<String, GenericTrait> merge(Map<String, GenericTrait> incoming, Map<String, GenericTrait> existing) {
		// Starting from existing keeps its order for names already present, and putAll then
		// replaces same-named entries and appends new ones. E.g. existing {A, B} with incoming
		// {B', C} gives {A, B', C}.
		Map<String, GenericTrait> merged = new LinkedHashMap<String, GenericTrait>(existing);
		merged.putAll(incoming);
		return merged;
	}
}
