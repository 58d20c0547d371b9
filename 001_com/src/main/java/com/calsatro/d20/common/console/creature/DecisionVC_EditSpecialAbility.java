/*
 * Edits a SpecialAbility in place through an EditSpecialAbilityView and an EffectProvider, then
 * hands it to the app. The two factories differ only in the title and in whether the ability's
 * current name is kept. commit uses that kept name to choose between adding and modifying. The
 * effect editor reaches the ability's own effect through EffectProvider, so effect changes land in
 * the same object that commit passes on. buildContent_Body must run before commit, because commit
 * uses the view it creates.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * Adding or changing one of a creature's special abilities as a decision (e.g. after its name
 * collided with another). On commit the ability goes to the app's special ability agent.
 */
public class DecisionVC_EditSpecialAbility extends DecisionVC
{
	private final AbstractApp _app;
	private final long _ctrUIN;
	private final SpecialAbility _ability;
	/**
	 * This is captured at construction because the view's commit may rename the ability, and the
	 * app needs the old name to find it. For example, if "Bite" is edited to "Claw", the call is
	 * modifySpecialAbility(uin, "Bite", ability now named "Claw"). A null name marks an add.
	 */
	private final String _originalName;
	private final String _message;
	private EditSpecialAbilityView _view;

	private DecisionVC_EditSpecialAbility(String title, AbstractApp app, long ctrUIN, SpecialAbility ability, String message, String originalName)
	{
		super(title);
		_app = app;
		_ctrUIN = ctrUIN;
		_ability = ability;
		_message = message;
		_originalName = originalName;
	}

	/**
	 * A new ability; the message (may be null) says why it is asked again.
	 */
	public static DecisionVC_EditSpecialAbility add(AbstractApp app, long ctrUIN, SpecialAbility ability, String message)
	{
		return new DecisionVC_EditSpecialAbility("Add Special Ability", app, ctrUIN, ability, message, null);
	}

	/**
	 * A change to the ability that is named as the given one now.
	 */
	public static DecisionVC_EditSpecialAbility edit(AbstractApp app, long ctrUIN, SpecialAbility ability, String message)
	{
		return new DecisionVC_EditSpecialAbility("Edit Special Ability", app, ctrUIN, ability, message, ability.getName());
	}

	@Override
	protected JComponent buildContent_Body()
	{
		// No blocker is passed, and the layout is the narrow one (wide is false).
		_view = new EditSpecialAbilityView(null, _ability, new EffectProvider(), useAsActionListener(), this, false);

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 4));
		area.setBorder(D20LF.Brdr.padded(2));
		if (null != _message)
			area.add(D20LF.L.labelCommon_Left(_message), BorderLayout.NORTH);
		area.add(_view, BorderLayout.CENTER);
		return area;
	}

	@Override
	protected JComponent declareInitialFocus()
	{
		// Until the body is built there is no view, so there is no focus to offer.
		return (null != _view) ? _view.declareInitialFocus() : null;
	}

	@Override
	public void commit() throws UserVisibleException, UserCancelledException
	{
		// The view's commit throws on an empty name or bad use counts before it writes anything,
		// so a refused commit never reaches the app.
		_view.commit();
		if (null == _originalName)
			_app.addSpecialAbility(_ctrUIN, _ability);
		else
			_app.modifySpecialAbility(_ctrUIN, _originalName, _ability);
	}

	@Override
	public void cleanup()
	{
	}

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
			// This returns a deep copy made by serialization, while accessEffectModifiers returns
			// the live modifiers of the ability's effect.
			return (EffectModifiers) ObjectLibrary.deepCloneUsingSerialization(_ability.getEffect().getEffectModifiers());
		}

		@Override
		public EffectModifiers accessEffectModifiers()
		{
			return _ability.getEffect().getEffectModifiers();
		}

		@Override
		public void assignEffectModifiers(EffectModifiers modifiers)
		{
			_ability.getEffect().setEffectModifiers(modifiers);
		}

		@Override
		public SpellEffectTemplate accessEffect()
		{
			return _ability.getEffect();
		}

		@Override
		public void resetEffect()
		{
			// This replaces the whole effect object, so accessEffect afterwards returns the new
			// default and not the one held before.
			_ability.setEffect(SpellEffectTemplate.buildDefault());
		}

		@Override
		public JComponent provideContent()
		{
			return DecisionVC_EditSpecialAbility.this.provideContent();
		}

		@Override
		public DecisionVC provideDecision()
		{
			return DecisionVC_EditSpecialAbility.this;
		}
	}
}
