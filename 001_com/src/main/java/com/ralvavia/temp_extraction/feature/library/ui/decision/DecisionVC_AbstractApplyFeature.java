package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.awt.Dimension;
import java.util.List;

/**
 * Base of the decisions that apply a feature in progress (or one of its effects) to its targets.
 * It holds the app, the feature in progress and, for an effect decision, the effect; whether the
 * initial targets or the triggered ones are worked on is chosen by initialTargets (initial by
 * default).
 */
public abstract class DecisionVC_AbstractApplyFeature extends DecisionVC {

	protected final AbstractApp app;
	protected final FeatureBehaviorInProgress inProgress;
	protected final FeatureEffectInProgress effectInProgress;
	/**
	 * Starts true; a subclass sets it false to work on the triggered targets.
	 */
	protected boolean initialTargets = true;

	public DecisionVC_AbstractApplyFeature(String title, AbstractApp app, FeatureBehaviorInProgress inProgress, FeatureEffectInProgress effectInProgress) {
		super(title);
		this.app = app;
		this.inProgress = inProgress;
		this.effectInProgress = effectInProgress;
	}

	public static Dimension defineSize() {
		// The same fixed size for every subclass: 300 wide, 200 high.
		return new Dimension(300, 200);
	}

	public AbstractApp accessApp() {
		return app;
	}

	public FeatureBehaviorInProgress accessFeatureInProgress() {
		return inProgress;
	}

	/**
	 * Null for a decision on the whole feature.
	 */
	public FeatureEffectInProgress accessEffectInProgress() {
		return effectInProgress;
	}

	public boolean isInitialTargets() {
		return initialTargets;
	}

	public abstract List<AbstractCreatureInPlay> accessTargets();

	public abstract void assignTargets(List<AbstractCreatureInPlay> targets);

	/**
	 * Refreshes the shown impact after a change.
	 */
	public abstract void update();

	@Override
	public void cleanup() {
	}
}
