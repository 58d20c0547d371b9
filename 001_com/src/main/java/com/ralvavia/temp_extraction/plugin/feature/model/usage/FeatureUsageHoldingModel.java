/*
 * Holds a name, a list of effects and a usage, all set once in the constructor and only read back
 * afterwards, since no setters exist; it is serializable so it can be stored with its holder.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.usage;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named usage with its effects, as kept by the FeatureUsageHolder.
 */
@Deprecated
public class FeatureUsageHoldingModel implements Serializable {

	private static final long serialVersionUID = -2208718151420675049L;

	private String name;
	private List<FeatureEffect> effects = new ArrayList<>();
	private FeatureUsage usage;

	public FeatureUsageHoldingModel(String name, List<FeatureEffect> effects, FeatureUsage usage) {
		this.name = name;
		// A null effects argument keeps the empty list made at the field, so getEffects does not
		// return null; a given list is stored as the same reference, not copied.
		if (effects != null)
			this.effects = effects;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public List<FeatureEffect> getEffects() {
		return effects;
	}

	public FeatureUsage getUsage() {
		return usage;
	}
}
