/*
 * Identifies a feature by name, type string and level, and also carries a cost. It offers three
 * levels of matching. compareNameAndType ignores level and cost, compareNameLevelType ignores only
 * cost, and equals checks all four. Names always compare case-insensitively, and a null name
 * matches only another null name. hashCode uses only name and type, so objects equal under any of
 * the three checks share a hash.
 */
package com.ralvavia.temp_extraction.plugin.feature.model;

import java.io.Serializable;

public class Feature implements Serializable {
	private static final long serialVersionUID = 304676372198013111L;
	protected String name = "feature";

	/**
	 * Default type string, also used by FeatureBehaviorContainer to pick out behaviors that
	 * triggers can match.
	 */
	public static final String TYPE = "Feature";
	protected String featureType = TYPE;

	protected byte level = 0;

	private int cost;

	public Feature(final String name) {
		this.name = name;
	}

	public Feature() {}

	public int getCost() {
		return this.cost;
	}

	public void setCost(final int cost) {
		this.cost = cost;
	}

	/**
	 * Example: "Rage" at level 1 and "rage" at level 1 match here even if their costs differ; at
	 * levels 1 and 2 they don't.
	 */
	public boolean compareNameLevelType(final Feature feature) {
		if (this == feature) return true;

		if (this.level != feature.level) return false;
		if (!this.featureType.equals(feature.featureType)) return false;

		if (this.name != null ? !this.name.equalsIgnoreCase(feature.name) : feature.name != null) return false;

		return true;
	}

	/**
	 * Example: "Rage" at level 1 and "RAGE" at level 3, both of type "Feature", match here.
	 */
	public boolean compareNameAndType(final Feature feature) {
		if (this == feature) return true;

		if (!this.featureType.equals(feature.featureType)) return false;

		if (this.name != null ? !this.name.equalsIgnoreCase(feature.name) : feature.name != null) return false;

		return true;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof Feature)) return false;

		final Feature feature = (Feature) o;

		if (this.level != feature.level) return false;
		if (this.cost != feature.cost) return false;
		if (!this.featureType.equals(feature.featureType)) return false;

		if (this.name != null ? !this.name.equalsIgnoreCase(feature.name) : feature.name != null) return false;

		return true;
	}

	/**
	 * Hashes only name and type, so objects that are equal always share a hash. Because the name
	 * hash is case-insensitive, "Rage" and "rage" are equal and hash the same.
	 */
	@Override
	public int hashCode() {
		int result = this.name != null ? caseInsensitiveHash(this.name) : 0;
		result = 31 * result + this.featureType.hashCode();
		return result;
	}

	private static int caseInsensitiveHash(final String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			// Each character is turned to upper case and then to lower case, so characters whose
			// case forms differ still hash alike, in line with equalsIgnoreCase.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}

	public byte getLevel() {
		return this.level;
	}

	public void setLevel(final byte level) {
		this.level = level;
	}

	public String getFeatureType() {
		return this.featureType;
	}

	public void setFeatureType(final String type) {
		this.featureType = type;
	}

	public String getFeatureName() {
		return this.name;
	}

	public void setFeatureName(final String name) {
		this.name = name;
	}

}
