/*
 * Game-master side manager that re-fires applied feature behaviors when a creature stays in or
 * crosses a map template, when a creature becomes active and when a behavior is cancelled, and
 * that decays equipped behaviors. Each path assigns the triggered creatures to the behavior in
 * progress, then either asks for a decision when the preference for that trigger is set, or
 * recalculates and executes the triggered effects directly, in that order. The app object must be
 * the DM, because accessDM casts it on each use. Cancelling over all creatures walks the whole
 * game model and notifies the effect's change listeners afterwards.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.effect.manager;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureMapTemplateCalculator;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppliedFeatureBehaviorManager_DM extends AbstractAppliedFeatureBehaviorManager {

    @Deprecated
    public AppliedFeatureBehaviorManager_DM() {
        super(null);
    }

    public AppliedFeatureBehaviorManager_DM(AbstractApp abstractApp) {
        super(abstractApp);
    }

    /**
     * Each OnStay behavior found for the creature gets that creature as its only triggered target
     * before being processed.
     */
    public void handleOnStay(AbstractCreatureInPlay creatureInPlay) {

        final List<AppliedFeatureBehavior> effects =
                FeatureMapTemplateCalculator.findOnStayAppliedEffectsForCreature(creatureInPlay, accessDM());
        for (AppliedFeatureBehavior effect : effects) {

            effect.getFeatureBehaviorInProgress().assignTriggeredTargets(new ArrayList<AbstractCreatureInPlay>(){{
                add(creatureInPlay);
            }}, FeatureEffectTrigger.OnStay);
            processTemplateEffects(effect, effect.getFeatureBehaviorInProgress(), FeatureEffectTrigger.OnStay);

        }
    }

    /**
     * Recalculation has to precede execution so the executed effects reflect the targets just
     * assigned; the false flag means the initial targets are not reused.
     */
    private void processTemplateEffects(AppliedFeatureBehavior effect, FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger) {
        if (checkReapplyDecisionRequired(trigger)) {
            accessDM().accessFeatureBehaviorManager().demandTriggeredDecision(effect, trigger);
        } else {
            accessDM().accessFeatureBehaviorManager().recalculateTriggeredEffects(inProgress, trigger, false);
            accessDM().accessFeatureBehaviorManager().executeTriggeredFeature(inProgress, trigger, false);
        }
    }

    /**
     * The calculator returns, per applied behavior, which enter or exit triggers fired for this
     * creature.
     */
    public void handleTemplateBoundEffects(AbstractCreatureInPlay creatureInPlay) {

        final Map<AppliedFeatureBehavior, List<FeatureEffectTrigger>> triggerred =
                FeatureMapTemplateCalculator.findEnterExitTriggers(accessDM(), creatureInPlay);

        for (AppliedFeatureBehavior effect : triggerred.keySet()) {

            FeatureBehaviorInProgress inProgress = effect.getFeatureBehaviorInProgress();
            // Effects are scanned in order and the break stops at the first one whose trigger
            // fired, so at most one trigger is processed per behavior per call; if both OnEnter
            // and OnExit fired, only the one met first runs.
            for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {

                final FeatureEffectTrigger trigger = effectInProgress.getEffect().getTrigger();
                if (triggerred.get(effect).contains(trigger)) {
                    inProgress.assignTriggeredTargets(new ArrayList<AbstractCreatureInPlay>(){{ add(creatureInPlay); }}, trigger);
                    processTemplateEffects(effect, inProgress, trigger);
                    break;
                }
            }
        }
    }

    /**
     * OnTarget behaviors carried by the new active creature are handled before OnCaster behaviors
     * it cast.
     */
    public void reapplyEffectsOnNewActiveCreature(final CreatureInPlay mobUp) {

        findAndProcessOnTarget(mobUp);
        findAndProcessOnCaster(mobUp);
    }

    private void findAndProcessOnTarget(final CreatureInPlay mobUp) {
        // The preference is read once and applies to every behavior in the loop.
        final boolean decision = checkReapplyDecisionRequired(FeatureEffectTrigger.OnTarget);
        for (AppliedFeatureBehavior effect : mobUp.getAppliedFeatureBehaviorList()) {

            FeatureBehaviorInProgress inProgress = effect.getFeatureBehaviorInProgress();
            // Targets are assigned to each behavior on the creature, even one without an OnTarget
            // effect; only those with one are then processed.
            inProgress.assignTriggeredTargets(new ArrayList<AbstractCreatureInPlay>(){{ add(mobUp); }}, FeatureEffectTrigger.OnTarget);
            if (checkFeatureHasEffectWithTrigger(inProgress, FeatureEffectTrigger.OnTarget)) {

                if (decision) {
                    accessDM().accessFeatureBehaviorManager().demandTriggeredDecision(effect, FeatureEffectTrigger.OnTarget);
                } else {
                    accessDM().accessFeatureBehaviorManager().recalculateTriggeredEffects(inProgress, FeatureEffectTrigger.OnTarget,false);
                    accessDM().accessFeatureBehaviorManager().executeTriggeredFeature(inProgress, FeatureEffectTrigger.OnTarget,false);
                }
            }
        }
    }

    private void findAndProcessOnCaster(final CreatureInPlay mobUp) {
        final boolean decision = checkReapplyDecisionRequired(FeatureEffectTrigger.OnCaster);
        // Scans every applied effect in the game, not just those on the creature, because the
        // creature's role here is caster.
        for (AppliedFeatureBehavior effect : ((DM)abstractApp).accessGameNative().accessAppliedFeatureEffects()) {
            FeatureBehaviorInProgress inProgress = effect.getFeatureBehaviorInProgress();

            if (mobUp.getUIN() == inProgress.getCaster().getUIN() && inProgress.hasTrigger(FeatureEffectTrigger.OnCaster)) {

                // Initial targets are reused unless the usage is a template that uses a duration;
                // in that case the targets are recomputed from whoever now stands under the
                // template.
                boolean useInitialTargets = !inProgress.getBehavior().getFeatureUsage().isTemplate() ||
                        !inProgress.getBehavior().getFeatureUsage().getMapTemplate().isUseDuration();

                if (!useInitialTargets) {
                    List<AbstractCreatureInPlay> targets = new ArrayList<>();
                    // If no map template has a matching id the target list stays empty, and if
                    // several match the last one found wins.
                    for (MapTemplate template : accessDM().accessMapView().accessMap().getTemplates()) {
                        if (template.getId().equals(inProgress.getBehavior().getFeatureUsage().getMapTemplate().getId())) {
                            targets = FeatureMapTemplateCalculator.findTargetedCreaturesUnderTemplate(template, accessDM());
                        }
                    }

                    inProgress.assignTriggeredTargets(targets, FeatureEffectTrigger.OnCaster);
                }

                if (decision) {
                    // useInitialTargets is passed on so the decision, recalculation and execution
                    // all use the same target choice.
                    accessDM().accessFeatureBehaviorManager().demandTriggeredDecision(effect, FeatureEffectTrigger.OnCaster, useInitialTargets);
                } else {
                    accessDM().accessFeatureBehaviorManager().recalculateTriggeredEffects(inProgress, FeatureEffectTrigger.OnCaster, useInitialTargets);
                    accessDM().accessFeatureBehaviorManager().executeTriggeredFeature(inProgress, FeatureEffectTrigger.OnCaster, useInitialTargets);
                }
            }
        }
    }


    @Override
    protected void processOnCancel(final AppliedFeatureBehavior effect, final List<AbstractCreatureInPlay> creatureInPlayList) {
        // The cancelled creatures become the OnCancel targets before the trigger is decided or
        // executed.
        effect.getFeatureBehaviorInProgress().assignTriggeredTargets(creatureInPlayList, FeatureEffectTrigger.OnCancel);
        if (checkReapplyDecisionRequired(FeatureEffectTrigger.OnCancel)) {
            abstractApp.accessFeatureBehaviorManager().demandTriggeredDecision(effect, FeatureEffectTrigger.OnCancel);
        } else {
            abstractApp.accessFeatureBehaviorManager().recalculateTriggeredEffects(
                    effect.getFeatureBehaviorInProgress(), FeatureEffectTrigger.OnCancel, false);
            abstractApp.accessFeatureBehaviorManager().executeTriggeredFeature(
                    effect.getFeatureBehaviorInProgress(), FeatureEffectTrigger.OnCancel, false);
        }
    }


    @Override
    public void elapseAppliedFeatureEffect(AppliedFeatureBehavior e) {
        accessDM().addToGameLog(GameLogTokenFactory.FeatureEffect.elapsed(e));
    }

    @Override
    public void decayOnEquipAppliedFeatures(int rounds) {
        // Collects first and decays afterwards, because decaying can cancel a behavior and remove
        // it from the very creature lists being walked.
        List<AbstractCreatureInPlay> creatures = abstractApp.getAllCreaturesInPlay();

        List<AppliedFeatureBehavior> toDecay = new ArrayList<>();

        //collect equipped features to decay
        Iterator<AbstractCreatureInPlay> creatureIT = creatures.iterator();

        while (creatureIT.hasNext()) {
            AbstractCreatureInPlay creatureInPlay = creatureIT.next();
            Iterator<AppliedFeatureBehavior> featureIT = creatureInPlay.getAppliedFeatureBehaviorList().iterator();

            while (featureIT.hasNext()) {
                AppliedFeatureBehavior appliedFeatureBehavior = featureIT.next();
                // Only behaviors whose in-progress state is equipped are decayed here.
                if (appliedFeatureBehavior.getFeatureBehaviorInProgress().isEquipped())
                    toDecay.add(appliedFeatureBehavior);
            }
        }

        //decay the collected features
        for (AppliedFeatureBehavior behavior : toDecay) {
            decayAppliedFeatureEffect(behavior, rounds);
        }
    }

    /**
     * Throws ClassCastException if the app passed at construction is not a DM.
     */
    private DM accessDM() {
        return (DM) abstractApp;
    }

    @Override
    public void cancelAppliedFeatureEffect(AppliedFeatureBehavior e) {
        GameModel g = (accessDM()).accessGameNative();

        final List<AbstractCreatureInPlay> targets = new ArrayList<AbstractCreatureInPlay>();
        // Every creature in the game model carrying a behavior with the same id is cancelled
        // together in one undoEffect call.
        for (Iterator i = g.getAllCreatures().iterator(); i.hasNext(); ) {
            CreatureInPlay mob = (CreatureInPlay) i.next();
            if (creatureContainsEffect(e, mob)) targets.add(mob);
        }

        undoEffect(e, targets);
        removeTemplateIfExist(e);

        e.notifyEffectChangeListeners();
    }

    @Override
    public void gameRoundAdvanced() {

    }

    @Override
    public void cancelAppliedFeatureEffect(AppliedFeatureBehavior effect, AbstractCreatureInPlay creatureInPlay) {

        // Cancels on this creature only, then notifies listeners even if other creatures still
        // carry the behavior.
        undoEffect(effect, creatureInPlay);
        effect.notifyEffectChangeListeners();
    }
}
