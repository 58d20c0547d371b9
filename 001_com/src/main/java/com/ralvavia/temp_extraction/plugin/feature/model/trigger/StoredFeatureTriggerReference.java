/*
 * Wraps a FeatureTrigger in a StoredObjectRef and exposes the trigger's name, source and product.
 * If reaching the stored object fails for any reason, each getter returns a randomized "unknown"
 * label instead of throwing. The encrypted flag is either given explicitly or forced to false by
 * assignTrigger.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.trigger;

import com.calsatro.storedobject.StoredObjectRef;

import java.util.UUID;

public class StoredFeatureTriggerReference extends StoredObjectRef<FeatureTrigger> {
    public StoredFeatureTriggerReference(FeatureTrigger trigger) {
        assignTrigger(trigger);
    }

    @Deprecated
    public StoredFeatureTriggerReference() {
    }

    /**
     * The flag is set before the object is assigned here, whereas assignTrigger assigns first and
     * then resets the flag to false, so this constructor is the only shown way to store a trigger
     * with encryption on.
     */
    public StoredFeatureTriggerReference(FeatureTrigger trigger, boolean encrypted) {
        setEncrypted(encrypted);
        assignObject(trigger);
    }

    public void assignTrigger(FeatureTrigger trigger) {
        assignObject(trigger);
        setEncrypted(false);
    }

    public String getName() {
        try {
            return accessObject().getName();
        } catch (Exception exc) {
            // A fresh UUID is appended on every failure, so two failing calls, even on the same
            // reference, never return equal strings and cannot collide when used as keys or
            // compared.
            return "unknown" + UUID.randomUUID();
        }
    }

    public String getSource() {
        try {
            return accessObject().getSource();
        } catch (Exception exc) {
            return "unknown" + UUID.randomUUID();
        }
    }

    public String getProduct() {
        try {
            return accessObject().getProduct();
        } catch (Exception exc) {
            return "unknown" + UUID.randomUUID();
        }
    }
}
