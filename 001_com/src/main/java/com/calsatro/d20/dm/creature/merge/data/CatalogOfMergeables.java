/*
 * Builds the ordered list of entries for the merge data set: Class objects of the mergeable row
 * types, with null entries between groups and plain strings ("Abilities", "Saving Throws") placed
 * before the ability and save groups. The array mixes these three kinds of entry, so anything
 * reading it has to check each element's type and handle null.
 */
package com.calsatro.d20.dm.creature.merge.data;

public final class CatalogOfMergeables {
	/**
	 * Each call creates a new array from the initializer, so a caller can reorder or overwrite its
	 * copy without changing what later calls return.
	 */
	public static Object[] build(){
		// Position here sets display order only and is independent of the id() indices in
		// MergeableArmorClass: Armor (index 1) is listed before Natural (index 0), and the
		// computed Dex and Size rows sit among them.
		final Object[] retv = {
			null,
			MergeableImageID.class,
			MergeableName.class,
			MergeableModuleName.class,
			MergeableAlignment.class,
			MergeableTeam.class,
			MergeableStatus.class,
			null,
			MergeableHP.class,
			MergeableHitDice.class,
			MergeableSpeed.class,
			MergeableSize.class,
			MergeableSpaceAndReach.class,
			MergeableType.class,
			MergeableXP.class,
			null,
			"Abilities",
			MergeableAbility.Str.class,
			MergeableAbility.Dex.class,
			MergeableAbility.Con.class,
			MergeableAbility.Int.class,
			MergeableAbility.Wis.class,
			MergeableAbility.Cha.class,
			null,
			MergeableArmorClass.Summary.class,
			MergeableArmorClass.Armor.class,
			MergeableArmorClass.Shield.class,
			MergeableArmorClass.Dex.class,
			MergeableArmorClass.Size.class,
			MergeableArmorClass.Natural.class,
			MergeableArmorClass.Deflect.class,
			MergeableArmorClass.Dodge.class,
			MergeableArmorClass.Unnamed.class,
			MergeableMaxDex.class,
			MergeableCustomDefense.Custom1.class,
			MergeableCustomDefense.Custom2.class,
			MergeableCustomDefense.Custom3.class,
			MergeableDR.class,
			MergeableER.class,
			MergeableBABOverride.class,
			MergeableInitOverride.class,
			MergeableFastHealOrRegen.class,
			null,
			"Saving Throws",
			MergeableSave.SaveZero.class,
			MergeableSave.SaveOne.class,
			MergeableSave.SaveTwo.class,
			MergeableSave.SaveThree.class,
			MergeableSave.SaveFour.class,
			MergeableSave.SaveFive.class,
			MergeableClasses.class,
			MergeableAttacks.class,
			MergeableItems.class,
			MergeableSkills.class,
			MergeableSkillPenalty.class,
			MergeableGenericTraitList.class,
			MergeableSpecial.class,
			MergeableFreeformCaster.class,
			MergeableItemCaster.class,
			null,
			MergeableDescription.class,
			MergeableCreatureLabel.TopLabel.class,
			MergeableCreatureLabel.BottomLabel.class,
			MergeableNotes.class,
			MergeableQuickNotes.class,
			MergeableGMNotes.class,
			MergeableGMQuickNotes.class
		};
		
		return retv;
	}
}
