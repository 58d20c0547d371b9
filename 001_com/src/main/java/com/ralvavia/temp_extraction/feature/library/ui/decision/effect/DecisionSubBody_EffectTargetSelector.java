/*
 * Lets the user choose which creatures an effect applies to, as one section of the "Apply Feature"
 * decision. demand loads the decision's current targets into a TargetCreaturesView. commit reads
 * back what the user picked and keeps only creature targets, then hands them to the decision. The
 * collapsed view shows each current target as a clickable TargetedCreature that reopens this
 * selector. buildSubBody must run before demand, commit or cleanup, since those use the view it
 * creates.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision.effect;

import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_AbstractApplyFeature;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.creature.TargetedCreature;
import com.calsatro.d20.common.decision.DecisionVCSubBody;
import com.calsatro.d20.common.decision.game.TargetCreaturesView;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.calsatro.lf.panel.SlidingPanel;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class DecisionSubBody_EffectTargetSelector extends DecisionVCSubBody {

    /**
     * Created in buildSubBody and used by demand, commit and cleanup.
     */
    private TargetCreaturesView _targets;
    private AbstractApp abstractApp;

    public DecisionSubBody_EffectTargetSelector(DecisionVC_AbstractApplyFeature decision) {
        // The decision is passed twice to the superclass constructor, once in each of its first
        // two parameter positions.
        super(decision, decision);
        this.abstractApp = decision.accessApp();
    }


    @Override
    protected String defineTitle() {
        return "Select Targets";
    }

    @Override
    protected JComponent buildSubBody() {
        _targets = new TargetCreaturesView(abstractApp);
        JComponent subBody = _targets.buildView();
        PanelFactory.fixHeight(subBody, 150);
        return subBody;
    }

    /**
     * Clears the view, then declares each target the decision already holds. This way reopening
     * the selector starts from the committed list rather than from earlier unsaved picks.
     */
    @Override
    public void demand() {
        DecisionVC_AbstractApplyFeature decision = (DecisionVC_AbstractApplyFeature) accessDecision();
        _targets.clearTargets();
        List<AbstractCreatureInPlay> targets = decision.accessTargets();

        GenericInitModel game = decision.accessApp().accessGame();
        // Initialized after clearing and before targets are declared, so the declared targets are
        // registered on a fresh view.
        _targets.initialize();
        for (int i = 0; i < targets.size(); i++) {
            _targets.recognizeDeclareTarget(new Target_CreatureInPlay(targets.get(i).getUIN(), game));
        }
    }

    @Override
    public void cleanup() {
        _targets.cleanup();
    }

    @Override
    public void commit() throws UserVisibleException, UserCancelledException {
        DecisionVC_AbstractApplyFeature decision = (DecisionVC_AbstractApplyFeature) accessDecision();

        // Targets of any other kind are dropped. If the user picked none, an empty list is
        // assigned.
        List<Target_Abstract> rawTargets = _targets.accessTargets();
        List<AbstractCreatureInPlay> creatures = new ArrayList<AbstractCreatureInPlay>();
        for (int i = 0; i < rawTargets.size(); i++) {
            if (rawTargets.get(i) instanceof Target_CreatureInPlay)
                creatures.add(((Target_CreatureInPlay) rawTargets.get(i)).accessTarget());
        }

        // The decision recalculates impacts from this list, so the collapsed strip is refreshed
        // after it.
        decision.assignTargets(creatures);

        updateCollapsedView();
    }

    /**
     * Only redraws the collapsed view, so the decision's targets stay as last committed.
     */
    @Override
    public void discard() {
        updateCollapsedView();
    }

    public DecisionVC_AbstractApplyFeature accessParent() {
        return (DecisionVC_AbstractApplyFeature) accessDecision();
    }

    /**
     * An empty target list shows a prompt label. Otherwise each target gets one cell in a single
     * row.
     */
    @Override
    protected JComponent accessCollapsedView() {
        DecisionVC_AbstractApplyFeature decision = accessParent();
        List<AbstractCreatureInPlay> targets = decision.accessTargets();
        if (targets.size() == 0) {
            JComponent label = D20LF.L.labelCommon("click to target", 2, 16);
            label.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
            return label;
        }

        JComponent areaTargets = PanelFactory.newClearPanel(new GridLayout(1, 0, 2, 0));
        for (int i = 0; i < targets.size(); i++) {
            try {
                // The local provider gives each TargetedCreature the app and a press action that
                // reopens this selector.
                class Provy implements TargetedCreature.Provider {

                    @Override
                    public AbstractApp peekApp() {
                        return accessParent().accessApp();
                    }

                    @Override
                    public ActionListener buildPressAction() {
                        return buildDemandAction();
                    }
                }

                areaTargets.add(new TargetedCreature(targets.get(i), new Provy()));
            } catch (Exception e) {
                LoggingManager.severe(DecisionSubBody_EffectTargetSelector.class, "Failed to add TargetedCreature for: " + targets.get(i), e);
            }
        }
        areaTargets.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
        SlidingPanel adjustable = D20LF.Pnl.adjustable(PanelFactory.newHuggingPanelW(areaTargets));
        // Scrolls 50 pixels per step, matching the impact strip.
        adjustable.setDeltaX(50);
        return adjustable;
    }

}
