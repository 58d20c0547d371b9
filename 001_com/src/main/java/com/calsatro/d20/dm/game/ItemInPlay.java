package com.calsatro.d20.dm.game;

import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.MapAccess;
import com.sengent.common.ObjectLibrary;

/**
 * The Judge's side of an item lying on a map: it carries the visibility mask the players' copy
 * (PublicItemInPlay) is screened by.
 */
public class ItemInPlay extends PublicItemInPlay {
	private static final long serialVersionUID = 1L;

	private int _visibilityMask;

	public ItemInPlay(final ItemTemplate item) {
		super(item);
		_visibilityMask = DM.MASK_FOW;
	}

	public int getVisibilityMask() {
		return _visibilityMask;
	}

	public void setVisibilityMask(final int mask) {
		_visibilityMask = mask;
	}

	/**
	 * Same rule as creatures: MASK_ALL hides it, MASK_NONE shows it even under fog of war, any
	 * other mask leaves it to the fog of war.
	 */
	public boolean determineIfItemIsVisible(final DM dm, final MapAccess mapAccess) {
		// A mask of MASK_ALL or MASK_NONE overrides the fog of war. Only other masks ask the DM.
		if (DM.MASK_ALL == _visibilityMask)
			return false;
		if (DM.MASK_NONE == _visibilityMask)
			return true;
		return !dm.isHiddenByFogOfWar(this, mapAccess);
	}

	/**
	 * A new item with its own deep copy of the template; the map it is added to gives it a UIN.
	 */
	public ItemInPlay makeCopy() {
		// The template is deep-copied, so edits to the copy's template do not reach the
		// original's.
		ItemInPlay copy = new ItemInPlay((ItemTemplate) ObjectLibrary.deepCloneUsingSerialization(accessItem()));
		copy.mimic(this);
		// The mask is set after mimic, so the copy ends up with this item's mask.
		copy.setVisibilityMask(_visibilityMask);
		return copy;
	}

	/**
	 * The players' copy is a plain PublicItemInPlay, so it carries no visibility mask.
	 */
	public PublicItemInPlay makePublic() {
		return new PublicItemInPlay(this);
	}
}
