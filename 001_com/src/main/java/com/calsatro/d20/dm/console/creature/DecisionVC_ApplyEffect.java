/*
 * A decision panel for the Judge to apply a special ability's effect. It keeps a deep copy of the
 * effect as first given so resetEffect can restore it. It also acts as the edit provider for the
 * effect sub-body: changing the modifiers or resetting asks the impact sub-body to recompute.
 * commit applies each target's resolved hit point change, then gives the lasting effect to the
 * failed targets. It then logs the application, refreshes each target's condition and broadcasts
 * the game.
 */
package com.calsatro.d20.dm.console.creature;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.creature.DecisionSubBody_EditEffect;
import com.calsatro.d20.common.console.creature.EditEffectProvider;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.SpecialAbilityInProgress;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.EffectInPlay;
import com.sengent.common.ObjectLibrary;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * The Judge applies a special ability's effect: the effect may be edited, saves are rolled for the
 * targets, then each target takes its hit point change and, unless it saved, the lasting effect.
 */
public class DecisionVC_ApplyEffect extends DecisionVC implements EditEffectProvider {

	private final DM _dm;
	private final SpecialAbilityInProgress _inProgress;
	/**
	 * This copy is made by serialization, so edits to the working effect never reach it.
	 * resetEffect clones it again, so it stays unchanged across repeated resets.
	 */
	private final SpellEffectTemplate _original;

	private DecisionSubBody_EditEffect _subBodyEffect;
	private DecisionSubBody_EffectImpact _subBodyImpact;

	public DecisionVC_ApplyEffect(DM dm, SpecialAbilityInProgress inProgress) {
		super("Apply " + inProgress.getDisplayName());
		_dm = dm;
		_inProgress = inProgress;
		_original = (SpellEffectTemplate) ObjectLibrary.deepCloneUsingSerialization(inProgress.getEffect());
	}

	@Override
	public DM accessApp() {
		return _dm;
	}

	@Override
	public SpellEffectTemplate accessEffect() {
		return _inProgress.getEffect();
	}

	public AbstractCreatureInPlay[] accessTargets() {
		// An ability with no targets gives an empty array, so commit applies no changes but still
		// logs and broadcasts.
		return _inProgress.hasTargets() ? _inProgress.accessTargets(_dm) : new AbstractCreatureInPlay[0];
	}

	@Override
	public EffectModifiers copyEffectModifiers() {
		// Returns an independent copy, so the editor can change modifiers without touching the
		// effect until assignEffectModifiers is called.
		return (EffectModifiers) ObjectLibrary.deepCloneUsingSerialization(accessEffectModifiers());
	}

	@Override
	public EffectModifiers accessEffectModifiers() {
		return accessEffect().getEffectModifiers();
	}

	@Override
	public void assignEffectModifiers(EffectModifiers modifiers) {
		accessEffect().setEffectModifiers(modifiers);
		updateImpact();
	}

	@Override
	public void resetEffect() {
		_inProgress.setEffect((SpellEffectTemplate) ObjectLibrary.deepCloneUsingSerialization(_original));
		updateImpact();
	}

	private void updateImpact() {
		// The impact sub-body exists only after buildContent_Body runs. Before that, edits just
		// change the effect.
		if (null != _subBodyImpact)
			_subBodyImpact.updateImpact();
	}

	@Override
	protected JComponent buildContent_Body() {
		_subBodyEffect = new DecisionSubBody_EditEffect(this, this, false);
		_subBodyImpact = new DecisionSubBody_EffectImpact(this);

		JComponent stack = Box.createVerticalBox();
		stack.add(_subBodyEffect.buildCollapsedView());
		stack.add(Box.createVerticalStrut(2));
		stack.add(_subBodyImpact.buildCollapsedView());

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
		area.add(new ActorBannerView(_dm, _inProgress.getActorUIN()), BorderLayout.NORTH);
		area.add(stack, BorderLayout.CENTER);
		area.setBorder(D20LF.Brdr.decisionPad());
		return area;
	}

	@Override
	public void commit() {
		AbstractCreatureInPlay[] targets = accessTargets();
		Map<Long, EffectImpactHPDeltaDue> due = _subBodyImpact.getHPDeltaDueMap();

		for (AbstractCreatureInPlay target : targets) {
			int delta = EffectImpactHPDeltaDue.resolveHPDeltaDue(due, target.getUIN());
			CreatureTemplate template = target.getTemplate();
			// Negative hurts and positive heals. For example, -12 calls hurt(12), +5 calls heal(5,
			// false), and 0 does nothing.
			if (delta < 0)
				template.hurt(-delta);
			else if (delta > 0)
				template.heal(delta, false);
		}

		// The lasting part goes to those who did not save (everyone when there is no save)
		SpellEffectTemplate effect = accessEffect();
		// Instant effects leave nothing lasting, so only their hit point changes apply.
		if (!effect.isInstant()) {
			List<AbstractCreatureInPlay> affected = new ArrayList<AbstractCreatureInPlay>();
			for (Object ctr : _subBodyImpact.accessFailed())
				affected.add((AbstractCreatureInPlay) ctr);
			// No lasting effect is added when every target saved.
			if (!affected.isEmpty()) {
				// The effect takes the ability's display name before it enters play.
				effect.setName(_inProgress.getDisplayName());
				EffectInPlay effectInPlay = new EffectInPlay(effect);
				effectInPlay.assignToTargets(affected);
				_dm.accessGameNative().addEffect(effectInPlay);
			}
		}

		// The log entry is built from the same due map used above. The population notice, each
		// target's condition and the broadcast follow, so other views see the new state.
		_dm.addToGameLog(GameLogTokenFactory.buildAppliedEffect(_dm, _inProgress, due));
		_dm.accessGameNative().notifyPopulationChanged();
		for (AbstractCreatureInPlay target : targets)
			_dm.explainCreatureCondition(target);
		_dm.broadcastGame();
	}

	@Override
	public void cleanup() {
	}
}
