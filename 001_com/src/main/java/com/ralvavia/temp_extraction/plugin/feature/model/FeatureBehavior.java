/*
 * Holds one feature's configured behavior: the Feature it applies to, its usage text, an HTML
 * short description, its effects, the attacks it grants, and enabled, encrypted and editable flags
 * with group and source. Name and type are read from and written to the wrapped Feature, so a
 * Feature must be set before they are used. The editor changes instances in place, and
 * FeatureBehaviorContainer looks them up by their Feature.
 */
package com.ralvavia.temp_extraction.plugin.feature.model;

import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsage;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.util.CryptUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class FeatureBehavior implements Serializable, CryptUtil.Encryptable {

	private static final long serialVersionUID = 1623300985658810394L;

	private boolean isEnabled;
	private boolean isEncrypted;
	/**
	 * New behaviors start editable, while enabled and encrypted start false.
	 */
	private boolean isEditable = true;
	private String group;
	private String source;

	private Feature feature;
	private FeatureUsage featureUsage;
	private String shortDescription;
	private List<FeatureEffect> featureEffects = new ArrayList<>();
	private List<CreatureAttack> attacks = new ArrayList<>();

	public List<CreatureAttack> getAttacks() {
		return this.attacks;
	}

	public void setAttacks(final List<CreatureAttack> attacks) {
		this.attacks = attacks;
	}

	public String getShortDescription() {
		return this.shortDescription;
	}

	public void setShortDescription(final String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * Strips the stored HTML to plain text with Jsoup, e.g. "<p>Gain <b>+2</b></p>" gives "Gain
	 * +2"; a null description gives an empty string.
	 */
	public String getShortDescriptionText() {
		return this.shortDescription == null ? "" : Jsoup.parse(this.shortDescription).text();
	}

	/**
	 * Joins attack names after a fixed prefix, e.g. attacks "Bite" and "Claw" give "grants attack:
	 * Bite, Claw"; no attacks give an empty string.
	 */
	public String getAttacksDescription() {
		if (this.attacks.isEmpty()) return "";
		StringBuilder builder = new StringBuilder();
		builder.append("grants attack: ");
		boolean first = true;
		for (CreatureAttack attack : this.attacks) {
			if (!first) builder.append(", ");
			builder.append(attack.getName());
			first = false;
		}

		return builder.toString();
	}

	public List<FeatureEffect> getFeatureEffects() {
		return this.featureEffects;
	}

	public void setFeatureEffects(final List<FeatureEffect> featureEffects) {
		this.featureEffects = featureEffects;
	}

	public FeatureUsage getFeatureUsage() {
		return this.featureUsage;
	}

	public void setFeatureUsage(final FeatureUsage featureUsage) {
		this.featureUsage = featureUsage;
	}

	public boolean isEnabled() {
		return this.isEnabled;
	}

	public void setEnabled(final boolean isActive) {
		this.isEnabled = isActive;
	}

	public String getGroup() {
		return this.group;
	}

	public void setGroup(final String group) {
		this.group = group;
	}

	public Feature getFeature() {
		return this.feature;
	}

	public void setFeature(final Feature feature) {
		this.feature = feature;
	}

	public String getType() {
		return this.feature.getFeatureType();
	}

	public String getName() {
		return this.feature.getFeatureName();
	}

	public void setName(final String name) {
		this.feature.setFeatureName(name);
	}

	public String getSource() {
		return this.source;
	}

	public void setSource(final String source) {
		this.source = source;
	}

	public boolean isEncrypted() {
		return this.isEncrypted;
	}

	public void setEncrypted(final boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public boolean isEditable() {
		return this.isEditable;
	}

	public void setEditable(final boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * Compares the three flags, the effect lists, the usage and the group. The Features are
	 * compared by name, level and type only, so a difference in cost is ignored. Source, short
	 * description and attacks play no part.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof FeatureBehavior)) return false;

		final FeatureBehavior behavior = (FeatureBehavior) o;

		if (this.isEditable != behavior.isEditable) return false;
		if (this.isEnabled != behavior.isEnabled) return false;
		if (this.isEncrypted != behavior.isEncrypted) return false;
		if (this.featureEffects != null ? !this.featureEffects.equals(behavior.featureEffects) : behavior.featureEffects != null) return false;
		if (!this.feature.compareNameLevelType(behavior.feature)) return false;
		if (!this.featureUsage.equals(behavior.featureUsage)) return false;
		if (!this.group.equals(behavior.group)) return false;

		return true;
	}

}
