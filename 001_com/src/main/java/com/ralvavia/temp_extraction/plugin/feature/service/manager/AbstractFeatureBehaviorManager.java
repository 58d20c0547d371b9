/*
 * Builds, copies and sends feature behaviors either to the application's decision dialogs or
 * straight to the effect handler launcher, and leaves role-specific execution and calculation to
 * subclasses. A behavior is looked up in the app's behavior library or in the creature template's
 * local container, depending on the pool's setting. When none is found, or the one found is
 * disabled, a default behavior is built instead. The behavior is then deep-copied through
 * serialization before its usage data is edited, so the looked-up behavior is not changed. Equip
 * pools are applied silently and tagged with their trigger id, which the silent cancel path later
 * matches to find and remove them.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.manager;

import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_ApplyFeature;
import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_ApplyTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsage;
import com.ralvavia.temp_extraction.plugin.handler.EffectHandlerLauncher;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.ObjectLibrary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractFeatureBehaviorManager {
    protected AbstractApp abstractApp;
    /**
     * Built once in the constructor from the same app and shared by every apply, trigger,
     * recalculation and cancel path in this class and its subclasses.
     */
    protected EffectHandlerLauncher handlerLauncher;

    public AbstractFeatureBehaviorManager(AbstractApp abstractApp) {
        this.abstractApp = abstractApp;
        handlerLauncher = new EffectHandlerLauncher(abstractApp);
    }

    public abstract void executeFeature(FeatureBehaviorInProgress inProgress);

    /**
     * Iterates a serialized deep copy of the creature's applied list, because cancelSilent removes
     * entries from the live list and removing them while iterating it would raise
     * ConcurrentModificationException. Entries of the copy are distinct objects, so cancelSilent
     * matches them to live entries by feature behavior id, not by identity.
     */
    public void runSilentCancelProcedure(final AbstractCreatureInPlay creatureModel, FeatureTrigger trigger) {
        List<AppliedFeatureBehavior> quickCMEfix = (List<AppliedFeatureBehavior>) ObjectLibrary.deepCloneUsingSerialization((ArrayList<AppliedFeatureBehavior>) creatureModel.getAppliedFeatureBehaviorList());
        for (final AppliedFeatureBehavior appliedFeatureBehavior : quickCMEfix) {
            // Only behaviors applied under a trigger carry a parent trigger id, so those with a
            // null id are skipped before the equals check.
            if (appliedFeatureBehavior.getFeatureBehaviorInProgress().getParentTriggerId() != null && appliedFeatureBehavior.getFeatureBehaviorInProgress().getParentTriggerId().equals(trigger.getId())) {
                appliedFeatureBehavior.getFeatureBehaviorInProgress().clearTargets();
                // Targets on the copied entry are replaced with just this creature before the
                // cancel runs its OnCancel trigger.
                appliedFeatureBehavior.getFeatureBehaviorInProgress().assignTargets(new ArrayList<AbstractCreatureInPlay>() {
                    {
                        add(creatureModel);
                    }
                });
                cancelSilent(creatureModel, appliedFeatureBehavior);
            }
        }
    }

    /**
     * For every ON_EQUIP pool on the trigger, each feature is resolved to a behavior, copied,
     * targeted at the wearing creature itself and applied silently with no dialog. The method
     * returns false on its only path.
     */
    public boolean runApplySilentProcedure(AbstractCreatureInPlay creatureInPlay, FeatureTrigger featureTrigger) {
        for (Pool source : featureTrigger.getPools()) {
            // Pools with any other usage type are skipped here.
            if (source.getUsageType().equals(PoolUsageTypes.ON_EQUIP)) {
                for (Feature feature : source.getFeatures()) {
                    FeatureBehavior behavior = null;
                    if (source.isFetchFeaturesFromLibrary()) {
                        behavior = abstractApp.accessFeatureBehaviorLibrary().findBehaviorForFeature(feature);
                    } else {
                        behavior = creatureInPlay.getTemplate().getLocalBehaviorsContainer().findBehavoirForFeture(feature);
                    }
                    // A missing or disabled behavior is replaced by a fresh default bound to the
                    // pool's own feature.
                    if (behavior == null || !behavior.isEnabled()) {
                        behavior = abstractApp.accessFeatureBehaviorLibrary().buildDefaultBehavior();
                        behavior.setFeature(feature);
                    }
                    FeatureBehavior toUse = (FeatureBehavior) ObjectLibrary.deepCloneUsingSerialization(behavior);
                    // For instant usage, the duration mode on the copy becomes the value of the
                    // Rules.Duration.INFINITE field. If that lookup throws, the mode stays the
                    // string "instant".
                    if (toUse.getFeatureUsage().isInstant()) {
                        //override durationMode
                        String ifinite = "instant";
                        try {
                            ifinite = (String) Rules.getInstance().getFieldValue("Rules.Duration.INFINITE");
                        } catch (Exception e) {
                        }
                        toUse.getFeatureUsage().setDurationMode(ifinite);
                    }
                    // The name comes from the looked-up behavior, while the edited copy is the one
                    // that gets applied.
                    FeatureBehaviorInProgress inProgress = new FeatureBehaviorInProgress(creatureInPlay, behavior.getName(), "Equip", toUse, abstractApp.accessRole());
                    inProgress.assignTargets(new ArrayList<AbstractCreatureInPlay>() {
                        {
                            add(creatureInPlay);
                        }
                    });
                    // This id is what runSilentCancelProcedure compares with the trigger id to
                    // find and cancel the effect later.
                    inProgress.setParentTriggerId(featureTrigger.getId());
                    inProgress.setSourcePool(source);
                    inProgress.setEquipped(true);
                    // The call goes to the manager the app exposes, so the role-specific
                    // subclass's silentApplyFeature does the calculation and apply.
                    abstractApp.accessFeatureBehaviorManager().silentApplyFeature(inProgress);
                }
            }
        }

        return false;
    }

    public abstract void silentApplyFeature(FeatureBehaviorInProgress inProgress);

    /**
     * Resolves and copies a behavior like the equip path. A default behavior here gets a new
     * Feature named after the trigger instead of the pool's feature. It returns false only when
     * the pool is exhausted and the autoStopFeatureUsage preference is set. Otherwise it opens the
     * apply dialog and returns true.
     */
    public boolean demandApplyFeatureDecision(AbstractCreatureInPlay creatureInPlay, Feature feature, FeatureTrigger featureTrigger, Pool source) {
        FeatureBehavior behavior = null;
        if (source.isFetchFeaturesFromLibrary()) {
            behavior = abstractApp.accessFeatureBehaviorLibrary().findBehaviorForFeature(feature);
        } else {
            behavior = creatureInPlay.getTemplate().getLocalBehaviorsContainer().findBehavoirForFeture(feature);
        }
        if (behavior == null || !behavior.isEnabled()) {
            behavior = abstractApp.accessFeatureBehaviorLibrary().buildDefaultBehavior();
            behavior.setFeature(new Feature(featureTrigger.getName()));
        }
        behavior = (FeatureBehavior) ObjectLibrary.deepCloneUsingSerialization(behavior);
        // The literal "None" means no casting class. Any other value sets the class name and turns
        // on cast-as. The getter's result must not be null, since equals is called on it.
        if (!source.getCastAsClass().equals("None")) {
            behavior.getFeatureUsage().getSpellDataHolder().setSpellcastingClassName(source.getCastAsClass());
            behavior.getFeatureUsage().getSpellDataHolder().setCastAs(true);
        } else {
            //spellcasting is on by default when caster is selected
            behavior.getFeatureUsage().getSpellDataHolder().setSpellLevel(0);
            behavior.getFeatureUsage().getSpellDataHolder().setSpellcastingClassName(null);
        }

        //if pool usage limit >0 and is zero - exit
        if (!source.canUseFeature(behavior.getFeature())) {
            // When the preference is off, an exhausted pool does not stop the feature, and the
            // dialog still opens.
            if (abstractApp.accessPreferences().accessBoolean("autoStopFeatureUsage")) {
                D20LF.Dlg.showInfo(null, "Pool is exhausted!");
                return false;
            }
        }

        // buildInProgress makes another copy, so the in-progress owns a behavior separate from the
        // one edited above.
        FeatureBehaviorInProgress inProgress = buildInProgress(abstractApp, creatureInPlay, behavior, source);
        // Duration is worked out before the dialog opens, so the dialog receives the in-progress
        // with its calculated duration already set.
        calculateDuration(inProgress);
        abstractApp.demandDecision(new DecisionVC_ApplyFeature(abstractApp, inProgress, false));
        return true;
    }


    /**
     * Reopens the apply dialog for an existing in-progress. The review flag is passed through
     * unchanged, and the method returns true.
     */
    public boolean demandApplyFeatureDecision(FeatureBehaviorInProgress inProgress, boolean review) {
        abstractApp.demandDecision(new DecisionVC_ApplyFeature(abstractApp, inProgress, review));
        return true;
    }


    /**
     * Lets the GM apply a feature with no real caster: a fresh blank template wrapped in a
     * creature with UIN 0, and a null source pool.
     */
    public void createFeatureAsGm() {
        FeatureBehavior behavior = abstractApp.accessFeatureBehaviorLibrary().buildDefaultBehavior("Feature");
        CreatureTemplate template = new CreatureTemplate();
        CreatureInPlay creatureInPlay = new CreatureInPlay(template);
        creatureInPlay.setUIN(0l);
        FeatureBehaviorInProgress inProgress = buildInProgress(abstractApp, creatureInPlay, behavior, null);
        abstractApp.demandDecision(new DecisionVC_ApplyFeature(abstractApp, inProgress, false));
    }

    /**
     * Uses the first library behavior found for the spell. If none is found, or the first one is
     * disabled, it falls back to a default "Spell" behavior bound to the spell. It always returns
     * true after opening the dialog.
     */
    public boolean demandApplySpellDecision(final SpellBeingCast spellBeingCast) {
        FeatureBehavior behavior;
        List<FeatureBehavior> behaviors = abstractApp.accessFeatureBehaviorLibrary().findBehaviorsForFeature(spellBeingCast.accessSpell());
        if (behaviors.isEmpty()) {
            behavior = abstractApp.accessFeatureBehaviorLibrary().buildDefaultBehavior("Spell");
            behavior.setFeature(spellBeingCast.accessSpell());
        } else {
            behavior = behaviors.get(0);
        }
        if (!behavior.isEnabled()) {
            behavior = abstractApp.accessFeatureBehaviorLibrary().buildDefaultBehavior("Spell");
            behavior.setFeature(spellBeingCast.accessSpell());
        }
        // The class and level are set on a copy, so the library behavior itself is left as it is.
        behavior = (FeatureBehavior) ObjectLibrary.deepCloneUsingSerialization(behavior);
        behavior.getFeatureUsage().getSpellDataHolder().setSpellcastingClassName(spellBeingCast.accessCreatureClass());
        behavior.getFeatureUsage().getSpellDataHolder().setSpellLevel(spellBeingCast.accessSpell().accessLevel());
        // The caster is looked up by UIN in the app. The source pool is null, since spells here
        // are not drawn from a pool.
        FeatureBehaviorInProgress inProgress = buildInProgress(abstractApp, abstractApp.accessCreature(spellBeingCast.accessCasterUIN()), behavior, null);
        abstractApp.demandDecision(new DecisionVC_ApplyFeature(abstractApp, inProgress, false));
        return true;
    }

    /**
     * A duration that is an expression is evaluated by the script manager with the in-progress as
     * context. Otherwise the stored value is used. The result is converted to rounds together with
     * the usage's duration mode.
     */
    protected void calculateDuration(FeatureBehaviorInProgress inProgress) {
        inProgress.setCalculatedDuration(FeatureUsage.accessDurationInRounds(
                inProgress.getBehavior().getFeatureUsage().getDuration().isExpression() ? abstractApp.accessScriptManager().evalExpression(inProgress.getBehavior().getFeatureUsage().getDuration().getExpression(), inProgress) : inProgress.getBehavior().getFeatureUsage().getDuration().getValue(),
                inProgress.getBehavior().getFeatureUsage().getDurationMode()));
    }

    /**
     * Opens the trigger dialog on a copy, so the triggered targets set for this trigger do not
     * touch the applied behavior passed in.
     */
    public void demandTriggeredDecision(AppliedFeatureBehavior appliedFeatureBehavior, FeatureEffectTrigger trigger) {
        AppliedFeatureBehavior clone = makeClone(appliedFeatureBehavior, trigger);
        DecisionVC_ApplyTrigger vc = new DecisionVC_ApplyTrigger(abstractApp, clone.getFeatureBehaviorInProgress(), trigger);
        abstractApp.demandDecision(vc);
    }

    /**
     * Same as the two-argument form, but the initialTargets flag is passed on to the trigger
     * dialog.
     */
    public void demandTriggeredDecision(AppliedFeatureBehavior appliedFeatureBehavior, FeatureEffectTrigger trigger, boolean initialTargets) {
        AppliedFeatureBehavior clone = makeClone(appliedFeatureBehavior, trigger);
        DecisionVC_ApplyTrigger vc = new DecisionVC_ApplyTrigger(abstractApp, clone.getFeatureBehaviorInProgress(), trigger, initialTargets);
        abstractApp.demandDecision(vc);
    }

    /**
     * After the deep copy, the original's triggered targets are assigned to the copy under the
     * given trigger.
     */
    private static AppliedFeatureBehavior makeClone(AppliedFeatureBehavior appliedFeatureBehavior, FeatureEffectTrigger trigger) {
        AppliedFeatureBehavior clone = (AppliedFeatureBehavior) ObjectLibrary.deepCloneUsingSerialization(appliedFeatureBehavior);
        clone.getFeatureBehaviorInProgress().assignTriggeredTargets(appliedFeatureBehavior.getFeatureBehaviorInProgress().accessTriggeredTargets(), trigger);
        return clone;
    }

    public abstract void executeTriggeredFeature(FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger, boolean initialTargets);


    public void recalculateTriggeredEffects(FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger, boolean initialTargets) {
        handlerLauncher.recalculateTrigger(inProgress, trigger, initialTargets);
    }


    /**
     * Runs the cancel handlers for the effect, then recalculates the creature.
     */
    public void runAfterCancel(AbstractCreatureInPlay creatureInPlay, AppliedFeatureBehavior effect) {
        handlerLauncher.runCancel(creatureInPlay, effect.getFeatureBehaviorInProgress());
        handlerLauncher.recalculateAfterCancel(creatureInPlay, false);
    }

    public abstract void forceCreatureRecalculation(AbstractCreatureInPlay creatureInPlay);


    /**
     * Runs on the Swing thread through runSafeWait. The OnCancel trigger is recalculated and
     * applied first, while the effect is still on the creature. Every live entry with the same
     * feature behavior id is then removed from the applied list and from the template's
     * equipped-effects stash. The cancel handlers and the creature recalculation run last.
     */
    public void cancelSilent(final AbstractCreatureInPlay creatureModel, final AppliedFeatureBehavior appliedFeatureBehavior) {
        SwingSafe.runSafeWait(() -> {
            FeatureBehaviorInProgress featureBehaviorInProgress = appliedFeatureBehavior.getFeatureBehaviorInProgress();
            if (featureBehaviorInProgress.hasTrigger(FeatureEffectTrigger.OnCancel)) {
                handlerLauncher.recalculateTrigger(featureBehaviorInProgress, FeatureEffectTrigger.OnCancel, true);
                handlerLauncher.applyTrigger(featureBehaviorInProgress, FeatureEffectTrigger.OnCancel, true);
            }

            // An explicit Iterator is used so entries can be removed during the loop. Matching by
            // id removes every duplicate of the behavior, not just one.
            Iterator<AppliedFeatureBehavior> it = creatureModel.getAppliedFeatureBehaviorList().iterator();
            while (it.hasNext()) {
                AppliedFeatureBehavior applied = it.next();
                if (applied.getFeatureBehaviorId().equals(appliedFeatureBehavior.getFeatureBehaviorId())) {
                    creatureModel.getTemplate().getStashForEquippedEffects().remove(applied);
                    it.remove();
                }
            }
            handlerLauncher.runCancel(creatureModel, featureBehaviorInProgress);
            handlerLauncher.recalculateAfterCancel(creatureModel, false);
        });
    }

    /**
     * Copies the behavior once more and titles the in-progress "Apply " followed by the behavior
     * type. The source may be null for GM-created features and spells.
     */
    private FeatureBehaviorInProgress buildInProgress(AbstractApp app, AbstractCreatureInPlay caster, FeatureBehavior behavior, Pool source) {
        FeatureBehavior toUse = (FeatureBehavior) ObjectLibrary.deepCloneUsingSerialization(behavior);
        FeatureBehaviorInProgress inProgress = new FeatureBehaviorInProgress(caster, behavior.getName(), "Apply " + behavior.getType(), toUse, app.accessRole());
        inProgress.setSourcePool(source);
        return inProgress;
    }

    public abstract void calculate(FeatureBehaviorInProgress inProgress);

    public abstract void recalculate(FeatureBehaviorInProgress inProgress);

    public abstract void recalculate(FeatureBehaviorInProgress inProgress, AbstractCreatureInPlay creatureInPlay);

}
