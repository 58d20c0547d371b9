/*
 * Gives the game master's side its way of applying features: effects are worked out and applied
 * locally by the handler launcher, then pushed into the running game. A normal execution links
 * targets to the live creatures and applies the effect. It stores the effect unless the usage is
 * instant, animates HP changes and removes non-duration map templates. It then logs, notifies the
 * population change and broadcasts the game. The app passed in must be a DM, since every game call
 * casts it.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.manager;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.map.animation.MapAnimationFactory;
import com.calsatro.d20.common.map.template.MapInstrument_Template;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.SwingSafe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeatureBehaviorManager_DM extends AbstractFeatureBehaviorManager {
    public FeatureBehaviorManager_DM(AbstractApp abstractApp) {
        super(abstractApp);
    }

    @Override
    public void silentApplyFeature(FeatureBehaviorInProgress inProgress) {
        // Runs on the Swing thread and waits for it. The steps go in a fixed order: duration, then
        // calculation, then a silent apply with no log, animation or broadcast.
        SwingSafe.runSafeWait(() -> {
            calculateDuration(inProgress);
            calculate(inProgress);
            executeSilent(inProgress);
        });
    }

    private DM accessDM() {
        return (DM) abstractApp;
    }

    @Override
    public void executeTriggeredFeature(FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger, boolean initialTargets) {
        handlerLauncher.applyTrigger(inProgress, trigger, initialTargets);
        // Triggered effects are logged and broadcast the same way as a direct execution.
        logTheCarnage(inProgress, false);
    }

    @Override
    public void forceCreatureRecalculation(AbstractCreatureInPlay creatureInPlay) {
        //silent
        handlerLauncher.recalculateAfterCancel(creatureInPlay, false);
    }

    @Override
    public void cancelSilent(AbstractCreatureInPlay creatureModel, AppliedFeatureBehavior appliedFeatureBehavior) {
        super.cancelSilent(creatureModel, appliedFeatureBehavior);
        // After the shared cancel logic, the DM is told the population changed.
        accessDM().accessGameNative().notifyPopulationChanged();
    }

    @Override
    public void executeFeature(final FeatureBehaviorInProgress inProgress) {
        // Target maps are re-pointed at the DM's own creature objects before apply, so the effect
        // changes live creatures rather than copies held by the in-progress.
        setDirectLinksToTargets(inProgress);
        AppliedFeatureBehavior appliedFeatureBehavior = handlerLauncher.apply(inProgress);
        // Only non-instant effects are kept in the game as lasting effects.
        if (!inProgress.getBehavior().getFeatureUsage().isInstant()) {
            accessDM().accessGameNative().addEffect(appliedFeatureBehavior);
        }

        for (AbstractCreatureInPlay creatureInPlay : inProgress.accessTargets()) {
            accessDM().explainCreatureCondition(creatureInPlay);

            // Impact data is looked up by UIN and must exist for every target. The HP animation
            // plays only when the delta is nonzero and the feature's effects include an "HP"
            // entry. The delta is negated when passed to the animation.
            CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());
            if (impactData.getHpDelta() != 0 && impactData.getEffectsDeltaFromFeature().containsKey("HP")) {
                MapAnimationFactory.playHPDelta(accessDM(), creatureInPlay.getUIN(), -impactData.getHpDelta());
            }
        }
        // Cleanup, logging and sound follow the apply, so they see the final impact data.
        removeTemplateIfNotUseDuration(inProgress);
        logTheCarnage(inProgress, true);
        accessDM().playSoundOnGMandPCs((byte) 60);
    }

    private void setDirectLinksToTargets(FeatureBehaviorInProgress inProgress) {
        for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {
            if (effectInProgress.getTargets() != null) {
                for (Map.Entry<Long, AbstractCreatureInPlay> entry : effectInProgress.getTargets().entrySet()) {
                    // Putting a value under an existing key does not change the map's structure,
                    // so this loop does not trigger a concurrent modification error.
                    effectInProgress.getTargets().put(entry.getKey(), accessDM().accessCreature(entry.getKey()));
                }
            }
            if (effectInProgress.getTriggeredTargets() != null) {
                for (Map.Entry<Long, AbstractCreatureInPlay> entry : effectInProgress.getTriggeredTargets().entrySet()) {
                    effectInProgress.getTriggeredTargets().put(entry.getKey(), accessDM().accessCreature(entry.getKey()));
                }
            }
        }
    }

    private void executeSilent(FeatureBehaviorInProgress inProgress) {
        handlerLauncher.apply(inProgress);
    }

    private void removeTemplateIfNotUseDuration(FeatureBehaviorInProgress inProgress) {
        // A map template is deleted at once when the usage is a template and that template is not
        // set to use a duration.
        if (inProgress.getBehavior().getFeatureUsage().isTemplate() && !inProgress.getBehavior().getFeatureUsage().getMapTemplate().isUseDuration()) {
            MapTemplate template = inProgress.getBehavior().getFeatureUsage().getMapTemplate();
            if (inProgress.getBehavior().getFeatureUsage().isInstant() || !inProgress.getBehavior().getFeatureUsage().getMapTemplate().isUseDuration()) {
                MapInstrument_Template _instrument = new MapInstrument_Template(accessDM(), accessDM().getTemplateCommands());
                _instrument.accessCommands().deleteTemplate(template);
            }
        }
    }

    @Override
    public void calculate(FeatureBehaviorInProgress inProgress) {
        handlerLauncher.calculateBeforeApply(inProgress);
    }

    @Override
    public void recalculate(FeatureBehaviorInProgress inProgress) {
        handlerLauncher.recalculateBeforeApply(inProgress);
        accessDM().accessGameNative().notifyPopulationChanged();
    }

    @Override
    public void recalculate(FeatureBehaviorInProgress inProgress, AbstractCreatureInPlay creatureInPlay) {
        handlerLauncher.recalculateBeforeApply(inProgress, creatureInPlay);
        accessDM().accessGameNative().notifyPopulationChanged();
    }

    /**
     * Every creature whose impact data shows a nonzero HP delta gets an HP animation, a sound and
     * a condition explanation, and is collected into the affected list. A log entry is written
     * even when that list is empty. After it come the population notification and the game
     * broadcast.
     */
    private void logTheCarnage(final FeatureBehaviorInProgress inProgress, boolean initialTargets) {
        List<AbstractCreatureInPlay> affected = new ArrayList<>();
        Map<Long, CreaturesFeatureImpactData> impactDatas = inProgress.getImpactDataMap();
        for (Map.Entry<Long, CreaturesFeatureImpactData> entry : impactDatas.entrySet()) {
            if (entry.getValue().getHpDelta() != 0) {
                AbstractCreatureInPlay ctr = accessDM().accessCreature(entry.getKey());
                affected.add(ctr);
                MapAnimationFactory.playHPDelta(accessDM(), ctr.getUIN(), -entry.getValue().getHpDelta());
                accessDM().playSoundOnGMandPCs((byte) 61);
                accessDM().explainCreatureCondition(ctr);
            }
        }
        accessDM().addToGameLog(GameLogTokenFactory.buildAppliedFeatureEffect(accessDM(), inProgress, affected));
        accessDM().accessGameNative().notifyPopulationChanged();
        accessDM().broadcastGame();
    }
}
