/*
 * Player-side manager that cancels an applied behavior on each active creature carrying it and
 * runs the behavior's OnCancel trigger directly when no decision is required by the preferences.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.effect.manager;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.game.CreatureInPlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppliedFeatureBehaviorManager_PC extends AbstractAppliedFeatureBehaviorManager {

    public AppliedFeatureBehaviorManager_PC(AbstractApp abstractApp) {
        super(abstractApp);
    }

    @Override public void elapseAppliedFeatureEffect(AppliedFeatureBehavior e) {

    }

    @Override public void decayOnEquipAppliedFeatures(int rounds) {

    }

    /**
     * Only active creatures from the app's game are scanned; each is cast to CreatureInPlay, and
     * those holding a behavior with the same id are undone together before listeners are notified.
     */
    @Override public void cancelAppliedFeatureEffect(AppliedFeatureBehavior e) {
        List<AbstractCreatureInPlay> targets = new ArrayList<>();
        for (Iterator i = abstractApp.accessGame().getActiveCreatures().iterator(); i.hasNext(); ) {
            CreatureInPlay mob = (CreatureInPlay) i.next();
            if (creatureContainsEffect(e, mob)) targets.add(mob);
        }

        undoEffect(e, targets);
        removeTemplateIfExist(e);

        e.notifyEffectChangeListeners();
    }

    @Override
    public void cancelAppliedFeatureEffect(AppliedFeatureBehavior effect, AbstractCreatureInPlay creatureInPlay) {

    }

    @Override
    protected void processOnCancel(final AppliedFeatureBehavior effect, final List<AbstractCreatureInPlay> creatureInPlayList) {

        effect.getFeatureBehaviorInProgress().assignTriggeredTargets(creatureInPlayList, FeatureEffectTrigger.OnCancel);
        // The OnCancel trigger is recalculated and executed only when the preference for it is not
        // set; when it is set, targets are assigned but nothing is triggered from here.
        if (!checkReapplyDecisionRequired(FeatureEffectTrigger.OnCancel)) {
            abstractApp.accessFeatureBehaviorManager().recalculateTriggeredEffects(
                    effect.getFeatureBehaviorInProgress(), FeatureEffectTrigger.OnCancel, false);
            abstractApp.accessFeatureBehaviorManager().executeTriggeredFeature(
                    effect.getFeatureBehaviorInProgress(), FeatureEffectTrigger.OnCancel, false);
        }
    }
}
