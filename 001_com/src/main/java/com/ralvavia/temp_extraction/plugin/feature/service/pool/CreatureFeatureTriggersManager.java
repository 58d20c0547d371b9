package com.ralvavia.temp_extraction.plugin.feature.service.pool;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.item.ItemTemplate;

import java.io.Serializable;
import java.util.Map;

public class CreatureFeatureTriggersManager implements Serializable {

    private CreatureTemplate owner;

    public CreatureFeatureTriggersManager(CreatureTemplate owner) {
        this.owner = owner;
    }

    /**
     * Consumes the trigger from the owner: an item trigger is consumed from the inventory,
     * a trait trigger is removed from the owner's traits.
     *
     * @param trigger the trigger to consume
     * @return true if the trigger was consumed
     */
    public boolean consumeTrigger(FeatureTrigger trigger) {
        // An item trigger is reported as consumed as soon as it is passed to the inventory; the
        // result of consumeItem is never looked at.
        if (trigger instanceof ItemTemplate) {
            owner.getItems().consumeItem((ItemTemplate) trigger);
            return true;
        } else if (trigger instanceof GenericTrait) {
            // Traits are matched by equals on the value, not by key, and only the first matching
            // entry is removed.
            for (Map.Entry<String, GenericTrait> entry : owner.getTraits().entrySet()) {
                if (entry.getValue().equals(trigger)) {
                    // Returning straight after the remove means the iteration never resumes over
                    // the changed map.
                    owner.getTraits().remove(entry.getKey());
                    return true;
                }
            }
        }

        // Any other trigger type, or a trait the owner does not hold, leaves the owner unchanged.
        return false;
    }

    /* Getters and Setters */

    public CreatureTemplate getOwner() {
        return owner;
    }

    public void setOwner(CreatureTemplate owner) {
        this.owner = owner;
    }
}
