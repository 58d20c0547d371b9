/*
 * Shows which creatures an apply-feature decision hits and the hit-point change recorded for each.
 * The expanded body is a FeatureTargetView that is created once and then reused. provideContent
 * starts its selection, and commit writes the chosen targets back to the parent decision and
 * reports the change. The collapsed view is built from the decision's effects: only those for the
 * set trigger, or all of them when the trigger is null. Each distinct target creature that has
 * impact data becomes one cell in a horizontal strip.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.feature.library.ui.FeatureTargetView;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.lf.panel.SlidingPanel;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.GridLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class DecisionSubBody_TotalFeatureImpact extends DecisionSubBody_AbstractFeatureImpact {
    /**
     * Trigger whose effects the collapsed view scans; null means every effect of the feature in
     * progress.
     */
    private FeatureEffectTrigger trigger;
    /**
     * Target picker, created lazily in buildSubBody and kept so provideContent and commit work on
     * the same instance; while it is null, both skip their target work.
     */
    private FeatureTargetView _targets;

    public DecisionSubBody_TotalFeatureImpact(DecisionVC_AbstractApplyFeature decision, FeatureEffectTrigger trigger, boolean iniitalTargets) {
        super(decision, iniitalTargets);
        this.trigger = trigger;
    }

    //region Overrides
    @Override
    protected String defineTitle() {
        return null;
    }

    @Override
    protected JComponent buildSubBody() {
        // Created only on the first call, so a rebuild reuses the same view, and that is the one
        // commit later reads.
        if(_targets == null)
            _targets = new FeatureTargetView(accessApp(),
                    ((DecisionVC_AbstractApplyFeature) accessDecision()).accessFeatureInProgress(),
                    ((DecisionVC_AbstractApplyFeature) accessDecision()).accessTargets());

        final JComponent subBody = _targets.buildView();

        // Pins the picker's height at 150 pixels.
        PanelFactory.fixHeight(subBody, 150);

        return subBody;
    }

    @Override
    public JComponent provideContent() {
        // The superclass builds the content first; if no target view exists afterwards, no
        // selection is started.
        JComponent comp = super.provideContent();
        if(_targets !=null)
            _targets.runSelection();
        return comp;
    }

    @Override
    public void commit() throws UserVisibleException, UserCancelledException {
        if (_targets != null){
            // The view commits before its targets are read on the next line, so the assigned list
            // reflects its final state.
            this._targets.commit();

            // Cast to the parent type, which declares assignTargets and changed; a decision of
            // another type fails here with ClassCastException.
            DecisionVC_ParentApplyFeature decision = (DecisionVC_ParentApplyFeature) accessDecision();
            decision.assignTargets(_targets.accessTargets());
            // Reports the change to the decision, passing the feature's behavior.
            decision.changed(decision.accessFeatureInProgress().getBehavior());
        }
    }

    @Override
    protected JComponent accessCollapsedView() {return getView();}

    //endregion

    //region Util
    private JComponent getView() {
        DecisionVC_AbstractApplyFeature decision = (DecisionVC_AbstractApplyFeature) accessDecision();
        List<AbstractCreatureInPlay> targets = decision.accessTargets();

        // An empty target list shows one padded "no targets" label instead of the strip.
        if(targets.size() == 0) {
            JComponent label = D20LF.L.labelCommon("no targets", SwingConstants.LEFT, 16);
            label.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
            return label;
        }

        // GridLayout(1, 0, 2, 0) is a single row with one column per creature added, 2 pixels
        // apart.
        final JComponent areaTargets = PanelFactory
                .newClearPanel(
                        new GridLayout(1, 0, 2, 0));

        boolean hasPrimarySave = decision.accessFeatureInProgress().behavior.getFeatureUsage().getPrimarySave().hasSavingThrow();
        boolean hasSecondarySave = decision.accessFeatureInProgress().behavior.getFeatureUsage().getSecondarySave().hasSavingThrow();

        List<FeatureEffectInProgress> effectToCollect;
        // With a trigger, only that trigger's effects count; e.g. a feature with three effects,
        // one of which fires on the trigger, contributes only that one effect's targets.
        if (trigger != null) {
            effectToCollect = decision.accessFeatureInProgress().getTriggeringEffects(trigger);
        } else {
            effectToCollect = decision.accessFeatureInProgress().getEffectInProgresses();
        }

        // collect each creature only once, even when several effects target it
        Set<AbstractCreatureInPlay> creatureInPlaySet = new HashSet<>();

        for (FeatureEffectInProgress effectInProgress : effectToCollect) {
            // isInitialTargets selects which target list each effect returns.
            for (AbstractCreatureInPlay creatureInPlay : effectInProgress.accessTargets(decision.isInitialTargets())) {
                creatureInPlaySet.add(creatureInPlay);
            }
        }

        // A HashSet has no order, so cells may appear in a different order from the decision's
        // target list.
        for (AbstractCreatureInPlay creatureInPlay : creatureInPlaySet) {
            handleCreature(areaTargets, hasPrimarySave, hasSecondarySave, creatureInPlay);
        }

        areaTargets.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));

        // Wrapped in a sliding panel with a horizontal step of 50.
        SlidingPanel adjustable = D20LF.Pnl.adjustable(PanelFactory.newHuggingPanelW(areaTargets));
        adjustable.setDeltaX(50);

        return adjustable;
    }

    /**
     * Adds a cell only when the feature's impact data map has an entry for the creature's UIN, so
     * creatures without data are left out of the strip; the cell carries that entry's hpDelta.
     */
    private void handleCreature(JComponent areaTargets, boolean hasPrimarySave, boolean hasSecondarySave, AbstractCreatureInPlay creatureInPlay){
        byte primarySaveStatus = 0;
        byte secondarySaveStatus = 0;
        if(accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN()) !=null) {
            areaTargets.add(new DecisionSubBody_AbstractFeatureImpact.EffectedCreature(creatureInPlay, primarySaveStatus, secondarySaveStatus, ((CreaturesFeatureImpactData) accessFeatureInProgress().getImpactDataMap().get(creatureInPlay.getUIN())).getHpDelta()));
        }
    }
    //endregion
}
