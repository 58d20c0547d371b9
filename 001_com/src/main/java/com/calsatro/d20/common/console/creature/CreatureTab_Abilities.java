package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.sengent.common.ObjectLibrary;

import javax.swing.JComponent;

/**
 * The creature's special abilities. Using one opens its decision; editing and deleting go
 * through the app, unless the specials are neutered (use only).
 */
public class CreatureTab_Abilities extends CreatureTab_Abstract
{
	private final SpecialAbilitiesView _view;
	/**
	 * When true, rows offer only Use; Edit and the delete button are left out.
	 */
	private final boolean _neuterSpecials;

	public CreatureTab_Abilities(AbstractApp app, boolean neuterSpecials)
	{
		_neuterSpecials = neuterSpecials;
		_view = new SpecialAbilitiesView(app);
		_view.assignControl(new Control());
	}

	@Override
	public String declareName()
	{
		return "Specials";
	}

	@Override
	public JComponent requestContent()
	{
		return _view;
	}

	@Override
	public void refresh()
	{
		// This reads from the assigned creature's template, so assignCreature must come before
		// refresh.
		_view.mimicCreature(accessCreature().getTemplate().getSpecialAbilities());
	}

	private class Control implements SpecialAbilitiesView.SpecialAbilitiesController
	{
		@Override
		public void useSpecialAbility(AbstractApp app, SpecialAbility ability)
		{
			// Only the creature's UIN is passed; buildSpecialAbility copies the ability's effect.
			app.demandDecision(DecisionVC_UseSpecialAbility.buildSpecialAbility(app, accessCreature().getUIN(), ability));
		}

		@Override
		public void editSpecialAbility(AbstractApp app, SpecialAbility ability)
		{
			// The decision edits a copy; the creature changes only when it is committed.
			SpecialAbility copy = (SpecialAbility) ObjectLibrary.deepCloneUsingSerialization(ability);
			// edit reads the name from the copy before the form can rename it, so a rename still
			// finds the original.
			app.demandDecision(DecisionVC_EditSpecialAbility.edit(app, accessCreature().getUIN(), copy, null));
		}

		@Override
		public void deleteSpecialAbility(AbstractApp app, SpecialAbility ability)
		{
			// Deletion is asked for by name only, with no confirmation here.
			app.deleteSpecialAbility(accessCreature().getUIN(), ability.getName());
		}

		@Override
		public boolean isSpecialAbilityEditable()
		{
			return !_neuterSpecials;
		}
	}
}
