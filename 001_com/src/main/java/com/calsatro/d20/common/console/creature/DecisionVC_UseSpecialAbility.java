/*
 * Prepares one SpecialAbilityInProgress and, on commit, hands it to the app. There are three ways
 * in. The public constructor reviews an existing use with its targets. buildSpecialAbility copies
 * an ability's effect, uses the action word "uses" and preselects the actor when the ability
 * targets itself. buildSpellCast wraps a spell with the word "casts". The _targets list is shared
 * working state: assignTargets and TargetSelector.commit write it, the collapsed target view draws
 * from it, and commit copies it into the use. The effect editor works on the in-progress effect
 * through EffectProvider. buildContent_Body must run before commit, which reads the name field it
 * creates.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.creature.SpecialAbilityInProgress;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.decision.DecisionVCSubBody;
import com.calsatro.d20.common.decision.game.TargetCreaturesView;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Using a special ability or casting a spell: its name, its effect (which may be edited) and its
 * targets. On commit the use goes to the app's special ability agent (the Judge applies it, a
 * Player sends it to the Judge).
 */
public class DecisionVC_UseSpecialAbility extends DecisionVC
{
	private final AbstractApp _app;
	private final SpecialAbilityInProgress _inProgress;
	/**
	 * This is the working target list, and the selector and commit both go through it. It starts
	 * empty unless a constructor or factory fills it.
	 */
	private final List<AbstractCreatureInPlay> _targets = new ArrayList<>();
	private JTextField _textName;
	private DecisionSubBody_EditEffect _subBodyEffect;
	/**
	 * This stays null until buildContent_Body runs, which is why assignTargets and cleanup check
	 * it.
	 */
	private TargetSelector _subBodyTargets;

	/**
	 * Reviews a use already under way (e.g. one a Player sent), as it stands.
	 */
	public DecisionVC_UseSpecialAbility(AbstractApp app, SpecialAbilityInProgress inProgress)
	{
		// The chained constructor sets the app and the use first. The targets are copied in
		// afterwards, and only when the use has some.
		this(app, inProgress, "Review " + inProgress.getDisplayName());
		if (inProgress.hasTargets())
			_targets.addAll(Arrays.asList(inProgress.accessTargets(app)));
	}

	private DecisionVC_UseSpecialAbility(AbstractApp app, SpecialAbilityInProgress inProgress, String title)
	{
		super(title);
		_app = app;
		_inProgress = inProgress;
	}

	/**
	 * The actor uses one of its abilities (an actor UIN of 0 is no creature: an effect of the
	 * Judge's). The effect is a copy, so editing it here leaves the ability as it is.
	 */
	public static DecisionVC_UseSpecialAbility buildSpecialAbility(AbstractApp app, long actorUIN, SpecialAbility ability)
	{
		// The copy is a deep clone made by serialization.
		SpellEffectTemplate effect = (SpellEffectTemplate) ObjectLibrary.deepCloneUsingSerialization(ability.getEffect());
		SpecialAbilityInProgress inProgress = new SpecialAbilityInProgress(actorUIN, ability.getName(), "uses", effect, app.accessUsername());
		DecisionVC_UseSpecialAbility vc = new DecisionVC_UseSpecialAbility(app, inProgress, "Use " + ability.getName());
		// Only the SELF target mode preselects a target. If accessCreature finds no creature for
		// the actor UIN, the list stays empty and the user must pick the targets.
		if (SpecialAbility.Targets.SELF == ability.getTargetMode())
		{
			AbstractCreatureInPlay actor = app.accessCreature(actorUIN);
			if (null != actor)
				vc._targets.add(actor);
		}
		return vc;
	}

	public static DecisionVC_UseSpecialAbility buildSpellCast(AbstractApp app, SpellBeingCast spell)
	{
		SpecialAbility ability = new SpecialAbility(spell);
		// Unlike buildSpecialAbility, this does not copy the effect. The use takes the effect of
		// the SpecialAbility just built from the spell.
		SpecialAbilityInProgress inProgress = new SpecialAbilityInProgress(spell.accessCasterUIN(), ability.getName(), "casts", ability.getEffect(), app.accessUsername());
		// The spell stays attached to the use, so it goes to the app together with the effect and
		// the targets.
		inProgress.setSpellBeingCast(spell);
		return new DecisionVC_UseSpecialAbility(app, inProgress, "Cast " + ability.getName());
	}

	public void assignTargets(List<AbstractCreatureInPlay> targets)
	{
		_targets.clear();
		_targets.addAll(targets);
		// Before the body exists there is nothing to redraw. The collapsed view is built later
		// from _targets anyway.
		if (null != _subBodyTargets)
			_subBodyTargets.updateCollapsedView();
	}

	@Override
	protected JComponent buildContent_Body()
	{
		_textName = D20LF.T.field(_inProgress.getDisplayName(), 18);
		_textName.setCaretPosition(0);

		_subBodyEffect = new DecisionSubBody_EditEffect(new EffectProvider(), this, false);
		_subBodyTargets = new TargetSelector();

		JComponent[] wests = { D20LF.L.labelCommon(_inProgress.getActionWord()), D20LF.L.labelCommon("effect"), D20LF.L.labelCommon("target") };
		// All three labels get the same fixed width, so the fields beside them line up in one
		// column.
		for (JComponent west : wests)
			PanelFactory.fixWidth(west, 50);
		JComponent areaCenter = D20LF.Pnl.labeled(wests, new JComponent[] { _textName, _subBodyEffect.buildCollapsedView(), _subBodyTargets.buildCollapsedView() });

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 6));
		area.setBorder(D20LF.Brdr.padded(2));
		// The banner appears only when the actor is a creature in the game, so an actor UIN of 0
		// shows no banner.
		if (null != _app.accessCreature(_inProgress.getActorUIN()))
			area.add(new ActorBannerView(_app, _inProgress.getActorUIN()), BorderLayout.NORTH);
		area.add(areaCenter, BorderLayout.CENTER);
		return area;
	}

	@Override
	public void commit() throws UserVisibleException, UserCancelledException
	{
		String name = _textName.getText().trim();
		// The trimmed name must not be empty. When it is, focus goes back to the field and the use
		// is not sent.
		if (name.isEmpty())
		{
			_textName.requestFocus();
			throw new UserVisibleException("Please enter a name");
		}
		_inProgress.setDisplayName(name);
		// A copy of the list is handed over, so later changes to _targets, such as another
		// assignTargets, do not alter the committed use.
		_inProgress.assignTargets(new ArrayList<>(_targets));
		_app.useSpecialAbility(_inProgress);
	}

	@Override
	public void cleanup()
	{
		if (null != _subBodyTargets)
			_subBodyTargets.cleanup();
	}

	/**
	 * Hands the effect of the use to the effect editor.
	 */
	private class EffectProvider implements EditEffectProvider
	{
		@Override
		public AbstractApp accessApp()
		{
			return _app;
		}

		@Override
		public EffectModifiers copyEffectModifiers()
		{
			// This is a deep copy for the editor to change freely, while accessEffectModifiers
			// below returns the live modifiers.
			return (EffectModifiers) ObjectLibrary.deepCloneUsingSerialization(_inProgress.getEffect().getEffectModifiers());
		}

		@Override
		public EffectModifiers accessEffectModifiers()
		{
			return _inProgress.getEffect().getEffectModifiers();
		}

		@Override
		public void assignEffectModifiers(EffectModifiers modifiers)
		{
			_inProgress.getEffect().setEffectModifiers(modifiers);
		}

		@Override
		public SpellEffectTemplate accessEffect()
		{
			return _inProgress.getEffect();
		}

		@Override
		public void resetEffect()
		{
			// This resets the effect of the use only; the ability it was built from keeps its own
			// effect.
			_inProgress.setEffect(SpellEffectTemplate.buildDefault());
		}

		@Override
		public JComponent provideContent()
		{
			return DecisionVC_UseSpecialAbility.this.provideContent();
		}

		@Override
		public DecisionVC provideDecision()
		{
			return DecisionVC_UseSpecialAbility.this;
		}
	}

	/**
	 * Picks the targets on the map; collapsed, it shows their portraits.
	 */
	private class TargetSelector extends DecisionVCSubBody
	{
		private TargetCreaturesView _view;

		private TargetSelector()
		{
			super(DecisionVC_UseSpecialAbility.this, DecisionVC_UseSpecialAbility.this);
		}

		@Override
		protected String defineTitle()
		{
			return "Select Targets";
		}

		@Override
		protected JComponent buildSubBody()
		{
			_view = new TargetCreaturesView(_app);
			JComponent component = _view.buildView();
			PanelFactory.fixHeight(component, 150);
			return component;
		}

		@Override
		public void demand()
		{
			// The view is cleared and initialized, then every current target is declared again, so
			// the map selection always opens showing _targets as they stand.
			_view.clearTargets();
			_view.initialize();
			for (AbstractCreatureInPlay target : _targets)
				_view.recognizeDeclareTarget(new Target_CreatureInPlay(target.getUIN(), _app.accessGame()));
		}

		@Override
		public void commit() throws UserVisibleException, UserCancelledException
		{
			// The list is rebuilt from the view, keeping only creature targets. Any other kind of
			// target the view holds is dropped.
			_targets.clear();
			for (Target_Abstract target : _view.accessTargets())
				if (target instanceof Target_CreatureInPlay)
					_targets.add(((Target_CreatureInPlay) target).accessTarget());
			updateCollapsedView();
		}

		@Override
		public void discard()
		{
			// Discarding leaves _targets unchanged and only redraws the collapsed view.
			updateCollapsedView();
		}

		@Override
		public void cleanup()
		{
			if (null != _view)
				_view.cleanup();
		}

		@Override
		protected JComponent accessCollapsedView()
		{
			// With no targets, the collapsed view is a prompt label in place of portraits.
			if (_targets.isEmpty())
			{
				JComponent label = D20LF.L.labelCommon("click to target", 2, 16);
				label.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
				return label;
			}
			// A GridLayout with 1 row and 0 columns puts all the portraits side by side in a
			// single row, one column per target.
			JComponent areaTargets = PanelFactory.newClearPanel(new GridLayout(1, 0, 2, 0));
			for (final AbstractCreatureInPlay target : _targets)
			{
				// A failure for one target is logged and that portrait is skipped, while the rest
				// are still shown.
				try
				{
					areaTargets.add(new TargetedCreature(target, new TargetedCreature.Provider()
					{
						@Override
						public AbstractApp peekApp()
						{
							return _app;
						}

						@Override
						public ActionListener buildPressAction()
						{
							// Pressing a portrait runs the same demand action this sub body
							// provides, which reopens target selection.
							return buildDemandAction();
						}
					}));
				}
				catch (Exception e)
				{
					LoggingManager.severe(DecisionVC_UseSpecialAbility.class, "Failed to add TargetedCreature for: " + target, e);
				}
			}
			areaTargets.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
			return PanelFactory.newHuggingPanelW(areaTargets);
		}
	}
}
