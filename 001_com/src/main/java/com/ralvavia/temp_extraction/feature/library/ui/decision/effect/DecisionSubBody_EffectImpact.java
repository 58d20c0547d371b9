/*
 * Shows and refreshes how one effect of a feature in progress lands on each of its targets, inside
 * the "Apply Feature" decision. The constructor builds a CreatureSaveBinPanel as the expanded
 * body. recalculateCreature asks the app's feature behavior manager to recompute impacts, then
 * refreshes that panel, the owning decision and this section's collapsed strip. The collapsed
 * strip reads the feature's impact data map, keyed by creature UIN and then by the effect's
 * processing id, and shows save, attack and impact status per target.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision.effect;

import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionSubBody_AbstractFeatureImpact;
import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_AbstractApplyFeature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreatureImpactedEffect;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.lf.panel.SlidingPanel;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComponent;

/**
 * "Apply Feature" Decision View "sub panel" showing the impact of a single Effect on its target Creatures.
 *
 */

public class DecisionSubBody_EffectImpact extends DecisionSubBody_AbstractFeatureImpact {

    /**
     * Expanded body, created by buildSubBody in the constructor, so updateLocalAndParentView can
     * rely on it being present.
     */
    private CreatureSaveBinPanel bins;
    /**
     * When null, recalculation goes through the plain recalculate path; otherwise it goes through
     * the triggered-effect path for this trigger.
     */
    private FeatureEffectTrigger trigger;

    public DecisionSubBody_EffectImpact(DecisionVC_AbstractApplyFeature decision, FeatureEffectTrigger trigger, boolean initialTargets) {
        super(decision, initialTargets);
        this.trigger = trigger;
        // Runs after super so that initialTargets, used by the bin panel, is already set.
        buildSubBody();
    }

    /**
     * A null creature recalculates the whole feature; a non-null one recalculates only that
     * creature unless a trigger is set. In both cases all three views are refreshed afterwards.
     */
    public void recalculateCreature(AbstractCreatureInPlay creatureInPlay) {
        DecisionVC_AbstractApplyFeature decision = (DecisionVC_AbstractApplyFeature) accessDecision();
        if (creatureInPlay == null) {
            if (trigger == null) {
                decision.accessApp().accessFeatureBehaviorManager().recalculate(accessFeatureInProgress());
            } else {
                decision.accessApp().accessFeatureBehaviorManager().recalculateTriggeredEffects(accessFeatureInProgress(), trigger, this.initialTargets);
            }
        } else {
            if (trigger == null) {
                decision.accessApp().accessFeatureBehaviorManager().recalculate(accessFeatureInProgress(), creatureInPlay);
            } else {
                decision.accessApp().accessFeatureBehaviorManager().recalculateTriggeredEffects(accessFeatureInProgress(), trigger, this.initialTargets);
            }
        }
        updateLocalAndParentView();
    }

    /**
     * Refresh order runs from the local bins, to the parent decision, to this section's own
     * collapsed strip.
     */
    public void updateLocalAndParentView() {
        bins.updateView();
        ((DecisionVC_AbstractApplyFeature) accessDecision()).update();
        updateCollapsedView();
    }

    @Override
    protected JComponent buildSubBody() {
        bins = new CreatureSaveBinPanel(this, ((DecisionVC_AbstractApplyFeature) accessDecision()).accessEffectInProgress(), this.initialTargets);

        // Fixed at 150 pixels, the same height the target selector uses, so both sections keep a
        // steady size in the decision panel.
        PanelFactory.fixHeight(bins, 150);
        return bins;
    }

    @Override
    public void commit() throws UserVisibleException, UserCancelledException {

    }

    @Override
    protected String defineTitle() {
        return "Confirm Creature Impact";
    }

    /**
     * One row per target with an impact entry for this effect. Targets whose impacted-effects map
     * is null or empty are skipped, so the strip can hold fewer cells than there are targets.
     */
    @Override
    protected JComponent accessCollapsedView() {
        DecisionVC_AbstractApplyFeature decision = (DecisionVC_AbstractApplyFeature) accessDecision();
        List<AbstractCreatureInPlay> targets = decision.accessTargets();
        FeatureEffectInProgress effectInProgress = decision.accessEffectInProgress();
        // With no targets, shows a plain label instead of an empty grid.
        if (targets.size() == 0) {
            JComponent label = D20LF.L.labelCommon("no targets", 2, 16);
            label.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
            return label;
        }

        // GridLayout(1, 0, ...) means one row with any number of columns and a 2 pixel gap, so
        // each creature gets a cell side by side.
        JComponent areaTargets = PanelFactory.newClearPanel(new GridLayout(1, 0, 2, 0));
        boolean hasPrimarySave = decision.accessFeatureInProgress().behavior.getFeatureUsage().getPrimarySave().hasSavingThrow();
        boolean hasSecondarySave = decision.accessFeatureInProgress().behavior.getFeatureUsage().getSecondarySave().hasSavingThrow();
        boolean hasAttack = decision.accessFeatureInProgress().behavior.getFeatureUsage().getAttackDataHolder() != null;

        for (AbstractCreatureInPlay creatureInPlay : targets) {
            if(null == accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN()).getEffectsImpacted() ||  accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN()).getEffectsImpacted().isEmpty()){
                continue;
            }
            // An effect marked as using no save shows no save icons for either save.
            if(accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN()).getEffectsImpacted().get(effectInProgress.getEffect().getProcessingId()).getEffect().getUseSave().equals(FeatureEffectUseSave.None)){
                hasSecondarySave = false;
                hasPrimarySave = false;
            }
            byte primarySaveStatus = chooseSaveStatusIcon(hasPrimarySave, accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN()).getEffectsImpacted().get(effectInProgress.getEffect().getProcessingId()).isSavedPrimary());
            byte secondarySaveStatus = chooseSaveStatusIcon(hasSecondarySave, accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN()).getEffectsImpacted().get(effectInProgress.getEffect().getProcessingId()).isSavedSecondary());
            // Attack status passes the negated pass flag, so "did not pass" is the value given to
            // chooseSaveStatusIcon, while the saves pass their flag as is.
            byte attackStatus = chooseSaveStatusIcon(hasAttack, !accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN()).getEffectsImpacted().get(effectInProgress.getEffect().getProcessingId()).isAttackPassed());

            int impact = accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN()).getEffectsImpacted().get(effectInProgress.getEffect().getProcessingId()).getCurrentEffectImpact();
            // Non-healing impact is shown as negative: damage of 8 appears as -8, while healing of
            // 8 stays 8.
            if (!effectInProgress.getEffect().isHealing())
                impact *= -1;
            areaTargets.add(new EffectedCreature(creatureInPlay, primarySaveStatus, secondarySaveStatus, attackStatus, impact));
        }
        areaTargets.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
        // The strip sits in a sliding panel that scrolls 50 pixels per step when the row is wider
        // than the space.
        SlidingPanel adjustable = D20LF.Pnl.adjustable(PanelFactory.newHuggingPanelW(areaTargets));
        adjustable.setDeltaX(50);
        return adjustable;
    }
}
