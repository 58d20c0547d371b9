/*
 * Deprecated decision dialog for the triggered effects of a feature, opened from the DM app. Its
 * body matches the trigger decision's: the caster banner plus rows for the action word, the effect
 * description and a "total" impact strip limited to the trigger's effects. demandEffectDecisions
 * requests one child decision for each effect whose trigger matches. Targets are read from the
 * feature's triggered target list and written back together with the trigger.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.feature.library.ui.decision.effect.DecisionVC_ApplyFeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

@Deprecated
public class DecisionVC_ApplyTriggeredEffect extends DecisionVC_ParentApplyFeature {

    private JTextField _textName;

    public DecisionVC_ApplyTriggeredEffect(DM dm, FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger, boolean review) {
        // The title calls trigger.getName(), so trigger must not be null here.
        super("Apply " + inProgress.getName() + " " + trigger.getName() + " triggered effects ", dm, inProgress, null, trigger, review);
        // Review mode skips the call to callCalculate.
        if (!review)
            callCalculate();

        for (FeatureEffectInProgress featureEffectInProgress : inProgress.getEffectInProgresses()) {
            if (featureEffectInProgress.getEffect().getTrigger().equals(trigger)){
            }
        }
    }

    @Override
    protected JComponent buildContent_Body() {
        final JComponent areaNorth = PanelFactory
                .newClearPanel(
                        new BorderLayout(0, 2));
        areaNorth.add(new ActorBannerView(app,
                inProgress.getCaster().getUIN()), BorderLayout.NORTH);

        // The third row is labeled "total" and holds the impact strip.
        String[] headers = {inProgress.getActionWord(), "effect", "total"};
        JComponent[] wests = new JComponent[headers.length];
        for (int i = 0; i < headers.length; i++) {
            wests[i] = D20LF.L.labelCommon(headers[i]);
            PanelFactory.fixWidth(wests[i], 50);
        }

        // Impact strip limited to this trigger's effects, using the initialTargets value that the
        // parent holds.
        impact = new DecisionSubBody_TotalFeatureImpact(this, trigger,initialTargets);

        _textName = D20LF
                .T
                .field(
                        inProgress.getDisplayName(),
                        18);
        _textName.setCaretPosition(0);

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

        // Order matches the headers: name under the action word, description under "effect",
        // impact under "total".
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
            // Only effects whose trigger equals this decision's trigger get a child decision,
            // which is kept and handed to the app.
            if(featureEffectInProgress.getEffect().getTrigger().equals(trigger)) {
                final DecisionVC_ApplyFeatureEffect decision = new DecisionVC_ApplyFeatureEffect(accessApp(), featureEffectInProgress, this, trigger);
                effectDecisions.add(decision);
                accessApp().demandDecision(decision);
            }
        }
    }

    @Override
    protected void callCalculate() {

    }

    @Override
    protected void callRecalculate() {

    }

    @Override
    protected void callApply() {

    }

    @Override
    public void cleanup() {

    }

    @Override
    public List<AbstractCreatureInPlay> accessTargets() {
        // Reads the triggered target list directly; initialTargets plays no part here.
        return inProgress.accessTriggeredTargets();
    }

    @Override
    public void assignTargets(List<AbstractCreatureInPlay> targets) {
        // Stores the list as the targets for this trigger on the feature in progress.
        inProgress.assignTriggeredTargets(targets, trigger);
    }
}
