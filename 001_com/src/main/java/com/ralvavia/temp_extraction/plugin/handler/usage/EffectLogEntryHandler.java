/*
 * Usage handler registered under key "EFFECT_LOG_HANDLER" that writes effect messages to the game
 * log after a behavior is applied to a target. Each impacted effect that has log text adds one
 * entry, built as an INFO-colored text token and passed with the label "Attacks". Effects without
 * log text are skipped.
 */
package com.ralvavia.temp_extraction.plugin.handler.usage;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreatureImpactedEffect;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogColors;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;

public class EffectLogEntryHandler extends BasicFeatureEffectHandler {

    @Override
    public void init(AbstractApp app)
    {
        super.init(app);
        this.compatibleGameSystems.add("ALL");
        this.compatibleFeatureTypes.add("ALL");
        this.compatibleModifyTargets.add("ALL");
        this.compatibleModifyGroups.add("ALL");
        this.key = "EFFECT_LOG_HANDLER";
        this.handlerType = FeatureEffectHandler.HandlerType.USAGE;
    }

    @Override
    public void afterApplyTarget(FeatureBehaviorInProgress inProgress, AbstractCreatureInPlay creatureInPlay, CreaturesFeatureImpactData impactData)
    {
        inProgress.getBehavior();
        // Entries follow the iteration order of the impact data's effect map values, one per
        // impacted effect.
        for (CreatureImpactedEffect impacted:impactData.getEffectsImpacted().values()) {
            FeatureEffect effect = impacted.getEffect();
            // A null log means the effect has nothing to report; empty text is still logged.
            if (effect.getLog() != null) {
                app.addToGameLog(new GameLogEntry(GameLogTokenFactory.buildText(effect.getLog(), GameLogColors.INFO), "Attacks"));
            }
        }
    }
}
