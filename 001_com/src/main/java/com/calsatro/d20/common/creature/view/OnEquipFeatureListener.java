package com.calsatro.d20.common.creature.view;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;

/**
 * Told when an item or trait is equipped or unequipped on the creature sheet, so its on-equip
 * features are applied or cancelled.
 */
public interface OnEquipFeatureListener {
	/**
	 * The trigger is the feature whose on-equip features are applied or cancelled.
	 */
	void recognizeEquipAction(FeatureTrigger trigger);
}
