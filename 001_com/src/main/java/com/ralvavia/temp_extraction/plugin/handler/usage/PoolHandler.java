/*
 * Usage handler registered under key "POOL_COUNTER" that charges the source pool once a behavior
 * first executes, unless the usage's spell data asks to skip cost debiting. Behaviors with no
 * source pool are left alone. When a consumable pool is exhausted after the charge, the caster's
 * trigger manager is asked to consume the trigger linked to the pool, and the pool is rested only
 * if that call returns false.
 */
package com.ralvavia.temp_extraction.plugin.handler.usage;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.calsatro.d20.common.AbstractApp;

public class PoolHandler extends BasicFeatureEffectHandler {

    @Override
    public void init(AbstractApp app)
    {
        super.init(app);
        this.compatibleGameSystems.add("ALL");
        this.compatibleFeatureTypes.add("ALL");
        this.compatibleModifyTargets.add("ALL");
        this.compatibleModifyGroups.add("ALL");
        this.key = "POOL_COUNTER";
        this.handlerType = FeatureEffectHandler.HandlerType.USAGE;
    }

    @Override
    public void afterFirstExecution(FeatureBehaviorInProgress inProgress) {
        //we check to see if we should debit the pool we are using to cast.
        if (!inProgress.getBehavior().getFeatureUsage().getSpellDataHolder().isSkipCostDebiting()) {
            if (inProgress.getSourcePool() != null) {
                // The overcasting flag from the spell data is passed through, so useFeature
                // decides how an overcast changes the charge.
                inProgress.getSourcePool().useFeature(inProgress.getBehavior().getFeature(), inProgress.getBehavior().getFeatureUsage().getSpellDataHolder().isOvercasting());
                // Checked after useFeature, so a charge that empties the pool counts here.
                if (inProgress.getSourcePool().isConsumable() && inProgress.getSourcePool().isExhausted()) {
                    // When consumeTrigger returns true the pool stays exhausted; only a false
                    // result restores it through rest.
                    if (!inProgress.getCaster().getTemplate().getFeatureTriggersManager().consumeTrigger(inProgress.getSourcePool().getSourceLink())) {
                        inProgress.getSourcePool().rest();
                    }
                }
            }
        }

    }

}
