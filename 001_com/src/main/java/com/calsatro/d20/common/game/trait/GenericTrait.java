package com.calsatro.d20.common.game.trait;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;

import com.sengent.common.ObjectLibrary;

import java.io.Serializable;
import java.util.Objects;

/**
 * A class or racial trait (feature) a creature gains at a given level (the trigger's level).
 */
public class GenericTrait extends FeatureTrigger implements Serializable {
	private static final long serialVersionUID = -2265270512301466398L;

	public static final String TRAIT = "Trait";

	private byte[] _uses;
	private String _useType;

	public GenericTrait() {
		setTriggerType(TRAIT);
		// {-1, -1} means remaining and total uses are both unlimited.
		_uses = new byte[] { -1, -1 };
		_useType = "none";
	}

	/**
	 * @param tab the library tab it is filed under (null: none)
	 * @param level the class level the trait is gained at
	 * @param source the class (or other origin) granting it
	 * @param name the trait's name
	 * @param uses remaining and total uses, -1 when unlimited
	 * @param useType how the uses are spent ("none" when not limited)
	 * @param description its text
	 * @param product the module/product it comes from
	 */
	public GenericTrait(String tab, byte level, String source, String name, byte[] uses, String useType,
			String description, String product) throws TraitMalformedException {
		this();
		// A null or blank name is rejected; the name is stored trimmed.
		if (name == null || name.trim().isEmpty())
			throw new TraitMalformedException("A trait needs a name");
		// Level 0 is allowed; only negative levels are refused.
		if (level < 0)
			throw new TraitMalformedException("Negative level for trait " + name);
		setName(name.trim());
		setSource(source);
		// library filters read these as text, so a missing one is kept empty
		setTab(null == tab ? "" : tab);
		setProduct(null == product ? "" : product);
		setLongDescription(null == description ? "" : description);
		setLevel(level);
		// A null uses array or use type keeps the defaults set by this().
		if (uses != null)
			_uses = uses;
		if (useType != null)
			_useType = useType;
	}

	/**
	 * The key traits are mapped under: source, name and level, so one class's trait at two levels are
	 * two entries.
	 */
	public static String makeKey(GenericTrait trait) {
		// For example, "Fighter|Bonus Feat|2". A null source or name is written as "null".
		return trait.getSource() + "|" + trait.getName() + "|" + trait.getLevel();
	}

	public byte[] getUses() {
		return _uses;
	}

	public String getUseType() {
		return _useType;
	}

	public void setUseType(String useType) {
		_useType = useType;
	}

	/**
	 * By level, then by name.
	 */
	public int compareTo(GenericTrait other) {
		// Levels are compared as numbers, so level 2 comes before level 10.
		int byLevel = Integer.compare(getLevel(), other.getLevel());
		if (byLevel != 0)
			return byLevel;
		// String.valueOf turns a null name into "null", so a trait without a name still compares.
		return String.valueOf(getName()).compareToIgnoreCase(String.valueOf(other.getName()));
	}

	/**
	 * A deep copy (pools and all).
	 */
	public GenericTrait makeCopy() {
		return (GenericTrait) ObjectLibrary.deepCloneUsingSerialization(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof GenericTrait))
			return false;
		// A probe carrying only a name matches any trait of that name.
		GenericTrait t = (GenericTrait) o;
		// Only the name counts, unlike makeKey: the same trait at two levels is equal.
		return Objects.equals(getName(), t.getName());
	}

	@Override
	public int hashCode() {
		// Hashes by name alone, to agree with equals.
		return Objects.hashCode(getName());
	}

	@Override
	public String toString() {
		return getName();
	}
}
