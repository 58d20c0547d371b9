/*
 * Decision dialog that applies a whole feature at once rather than the effects of a single
 * trigger. Unless it is in review mode, the constructor calculates results through the app's
 * feature behavior manager; recalculation and execution go through the same manager. The body
 * shows the caster banner and four labeled rows: overcasting, the action word, the effect
 * description and the total impact over all effects. Targets are read from and written to the
 * feature in progress directly. demandEffectDecisions queues one child decision per effect with
 * the app.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.decision.effect.DecisionVC_ApplyFeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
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

public class DecisionVC_ApplyFeature extends DecisionVC_ParentApplyFeature implements TableUpdateRequiredListener {
    private JTextField _textName;
    private DecisionVC_ApplyFeature thisInstance = this;

    public DecisionVC_ApplyFeature(AbstractApp app, FeatureBehaviorInProgress inProgress, boolean review) {
        // The trigger argument is null because this decision covers every effect.
        super("Apply " + inProgress.getOwner() + " feature", app, inProgress, null, null,review);
        // Review mode skips the calculation step.
        if (!review) {
            callCalculate();
        }
        // Read by the impact sub-body built in buildContent_Body; callCalculate in this class does
        // not read it.
        this.initialTargets = true;
    }

    @Override
    public void update(Object commonPool) {

    }

    public static Dimension defineSize() {
        // Preferred size of 300 by 200, applied to the body in buildContent_Body.
        return new Dimension(300, 200);
    }

    @Override
    protected JComponent buildContent_Body() {
        final JComponent areaNorth = PanelFactory
                .newClearPanel(
                        new BorderLayout(0, 2));
        areaNorth.add(new ActorBannerView(app,
                accessFeatureInProgress().getCaster().getUIN()), BorderLayout.NORTH);

        // Row labels; they must stay in the same order as the contents array below, one label per
        // component.
        String[] headers = {"overcasting", accessFeatureInProgress().getActionWord(), "effect", "target"};
        JComponent[] wests = new JComponent[headers.length];
        for (int i = 0; i < headers.length; i++) {
            wests[i] = D20LF.L.labelCommon(headers[i]);
            // Fixed 50-pixel label column, so the content components line up.
            PanelFactory.fixWidth(wests[i], 50);
        }


        description = D20LF.T.field(this.accessFeatureInProgress().getEffectDescription(false), 15);
        // Only the DM app gets a tooltip; the field shows the description built with false, and
        // the tooltip shows the one built with true.
        if (accessApp() instanceof DM) {
            description.setToolTipText(this.accessFeatureInProgress().getEffectDescription(true));
        }
        description.setEditable(false);
        _clicker.setSubject(description);

        // A null trigger makes the impact strip gather targets from all effects.
        impact = new DecisionSubBody_TotalFeatureImpact(this, null, initialTargets);
        overcasting = new DecisionSubBody_Overcasting(this);

        _textName = D20LF.T.field(this.accessFeatureInProgress().getDisplayName(), 18);
        // Caret at 0 keeps the start of a long name visible.
        _textName.setCaretPosition(0);

        // Only collapsed views of the sub-bodies appear in this body.
        JComponent[] contents = {overcasting.buildCollapsedView(), _textName, description, impact.buildCollapsedView()};

        JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 6));

        area.setBorder(D20LF.Brdr.padded(2));
        area.add(areaNorth, BorderLayout.NORTH);
        area.add(D20LF.Pnl.labeled(wests, contents), BorderLayout.CENTER);

        area.setPreferredSize(defineSize());

        return area;
    }

    @Override
    protected void demandEffectDecisions() {
        // One child decision per effect; each is kept in effectDecisions and also handed to the
        // app.
        for (FeatureEffectInProgress featureEffectInProgress : this.accessFeatureInProgress().getEffectInProgresses()) {
            final DecisionVC_ApplyFeatureEffect decision = new DecisionVC_ApplyFeatureEffect(accessApp(), featureEffectInProgress, this, null);
            effectDecisions.add(decision);
            accessApp().demandDecision(decision);
        }
    }

    @Override
    public void discard() {
        // Child decisions are discarded first, then the template is removed if required.
        discaredChilds();
        removeTemplateIfNeeded();
    }

    @Override
    protected void callCalculate() {
        accessApp()
                .accessFeatureBehaviorManager()
                .calculate(accessFeatureInProgress());
    }

    @Override
    protected void callRecalculate() {
        accessApp().accessFeatureBehaviorManager().recalculate(accessFeatureInProgress());
    }

    @Override
    protected void callApply() {
        super.app.accessFeatureBehaviorManager().executeFeature(accessFeatureInProgress());
    }

    @Override
    public List<AbstractCreatureInPlay> accessTargets() {
        // Targets are stored on the feature in progress, not on this decision.
        return this.accessFeatureInProgress().accessTargets();
    }

    @Override
    public void assignTargets(List<AbstractCreatureInPlay> targets) {
        this.accessFeatureInProgress().assignTargets(targets);
    }
}
