/*
 * Builds the judge's "Alter" creature menu, whose entries are either trigger subclasses that
 * receive the currently targeted creatures in trigger(), or Swing actions that fetch the targets
 * themselves when activated. Triggers that need input open a dialog, decision or card through the
 * DM, then write the chosen values into each target's in-play state or template and refresh or
 * repaint the map view. Both label triggers share one template method that merges the targets'
 * current labels into a single prototype before it is edited. Sub-menus for initiative, size and
 * rest come from separate menu classes, each registered with addListener before its JMenu is
 * returned.
 */
package com.calsatro.d20.dm.creature.menu;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.creature.DecisionVC_UseSpecialAbility;
import com.calsatro.d20.common.creature.CreatureLabel;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.creature.menu.CreatureTrigger_Abstract;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.res.CategoryEntityChooserView;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeHotKeys;
import com.calsatro.d20.dm.actioncard.AssignCreatureOwnerCard;
import com.calsatro.d20.dm.console.creature.Console_CreatureLibrary;
import com.calsatro.d20.dm.creature.DMCreatureView;
import com.calsatro.d20.dm.creature.merge.MergeCreatureWizard;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

public final class JudgeMenu_Creature_Alter extends JudgeMenu_Creature_Abstract {
	/**
	 * Cycles every target through one shared visibility state chosen from the first target only,
	 * so a mixed selection is brought into line rather than each creature being toggled on its
	 * own.
	 */
	private class ToggleVisibilityCreatureTrigger extends CreatureTrigger_Abstract {
		private ToggleVisibilityCreatureTrigger() {
			super("Visibility", JudgeHotKeys.Creature.VISIBILITY, accessDM());
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			// Only index 0 is read, so the trigger relies on at least one target being present;
			// the minimum target count is not lowered here, unlike the effect trigger.
			final int mask = (((CreatureInPlay) targetedCreatures[0]).getVisibilityMask());
			final int maskToApply;
			// Cycle order is MASK_NONE to MASK_FOW to MASK_ALL and back to MASK_NONE; any other
			// mask value also falls through to MASK_NONE.
			if (mask == DM.MASK_NONE)
				maskToApply = DM.MASK_FOW;
			else if (mask == DM.MASK_FOW)
				maskToApply = DM.MASK_ALL;
			else
				maskToApply = DM.MASK_NONE;

			for (int i = 0; i < targetedCreatures.length; i++) {
				CreatureInPlay creature = (CreatureInPlay) targetedCreatures[i];
				creature.setVisibilityMask(maskToApply);
			}

			DM dm = (DM) accessApp();
			StringBuffer msg = new StringBuffer();
			// The headline and the sentence below map each mask to its wording: MASK_NONE is
			// visible to all, MASK_ALL is hidden from everyone but owners, and MASK_FOW hides the
			// creature only when it is fully covered by fog of war.
			if (maskToApply == DM.MASK_NONE)
				msg.append("VISIBLE");
			else if (maskToApply == DM.MASK_ALL)
				msg.append("INVISIBLE");
			else
				msg.append("DYNAMIC (Fog of War)");

			msg.append("\n--------------------------------------\n");

			msg.append("Selected ");

			// With three targets this gives "Selected 3 Creatures are now ..."; a single target
			// gets the singular wording.
			if (targetedCreatures.length > 1)
				msg.append(targetedCreatures.length).append(" Creatures are now ");
			else
				msg.append("Creature is now ");

			if (maskToApply == DM.MASK_NONE)
				msg.append("visible to all Players.");
			else if (maskToApply == DM.MASK_ALL)
				msg.append("invisible to all Players, except Owners.");
			else
				msg.append("invisible if completely covered by Fog of War, except to Owners.");

			dm.displaySystemMessage(msg.toString());
			dm.accessMapView().repaint();
		}
	}

	private class CreatureTrigger_CreateEffect extends CreatureTrigger_Abstract {
		private CreatureTrigger_CreateEffect() {
			super("Effect", JudgeHotKeys.Creature.EFFECT, accessDM());
			// A minimum of zero targets lets the effect be created with an empty target list.
			assignMinTargets(0);
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			DM dm = accessDM();
			final DecisionVC_UseSpecialAbility decision = DecisionVC_UseSpecialAbility.buildSpecialAbility(dm, 0L, new SpecialAbility());
			// Copies the array into a list because assignTargets takes an ArrayList; the decision
			// is only handed to the DM here, so any effect is applied later through that decision.
			final ArrayList<AbstractCreatureInPlay> targets = new ArrayList<>(targetedCreatures.length);
			for (int i = 0; i < targetedCreatures.length; i++)
				targets.add(targetedCreatures[i]);
			decision.assignTargets(targets);
			dm.demandDecision(decision);
		}
	}

	private class CreatureTrigger_Team extends CreatureTrigger_Abstract {
		private CreatureTrigger_Team() {
			super("Team", accessDM());
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			accessDM().demandDecision(new TeamDecisionVC(targetedCreatures));
		}

		/**
		 * Dialog body and commit step for changing the team; the combo box index itself is stored
		 * as the team value.
		 */
		private class TeamDecisionVC extends DecisionVC {
			private final AbstractCreatureInPlay[] _targetedCreatures;

			private JComboBox _comboTeam;
			private JCheckBox _checkUIN;

			private TeamDecisionVC(AbstractCreatureInPlay[] targetedCreatures) {
				super("Change Team");
				_targetedCreatures = targetedCreatures;
			}

			@Override
			protected JComponent buildContent_Body() {
				_comboTeam = D20LF.Spcl.comboTeam();
				_checkUIN = D20LF.Bttn.check("Regenerate UIN");

				CreatureInPlay firstCreature = (CreatureInPlay) _targetedCreatures[0];

				// Pre-selects the first target's team, so with a mixed selection the initial
				// choice reflects only that creature.
				_comboTeam.setSelectedIndex(firstCreature.getTemplate().getTeam());

				String target = _targetedCreatures.length == 1 ? firstCreature.getName() : "multiple";
				JComponent parts = PanelFactory.newVerticalFlowPanel(_comboTeam, false);
				parts.add(_checkUIN);

				JComponent area = D20LF.Pnl.labeled("Assign Team for " + target, parts);

				area.setBorder(D20LF.Brdr.padded(4));

				return area;
			}

			@Override
			public void commit() {
				for (int i = 0; i < _targetedCreatures.length; i++) {
					CreatureInPlay creature = (CreatureInPlay) _targetedCreatures[i];
					// The same selected index is cast to a byte and written to every target's
					// template.
					creature.getTemplate().setTeam((byte) _comboTeam.getSelectedIndex());

					// Each target's old UIN is released before a new one is generated; an index of
					// 1 yields a Player-type UIN and any other index a Creature-type UIN.
					if (_checkUIN.isSelected()) {
						// assign a new UIN matching the selected team //
						GameModel.releaseUIN(creature.getUIN());
						if ((byte) _comboTeam.getSelectedIndex() == 1)
							creature.setUIN(GameModel.generateUIN(GameModel.UINType.Player));
						else
							creature.setUIN(GameModel.generateUIN(GameModel.UINType.Creature));
					}
				}
				// Runs once after all targets have been updated.
				accessDM().accessMapView().refresh();
			}

			@Override
			public void cleanup() {
			}

		}

	}

	private class CreatureTrigger_Owner extends CreatureTrigger_Abstract {
		private CreatureTrigger_Owner() {
			super("Owner", JudgeHotKeys.Creature.OWNER, accessDM());
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			// Ownership is handed off to an action card, which receives the targets as a list and
			// is passed to the app to present.
			AssignCreatureOwnerCard card = new AssignCreatureOwnerCard(accessDM(), toList(targetedCreatures));
			accessApp().demandCard(card);
		}
	}

	private class CreatureTrigger_Image extends CreatureTrigger_Abstract {
		CreatureTrigger_Image() {
			super("Image", accessDM());
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			DM dm = accessDM();
			GenericMapView anchor = dm.accessMapView();
			CategoryEntityChooserView view = DMCreatureView.buildChooser(dm, anchor);
			// The cancelled flag and the selected ID are read after showDialog returns.
			view.showDialog(anchor);

			if (!view.isCancelled()) {
				short id = view.getSelectedID();
				// Every target gets the same image ID on its template, and the game is then told
				// its population changed.
				for (AbstractCreatureInPlay ctr : targetedCreatures)
					ctr.getTemplate().setImageID(id);

				dm.accessGameNative().notifyPopulationChanged();
			}
		}
	}

	private class CreatureTrigger_Replace extends CreatureTrigger_Abstract {
		CreatureTrigger_Replace() {
			super("Bulk Replace...", accessDM());
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			DM dm = accessDM();
			GenericMapView mapView = dm.accessMapView();

			// The prompt is shown for each target that has effects; declining any one aborts the
			// whole replace, while accepting moves on to the next target, so two affected
			// creatures can mean two prompts.
			for (AbstractCreatureInPlay ctr : targetedCreatures)
				if (ctr.hasEffects())
					if (!D20LF.Dlg.showConfirmation(mapView,
							"At least one of the Creatures being replaced has an active Effect.\n\nTo avoid the potential consequences of any debuffs you should remove all effects on the Creature(s) first and do a Replace. Do you wish to proceed anyway?"))
						return;

			BulkCreatureReplaceWRP wrp = new BulkCreatureReplaceWRP(dm, targetedCreatures);
			wrp.showDialog(mapView);
			// The creature library console is opened only when the replace dialog was not
			// cancelled.
			if (!wrp.isCancelled())
				accessDM().demandLibraryConsole(Console_CreatureLibrary.class);
		}
	}

	private class CreatureTrigger_Merge extends CreatureTrigger_Abstract {
		private CreatureTrigger_Merge() {
			// Unlike the other triggers it leaves the maximum target count at the base default,
			// and trigger() reads only the first target.
			super("Merge...", accessDM());
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			DM dm = accessDM();

			CreatureInPlay targetCreature = (CreatureInPlay) targetedCreatures[0];
			// A creature with active effects is refused with an info message and the wizard is
			// never opened.
			if (targetCreature.hasEffects()) {
				D20LF.Dlg.showInfo(accessDM().accessMapView(),
						"Merging is not allowed on a Creature with active Effects. Please cancel all Effects on this Creature and try again.");
			} else {
				// Optional.empty() and false are passed straight to the wizard as it is built for
				// the single target.
				MergeCreatureWizard wiz = new MergeCreatureWizard(dm, targetCreature, Optional.empty(), false);
				wiz.showDialog(dm.accessFrame());
			}
		}
	}

	/**
	 * Shared flow for the top and bottom label triggers: subclasses supply read and write for one
	 * label slot, and this class merges, edits and writes the labels back.
	 */
	private abstract class CreatureTrigger_AbstractLabel extends CreatureTrigger_Abstract {
		private final String _type;

		CreatureTrigger_AbstractLabel(String type, KeyStroke key) {
			super(type + " Label", key, accessDM());
			_type = type;
			assignMaxTargetsToCeiling();
		}

		protected abstract CreatureLabel read(AbstractCreatureInPlay ctr);

		protected abstract void write(CreatureLabel label, AbstractCreatureInPlay ctr);

		protected final void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			// The prototype starts as a copy of the first target's label so that later changes to
			// it never touch that creature's stored label.
			CreatureLabel prototype = null;
			for (AbstractCreatureInPlay ctr : targetedCreatures)
				if (null == prototype)
					prototype = new CreatureLabel(read(ctr));
				else {
					CreatureLabel other = read(ctr);
					// If any two labels differ in mode, the merged mode becomes Off; identical
					// modes keep the first target's mode.
					if (prototype.getMode() != other.getMode())
						prototype.setMode(CreatureLabel.Mode.Off);

					// The custom text is folded across the targets through LAF.longestSubstring,
					// one target at a time.
					prototype.setCustom(LAF.longestSubstring(prototype.getCustom(), other.getCustom()));
				}

			CreatureLabel.CreatureLabelWRP wrp = new CreatureLabel.CreatureLabelWRP(_type, prototype);
			GenericMapView mapView = accessDM().accessMapView();
			wrp.showDialog(mapView);
			if (!wrp.isCancelled()) {
				CreatureLabel result = wrp.getResult();

				for (AbstractCreatureInPlay ctr : targetedCreatures)
					write(new CreatureLabel(result), ctr);

				mapView.refresh();
			}
		}
	}

	private class CreatureTrigger_TopLabel extends CreatureTrigger_AbstractLabel {
		CreatureTrigger_TopLabel() {
			super("Top", JudgeHotKeys.Creature.TOP_LABEL);
		}

		@Override
		protected CreatureLabel read(AbstractCreatureInPlay ctr) {
			return ctr.getTemplate().getTopLabel();
		}

		@Override
		protected void write(CreatureLabel label, AbstractCreatureInPlay ctr) {
			ctr.getTemplate().setTopLabel(label);
		}
	}

	private class CreatureTrigger_BottomLabel extends CreatureTrigger_AbstractLabel {
		CreatureTrigger_BottomLabel() {
			super("Bottom", JudgeHotKeys.Creature.BOTTOM_LABEL);
		}

		@Override
		protected CreatureLabel read(AbstractCreatureInPlay ctr) {
			return ctr.getTemplate().getBottomLabel();
		}

		@Override
		protected void write(CreatureLabel label, AbstractCreatureInPlay ctr) {
			ctr.getTemplate().setBottomLabel(label);
		}
	}

	/**
	 * Base for menu actions that resolve the targets themselves from accessTarget() when invoked
	 * instead of receiving them as an argument.
	 */
	private abstract class CreatureAction extends AbstractAction {
		@Override
		public final void actionPerformed(ActionEvent ae) {
			DM dm = (DM) accessApp();
			try {
				// Each target is cast to CreatureInPlay before actOnTarget is called.
				AbstractCreatureInPlay[] creatures = accessTarget().accessTargets(dm);
				for (int i = 0; i < creatures.length; i++)
					actOnTarget((CreatureInPlay) creatures[i]);
			} catch (Exception e) {
				// An exception stops the loop, so later targets are skipped, but it is logged and
				// the map refresh below still runs.
				LoggingManager.severe(CreatureAction.class, "Unexpected exception", e);
			}
			dm.accessMapView().refresh();
		}

		protected abstract void actOnTarget(CreatureInPlay ctr);
	}

	private class CreatureAction_Visible extends CreatureAction {
		private CreatureAction_Visible() {
			super();
			putValue(NAME, "Visible");
			putValue(SHORT_DESCRIPTION, "Creature is always visible to everyone");
		}

		protected void actOnTarget(CreatureInPlay ctr) {
			// MASK_NONE is the fully visible state, the same one the toggle trigger labels
			// VISIBLE.
			ctr.setVisibilityMask(DM.MASK_NONE);
		}
	}

	private class CreatureAction_Invisible extends CreatureAction {
		private CreatureAction_Invisible() {
			super();
			putValue(NAME, "Invisible");
			putValue(SHORT_DESCRIPTION, "Creature is always invisible to everyone but the owner");
		}

		protected void actOnTarget(CreatureInPlay ctr) {
			// MASK_ALL hides the creature from everyone but its owners.
			ctr.setVisibilityMask(DM.MASK_ALL);
		}
	}

	private class CreatureAction_Dynamic extends CreatureAction {
		private CreatureAction_Dynamic() {
			super();
			putValue(NAME, "Dynamic");
			putValue(SHORT_DESCRIPTION, "Creature is visible unless 100% covered by Fog of War");
		}

		protected void actOnTarget(CreatureInPlay ctr) {
			// MASK_FOW hides the creature only when fog of war covers it completely.
			ctr.setVisibilityMask(DM.MASK_FOW);
		}
	}

	private class CreatureAction_ToggleHoldRelease extends CreatureAction {
		private CreatureAction_ToggleHoldRelease() {
			super();
			putValue(NAME, "Hold / Release");
		}

		@Override
		protected void actOnTarget(CreatureInPlay ctr) {
			// Flips each creature's own immobilized flag, so a mixed selection ends up mixed the
			// other way.
			ctr.setImmobilized(!ctr.isImmobilized());
		}
	}

	private JMenu buildMenu_Rest() {
		final JudgeMenu_Creature_Rest menu = new JudgeMenu_Creature_Rest(accessDM());
		// The sub-menu object is registered with addListener before its JMenu is handed back for
		// placement.
		addListener(menu);
		return menu.accessMenu();
	}

	private JMenu buildMenu_Death_Saves() {
		final JudgeMenu_Creature_Rest menu = new JudgeMenu_Creature_Rest(accessDM());
		addListener(menu);
		return menu.accessMenu();
	}

	private JMenu buildMenu_Initiative() {
		final JudgeMenu_Creature_Initiative menuInitiative = new JudgeMenu_Creature_Initiative(accessDM());
		addListener(menuInitiative);
		return menuInitiative.accessMenu();
	}

	private JMenu buildMenu_Visiblity() {
		JMenu menu = D20LF.Mn.menu("Visibility");

		// The three actions set the visibility mask directly, as opposed to the cycling visibility
		// trigger.
		Action[] actions = {new CreatureAction_Visible(), new CreatureAction_Invisible(), new CreatureAction_Dynamic()};
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] == null)
				menu.addSeparator();

			menu.add(D20LF.Mn.menuItem(actions[i]));
		}
		return menu;
	}

	private JMenu buildMenu_Size() {
		JudgeMenu_Creature_Size menuSize = new JudgeMenu_Creature_Size(accessDM());
		addListener(menuSize);
		return menuSize.accessMenu();
	}

	public JudgeMenu_Creature_Alter(DM dm) {
		super(dm);
	}

	protected String declareName() {
		return "Alter";
	}

	protected Component[] buildItems() {
		// The visibility toggle is registered with addTrigger but, unlike the others, is not
		// placed in the returned component array.
		addTrigger(new ToggleVisibilityCreatureTrigger());

		// Components appear in array order; addTrigger's return value is placed directly into the
		// array for each trigger.
		return new Component[]{addTrigger(new CreatureTrigger_CreateEffect()),
				buildMenu_Initiative(), buildMenu_Visiblity(),
				buildMenu_Size(), null, D20LF.Mn.menuItem(new CreatureAction_ToggleHoldRelease()), buildMenu_Rest(),
				null, addTrigger(new CreatureTrigger_Owner()), addTrigger(new CreatureTrigger_Team()),
				addTrigger(new CreatureTrigger_Image()), addTrigger(new CreatureTrigger_TopLabel()),
				addTrigger(new CreatureTrigger_BottomLabel()), null,
				addTrigger(new CreatureTrigger_Merge()), addTrigger(new CreatureTrigger_Replace())};
	}
}
