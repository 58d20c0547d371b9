/*
 * Keeps a creature's item list, merging an added item into an existing entry of the same type and
 * dropping entries whose quantity reaches zero. Stacking and counted removal match with
 * isSameItemType, while consumption and plain removal match with equals.
 */
package com.calsatro.d20.common.creature;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.calsatro.d20.common.item.ItemTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CreatureTemplate_Items implements Serializable {
	private static final long serialVersionUID = 3863391435984789101L;

	private ArrayList<ItemTemplate> _items = new ArrayList<>();

	/**
	 * Returns true only when a matching item is consumed and its quantity drops to zero or below,
	 * which removes it. Returning right after that removal keeps the loop from continuing over the
	 * changed list.
	 */
	public boolean consumeItem(ItemTemplate itemTemplate) {
		for (ItemTemplate template : _items) {
			if (template.equals(itemTemplate)) {
				if (template.consume()) {
					if (Integer.valueOf(template.accessQuantity()) <= 0) {
						_items.remove(template);
						return true;
					}
				}
			}
		}
		return false;
	}

	public ArrayList<ItemTemplate> accessItems() {
		return _items;
	}

	/**
	 * Adopts the caller's list itself and syncs the pools of each item.
	 */
	public void assignItems(ArrayList<ItemTemplate> items) {
		_items = items;
		for (ItemTemplate template : _items) {
			template.syncPools();
		}
	}

	/**
	 * Stacking adds the new item's quantity to the first same-type entry, and the passed object is
	 * then not stored.
	 */
	public void addItem(ItemTemplate item) {
		for (ItemTemplate itemTemplate : _items) {
			if (itemTemplate.isSameItemType(item)) {
				itemTemplate.increaseQuantity(item.resolveQuantity());
				return;
			}
		}
		_items.add(item);
	}

	/**
	 * Removes by equals and throws IllegalArgumentException when the item is absent.
	 */
	public ItemTemplate removeItem(ItemTemplate item) {
		if (_items.remove(item)) {
			return item;
		}

		throw new IllegalArgumentException("Attempted to take item " + item.getName() + " that didn't exist");
	}

	/**
	 * Decreases the first same-type entry by count; at zero or below it is unequipped and removed
	 * through the iterator. Its pools rest in either case, and then true is returned.
	 */
	public boolean removeItem(ItemTemplate item, Integer count) {
		for (Iterator<ItemTemplate> it = _items.iterator(); it.hasNext(); ) {
			ItemTemplate itemTemplate = it.next();
			if (itemTemplate.isSameItemType(item)) {
				itemTemplate.decreaseQuantity(count);
				if (itemTemplate.resolveQuantity() <= 0) {
					itemTemplate.setEquipped(false);
					it.remove();
				}
				for (Pool pool : itemTemplate.getPools()) {
					pool.rest();
				}
				return true;
			}
		}

		throw new IllegalArgumentException("Attempted to take item " + item.getName() + " that didn't exist");
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CreatureTemplate_Items) {
			CreatureTemplate_Items other = (CreatureTemplate_Items) o;
			return _items.equals(other._items);
		} else {
			return false;
		}
	}

	@Deprecated
	public void setItems(ArrayList<ItemTemplate> items) {
		_items = items;
		for (ItemTemplate itemTemplate : _items) {
			itemTemplate.syncPools();
		}
	}

	@Deprecated
	public ArrayList<ItemTemplate> getItems() {
		return _items;
	}

}
