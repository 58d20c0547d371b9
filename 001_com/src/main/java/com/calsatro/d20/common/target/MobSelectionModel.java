package com.calsatro.d20.common.target;

import com.calsatro.d20.common.map.GenericMapObject;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The mobs (creatures, items) selected on the map, held by UIN.
 */
public final class MobSelectionModel {
	/** The selection becomes the given mobs. */
	public static final int REPLACE = 0;
	/** The given mobs are added to the selection. */
	public static final int ADD = 1;
	/** Each given mob flips between selected and not. */
	public static final int TOGGLE = 2;

	/**
	 * Keyed by UIN, so two objects with the same UIN count as one selection; insertion order is
	 * kept.
	 */
	private final Set<Long> _uins = new LinkedHashSet<>();

	/**
	 * Shift adds to the selection, Ctrl (Cmd) toggles, a plain click replaces it.
	 */
	public static int resolveSelectionAction(MouseEvent me) {
		int mods = me.getModifiersEx();
		// Shift wins when Shift and Ctrl/Cmd are held together.
		if ((mods & InputEvent.SHIFT_DOWN_MASK) != 0)
			return ADD;
		if ((mods & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0)
			return TOGGLE;
		return REPLACE;
	}

	public synchronized void select(GenericMapObject mob, int action) {
		select(Collections.singletonList(mob), action);
	}

	public synchronized void select(Collection<? extends GenericMapObject> mobs, int action) {
		// Any action other than REPLACE or TOGGLE behaves as ADD.
		if (action == REPLACE)
			_uins.clear();
		for (GenericMapObject mob : mobs) {
			// With TOGGLE, a mob listed twice in mobs is flipped twice and ends as it began.
			if (action == TOGGLE && _uins.contains(mob.getUIN()))
				_uins.remove(mob.getUIN());
			else
				_uins.add(mob.getUIN());
		}
	}

	public synchronized boolean isSelected(GenericMapObject mob) {
		// A null mob reads as unselected rather than throwing.
		return null != mob && _uins.contains(mob.getUIN());
	}

	public synchronized int size() {
		return _uins.size();
	}

	public synchronized boolean isEmpty() {
		return _uins.isEmpty();
	}

	public synchronized void clear() {
		_uins.clear();
	}

	/**
	 * Keeps only the selected mobs found in the given list (the mobs still in the game).
	 */
	public synchronized void validate(Collection<? extends GenericMapObject> mobs) {
		// An empty list clears the whole selection.
		Set<Long> present = new LinkedHashSet<>();
		for (GenericMapObject mob : mobs)
			present.add(mob.getUIN());
		_uins.retainAll(present);
	}

	/**
	 * @return those of the given mobs that are selected, in their order
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public synchronized List accessSelectedItems(List mobs) {
		// The result follows the order of mobs, not the selection order; entries that are not
		// GenericMapObject are skipped.
		List selected = new ArrayList();
		for (Object o : mobs)
			if (o instanceof GenericMapObject && _uins.contains(((GenericMapObject) o).getUIN()))
				selected.add(o);
		return selected;
	}
}
