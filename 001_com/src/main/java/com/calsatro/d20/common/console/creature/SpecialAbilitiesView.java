/*
 * Shows a CreatureTemplate_Abilities as sorted rows in a scroll pane, and mimicCreature rebuilds
 * every row on each call. The controller is read when each row is built. A row made while no
 * controller is set has no buttons. A controller assigned later takes effect only at the next
 * mimicCreature. With a controller, a row gets "Use". When the controller reports the abilities as
 * editable, it also gets "Edit" and a delete button. Each button calls the controller with the app
 * and that row's ability.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate_Abilities;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lists a creature's special abilities, one row each with its uses left. What a row's buttons
 * do is up to the controller (use, edit, delete).
 */
public class SpecialAbilitiesView extends JComponent
{
	public interface SpecialAbilitiesController
	{
		void deleteSpecialAbility(AbstractApp app, SpecialAbility ability);

		void useSpecialAbility(AbstractApp app, SpecialAbility ability);

		void editSpecialAbility(AbstractApp app, SpecialAbility ability);

		boolean isSpecialAbilityEditable();
	}

	private final AbstractApp _app;
	private final JComponent _area;
	/**
	 * This may be null. It is read only when rows are built, not when their buttons are pressed.
	 */
	private SpecialAbilitiesController _control;
	private CreatureTemplate_Abilities _abilities;

	public SpecialAbilitiesView(AbstractApp app)
	{
		_app = app;
		_area = PanelFactory.newClearPanel(new GridLayout(0, 1, 0, 1));
		_area.setBorder(D20LF.Brdr.padded(2));
		setLayout(new BorderLayout());
		add(LAF.Area.sPane(PanelFactory.newHuggingPanelN(_area), 20, 31), BorderLayout.CENTER);
	}

	public void assignControl(SpecialAbilitiesController control)
	{
		_control = control;
	}

	/**
	 * Shows these abilities (they are kept, not copied).
	 */
	public void mimicCreature(CreatureTemplate_Abilities abilities)
	{
		_abilities = abilities;
		_area.removeAll();
		// Sorting a copy keeps the template's own collection in its original order. The row order
		// comes from the natural ordering of SpecialAbility.
		ArrayList<SpecialAbility> list = new ArrayList<>(abilities.getAbilities());
		Collections.sort(list);
		// An empty list shows a single placeholder row in place of abilities.
		if (list.isEmpty())
			_area.add(D20LF.L.labelCommon("No Special Abilities"));
		for (SpecialAbility ability : list)
			_area.add(new AbilityRow(ability));
		// After removeAll and the new adds, the area must be laid out and repainted again, or the
		// old rows stay on screen.
		_area.revalidate();
		_area.repaint();
	}

	public CreatureTemplate_Abilities resolveAbilities()
	{
		return _abilities;
	}

	private class AbilityRow extends JPanel
	{
		private AbilityRow(final SpecialAbility ability)
		{
			setLayout(new BorderLayout(4, 0));
			setBorder(D20LF.Brdr.padded(2));
			setOpaque(false);

			JComponent label = D20LF.L.labelCommon_Left(ability.getName() + " (" + ability.formatUses() + ")");
			// The tooltip is set only if the app shows tooltips when the row is built; a later
			// change needs another mimicCreature.
			if (_app.showTooltips())
				label.setToolTipText(ability.formatTooltip());
			add(label, BorderLayout.CENTER);

			JComponent buttons = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
			if (null != _control)
			{
				buttons.add(LAF.Button.common(new AbstractAction("Use")
				{
					@Override
					public void actionPerformed(ActionEvent ae)
					{
						_control.useSpecialAbility(_app, ability);
					}
				}));
				// Editing and deleting depend on the same flag, so a use-only controller shows
				// just the "Use" button.
				if (_control.isSpecialAbilityEditable())
				{
					buttons.add(LAF.Button.common(new AbstractAction("Edit")
					{
						@Override
						public void actionPerformed(ActionEvent ae)
						{
							_control.editSpecialAbility(_app, ability);
						}
					}));
					buttons.add(LAF.Button.miniXInWrapper(new AbstractAction()
					{
						@Override
						public void actionPerformed(ActionEvent ae)
						{
							_control.deleteSpecialAbility(_app, ability);
						}
					}));
				}
			}
			add(buttons, BorderLayout.EAST);
		}
	}
}
