/*
 * Lets the user pick the creatures a feature targets, through a TargetCreaturesView, and is marked
 * deprecated. buildSubBody creates the view, and demand, commit and cleanup use it, so
 * buildSubBody has to run first. demand loads the decision's current targets into the view, and
 * for template features it also puts a map template instrument in place. commit copies the
 * creature targets back to the decision and, for template features, dismisses the instrument;
 * discard dismisses it without saving. The collapsed view shows either a prompt or a strip of
 * targeted-creature icons.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.creature.TargetedCreature;
import com.calsatro.d20.common.decision.DecisionVCSubBody;
import com.calsatro.d20.common.decision.game.TargetCreaturesView;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.map.template.MapInstrument_Template;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.template.TemplateMode_Abstract;
import com.calsatro.d20.common.map.template.TemplateMode_Box;
import com.calsatro.d20.common.map.template.TemplateMode_Burst;
import com.calsatro.d20.common.map.template.TemplateMode_Cone;
import com.calsatro.d20.common.map.template.TemplateMode_Line;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.calsatro.lf.panel.SlidingPanel;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JComponent;

@Deprecated
public class DecisionSubBody_FeatureTargetSelector extends DecisionVCSubBody {
	/**
	 * Created in buildSubBody and null until then.
	 */
	private TargetCreaturesView _targets;

	/**
	 * Assigned only by useTemplate, so it stays null for features that do not use a template.
	 */
	private MapInstrument_Template _instrument;

	public DecisionSubBody_FeatureTargetSelector(DecisionVC_UseFeature decision) {
		super(decision, decision);
	}

	@Override
	protected String defineTitle() {
		return "Select Targets";
	}

	@Override
	protected JComponent buildSubBody() {
		DecisionVC_UseFeature decision = (DecisionVC_UseFeature) accessDecision();

		_targets = new TargetCreaturesView(decision.accessApp());
		JComponent component = _targets.buildView();
		PanelFactory.fixHeight(component, 150);
		return component;
	}

	@Override
	public void demand() {
		DecisionVC_UseFeature decision = (DecisionVC_UseFeature) accessDecision();

		// The view is cleared and re-initialised, then each of the decision's targets is declared
		// by UIN, so the view starts from the decision's current list.
		_targets.clearTargets();
		List<AbstractCreatureInPlay> targets = decision.accessTargets();
		GenericInitModel game = decision.accessApp().accessGame();
		_targets.initialize();
		for (int i = 0; i < targets.size(); i++)
			_targets.recognizeDeclareTarget(new Target_CreatureInPlay(targets.get(i).getUIN(), game));

		// Only features whose usage is a template get a map instrument.
		if (decision.getInProgress().getBehavior().getFeatureUsage().isTemplate())
			useTemplate();
	}

	@Override
	public void cleanup() {
		_targets.cleanup();
	}

	@Override
	public void commit() throws UserVisibleException, UserCancelledException {
		DecisionVC_UseFeature decision = (DecisionVC_UseFeature) accessDecision();

		// Only Target_CreatureInPlay entries are kept; any other target kind in the view is
		// dropped before the list is handed to the decision.
		List<Target_Abstract> rawTargets = _targets.accessTargets();
		ArrayList<AbstractCreatureInPlay> targets = new ArrayList<>(rawTargets.size());
		for (Target_Abstract target : rawTargets)
			if (target instanceof Target_CreatureInPlay)
				targets.add(((Target_CreatureInPlay) target).accessTarget());

		decision.assignTargets(targets);
		// Refreshed after assignTargets so the collapsed strip reflects the list just stored.
		updateCollapsedView();

		if (decision.getInProgress().getBehavior().getFeatureUsage().isTemplate())
			dissmissTemplateInstrument();
	}

	@Override
	public void discard() {
		dissmissTemplateInstrument();
		updateCollapsedView();
	}


	public DecisionVC_UseFeature accessParent() {
		return (DecisionVC_UseFeature) accessDecision();
	}

	@Override
	protected JComponent accessCollapsedView() {
		DecisionVC_UseFeature decision = accessParent();
		List<AbstractCreatureInPlay> targets = decision.accessTargets();

		// With no targets, a prompt label is shown in place of the icon strip.
		if (targets.size() == 0) {
			JComponent label = D20LF.L.labelCommon("click to target", 2, 16);
			label.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
			return label;
		} else {
			// GridLayout(1, 0, 2, 0) gives a single row with as many columns as there are targets
			// and a 2-pixel horizontal gap.
			JComponent areaTargets = PanelFactory.newClearPanel(new GridLayout(1, 0, 2, 0));

			for (int i = 0; i < targets.size(); i++)
				try {
					// Each icon gets a provider whose press action comes from buildDemandAction,
					// so pressing a targeted creature goes back to this sub-body's demand action.
					class Provy implements TargetedCreature.Provider {
						@Override
						public AbstractApp peekApp() {
							return accessParent().accessApp();
						}

						@Override
						public ActionListener buildPressAction() {
							return buildDemandAction();
						}
					}
					areaTargets.add(new TargetedCreature(targets.get(i), new Provy()));
				} catch (Exception e) {
					LoggingManager.severe(DecisionSubBody_FeatureTargetSelector.class, "Failed to add TargetedCreature for: " + targets.get(i), e);
				}

			areaTargets.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
			SlidingPanel adjustable = D20LF.Pnl.adjustable(PanelFactory.newHuggingPanelW(areaTargets));
			adjustable.setDeltaX(50);
			return adjustable;
		}
	}

	private void useTemplate() {
		MapTemplate template = ((DecisionVC_UseFeature) accessDecision()).getInProgress().getBehavior().getFeatureUsage().getMapTemplate();

		this._instrument = new MapInstrument_Template(accessParent().accessApp(), accessParent().accessApp().getTemplateCommands());

		// For a new use, the template gets a fresh random UUID and a mode. In review, the
		// instrument is first assigned to the map console, the existing template is deleted
		// through the instrument's commands, and then the mode is assigned again.
		if (!accessParent().isReview()) {
			template.setId(UUID.randomUUID().toString());
			assignTemplateMode(template);

		} else {
			accessParent().accessApp().accessMapConsoleView().assignInstrument(this._instrument);
			this._instrument.accessCommands().deleteTemplate(template);
			assignTemplateMode(template);
		}

	}

	/**
	 * Chooses the template mode by code: 0 gives burst, 1 gives cone, 2, 4 and 5 give box, and 3
	 * gives line. Any other value leaves mode null, and that null is passed to assignMode.
	 */
	private void assignTemplateMode(MapTemplate template) {
		TemplateMode_Abstract mode = null;
		if (0 == template.getMode())
			mode = new TemplateMode_Burst(_instrument, template);
		else if (2 == template.getMode() || 4 == template.getMode() || 5 == template.getMode())
			mode = new TemplateMode_Box(_instrument, template);
		else if (3 == template.getMode())
			mode = new TemplateMode_Line(_instrument, template);
		else if (1 == template.getMode())
			mode = new TemplateMode_Cone(_instrument, template);

		this._instrument.assignMode(mode);
	}

	private void dissmissTemplateInstrument() {
		accessParent().accessApp().accessMapConsoleView().dismissCurrentInstrument(this._instrument);
	}

}
