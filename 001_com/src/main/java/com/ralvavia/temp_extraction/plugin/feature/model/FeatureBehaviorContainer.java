/*
 * Keeps a list of FeatureBehaviors keyed in practice by their Feature. Lookups use
 * compareNameLevelType, so a behavior is found by name (ignoring case), level and type, and the
 * first match in list order wins. As an ObjectUpdateListener it takes saved behaviors from the
 * editor and replaces the stored behavior for that feature or appends a new one. Trigger lookups
 * are different: they match the trigger name exactly, with case counted, and only features whose
 * type is Feature.TYPE.
 */
package com.ralvavia.temp_extraction.plugin.feature.model;

import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeatureBehaviorContainer implements Serializable, ObjectUpdateListener<FeatureBehavior> {

	private static final long serialVersionUID = 8320262128055054115L;

	private List<FeatureBehavior> behaviors = new ArrayList<>();

	public List<FeatureBehavior> getBehaviors() {
		return behaviors;
	}

	public void setBehaviors(List<FeatureBehavior> behaviors) {
		this.behaviors = behaviors;
	}

	/**
	 * Appends without checking for an existing behavior for the same feature, so duplicates can be
	 * added here.
	 */
	public void add(FeatureBehavior behaviour) {
		behaviors.add(behaviour);
	}

	/**
	 * When a match exists, only its enabled flag is copied over; all other fields of the stored
	 * behavior stay as they were.
	 */
	public void addBehaviorOrUpdateState(FeatureBehavior newFB) {
		FeatureBehavior temp = findBehavoirForFeture(newFB.getFeature());

		if (temp == null) {
			behaviors.add(newFB);
		} else {
			temp.setEnabled(newFB.isEnabled());
		}
	}

	public void addBehaviorOrUpdateBehavior(FeatureBehavior newFB) {
		FeatureBehavior temp = findBehavoirForFeture(newFB.getFeature());

		if (temp == null) {
			behaviors.add(newFB);
		} else {
			// Removal uses FeatureBehavior.equals, then the new behavior is appended, so the
			// replaced behavior moves to the end of the list.
			behaviors.remove(temp);
			behaviors.add(newFB);
		}
	}

	public List<FeatureBehavior> getActiveBehaviors() {
		List<FeatureBehavior> result = new ArrayList<>();

		for (FeatureBehavior featureBehavior : behaviors) {
			if (featureBehavior.isEnabled()) {
				result.add(featureBehavior);
			}
		}

		return result;
	}

	/**
	 * A behavior matches when its feature name equals the trigger name exactly, with case counted,
	 * and its type is the default Feature.TYPE.
	 */
	public List<FeatureBehavior> findBehaviorsForTrigger(FeatureTrigger trigger) {
		List<FeatureBehavior> result = new ArrayList<>();
		for (FeatureBehavior featureBehavior : behaviors) {
			if (featureBehavior.getFeature().getFeatureName().equals(trigger.getName()) && featureBehavior.getFeature().getFeatureType().equals(Feature.TYPE)) {
				result.add(featureBehavior);
			}
		}

		return result;
	}

	/**
	 * Same test as findBehaviorsForTrigger, but returns the first match in list order, or null
	 * when none matches.
	 */
	public FeatureBehavior findBehaviorForTrigger(FeatureTrigger trigger) {
		FeatureBehavior result = null;
		for (FeatureBehavior featureBehavior : behaviors) {
			if (featureBehavior.getFeature().getFeatureName().equals(trigger.getName()) && featureBehavior.getFeature().getFeatureType().equals(Feature.TYPE)) {
				result = featureBehavior;
				break;
			}
		}

		return result;
	}

	public boolean isContainsBehaviorFor(Feature feature) {
		return findBehavoirForFeture(feature) != null;
	}

	public boolean isBehaviorEnabled(Feature feature) {
		FeatureBehavior ba = findBehavoirForFeture(feature);
		if (ba != null && ba.isEnabled()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When no behavior matches, the lookup gives null and the remove call leaves the list
	 * unchanged.
	 */
	public void removeBehaviorForFeature(Feature feature) {
		FeatureBehavior ba = findBehavoirForFeture(feature);
		behaviors.remove(ba);
	}

	/**
	 * Unlike findBehavoirForFeture, disabled matches are skipped, so a later enabled behavior for
	 * the same feature can be returned.
	 */
	public FeatureBehavior findActiveBehaviorForFeature(Feature feature) {
		for (FeatureBehavior behavior : behaviors) {
			if (behavior.isEnabled() && behavior.getFeature().compareNameLevelType(feature)) {
				return behavior;
			}
		}

		return null;
	}

	public FeatureBehavior findBehavoirForFeture(Feature feature) {
		for (FeatureBehavior behavior : behaviors) {
			if (behavior.getFeature().compareNameLevelType(feature)) {
				return behavior;
			}
		}

		return null;
	}

	public void clear() {
		behaviors.clear();
	}

	/**
	 * Called by the editor on save; the saved behavior replaces any stored behavior for the same
	 * name, level and type.
	 */
	@Override
	public void changed(FeatureBehavior object) {
		this.addBehaviorOrUpdateBehavior(object);
	}

}
