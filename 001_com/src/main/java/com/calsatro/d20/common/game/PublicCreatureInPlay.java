/*
 * Represents a creature on the shared game board: a template plus a UIN, its effects, its applied
 * feature behaviors and two visibility states. The constructors set the UIN and effects and derive
 * a visibility mask from the visible flag; the mask is serialized while the flag is transient.
 * Footprint, ownership checks and visibility queries read this state without changing it.
 */
package com.calsatro.d20.common.game;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.DM;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicCreatureInPlay extends AbstractCreatureInPlay implements Serializable {
	private static final long serialVersionUID = 3613626656697463753L;

	private ArrayList<PublicEffectInPlay> _effects;
	private boolean _hasEffects;
	private transient boolean _visible;
	private int _visibilityMask;

	public PublicCreatureInPlay(final long UIN, final CreatureTemplate template,
								final ArrayList<PublicEffectInPlay> effects,
								List<AppliedFeatureBehavior> appliedFeatureBehaviorList){
		// This form always creates a visible creature.
		this(UIN, template, effects, appliedFeatureBehaviorList, true);
	}

	public PublicCreatureInPlay(	final long UIN, final CreatureTemplate template, 
									final ArrayList<PublicEffectInPlay> effects,
                                    List<AppliedFeatureBehavior> appliedFeatureBehaviorList, boolean isVisible) {
		super(template);
		setAppliedFeatureBehaviorList(appliedFeatureBehaviorList);
		
		setUIN(UIN);
		
		// A null effects list is replaced by an empty one and hasEffects then reports true; a
		// given list is kept as is, so later changes to it are seen here.
		if (null == effects) {
			_effects = new ArrayList<PublicEffectInPlay>();
			_hasEffects = true;
		}else {
			_effects = effects;
			_hasEffects = !_effects.isEmpty();
		}
		
		// _visible is transient and reads false after deserialization, while the mask below keeps
		// the starting visibility.
		_visible = isVisible;

		if (isVisible) {
			_visibilityMask = DM.MASK_NONE;
		} else
			_visibilityMask = DM.MASK_ALL;
	}
	
	@Override
	public CreatureTemplate getTemplate() {
		return _template;
	}
	
	@Override
	public ArrayList<PublicEffectInPlay> getEffects() {
		return _effects;
	}

	@Override
	public boolean hasEffects() {
		return _hasEffects;
	}

	@Override
	public Rectangle getFootprint() {
		Dimension face = _template.getFace();
		// The face size is the template's; when rotated, width and height swap, so a 2x1 face
		// becomes 1x2 at the same location.
		return new Rectangle(getLocation(),
				(isRotated()) ? new Dimension(face.height, face.width) : face);
	}
	
	@Override
	public boolean isActionable(String thatOwner) {
		String thisOwner = getOwner();
		// Any caller may act on a "Publicly Owned" creature; a null owner matches only a null
		// caller, otherwise the names must be equal.
		if ("Publicly Owned".equals(thisOwner))
			return true;
		else if (thisOwner == null)
			return thatOwner == null;
		else
			return thisOwner.equals(thatOwner);
	}
	
	/**
	 * Changes only the transient flag, not the mask read by determineIfCreatureIsVisible.
	 */
	public void setVisible(boolean visible) {
		_visible = visible;
	}
	
	public boolean isVisible() {
		return _visible;
	}

	public boolean determineIfCreatureIsVisible() {
		// True only when the mask is MASK_NONE, which the constructor sets for visible creatures;
		// MASK_ALL and any other mask give false.
		int mask = _visibilityMask;
		boolean isVisible = false;
		if (mask != DM.MASK_ALL) {
			if (mask == DM.MASK_NONE)
				isVisible = true;
		}
		return isVisible;
	}
}
