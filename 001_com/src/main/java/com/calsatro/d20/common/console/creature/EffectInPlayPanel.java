/*
 * Builds a fixed panel for one GenericEffectModel in its constructor, and nothing here rebuilds it
 * later. The header holds the name, the rounds remaining and an optional cancel button. Below it
 * is the effect's detail text in italics. When an EffectControl is given and reports targets, each
 * target gets a TargetPanel row. A row has a square ActorButton drawn with the creature's color
 * and image, its name, and a button that asks the control to drop just that creature from the
 * effect. Clicking the ActorButton asks the app to demand the creature.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.actioncard.ActorButton;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.CreatureReference;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.common.lf.D20TintPanel;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Shows one effect in play: a header with its name and rounds remaining and its detail text.
 * With a control, it also lists the creatures carrying it, each with its own cancel button.
 */
public class EffectInPlayPanel extends D20TintPanel
{
	public interface EffectControl
	{
		void cancelEffectTarget(GenericEffectModel effect, AbstractCreatureInPlay mini);

		Collection<AbstractCreatureInPlay> defineEffectTargets(GenericEffectModel effect);
	}

	private final AbstractApp _app;
	private final GenericEffectModel _effect;
	private final Action _cancelAction;
	private final EffectControl _control;

	public EffectInPlayPanel(AbstractApp app, GenericEffectModel effect, Action cancelAction, EffectControl control)
	{
		super(38);
		_app = app;
		_effect = effect;
		_cancelAction = cancelAction;
		_control = control;
		buildContent();
	}

	private void buildContent()
	{
		JComponent areaNorth = PanelFactory.newClearPanel();
		areaNorth.add(buildContent_Name(), BorderLayout.CENTER);
		// The header gets a cancel button only when an action is given; with null there is no
		// button.
		if (null != _cancelAction)
			areaNorth.add(LAF.Button.miniXInWrapper(_cancelAction), BorderLayout.EAST);

		JTextArea textDescription = D20LF.T.info(_effect.formatDetail(_app), 14);
		textDescription.setEditable(false);
		D20LF.F.goItalic(textDescription);

		JComponent box = Box.createVerticalBox();
		box.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		box.add(textDescription);

		// With no control, or when the control reports no targets, the target list is left out
		// entirely.
		Collection<AbstractCreatureInPlay> targets = (null != _control) ? _control.defineEffectTargets(_effect) : null;
		if (null != targets && !targets.isEmpty())
		{
			JComponent areaTargets = PanelFactory.newClearPanel(new GridLayout(0, 1, 1, 1));
			areaTargets.setBorder(D20LF.Brdr.padded(2, 4, 2, 4));
			for (AbstractCreatureInPlay mini : targets)
				areaTargets.add(new TargetPanel(mini));
			box.add(areaTargets);
		}

		setLayout(new BorderLayout());
		add(areaNorth, BorderLayout.NORTH);
		add(new D20LF.FixWidthPanel(box, 10), BorderLayout.SOUTH);
		setBorder(D20LF.Brdr.padded(2));
	}

	private JComponent buildContent_Name()
	{
		// The unlimited flag goes in with the rounds count, so the formatter can choose its text
		// for an effect that does not run out.
		String remaining = D20LF.formatRoundsRemaining(_effect.isUnlimited(), _effect.getRoundsRemaining());

		JComponent area = new D20LF.FixWidthPanel(10);
		area.add(D20LF.F.goBold(D20LF.L.labelCommon(_effect.getName(), 2, 24)), BorderLayout.CENTER);
		area.add(D20LF.L.labelCommon(remaining, 2, 18), BorderLayout.EAST);
		return area;
	}

	private class TargetPanel extends JComponent implements ActorButton.RenderControl
	{
		private final AbstractCreatureInPlay _mini;

		private TargetPanel(AbstractCreatureInPlay mini)
		{
			_mini = mini;
			setLayout(new BorderLayout(2, 0));

			JLabel labelName = D20LF.L.labelCommon(mini.getName(), 2, 18);
			// The button is sized from the name label's preferred height, so it stays a square as
			// tall as the text row. A label 20 pixels high gives a button of 20 by 20.
			int h = labelName.getPreferredSize().height;
			ActorButton actorButton = new ActorButton(_app, this);
			actorButton.setPreferredSize(new Dimension(h, h));
			add(actorButton, BorderLayout.WEST);
			add(labelName, BorderLayout.CENTER);
			add(LAF.Button.miniXInWrapper(new CancelTargetAction()), BorderLayout.EAST);
		}

		@Override
		public Color defineColor()
		{
			return CreatureReference.defineColor(_mini.getTemplate());
		}

		@Override
		public Image defineImage()
		{
			return CreatureReference.img(_app.accessImageProvider(), _mini.getTemplate());
		}

		@Override
		public void recognizeClick()
		{
			// Clicking the portrait hands this creature to the app's recognizeDemand.
			_app.recognizeDemand(_mini);
		}

		@Override
		public String defineTooltip(AbstractApp app)
		{
			return _mini.declareTooltip(app);
		}

		private class CancelTargetAction extends AbstractAction
		{
			private CancelTargetAction()
			{
				putValue(SHORT_DESCRIPTION, "Cancel " + _mini.getName() + " as a target of this Effect.  The Effect itself and any other targets will remain");
			}

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// _control is not null here, because TargetPanels are only built from targets that
				// the control returned.
				_control.cancelEffectTarget(_effect, _mini);
			}
		}
	}
}
