/*
 * Builds a tinted Swing panel for one applied feature behavior. The panel has a header with the
 * feature's name, its rounds remaining and an optional cancel button, then an italic detail text,
 * then one box per effect in progress that lists that effect's target creatures. Each target row
 * has an image button that reports clicks to the app and a small X button. The X button passes
 * only that effect and that creature to the supplied control callback.
 */
package com.calsatro.d20.common.console.creature;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.actioncard.ActorButton;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.CreatureReference;
import com.calsatro.d20.common.lf.D20TintPanel;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class AppliedFeatureEffectPanel extends D20TintPanel {
	public interface AppliedFeatureEffectControl {
		void cancelFeatureEffectTarget(FeatureEffectInProgress effectInProgress, AbstractCreatureInPlay mini);

		void cancelWholeFeature(AppliedFeatureBehavior effect, AbstractCreatureInPlay mini);
	}

	private final AbstractApp _app;
	private final AppliedFeatureBehavior _effect;
	private final Action _cancelAction;
	private final AppliedFeatureEffectControl control;

	public AppliedFeatureEffectPanel(AbstractApp app, AppliedFeatureBehavior effect, Action cancelAction, AppliedFeatureEffectControl control) {
		super(38);
		_app = app;
		_effect = effect;
		_cancelAction = cancelAction;
		this.control = control;
		// The builders read _app, _effect, _cancelAction and control, so buildContent must run
		// after every field is assigned.
		buildContent();
	}

	private void buildContent() {
		JComponent areaNorth = PanelFactory.newClearPanel();
		areaNorth.add(buildContent_Name(), BorderLayout.CENTER);
		// With a null cancel action the header shows only the name area and no X button.
		if (null != _cancelAction)
			areaNorth.add(LAF.Button.miniXInWrapper(_cancelAction), BorderLayout.EAST);

		JTextArea textDescription = D20LF.T.info(_effect.formatDetail(), 14);
		// The description is display-only; making it read-only stops the user from editing the
		// formatted detail text.
		textDescription.setEditable(false);
		D20LF.F.goItalic(textDescription);

		JComponent box = Box.createVerticalBox();
		box.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		box.add(textDescription);
		// Boxes are added in the order the effects in progress are returned. An empty list leaves
		// only the description text.
		for (FeatureEffectInProgress effectInProgress : _effect.getFeatureBehaviorInProgress().getEffectInProgresses()) {
			box.add(buildContent_FeatureEffectBox(effectInProgress.getEffect().getFullDescription(false), effectInProgress));
		}

		this.setLayout(new BorderLayout());
		add(areaNorth, BorderLayout.NORTH);
		add(new D20LF.FixWidthPanel(box, 10), BorderLayout.SOUTH);
		setBorder(D20LF.Brdr.padded(2));
	}

	private JComponent buildContent_FeatureEffectBox(String description, FeatureEffectInProgress effectInProgress) {
		// A grid with zero rows and one column stacks every child in one column. The description
		// label comes first, then one TargetPanel per target, so the box grows with the number of
		// targets.
		JComponent area = PanelFactory.newClearPanel(new GridLayout(0, 1, 1, 1));
		area.setBorder(D20LF.Brdr.padded(2, 4, 2, 4));
		area.add(D20LF.F.goBold(D20LF.L.labelCommon(description, 2, 18)));

		for (AbstractCreatureInPlay mini : effectInProgress.accessTargets())
			area.add(new TargetPanel(mini, effectInProgress));
		return area;
	}

	/**
	 * Supplies the ActorButton with its colour, image, tooltip and click handling through the
	 * RenderControl callbacks. The colour, image and tooltip come from the target creature and its
	 * template.
	 */
	private class TargetPanel extends JComponent implements ActorButton.RenderControl {
		private final AbstractCreatureInPlay _mini;
		private final FeatureEffectInProgress effectInProgress;

		private TargetPanel(AbstractCreatureInPlay mini, FeatureEffectInProgress effectInProgress) {
			_mini = mini;
			this.effectInProgress = effectInProgress;
			setLayout(new BorderLayout(2, 0));

			JLabel labelName = D20LF.L.labelCommon(mini.getName(), 2, 18);
			// The actor button is made square, with each side equal to the name label's preferred
			// height, so the creature image fits the text row.
			int h = labelName.getPreferredSize().height;
			ActorButton actorButton = new ActorButton(_app, this);
			actorButton.setPreferredSize(new Dimension(h, h));
			add(actorButton, BorderLayout.WEST);
			add(labelName, BorderLayout.CENTER);
			add(LAF.Button.miniXInWrapper(new CancelTargetAction()), BorderLayout.EAST);
		}

		@Override
		public Color defineColor() {
			return CreatureReference.defineColor(_mini.getTemplate());
		}

		@Override
		public Image defineImage() {
			return CreatureReference.img(_app.accessImageProvider(), _mini.getTemplate());
		}

		@Override
		public void recognizeClick() {
			_app.recognizeDemand(_mini);
		}

		@Override
		public String defineTooltip(AbstractApp app) {
			return _mini.declareTooltip(app);
		}

		private class CancelTargetAction extends AbstractAction {
			private CancelTargetAction() {
				putValue(AbstractAction.SHORT_DESCRIPTION, "Cancel " + _mini.getName() + " as a target of this Effect.  The Effect itself and any other targets will remain");
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only this target is dropped from this one effect in progress. The control
				// decides what that means for the rest of the feature.
				control.cancelFeatureEffectTarget(effectInProgress, _mini);
			}
		}
	}

	private JComponent buildContent_Name() {
		String name = _effect.getFeatureBehaviorInProgress().getName();
		// The unlimited flag and the round count are passed together, so the formatter chooses
		// what to show for a behavior with no round limit.
		String remaining = D20LF.formatRoundsRemaining(_effect.isUnlimited(), _effect.getRoundsRemaining());

		JComponent area = new D20LF.FixWidthPanel(10);
		area.add(D20LF.F.goBold(D20LF.L.labelCommon(name, 2, 24)), BorderLayout.CENTER);
		area.add(D20LF.L.labelCommon(remaining, 2, 18), BorderLayout.EAST);

		// The tooltip setting is checked once, while the panel is built. Changing it later does
		// not add or remove the tooltip on a panel that already exists.
		if (_app.showTooltips())
			area.setToolTipText(AppliedFeatureBehavior.formatHTMLTooltip(_app, _effect));

		return area;
	}
}
