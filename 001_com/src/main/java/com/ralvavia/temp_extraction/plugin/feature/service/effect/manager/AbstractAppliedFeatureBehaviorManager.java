/*
 * Shared base for managers that track feature behaviors applied to creatures during play, count
 * down their rounds and tear them down when they end. decayAppliedFeatureEffect lowers the
 * remaining rounds and hands expired behaviors to cancelAppliedFeatureEffect, whose subclass
 * versions gather the affected creatures and call undoEffect. undoEffect removes any map template
 * the behavior placed, runs the OnCancel trigger through the subclass's processOnCancel, strips
 * matching entries from each creature and then lets the app's feature behavior manager run its
 * after-cancel step. Applied behaviors are matched by feature behavior id rather than by object
 * identity.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.effect.manager;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.GameRoundListener;
import com.calsatro.d20.common.map.template.MapInstrument_Template;
import com.calsatro.d20.common.map.template.MapTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractAppliedFeatureBehaviorManager implements GameRoundListener {

    protected AbstractApp abstractApp;

    public AbstractAppliedFeatureBehaviorManager(AbstractApp abstractApp) {
        this.abstractApp = abstractApp;
    }

    protected AbstractAppliedFeatureBehaviorManager() { }

    /**
     * Matches by feature behavior id, so a different AppliedFeatureBehavior object with the same
     * id counts as present.
     */
    protected boolean creatureContainsEffect(AppliedFeatureBehavior effect, AbstractCreatureInPlay creatureInPlay) {
        for (AppliedFeatureBehavior behavior : creatureInPlay.getAppliedFeatureBehaviorList()) {
            if (behavior.getFeatureBehaviorId().equals(effect.getFeatureBehaviorId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fires OnCancel while the behavior is still on the creatures, and only then removes it and
     * runs the after-cancel step for each one.
     */
    protected void undoEffect(AppliedFeatureBehavior effect, List<AbstractCreatureInPlay> creatureInPlayList) {

        removeTemplateIfExist(effect);
        if (effect.getFeatureBehaviorInProgress().hasTrigger(FeatureEffectTrigger.OnCancel)) {
            processOnCancel(effect, creatureInPlayList);
        }
        for (AbstractCreatureInPlay creatureInPlay : creatureInPlayList) {
            removeEffectInstanceFromCreature(effect, creatureInPlay);
            abstractApp.accessFeatureBehaviorManager().runAfterCancel(creatureInPlay, effect);
        }
    }

    /**
     * Single-creature variant: the behavior is removed from the creature before OnCancel runs, and
     * the one creature is wrapped in a list for processOnCancel.
     */
    protected void undoEffect(AppliedFeatureBehavior effect, AbstractCreatureInPlay creatureInPlay) {

        removeTemplateIfExist(effect);
        removeEffectInstanceFromCreature(effect, creatureInPlay);

        if (effect.getFeatureBehaviorInProgress().hasTrigger(FeatureEffectTrigger.OnCancel)) {
            processOnCancel(effect, new ArrayList<AbstractCreatureInPlay>() {{
                add(creatureInPlay);
            }});
        }
        abstractApp.accessFeatureBehaviorManager().runAfterCancel(creatureInPlay, effect);
    }

    /**
     * Walks the list through its iterator so matching entries can be dropped during the walk;
     * every entry with the same id is removed, not just the first, and the effect is also taken
     * out of the template's equipped-effects stash.
     */
    private void removeEffectInstanceFromCreature(AppliedFeatureBehavior effect, AbstractCreatureInPlay creatureInPlay) {
        final Iterator<AppliedFeatureBehavior> it = creatureInPlay.getAppliedFeatureBehaviorList().iterator();
        while(it.hasNext()){
            final AppliedFeatureBehavior appliedFeatureBehavior = it.next();
            if(appliedFeatureBehavior.getFeatureBehaviorId().equals(effect.getFeatureBehaviorId())) {

                creatureInPlay.getTemplate().getStashForEquippedEffects().remove(effect);
                it.remove();
            }
        }
    }

    protected abstract void processOnCancel(AppliedFeatureBehavior effect, List<AbstractCreatureInPlay> creatureInPlayList);

    protected void removeTemplateIfExist(AppliedFeatureBehavior effect) {

        // The template comes from the feature usage of the behavior in progress; a null template
        // means the behavior placed nothing on the map.
        final MapTemplate template = effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().getMapTemplate();
        if (template != null) {
            MapInstrument_Template _instrument = new MapInstrument_Template(
                    abstractApp, abstractApp.getTemplateCommands());
            // remove from map
            _instrument.accessCommands().deleteTemplate(template.getId(), true);
        }
    }

    public abstract void elapseAppliedFeatureEffect(AppliedFeatureBehavior e);

    /**
     * Returns true only when the behavior was cancelled; unlimited behaviors never decay. For
     * example 3 rounds remaining decayed by 2 leaves 1, and isExpired then decides whether
     * cancelAppliedFeatureEffect runs.
     */
    public boolean decayAppliedFeatureEffect(AppliedFeatureBehavior e, int rounds) {
        if (!e.isUnlimited()) {
            e.setRoundsRemaining(e.getRoundsRemaining() - rounds);
            if (e.isExpired()){
                cancelAppliedFeatureEffect(e);
                return true;
            }
        }
        return false;
    }

    public abstract void decayOnEquipAppliedFeatures(int rounds);

    public abstract void cancelAppliedFeatureEffect(AppliedFeatureBehavior e);

    @Override
    public void gameRoundAdvanced() {

    }

    /**
     * True when any effect of the feature has exactly this trigger; false for a feature with no
     * effects.
     */
    protected boolean checkFeatureHasEffectWithTrigger(FeatureBehaviorInProgress feature, FeatureEffectTrigger trigger) {
        for (FeatureEffectInProgress effectInProgress : feature.getEffectInProgresses()) {
            if (effectInProgress.getEffect().getTrigger().equals(trigger))
                return true;
        }
        return false;
    }

    /**
     * Reads the boolean preference keyed by the trigger's name; when set, callers ask for a
     * decision instead of executing the trigger directly.
     */
    protected boolean checkReapplyDecisionRequired(FeatureEffectTrigger trigger){
        return abstractApp.accessPreferences().accessBoolean(trigger.getName());
    }

    /**
     * Returns true for every trigger except OnEnter, OnExit and OnStay.
     */
    protected boolean checkEffectTemplateTriggered(FeatureEffect effectInProgress) {

        return !effectInProgress.getTrigger().equals(FeatureEffectTrigger.OnEnter) &&
                !effectInProgress.getTrigger().equals(FeatureEffectTrigger.OnExit) &&
                !effectInProgress.getTrigger().equals(FeatureEffectTrigger.OnStay);
    }

    public abstract void cancelAppliedFeatureEffect(AppliedFeatureBehavior effect, AbstractCreatureInPlay creatureInPlay);
}
