/*
 * Gives a player's client its way of applying features, which sends them to the server instead of
 * applying them here. Execution hands the in-progress to the app's transport stub, and a transport
 * failure is only logged as a warning. Silent applies and the calculation calls still run locally
 * through the handler launcher. Triggered execution and forced creature recalculation do nothing
 * on this side.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.manager;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.pc.PC;
import com.calsatro.lf.SwingSafe;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

public class FeatureBehaviorManager_PC extends AbstractFeatureBehaviorManager {
    public FeatureBehaviorManager_PC(AbstractApp abstractApp) {
        super(abstractApp);
    }

    @Override
    public void executeFeature(FeatureBehaviorInProgress inProgress) {
        // The app must be a PC for this cast. Nothing is applied locally, and the server's
        // handling decides the outcome.
        try {
            ((PC) abstractApp).accessStub().useFeatureBehavior(inProgress);
        } catch (TransportException te) {
            LoggingManager.warn(PC.class, "Failed to use Special Ability:" + inProgress, te);
        }
    }

    @Override
    public void silentApplyFeature(FeatureBehaviorInProgress inProgress) {
        // Same order as on the DM side, duration then calculation then apply, run on the Swing
        // thread and waited for.
        SwingSafe.runSafeWait(() -> {
            calculateDuration(inProgress);
            calculate(inProgress);
            executeSilent(inProgress);
        });
    }

    @Override
    public void executeTriggeredFeature(FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger, boolean initialTargets) {
        //pc should not trigger here
    }

    @Override
    public void forceCreatureRecalculation(AbstractCreatureInPlay creatureInPlay) {
    }

    private void executeSilent(FeatureBehaviorInProgress inProgress) {
        handlerLauncher.apply(inProgress);
    }

    @Override
    public void calculate(FeatureBehaviorInProgress inProgress) {
        handlerLauncher.calculateBeforeApply(inProgress);
    }

    @Override
    public void recalculate(FeatureBehaviorInProgress inProgress) {
        // Unlike the DM version, no population change notification follows the recalculation.
        handlerLauncher.recalculateBeforeApply(inProgress);
    }

    @Override
    public void recalculate(FeatureBehaviorInProgress inProgress, AbstractCreatureInPlay creatureInPlay) {
        handlerLauncher.recalculateBeforeApply(inProgress, creatureInPlay);
    }
}
