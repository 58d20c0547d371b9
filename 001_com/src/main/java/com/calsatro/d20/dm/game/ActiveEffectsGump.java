/*
 * Lists every effect in play in the game model, both EffectInPlay entries and applied feature
 * behaviors, as stacked rows with controls to cancel a whole effect or its hold on one creature.
 * refresh clears the content area and rebuilds the rows from the model. It runs when the gump
 * activates, when the registered model listener reports a population, actives or init-mode change,
 * and after a per-creature cancel. Cancel actions change the game model and repaint the map view,
 * and the feature-effect ones also broadcast game and map. The content area and its scroll pane
 * are made once in the constructor and shared by refresh and buildGumpContent.
 */
package com.calsatro.d20.dm.game;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.creature.AppliedFeatureEffectPanel;
import com.calsatro.d20.common.console.creature.EffectInPlayPanel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.AbstractGameModel;
import com.calsatro.d20.common.game.GameModelListener;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeHotKeys;
import com.calsatro.d20.dm.console.creature.CreatureTab_Effects_GM;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class ActiveEffectsGump extends AbstractTabletopGump {
	private final DM _dm;
	/**
	 * Holds the effect rows or the empty-state label; refresh empties and refills it, and
	 * buildGumpContent adds its padding.
	 */
	private final JComponent _area;
	/**
	 * Wraps _area; refresh saves and restores this pane's viewport position so a rebuild does not
	 * move the scroll.
	 */
	private final JScrollPane _sPane;

	public ActiveEffectsGump(DM dm) {
		super();

		assignHotKey(JudgeHotKeys.Gump.ACTIVE_EFFECTS);
		_dm = dm;

		_area = PanelFactory.newClearPanel();
		// Vertical scrolling only; the horizontal scrollbar is never shown.
		_sPane = LAF.Area.sPane(_area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Registered here, so refresh can run on model changes even before the gump is first
		// activated.
		this._dm.accessGameNative().addGameModelListener(new GameModelTracker());
	}

	@Override
	public void activate() {
		// Rebuilds on activation so the list matches the model at the moment it is shown.
		refresh();
	}

	public void refresh() {
		final JViewport viewport = this._sPane.getViewport();
		// Captured before removeAll, because clearing and re-adding the children resets the view
		// position.
		final Point viewAt = viewport.getViewPosition();

		_area.removeAll();

		Box box = Box.createVerticalBox();

		// Both builders run and both return values are kept, so legacy rows come first and feature
		// rows follow in the same box.
		boolean legacyEffects = buildEffects(box);
		boolean newEffects = buildAppliedFeatureEffect(box);

		// The label shows only when both lists are null or empty. Otherwise the box goes at NORTH
		// so the rows stay packed at the top.
		if (!legacyEffects && !newEffects)
			_area.add(D20LF.L.labelDecision("No effects present"), BorderLayout.CENTER);
		else
			_area.add(box, BorderLayout.NORTH);

		_area.validate();
		_area.repaint();

		// Deferred to a later event-queue turn so the old position is set after the layout work
		// started by validate.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				viewport.setViewPosition(viewAt);
			}
		});
	}

	/**
	 * Returns true only for a non-null, non-empty list; null counts as empty. One control object
	 * serves every row, but each row gets its own whole-effect cancel action.
	 */
	private boolean buildAppliedFeatureEffect(Box box) {

		List<AppliedFeatureBehavior> appliedFeatureBehaviorList = _dm.accessGameNative().accessApliedFeatuerEffects();
		boolean result = null != appliedFeatureBehaviorList && !appliedFeatureBehaviorList.isEmpty();

		if (result) {
			CancelAppliedFeatureEffectPerMiniControl featureEffectControl = new CancelAppliedFeatureEffectPerMiniControl();

			for (Iterator<AppliedFeatureBehavior> i = appliedFeatureBehaviorList.iterator(); i.hasNext(); ) {
				final AppliedFeatureBehavior effect = (AppliedFeatureBehavior) i.next();
				final AppliedFeatureEffectPanel areaEffect = new AppliedFeatureEffectPanel(_dm, effect, new CancelAppliedFeatureEffectAction(effect), featureEffectControl);
				box.add(areaEffect);
				// A 2-pixel gap goes between rows and none after the last one.
				if (i.hasNext())
					box.add(Box.createVerticalStrut(2));
			}

		}

		return result;
	}

	/**
	 * Same as buildAppliedFeatureEffect but for the model's EffectInPlay list, with a per-refresh
	 * CancelPerMiniControl that snapshots creature targets.
	 */
	private boolean buildEffects(Box box) {
		final ArrayList<EffectInPlay> effects = this._dm.accessGameNative().accessEffects();
		boolean result = null != effects && !effects.isEmpty();

		if (result) {
			CancelPerMiniControl effectControl = new CancelPerMiniControl();

			for (Iterator<EffectInPlay> i = effects.iterator(); i.hasNext(); ) {
				final EffectInPlay effect = (EffectInPlay) i.next();
				final EffectInPlayPanel areaEffect = new EffectInPlayPanel(_dm, effect, new CancelEffectAction(effect), effectControl);
				box.add(areaEffect);
				if (i.hasNext())
					box.add(Box.createVerticalStrut(2));
			}
		}

		return result;
	}

	private final class CancelPerMiniControl implements EffectInPlayPanel.EffectControl {
		/**
		 * Snapshot built when the control is made. It maps each effect to the creatures that
		 * carried it, so it goes stale until the next refresh builds a new control.
		 */
		private final Map<EffectInPlay, Collection<AbstractCreatureInPlay>> _targets = new HashMap<EffectInPlay, Collection<AbstractCreatureInPlay>>();

		private CancelPerMiniControl() {
			// Inverts each creature's effect list. Example: A carries E1 and E2 and B carries E1,
			// giving {E1:[A,B], E2:[A]}. Creatures whose list is null are skipped.
			for (AbstractCreatureInPlay mini : ActiveEffectsGump.this._dm.accessGameNative().getAllCreatures()) {
				final ArrayList effects = mini.getEffects();
				if (null == effects)
					continue;
				for (Object obj : effects) {
					EffectInPlay effect = (EffectInPlay) obj;
					Collection<AbstractCreatureInPlay> effectsForOneTarget = _targets.get(effect);
					if (null == effectsForOneTarget) {
						effectsForOneTarget = new ArrayList<AbstractCreatureInPlay>();
						_targets.put(effect, effectsForOneTarget);
					}
					effectsForOneTarget.add(mini);
				}
			}
		}

		@Override
		public void cancelEffectTarget(GenericEffectModel effect, AbstractCreatureInPlay mini) {
			// The creature is cast to CreatureInPlay. The refresh that follows makes a new
			// control, so the cancelled target drops out of the snapshot.
			CreatureTab_Effects_GM.cancelEffect(ActiveEffectsGump.this._dm, (CreatureInPlay) mini, effect);
			ActiveEffectsGump.this.refresh();
			ActiveEffectsGump.this._dm.accessMapView().repaint();
		}

		@Override
		public Collection<AbstractCreatureInPlay> defineEffectTargets(GenericEffectModel effect) {
			// Returns null when no creature carried the effect at snapshot time.
			return _targets.get(effect);
		}
	}

	/**
	 * Holds no state; both methods cancel for one creature, then refresh, repaint the map and
	 * broadcast.
	 */
	private final class CancelAppliedFeatureEffectPerMiniControl implements AppliedFeatureEffectPanel.AppliedFeatureEffectControl {


		@Override
		public void cancelFeatureEffectTarget(FeatureEffectInProgress effectInProgress, AbstractCreatureInPlay mini) {
			// Removes only the single in-progress effect from the creature.
			CreatureTab_Effects_GM.cancelFeatureEffectInProgressFromCreature(ActiveEffectsGump.this._dm, (CreatureInPlay) mini, effectInProgress);
			ActiveEffectsGump.this.refresh();
			ActiveEffectsGump.this._dm.accessMapView().repaint();
			ActiveEffectsGump.this._dm.broadcastGameAndMap();
		}

		@Override
		public void cancelWholeFeature(AppliedFeatureBehavior effect, AbstractCreatureInPlay mini) {
			// Removes the whole applied feature behavior from the creature.
			CreatureTab_Effects_GM.cancelAppliedFeatureEffect(ActiveEffectsGump.this._dm, (CreatureInPlay) mini, effect);
			ActiveEffectsGump.this.refresh();
			ActiveEffectsGump.this._dm.accessMapView().repaint();
			ActiveEffectsGump.this._dm.broadcastGameAndMap();
		}


	}

	/**
	 * Whole-effect cancel for a legacy effect. Unlike the feature version it does not call
	 * broadcastGameAndMap.
	 */
	private class CancelEffectAction extends AbstractAction {
		private final EffectInPlay _effect;

		private CancelEffectAction(EffectInPlay effect) {
			_effect = effect;
			putValue(SHORT_DESCRIPTION, "Cancel this Effect entirely.  Any targets will no longer have this Effect");
		}

		public void actionPerformed(ActionEvent ae) {
			// If the user declines, nothing in the model or the view changes.
			if (D20LF.Dlg.showConfirmation(_area, "This will cancel the Effect entirely including any Targets under this effect.  Are you sure?")) {
				_dm.accessGameNative().cancelEffect(_effect);
				_dm.accessMapView().repaint();
			}
		}
	}

	private class CancelAppliedFeatureEffectAction extends AbstractAction {
		private final AppliedFeatureBehavior _effect;

		private CancelAppliedFeatureEffectAction(AppliedFeatureBehavior effect) {
			_effect = effect;
			putValue(SHORT_DESCRIPTION, "Cancel this Effect entirely.  Any targets will no longer have this Effect");
		}

		public void actionPerformed(ActionEvent ae) {
			if (D20LF.Dlg.showConfirmation(_area, "This will cancel the Effect entirely including any Targets under this effect.  Are you sure?")) {
				_dm.accessGameNative().cancelAppliedFeatureEffect(_effect);
				_dm.accessMapView().repaint();
				_dm.broadcastGameAndMap();
			}
		}
	}

	private class CreateEffectAction extends AbstractAction {
		private CreateEffectAction() {
			super("Create");
			putValue(SHORT_DESCRIPTION, "Creates a new Effect");
		}

		public void actionPerformed(ActionEvent e) {
			// Creation is handed to the feature behavior manager and is not confirmed here.
			_dm.accessFeatureBehaviorManager().createFeatureAsGm();
		}
	}

	private class CancelAllEffectsAction extends AbstractAction {
		private CancelAllEffectsAction() {
			super("Cancel All");
			putValue(SHORT_DESCRIPTION, "Cancels all Effects in play");
		}

		public void actionPerformed(ActionEvent ae) {
			// A single confirmation covers both loops.
			if (D20LF.Dlg.showConfirmation(_area, "Cancel all Effects in play?")) {
				GameModel game = _dm.accessGameNative();
				for (EffectInPlay effect : _dm.accessGameNative().accessEffects())
					game.cancelEffect(effect);

				// Applied feature effects are cancelled after all legacy effects, then the map is
				// repainted and the state broadcast once.
				for (AppliedFeatureBehavior effect : _dm.accessGameNative().accessApliedFeatuerEffects())
					game.cancelAppliedFeatureEffect(effect);
				
				_dm.accessMapView().repaint();
				_dm.broadcastGameAndMap();
			}
		}
	}

	/**
	 * Each of the three model events triggers a full rebuild of the list.
	 */
	private class GameModelTracker implements GameModelListener {
		public void populationChanged(AbstractGameModel model) {
			refresh();
		}

		public void activesChanged(AbstractGameModel model) {
			refresh();
		}

		public void initModeChanged(AbstractGameModel model) {
			refresh();
		}
	}

	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {
		Dimension minSize = defineMinimumSize();
		Dimension size = tabletop.getSize();
		// Centres a minimum-size box on the tabletop. Example: a 1000x800 tabletop with the
		// 200x200 minimum gives Rectangle(400, 300, 200, 200).
		return new TabletopGumpModel(new Rectangle(size.width / 2 - minSize.width / 2, size.height / 2 - minSize.height / 2, minSize.width, minSize.height));
	}

	protected JComponent buildGumpContent() {
		_area.setBorder(D20LF.Brdr.padded(2));

		// Button bar: buttons centred with a 4-pixel horizontal gap, under the scroll pane.
		JComponent areaConsole = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
		areaConsole.setBorder(D20LF.Brdr.padded(0, 0, 2, 0));
		areaConsole.add(LAF.Button.common(new CreateEffectAction()));
		areaConsole.add(LAF.Button.common(new CancelAllEffectsAction()));

		JComponent area = PanelFactory.newClearPanel();
		area.add(_sPane, BorderLayout.CENTER);
		area.add(areaConsole, BorderLayout.SOUTH);

		return area;
	}

	public String accessTitle() {
		return "Active Effects";
	}

	/**
	 * Returns null, so no context menu items are supplied.
	 */
	public ArrayList<JMenuItem> buildContextMenu() {
		return null;
	}

	public Dimension defineMinimumSize() {
		// Also sizes the default placement in buildDefaultModel.
		return new Dimension(200, 200);
	}

	public boolean isPermanent() {
		return true;
	}

	public JComponent declarePrimaryFocus() {
		return null;
	}

	@Override
	public Icon defineStartMenuIcon() {
		return LAF.StartMenu.EFFECTS_ICON;
	}
}
