package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.lf.BodyReplacer;

/**
 * Gives the effect editor the effect it edits and takes the edited modifiers back.
 */
public interface EditEffectProvider extends BodyReplacer
{
	AbstractApp accessApp();

	/** A copy the editor may change freely. */
	EffectModifiers copyEffectModifiers();

	/**
	 * The live modifiers, not a copy: changes apply to the effect at once.
	 */
	EffectModifiers accessEffectModifiers();

	void assignEffectModifiers(EffectModifiers modifiers);

	SpellEffectTemplate accessEffect();

	/**
	 * This replaces the effect with the default one; earlier references keep the old effect.
	 */
	void resetEffect();

	DecisionVC provideDecision();
}
