/*
 * Builds a scrollable tab that lists a creature's status markers, then its effects and its applied
 * feature behaviors, one row each with an optional cancel button. requestContent creates the inner
 * panel and must run before refresh, which clears and rebuilds the whole view from the creature's
 * current data. Cancel buttons exist only when allowCancel returns true. The base class returns
 * false there, and its cancel hooks throw, so a subclass that enables cancelling must override all
 * three hooks. Effect cancel actions look up the live matching effect before delegating, while
 * status and feature cancel actions delegate directly.
 */
package com.calsatro.d20.common.console.creature;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureStatusBinder;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.EffectInPlay;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class CreatureTab_Effects extends CreatureTab_Abstract {

    /**
     * Inner panel inside the scroll pane; it stays null until requestContent runs, so calling
     * refresh first would throw a NullPointerException.
     */
    private JComponent _area;

    @Override
    public String declareName() {
        return "Effects";
    }

    @Override
    public JComponent requestContent() {
        _area = PanelFactory.newClearPanel();
        _area.setBorder(D20LF.Brdr.padded(2));

        JScrollPane sPane = LAF.Area.sPane(_area, 22, 31);

        return sPane;
    }

    @Override
    public void refresh() {
        // Each refresh rebuilds every row from scratch, so rows for effects or statuses that have
        // since gone simply vanish.
        _area.removeAll();

        JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 4));
        area.add(new CreatureStatusArea(accessApp().accessBinder_Status()), BorderLayout.NORTH);
        area.add(PanelFactory.newHuggingPanelN(new CreatureEffectsArea()), BorderLayout.CENTER);

        this._area.add(area, BorderLayout.CENTER);
        // validate and repaint are needed because children were swapped on a panel that may
        // already be on screen.
        this._area.validate();
        this._area.repaint();
    }

    /**
     * Takes a snapshot of the creature's effects and feature behaviors at construction, so it
     * reflects state only as of the last refresh.
     */
    private class CreatureEffectsArea extends JComponent {
        private CreatureEffectsArea() {
            // The effects list may be null and is guarded below; the applied feature behavior list
            // is used without a null check, so it must be non-null.
            final ArrayList effects = accessCreature().getEffects();
            final List<AppliedFeatureBehavior> appliedFeatureBehaviors = accessCreature().getAppliedFeatureBehaviorList();

            JComponent area = Box.createVerticalBox();
            if (effects != null) {
                for (Iterator i = effects.iterator(); i.hasNext(); ) {

                    area.add(buildEffectPanel((GenericEffectModel) i.next()));
                    // The 2-pixel struts go only between rows of the same list, never after the
                    // last row.
                    if (i.hasNext()) area.add(Box.createVerticalStrut(2));
                }
            }

            if(!appliedFeatureBehaviors.isEmpty()) {
                for(Iterator i = appliedFeatureBehaviors.iterator(); i.hasNext();) {
                    area.add(buildAppliedFeatureEffectPanel((AppliedFeatureBehavior) i.next()));
                    if(i.hasNext()) area.add(Box.createVerticalStrut(2));
                }
            }

            // Only a null effects list counts as no effects here; a non-null but empty list with
            // no behaviors leaves the empty box in place of the label.
            if (effects == null && appliedFeatureBehaviors.isEmpty()) {
                area = D20LF.L.labelDecision("No effects present");
            }

            setLayout(new BorderLayout());
            add(area, BorderLayout.CENTER);
        }

        private EffectInPlayPanel buildEffectPanel(GenericEffectModel effect) {
            Action cancelAction = null;

            // The cast to EffectInPlay happens only when cancelling is allowed; otherwise any
            // GenericEffectModel can be shown.
            if (allowCancel())
                cancelAction = new CancelEffectAction((EffectInPlay) effect);

            return new EffectInPlayPanel(accessApp(), effect, cancelAction, null);
        }

        private AppliedFeatureEffectPanel buildAppliedFeatureEffectPanel(AppliedFeatureBehavior effect) {
            Action cancelAction = null;

            if(allowCancel())
                cancelAction = new AppliedFeatureEffectCancelAction(effect);

            return new AppliedFeatureEffectPanel(accessApp(), effect, cancelAction, null);
        }
    }

    protected void cancelFeatureEffectInProgress(FeatureEffectInProgress effectInProgress, CreatureInPlay creatureInPlay) {

    }

    /**
     * Each status name from the creature template serves as label text, tooltip, icon lookup key
     * in the binder and key passed to cancelStatus.
     */
    private class CreatureStatusArea extends JComponent {

        private CreatureStatusArea(CreatureStatusBinder binder) {
            final List<String> statusList = accessCreature().getTemplate().accessStatusList();

            JComponent area;
            if (statusList != null && !statusList.isEmpty()) {
                // One column with any number of rows and a 2-pixel vertical gap, so each status
                // gets its own line.
                area = PanelFactory.newClearPanel(new GridLayout(0, 1, 0, 2));

                JLabel label;
                for (Iterator i = statusList.iterator(); i.hasNext(); ) {
                    String status = (String) i.next();

                    label = D20LF.L.labelCommon_Left(status);

                    label.setIcon(binder.accessIcon(status));
                    label.setToolTipText(status);
                    PanelFactory.fixWidth(label, 10);

                    JComponent areaStatus = PanelFactory.newClearPanel();
                    areaStatus.add(label, BorderLayout.CENTER);

                    if (allowCancel()) {
                        areaStatus.add(LAF.Button.miniXInWrapper(new CancelStatusAction(status)),
                                BorderLayout.EAST);
                    }

                    area.add(areaStatus);
                }
            } else {
                area = D20LF.L.labelDecision("No status present");
            }

            setLayout(new BorderLayout());
            add(area, BorderLayout.CENTER);
        }

        private class CancelStatusAction extends AbstractAction {
            private final String _statusName;

            private CancelStatusAction(String statusName) {
                this._statusName = statusName;
                putValue(AbstractAction.SHORT_DESCRIPTION, "Cancel " + statusName + " on this Creature");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelStatus(this._statusName);
            }
        }
    }

    /**
     * Cancel hooks are reached only through cancel actions, which are created only when
     * allowCancel is true; left unoverridden they throw.
     */
    protected void cancelEffect(GenericEffectModel matchingEffect) {
        throw new UnsupportedOperationException("subclass does not extend");
    }

    protected void cancelAppliedFeatureEffect(AppliedFeatureBehavior matchingEffect) {
        throw new UnsupportedOperationException("subclass does not extend");
    }

    protected void cancelStatus(String statusName) {
        throw new UnsupportedOperationException("subclass does not extend");
    }

    /**
     * Default of false hides every cancel button and keeps the throwing hooks unreachable.
     */
    protected boolean allowCancel() {
        return false;
    }

    /**
     * Holds the effect as it was when the row was built; at click time it searches the creature's
     * current effects for a match, so cancelEffect gets the live instance, or nothing happens if
     * the effect is already gone.
     */
    private class CancelEffectAction extends AbstractAction {
        private final EffectInPlay _effect;

        private CancelEffectAction(EffectInPlay effect) {
            this._effect = effect;
            putValue(AbstractAction.SHORT_DESCRIPTION, "Cancel " + effect.getName() + " on this Creature");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The cast requires the displayed creature to be an AbstractCreatureInPlay.
            final AbstractCreatureInPlay creature = (AbstractCreatureInPlay) accessCreature();

            if (!creature.hasEffects()) return;

            EffectInPlay effect, matchingEffect = null;
            for (Iterator i = creature.getEffects().iterator(); i.hasNext(); ) {
                effect = (EffectInPlay) i.next();

                // The first matching effect wins; any later duplicates are left alone.
                if (effect.matches(this._effect)) {
                    matchingEffect = effect;
                    break;
                }
            }

            if (matchingEffect != null) {
                cancelEffect(matchingEffect);
            }
        }
    }

    /**
     * Unlike effect cancelling, this passes the captured behavior straight to the hook without
     * re-looking it up on the creature.
     */
    private class AppliedFeatureEffectCancelAction extends AbstractAction {
        private final AppliedFeatureBehavior _effect;

        private AppliedFeatureEffectCancelAction(AppliedFeatureBehavior effect) {
            this._effect = effect;
            putValue(AbstractAction.SHORT_DESCRIPTION, "Cancel " + effect.getName() + " on this Creature");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            cancelAppliedFeatureEffect(this._effect);
        }
    }
}
