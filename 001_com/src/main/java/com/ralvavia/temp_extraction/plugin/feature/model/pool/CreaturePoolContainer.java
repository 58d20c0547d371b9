package com.ralvavia.temp_extraction.plugin.feature.model.pool;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.item.ItemTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a creature's own pools and gathers the pools of the items it carries; only the local list
 * is stored and edited here.
 */
public class CreaturePoolContainer implements Serializable, TableUpdateRequiredListener {

	private static final long serialVersionUID = 8368097796265835653L;

	private CreatureTemplate owner;
	private List<Pool> localPools = new ArrayList<>();

	public CreaturePoolContainer(final CreatureTemplate template) {
		owner = template;
	}

	/**
	 * Builds a new list on each call, so adding to it changes nothing; returns an empty list when
	 * there is no owner or no items.
	 */
	public List<Pool> fetchItemPools() {
		final List<Pool> itemPools = new ArrayList<>();
		if (owner != null && !owner.getItems().accessItems().isEmpty())
			for (final ItemTemplate itemTemplate : owner.getItems().accessItems())
				itemPools.addAll(itemTemplate.getPools());

		return itemPools;
	}

	/**
	 * Local pools come first, so a name found among them is reached before any item pool with the
	 * same name.
	 */
	public List<Pool> getAllPools() {
		final List<Pool> result = new ArrayList<>();
		result.addAll(getLocalPools());
		result.addAll(fetchItemPools());
		return result;
	}

	public List<Pool> getLocalPools() {
		return localPools;
	}

	public void setLocalPools(final List<Pool> pools) {
		localPools = pools;
	}

	public CreatureTemplate getOwner() {
		return owner;
	}

	public void setOwner(final CreatureTemplate owner) {
		this.owner = owner;
	}

	@Override
	public void update(final Object commonPool) {
		if (commonPool instanceof Pool)
			addOrUpdatePool((Pool) commonPool);
	}

	/**
	 * Clears the current list of Pools.
	 */
	public void clear() {
		localPools.clear();
	}

	/**
	 * Resets all pools to their full quantities.
	 */
	public void resetPools() {
		// Item pools are rested too, though they belong to the items rather than to this
		// container.
		for (final Pool p : getLocalPools())
			p.rest();
		for (final Pool p : fetchItemPools())
			p.rest();

	}

	/**
	 * Finds pool by name.
	 *
	 * @param name String pool's name.
	 * @return found Pool or null
	 */
	public Pool findPool(final String name) {
		// Searches local pools only, with a case-sensitive name match; item pools are never found
		// here.
		for (final Pool p : getLocalPools())
			if (p.getName().equals(name))
				return p;
		return null;
	}

	public Pool findPoolForFeature(final Feature feature) {
		for (final Pool p : getLocalPools())
			if (p.containsFeature(feature))
				return p;

		return null;
	}

	/**
	 * Adds or updates a Pool
	 *
	 * @param pool Pool to add
	 */
	public void addOrUpdatePool(final Pool pool) {
		// A pool whose name matches is replaced and the new one goes to the end of the list, so
		// list order changes on update.
		final Pool exist = findPool(pool.getName());
		if (exist == null)
			localPools.add(pool);
		else {
			localPools.remove(exist);
			localPools.add(pool);
		}
	}

	/**
	 * Resets all pools of given type
	 *
	 * @param type usage type of Pool
	 */
	public void resetPools(final String type) {
		// The label of each PoolUsageTypes value, as PoolUsageTypes.getEnum reads it, is compared
		// with the given String here.
		for (final Pool p : getLocalPools())
			if (p.getUsageType().getName().equals(type))
				p.rest();
	}
}
