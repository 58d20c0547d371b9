package com.ralvavia.temp_extraction.plugin.feature.model.pool;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.util.SerializablePair;
import com.sengent.common.ObjectLibrary;
import com.calsatro.util.CryptUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Pool is a collection of @Feature of varying costs with a finite amount of charges from which they can be used. A Pool can be attached to a Creature or an @Item
 */
public class Pool implements Serializable, CryptUtil.Encryptable {

	public static final String NONE = "None";
	private static final long serialVersionUID = 4264172984647607213L;

	private String id;
	private boolean fetchFeaturesFromLibrary = true;
	private boolean consumable;
	private String ammunitionType;
	private boolean isEncrypted;
	private List<Feature> features = new ArrayList<>();

	private List<SerializablePair<Feature, Integer>> customCost = new ArrayList<>();
	private String name;
	private String templateName;
	/**
	 * New pools start full, with 10 of 10 charges.
	 */
	private Integer totalCharges = 10;
	private Integer remainingCharges = 10;

	private String castAsClass = NONE;
	private Integer castAsLevel = 0;
	private boolean useHigherLevel = false;

	private PoolUsageTypes usageType;

	private FeatureTrigger sourceLink;

	public String getCastAsClass() {
		return castAsClass;
	}

	public void setCastAsClass(final String castAsClass) {
		this.castAsClass = castAsClass;
	}

	public Integer getCastAsLevel() {
		return castAsLevel;
	}

	public void setCastAsLevel(final Integer castAsLevel) {
		this.castAsLevel = castAsLevel;
	}

	/**
	 * @return true if Pool contains overwritten casting class and level
	 */
	public boolean isCastingLevelOverwritten() {
		return !NONE.equals(castAsClass);
	}

	public boolean isUseHigherLevel() {
		return useHigherLevel;
	}

	public void setUseHigherLevel(final boolean useHigherLevel) {
		this.useHigherLevel = useHigherLevel;
	}

	public String getTemplateName() {
		// Reading the template name fills in an unset name, and getName does the reverse, so each
		// getter can change the other field.
		if (name == null)
			name = templateName;
		return templateName;
	}

	public void setTemplateName(final String templateName) {
		this.templateName = templateName;
	}

	public List<SerializablePair<Feature, Integer>> getCustomCost() {
		return customCost;
	}

	public void setCustomCost(final List<SerializablePair<Feature, Integer>> customCost) {
		this.customCost = customCost;
	}

	public Integer getTotalCharges() {
		return totalCharges;
	}

	public void setTotalCharges(final Integer totalCharges) {
		this.totalCharges = totalCharges;
	}

	public Integer getRemainingCharges() {
		return remainingCharges;
	}

	public void setRemainingCharges(final Integer remainingCharges) {
		this.remainingCharges = remainingCharges;
	}

	public PoolUsageTypes getUsageType() {
		return usageType;
	}

	public void setUsageType(final PoolUsageTypes usageType) {
		this.usageType = usageType;
	}

	public FeatureTrigger getSourceLink() {
		return sourceLink;
	}

	public void setSourceLink(final FeatureTrigger sourceLink) {
		this.sourceLink = sourceLink;
	}

	/**
	 * Should this Pool consume an item on use
	 */
	public boolean isConsumable() {
		return consumable;
	}

	/**
	 * Should this Pool consume an item on use
	 */
	public void setConsumable(final boolean consumable) {
		this.consumable = consumable;
	}

	/**
	 * @return true if Pool represents Ammunition
	 */
	public boolean isAmmunition() {
		return null != ammunitionType && !ammunitionType.isEmpty();
	}

	/**
	 * @return ammunition type if Pool represents Ammunition Use
	 */
	public String getAmmunitionType() {
		return ammunitionType;
	}

	public void setAmmunitionType(final String ammunitionType) {
		this.ammunitionType = ammunitionType;
	}

	public boolean isFetchFeaturesFromLibrary() {
		return fetchFeaturesFromLibrary;
	}

	public void setFetchFeaturesFromLibrary(final boolean fetchFeaturesFromLibrary) {
		this.fetchFeaturesFromLibrary = fetchFeaturesFromLibrary;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	@Override
	public boolean isEncrypted() {
		return isEncrypted;
	}

	@Override
	public void setEncrypted(final boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public void setIsEncripted(final boolean isEncripted) {
		isEncrypted = isEncripted;
	}

	/**
	 * Throws NullPointerException when no usage type is set; the same holds for the charge and
	 * description methods below.
	 */
	public boolean isTargetOnSelf() {
		return usageType.equals(PoolUsageTypes.ON_EQUIP);
	}

	@Override
	public int hashCode() {
		// Requires a non-null name and template name; calling getName or getTemplateName first
		// fills in whichever one is missing.
		int result = name.hashCode();
		result = 31 * result + templateName.hashCode();
		result = 31 * result + (usageType != null ? usageType.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Pool))
			return false;

		final Pool pool = (Pool) o;

		// Equality ignores charges, features and custom costs, so pools with different remaining
		// charges can still be equal.
		if (consumable != pool.consumable)
			return false;
		if (ammunitionType != null ? !ammunitionType.equals(pool.ammunitionType) : pool.ammunitionType != null)
			return false;
		if (isEncrypted != pool.isEncrypted)
			return false;
		if (!name.equals(pool.name))
			return false;
		if (!templateName.equals(pool.templateName))
			return false;
		if (castAsClass != null ? !castAsClass.equals(pool.castAsClass) : pool.castAsClass != null)
			return false;
		if (castAsLevel != null ? !castAsLevel.equals(pool.castAsLevel) : pool.castAsLevel != null)
			return false;
		return usageType == pool.usageType;

	}

	public String getName() {
		if (templateName == null)
			templateName = name;
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Checks if pool contains given @Feature
	 *
	 * @param feature {@link Feature} to check
	 * @return true if Feature is in the contained Features list in the Pool
	 */
	public boolean containsFeature(final Feature feature) {
		for (final Feature f : features)
			if (f.compareNameAndType(feature))
				return true;
		return false;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	public void setFeatures(final List<Feature> features) {
		// Stores a deep copy through serialization, so later changes to the caller's list do not
		// reach this pool.
		this.features = (List) ObjectLibrary.deepCloneUsingSerialization((Serializable) features);
	}

	/**
	 * Adds new @Feature to the Pool. If given Feature already exists performs no operations and returns false.
	 * Uses name and type to compare Features within it's contained list.
	 *
	 * @param feature {@link Feature}
	 * @return true if successful addition, otherwise false if given Feature already exists.
	 */
	public boolean attachFeature(final Feature feature) {
		if (!containsFeature(feature)) {
			features.add(feature);
			return true;
		}
		return false;
	}

	/**
	 * Removes given {@link Feature} from the containing Pool. Uses name and type to make the comparison.
	 *
	 * @param feature {@link Feature} to remove
	 * @return true if Feature was successfully removed, other wise returns false as would be in case if Feature didn't exist.
	 */
	public boolean detachFeature(final Feature feature) {
		// Removes only the first Feature that matches by name and type.
		for (final Iterator<Feature> it = features.iterator(); it.hasNext(); ) {
			final Feature next = it.next();
			if (next.compareNameAndType(feature))
				return features.remove(next);
		}
		return false;
	}

	/**
	 * Find the cost of a @Feature.
	 * First looks at {@link Pool} cost cache that represents a list of custom costs for a @Feature. If not custom cost defined then uses cost of existing {@link Feature}
	 *
	 * @param feature - {@link Feature} to use to find and extract a cost.
	 */
	public Integer findCost(final Feature feature) {
		// The first matching custom cost wins, and a custom cost overrides the Feature's own cost.
		for (final SerializablePair<Feature, Integer> pair : customCost)
			if (pair.getFst().compareNameAndType(feature))
				return pair.getSnd();
		return feature.getCost();
	}

	/**
	 * Checks if there is enough charges available to use this feature.
	 * A {@link PoolUsageTypes#AT_WILL} Pool can always be used, a {@link PoolUsageTypes#ON_EQUIP} Pool never.
	 */
	public boolean canUseFeature(final Feature feature) {
		if (usageType.equals(PoolUsageTypes.ON_EQUIP))
			return false;
		if (usageType.equals(PoolUsageTypes.AT_WILL))
			return true;
		// Example: 3 remaining charges and a cost of 3 gives 0, so the feature can still be used.
		return remainingCharges - findCost(feature) >= 0;
	}

	/**
	 * Returns an estimation of the amount of times that a @Feature can be used based on it's cost, and the amount of remaining charges in a pool.
	 *
	 * @param feature The @Feature to use when calculating estimated usages
	 */
	public int getEstimatedUsageCount(final Feature feature) {
		// -1 means unlimited or not applicable; callers must check for it before showing a count.
		if (usageType.equals(PoolUsageTypes.ON_EQUIP) || usageType.equals(PoolUsageTypes.AT_WILL))
			return -1;
		final int cost = findCost(feature);
		// For ammunition the count is the cost, raised to at least 1, and not remaining charges
		// divided by cost.
		if (usageType.equals(PoolUsageTypes.AMMO))
			return cost > 1 ? cost : 1;

		// A cost of zero returns 0 to avoid dividing by zero. Example: 7 charges at cost 3 gives
		// 2.
		return cost == 0 ? 0 : remainingCharges / cost;
	}

	/**
	 * Description of a Pool that states it's charges and name
	 */
	public String getDescription() {
		if (usageType.equals(PoolUsageTypes.AT_WILL))
			return "Infinite";
		if (usageType.equals(PoolUsageTypes.ON_EQUIP))
			return usageType.getName();
		if (usageType.equals(PoolUsageTypes.RECHARGE))
			return "Recharge";
		if (usageType.equals(PoolUsageTypes.AMMO))
			return "Ammunition";

		return "" + remainingCharges + " / " + totalCharges + " : " + getUsageType().getName();
	}

	/**
	 * Checks to see if this Pool has charges to use in a @Feature. Alternative to {@link #canUseFeature(Feature)} that is more efficient for a routine check and doesn't account for a cost of a feature, only the quantity of charges in the pool.
	 */
	public boolean isExhausted() {
		if (usageType.equals(PoolUsageTypes.AT_WILL))
			return false;
		if (usageType.equals(PoolUsageTypes.ON_EQUIP))
			return false;

		// Charges can go below zero, because useFeature subtracts without checking, so the test is
		// <= 0 and not == 0.
		return remainingCharges <= 0;
	}

	public boolean compareNameAndType(final Pool pool) {
		// Compares names without regard to case, unlike findPool and equals.
		if (!name.equalsIgnoreCase(pool.name))
			return false;
		if (usageType != pool.usageType)
			return false;
		return true;
	}

	/**
	 * Decreases charges by the cost of a Feature if @PoolUsageTypes is anything other than AT_WILL.
	 * When overcasting the Feature's own cost is used instead of a custom cost.
	 *
	 * @param feature The feature being used
	 */
	public void useFeature(final Feature feature, final boolean overcasting) {
		// ON_EQUIP pools are charged too; only AT_WILL skips the subtraction.
		if (usageType.equals(PoolUsageTypes.AT_WILL)) return;

		if (overcasting)
			remainingCharges = remainingCharges - feature.getCost();
		else remainingCharges = remainingCharges - findCost(feature);
	}

	/**
	 * Reset Pool to it's full capacity of charges.
	 */
	public void rest() {
		remainingCharges = totalCharges;
	}

	@Override
	public String toString() {
		return name + " " + getDescription();
	}

	/**
	 * Copies the properties of given Pool into this one.
	 * Remaining charges are taken over only when the new total exceeds the current remaining charges.
	 */
	public void syncProperties(final Pool pool) {
		setUsageType(pool.getUsageType());
		setConsumable(pool.isConsumable());
		setAmmunitionType(pool.getAmmunitionType());

		setTotalCharges(pool.getTotalCharges());
		// Compares the new total with this pool's remaining charges but copies the other pool's
		// remaining charges. Example: 5 remaining and a new total of 8 gives the other pool's
		// remaining value.
		if (pool.getTotalCharges() > getRemainingCharges())
			setRemainingCharges(pool.getRemainingCharges());

		setFeatures(pool.getFeatures());
		setCustomCost((List) ObjectLibrary.deepCloneUsingSerialization((Serializable) pool.getCustomCost()));

		// Throws NullPointerException if the other pool's cast level is null.
		setCastAsLevel(pool.getCastAsLevel().intValue());
		setCastAsClass(pool.getCastAsClass());
	}
}
