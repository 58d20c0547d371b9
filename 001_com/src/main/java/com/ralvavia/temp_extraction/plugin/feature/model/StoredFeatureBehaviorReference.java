package com.ralvavia.temp_extraction.plugin.feature.model;

import com.calsatro.storedobject.StoredObjectRef;

/**
 * Stores a reference to a FeatureBehavior of the feature library; encrypted as the behavior is.
 */
public class StoredFeatureBehaviorReference extends StoredObjectRef<FeatureBehavior> {

	private static final long serialVersionUID = -6315596426322145306L;

	public StoredFeatureBehaviorReference(final FeatureBehavior behavior) {
		assignObject(behavior);
		// The encryption flag is copied once, here; later changes to the behavior's flag are not
		// followed. Passing null fails at this call.
		setEncrypted(behavior.isEncrypted());
	}

	@Deprecated
	public StoredFeatureBehaviorReference() {
	}
}
