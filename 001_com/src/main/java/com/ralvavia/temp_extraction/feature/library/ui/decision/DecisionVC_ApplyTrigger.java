/*
 * Decision dialog that applies only the effects of a feature that fire on one trigger. Both
 * constructors settle which target list is in use before calling callCalculate. This matters
 * because calculation, execution and accessTargets all pass initialTargets on to the feature
 * behavior manager or the feature in progress. The body shows the caster banner and three rows:
 * the action word, the effect description and the impact limited to the trigger's effects. Once
 * targets are assigned, initialTargets becomes false, so later recalculation and execution use the
 * triggered target list.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.decision.effect.DecisionVC_ApplyFeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class DecisionVC_ApplyTrigger extends DecisionVC_ParentApplyFeature implements TableUpdateRequiredListener {

    private JTextField _textName;

    public DecisionVC_ApplyTrigger(AbstractApp app, FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger) {
        super("Apply " + inProgress.getOwner() + " feature", app, inProgress, null, trigger, false);

        // A non-null trigger switches to the triggered targets; with a null trigger the value held
        // by the parent stays.
        if(trigger != null) {
            initialTargets = false;
        }

        // Runs last so the calculation sees the initialTargets chosen above.
        callCalculate();
    }
    /**
     * Lets the caller choose the target list explicitly instead of deriving it from the trigger.
     */
    public DecisionVC_ApplyTrigger(AbstractApp app, FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger, boolean initialTargets) {
        super("Apply " + inProgress.getOwner() + " feature", app, inProgress, null, trigger, false);

        this.initialTargets = initialTargets;

        callCalculate();
    }

    public static Dimension defineSize() {
        return new Dimension(300, 200);
    }

    @Override
    protected JComponent buildContent_Body() {
        final JComponent areaNorth = PanelFactory
                .newClearPanel(
                        new BorderLayout(0, 2));
        areaNorth.add(new ActorBannerView(app,
                inProgress.getCaster().getUIN()), BorderLayout.NORTH);

        // Three labels for three contents; this dialog has no overcasting row.
        String[] headers = {inProgress.getActionWord(), "effect", "target"};
        JComponent[] wests = new JComponent[headers.length];
        for (int i = 0; i < headers.length; i++) {
            wests[i] = D20LF.L.labelCommon(headers[i]);
            PanelFactory.fixWidth(wests[i], 50);
        }

        description = D20LF
                .T
                .field(
                        inProgress.getEffectDescription(false), 15);

        if (accessApp() instanceof DM) {
            description.setToolTipText(inProgress.getEffectDescription(true));
        }
        description.setEditable(false);
        _clicker
                .setSubject(description);
        // Built with the trigger and the current initialTargets, so the collapsed strip shows only
        // the creatures hit by this trigger's effects.
        impact = new DecisionSubBody_TotalFeatureImpact(this, trigger,initialTargets);

        _textName = D20LF
                .T
                .field(
                        inProgress.getDisplayName(),
                        18);
        _textName.setCaretPosition(0);

        JComponent[] contents = {_textName, description, impact.buildCollapsedView()};

        JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 6));

        area.setBorder(D20LF.Brdr.padded(2));
        area.add(areaNorth, BorderLayout.NORTH);
        area.add(D20LF.Pnl.labeled(wests, contents), BorderLayout.CENTER);

        area.setPreferredSize(defineSize());

        return area;
    }

    @Override
    protected void demandEffectDecisions() {
        for (FeatureEffectInProgress featureEffectInProgress : inProgress.getEffectInProgresses()) {
            // Only effects whose trigger equals this decision's trigger get a child decision.
            if(featureEffectInProgress.getEffect().getTrigger().equals(trigger)) {
                final DecisionVC_ApplyFeatureEffect decision = new DecisionVC_ApplyFeatureEffect(accessApp(), featureEffectInProgress, this, trigger);
                effectDecisions.add(decision);
                accessApp().demandDecision(decision);
            }
        }
    }

    @Override
    public void discard() {
        // Unlike the whole-feature decision, this discard removes no template.
        discaredChilds();
    }

    @Override
    protected void callCalculate() {
        // One manager call serves both calculate and recalculate, scoped to the trigger and the
        // target list in use.
        this.accessApp().accessFeatureBehaviorManager().recalculateTriggeredEffects(inProgress, trigger, initialTargets);
    }

    @Override
    protected void callRecalculate() {
        callCalculate();
    }

    @Override
    protected void callApply() {
        // Executes only this trigger's effects against the selected target list.
        this.accessApp().accessFeatureBehaviorManager().executeTriggeredFeature(inProgress, trigger, initialTargets);
    }

    @Override
    public List<AbstractCreatureInPlay> accessTargets() {
        return this.inProgress.accessTargets(initialTargets);
    }

    @Override
    public void assignTargets(List<AbstractCreatureInPlay> targets) {
        // Switches to the triggered list before storing it, so accessTargets and the next
        // calculation read the list just assigned.
        this.initialTargets = false;
        this.inProgress.assignTriggeredTargets(targets,trigger);
    }

    @Override
    public void update(Object commonPool) {

    }
}
