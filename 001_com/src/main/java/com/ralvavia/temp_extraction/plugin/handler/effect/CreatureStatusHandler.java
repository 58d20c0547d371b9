/*
 * Adds or removes named statuses on the target creature's template, using the same logic for first
 * calculation and reapply: without a save this round, each listed status is added, and with one
 * the statuses are taken off again.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

public class CreatureStatusHandler extends BasicFeatureEffectHandler {


    @Override
    public void init(AbstractApp app) {
        super.init(app);
        compatibleGameSystems.add("ALL");
        // Registered as "ALL" in every compatibility set, so it is not tied to a particular
        // feature type, target or group.
        compatibleFeatureTypes.add("ALL");
        compatibleModifyTargets.add("ALL");
        compatibleModifyGroups.add("ALL");

        key = "STATUS_HANDLER";
        handlerType = FeatureEffectHandler.HandlerType.EFFECT;
    }

    @Override
    public void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        handleStatus(target, currentEffectToHandle, impactData, inProgress);
    }


    @Override
    public void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger effectTrigger) {
        handleStatus(creatureInPlay, currentEffectToHandle, impactData, inProgress);
    }

    private void handleStatus(AbstractCreatureInPlay target, FeatureEffect currentEffectToHandle, CreaturesFeatureImpactData impactData, FeatureBehaviorInProgress inProgress) {
        // A false isCurretRoundSaveResult for this round applies the statuses; a true one removes
        // them.
        if (!impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).isCurretRoundSaveResult()) {
            for (String status : currentEffectToHandle.getStatuses()) {
                // Only statuses whose names appear among the status binder's image names are
                // added; any other status is skipped without notice.
                if (app.accessBinder_Status().getImageNames().contains(status)) {
                    // Non-instant usages put the status into the template's modifiers, where the
                    // save branch below can remove it; instant usages write it to the template
                    // directly, and nothing here removes those.
                    if (!inProgress.getBehavior().getFeatureUsage().isInstant()) {
                        app.accessCreature(target.getUIN()).getTemplate().getCreatureTemplateModifiers().addStatus(status);
                    } else {
                        app.accessCreature(target.getUIN()).getTemplate().addStatus(status);
                    }
                }
            }

        } else {
            // Removal does not check the image names, and for instant usages it does nothing.
            for (String status : currentEffectToHandle.getStatuses()) {
                if (!inProgress.getBehavior().getFeatureUsage().isInstant()) {
                    app.accessCreature(target.getUIN()).getTemplate().getCreatureTemplateModifiers().removeStatus(status);
                }
            }
        }
    }

}
