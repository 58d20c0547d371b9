/*
 * Carries five values for one casting (a class name, a spell level and three flags), each set and
 * read on its own, with no range or null checks. equals and hashCode both use all five, so the
 * holder can act as a value, for example as a hash key.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.usage;

import java.io.Serializable;
import java.util.Objects;

/**
 * The spell side of a usage: the class and level it is cast as, and how this casting spends its
 * pool (overcast, cast as another class, no cost debited).
 */
public class FeatureUsageSpellDataHolder implements Serializable {

	private static final long serialVersionUID = 5132760874096262531L;

	private String spellcastingClassName;
	private int spellLevel;
	private boolean overcasting;
	private boolean castAs;
	private boolean skipCostDebiting;

	public String getSpellcastingClassName() {
		return spellcastingClassName;
	}

	public void setSpellcastingClassName(String spellcastingClassName) {
		this.spellcastingClassName = spellcastingClassName;
	}

	public int getSpellLevel() {
		return spellLevel;
	}

	public void setSpellLevel(int spellLevel) {
		this.spellLevel = spellLevel;
	}

	public boolean isOvercasting() {
		return overcasting;
	}

	public void setOvercasting(boolean overcasting) {
		this.overcasting = overcasting;
	}

	public boolean isCastAs() {
		return castAs;
	}

	public void setCastAs(boolean castAs) {
		this.castAs = castAs;
	}

	public boolean isSkipCostDebiting() {
		return skipCostDebiting;
	}

	public void setSkipCostDebiting(boolean skipCostDebiting) {
		this.skipCostDebiting = skipCostDebiting;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FeatureUsageSpellDataHolder)) return false;
		FeatureUsageSpellDataHolder that = (FeatureUsageSpellDataHolder) o;
		// The class name is compared with Objects.equals, so two holders with null names can still
		// be equal; the level and the three flags are compared by value.
		return spellLevel == that.spellLevel && overcasting == that.overcasting && castAs == that.castAs
				&& skipCostDebiting == that.skipCostDebiting && Objects.equals(spellcastingClassName, that.spellcastingClassName);
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal holders get equal hashes; a
		// holder changed through a setter while it is a key in a hash map or set can no longer be
		// found there.
		return Objects.hash(spellcastingClassName, spellLevel, overcasting, castAs, skipCostDebiting);
	}
}
