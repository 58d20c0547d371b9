/*
 * Holds the decision view and controller for applying one effect of a feature, nested as a child
 * under a DecisionVC_ParentApplyFeature. The body stacks an actor banner over three labelled rows:
 * a read-only effect description, the target selector strip and the impact strip. Clicking the
 * description opens an EffectWorkflowWindow on the JavaFX thread. That window reports edits back
 * through changed, which returns to the Swing thread to recalculate and redraw. Target changes and
 * updates always also update the parent, so the parent's view stays in step with this child.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision.effect;

import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_AbstractApplyFeature;
import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_ParentApplyFeature;
import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.AbstractWorkflowEditorWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.EffectWorkflowWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Apply a Single Effect
 * <p>
 * Features with multiple effects specify multiple Effect "children" to apply in a nested
 * View/Controller scheme.
 *
 */
public class DecisionVC_ApplyFeatureEffect extends DecisionVC_AbstractApplyFeature implements ObjectUpdateListener<FeatureBehavior> {

    /**
     * Both sub-bodies are created in buildContent_Body. assignTargets, update and changed use
     * them, so they expect the body to have been built first.
     */
    private DecisionSubBody_EffectImpact subBodyImpact;
    private DecisionSubBody_EffectTargetSelector targetSelector;
    private DecisionVC_ParentApplyFeature parent;

    /**
     * Makes the description field act like a button, firing DemandAction when clicked.
     */
    private final ButtonMimicAdapter _clicker;

    private JTextField _textName;

    private FeatureEffectTrigger trigger;
    /**
     * Non-null while a workflow window is open. DemandAction uses it to open at most one window
     * per click sequence.
     */
    private AbstractWorkflowEditorWindow abstractWorkflowEditorWindow;
    /**
     * Inside DemandAction's lambda, "this" is the inner class instance, so the outer instance is
     * kept here and passed as a listener.
     */
    private DecisionVC_ApplyFeatureEffect thisInstance;

    private JTextField description;

    public DecisionVC_ApplyFeatureEffect(AbstractApp app, FeatureEffectInProgress effectInProgress, DecisionVC_ParentApplyFeature parent, FeatureEffectTrigger trigger) {
        super("Apply " + effectInProgress.getFeatureBehaviorInProgress().getName(), app, effectInProgress.getFeatureBehaviorInProgress(), effectInProgress);
        this.parent = parent;
        this.trigger = trigger;
        setDecisionCustomColor(D20LF.C.Decision.darkTint());
        setLabelTextCustomColor(Color.ORANGE);

        _clicker = new ButtonMimicAdapter(null, new DemandAction());
        this.thisInstance = this;

        // Copied from the parent, so every child effect works on the same initial or triggered
        // target set.
        this.initialTargets = parent.isInitialTargets();
    }

    private class DemandAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            // A null field means no window is open. The hiding handler sets it back to null so a
            // later click can open a new one.
            if (abstractWorkflowEditorWindow == null) {
                JFXThread.runSafe(() -> {
                    // Effects marked as multiple do not open a window here.
                    if (!effectInProgress.getEffect().isMultipleEffect()) {
                        // Both this view and the parent are registered as listeners, so edits in
                        // the window reach both through changed.
                        abstractWorkflowEditorWindow = new EffectWorkflowWindow(new ObjectUpdateListener[]{thisInstance, parent}, effectInProgress.getEffect(), accessApp(), false);

                        abstractWorkflowEditorWindow.build();
                        abstractWorkflowEditorWindow.getStage().setOnHiding((WindowEvent event) -> {
                            abstractWorkflowEditorWindow = null;
                        });
                    }
                });
            }
        }

    }


    @Override
    protected JComponent buildContent_Body() {
        JComponent areaNorth = PanelFactory.newClearPanel(new BorderLayout(0, 2));

        areaNorth.add(new ActorBannerView(app, accessFeatureInProgress().getCaster().getUIN()), BorderLayout.NORTH);

        // Row labels matching the three content rows below, each fixed at 50 pixels wide so the
        // rows line up.
        String[] headers = {"effect", "target", "impact"};
        JComponent[] wests = new JComponent[headers.length];
        for (int i = 0; i < headers.length; i++) {
            wests[i] = D20LF.L.label(headers[i], Color.ORANGE);
            PanelFactory.fixWidth(wests[i], 50);
        }

        subBodyImpact = new DecisionSubBody_EffectImpact(this, trigger, initialTargets);
        targetSelector = new DecisionSubBody_EffectTargetSelector(this);

        _textName = D20LF.T.field(inProgress.getDisplayName(), 18);
        _textName.setCaretPosition(0);


        // The short description is shown in the field. When the app is the DM app, the full form
        // is set as the tooltip.
        description = D20LF.T.field(effectInProgress.getEffect().getFullDescription(false), 18);

        if (accessApp() instanceof DM) {
            description.setToolTipText(effectInProgress.getEffect().getFullDescription(true));
        }

        description.setEditable(false);

        // The clicker is attached to the description field, so clicking it opens the workflow
        // window.
        _clicker.setSubject(description);

        JComponent[] contents = {description, targetSelector.buildCollapsedView(), subBodyImpact.buildCollapsedView()};
        JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 6));
        area.setBorder(D20LF.Brdr.padded(2));
        area.add(areaNorth, BorderLayout.NORTH);
        area.add(D20LF.Pnl.labeled(wests, contents), BorderLayout.CENTER);
        area.setPreferredSize(defineSize());
        return area;
    }


    @Override
    public void commit() throws UserVisibleException, UserCancelledException {

    }

    @Override
    public void cleanup() {
        parent.removeChild(this);
    }

    /**
     * Marks the effect to be ignored for the current round, so it is left out rather than applied.
     */
    @Override
    public void discard() {
        this.effectInProgress.setIgnoreOnCurrentRound(true);
    }

    @Override
    public List<AbstractCreatureInPlay> accessTargets() {
        // Never returns null: a missing list becomes an empty one, so callers can check size and
        // loop over it directly.
        List<AbstractCreatureInPlay> targets = this.effectInProgress.accessTargets(this.initialTargets);
        if (targets == null) {
            targets = new ArrayList<>();
        }
        return targets;
    }

    @Override
    public void assignTargets(List<AbstractCreatureInPlay> targets) {
        // initialTargets picks which list on the effect is written: the initial targets or the
        // triggered targets.
        if (initialTargets)
            effectInProgress.assignTargets(targets);
        else
            effectInProgress.assignTriggeredTargets(targets);

        // Passing null recalculates impacts for the whole feature, not a single creature.
        subBodyImpact.recalculateCreature(null);
        parent.update();
    }

    @Override
    public void update() {
        // The parent is updated first, then both collapsed strips and the description are
        // refreshed from the current effect.
        parent.update();
        subBodyImpact.updateCollapsedView();
        targetSelector.updateCollapsedView();

        description.setText(effectInProgress.getEffect().getFullDescription(false));

        if (accessApp() instanceof DM) {
            description.setToolTipText(effectInProgress.getEffect().getFullDescription(true));
        }
    }

    @Override
    public void changed(FeatureBehavior behavior) {
        // The window calls this from outside Swing, so all Swing work is queued on the Swing event
        // thread.
        SwingUtilities.invokeLater(()->{
            subBodyImpact.recalculateCreature(null);
            parent.update();

            description.setText(effectInProgress.getEffect().getFullDescription(false));

            if(accessApp() instanceof DM){
                description.setToolTipText(effectInProgress.getEffect().getFullDescription(true));
            }
        });
    }
}
