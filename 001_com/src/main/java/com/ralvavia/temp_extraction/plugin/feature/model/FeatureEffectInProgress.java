/*
 * Holds one effect of a running feature behavior together with two separate target sets, the
 * initial targets and the triggered targets. Both sets are maps keyed by each creature's UIN, so
 * adding a creature whose UIN is already present replaces the earlier entry instead of adding a
 * second one. A null map means no targets were assigned: the bulk assign methods store null for
 * empty input, and the access methods turn null into a new empty list. The overloads that take a
 * boolean send a call to one set or the other, so callers can handle both sets with one code path.
 */
package com.ralvavia.temp_extraction.plugin.feature.model;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureEffectInProgress implements Serializable {

    private static final long serialVersionUID = -6738559306033759667L;

    private FeatureBehaviorInProgress featureBehaviorInProgress;
    private FeatureEffect effect;
    private boolean ignoreOnCurrentRound;
    /**
     * This Map contains the UIN of the creature and the creatures themselves
     */
    private Map<Long,AbstractCreatureInPlay> targets;
    /**
     * This Map contains the UIN of the creature and the creatures themselves
     */
    private Map<Long,AbstractCreatureInPlay> triggeredTargets;

    public FeatureEffectInProgress(FeatureBehaviorInProgress parent, FeatureEffect effect) {
        this.effect = effect;
        this.featureBehaviorInProgress = parent;
    }

    /**
     * Leaves the parent behavior and the effect null, so setFeatureBehaviorInProgress and
     * setEffect must be called before equals or hashCode, which call methods on both.
     */
    @Deprecated
    public FeatureEffectInProgress() {
    }

    /**
     * Equality covers the round flag, the initial target map, the parent behavior and the effect;
     * triggered targets are not compared, so two instances that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeatureEffectInProgress)) return false;

        FeatureEffectInProgress that = (FeatureEffectInProgress) o;

        if (ignoreOnCurrentRound != that.ignoreOnCurrentRound) return false;
        if (targets != null ? !targets.equals(that.targets) : that.targets != null) return false;
        if (!featureBehaviorInProgress.equals(that.featureBehaviorInProgress)) return false;
        return effect.equals(that.effect);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals minus the boolean flag, which still gives equal objects
        // equal hashes; a null target map contributes 0.
        int result = targets != null ? targets.hashCode() : 0;
        result = 31 * result + featureBehaviorInProgress.hashCode();
        result = 31 * result + effect.hashCode();
        return result;
    }

    public boolean isIgnoreOnCurrentRound() {
        return ignoreOnCurrentRound;
    }

    public void setIgnoreOnCurrentRound(boolean ignoreOnCurrentRound) {
        this.ignoreOnCurrentRound = ignoreOnCurrentRound;
    }

    public FeatureBehaviorInProgress getFeatureBehaviorInProgress() {
        return featureBehaviorInProgress;
    }

    public void setFeatureBehaviorInProgress(FeatureBehaviorInProgress featureBehaviorInProgress) {
        this.featureBehaviorInProgress = featureBehaviorInProgress;
    }

    public FeatureEffect getEffect() {
        return effect;
    }

    public void setEffect(FeatureEffect effect) {
        this.effect = effect;
    }

    public Map<Long,AbstractCreatureInPlay> getTargets() {
        return targets;
    }

    public void setTargets(Map<Long,AbstractCreatureInPlay> targets) {
        this.targets = targets;
    }

    /**
     * True for any non-null map, including one emptied by removeTarget, so it tells whether
     * targets were assigned rather than whether any remain.
     */
    public boolean hasTargets() {
        return null!=targets;
    }

    /**
     * Replaces the whole initial set: null or empty input sets the map to null, otherwise a new
     * map is built and a repeated UIN keeps only the later creature, so UINs 5, 7 and 5 give two
     * entries.
     */
    public void assignTargets(List<AbstractCreatureInPlay> targets){
        if(null!=targets && !targets.isEmpty()){
            this.targets = new HashMap<>();
            for (AbstractCreatureInPlay creatureInPlay : targets) {
                this.targets.put(creatureInPlay.getUIN(),creatureInPlay);
            }
        }else{
            this.targets=null;
        }
    }

    /**
     * Array form of the list overload, with the same null, empty and duplicate rules.
     */
    public void assignTargets(AbstractCreatureInPlay[] targets){
        if(null!=targets && 0!=targets.length){
            this.targets = new HashMap<>();
            for (AbstractCreatureInPlay creatureInPlay : targets) {
                this.targets.put(creatureInPlay.getUIN(),creatureInPlay);
            }
        }else{
            this.targets=null;
        }
    }

    public void addTarget(AbstractCreatureInPlay creatureInPlay) {
        // An empty map is also replaced, so a map passed in through setTargets stops being shared
        // once it is empty and a target is added.
        if(targets == null || targets.isEmpty())
            targets=new HashMap<>();
        targets.put(creatureInPlay.getUIN(),creatureInPlay);
    }

    public void removeTarget(AbstractCreatureInPlay creatureInPlay){
        // Expects the initial target map to be non-null, so call it only after targets have been
        // assigned or added.
        targets.remove(creatureInPlay.getUIN());
    }
    /**
     * True selects the initial targets and false the triggered ones; the two-argument
     * assignTargets uses the same flag.
     */
    public List<AbstractCreatureInPlay> accessTargets(boolean InitialTargets){
        if(InitialTargets)
            return accessTargets();
        else
            return accessTriggeredTargets();
    }

    public void assignTargets(List<AbstractCreatureInPlay> targets, boolean initialTargets){
        if(initialTargets)
            assignTargets(targets);
        else
            assignTriggeredTargets(targets);
    }
    /**
     * Returns a new list on each call, so changing it leaves the map untouched; the order is
     * HashMap iteration order, not the order in which targets were added.
     */
    public List<AbstractCreatureInPlay> accessTargets() {
        if(null==targets){
            return new ArrayList<>();
        }else{
            return new ArrayList<AbstractCreatureInPlay>(targets.values());
        }
    }

    /**
     * Matches on UIN only, so a different object with the same UIN counts as contained.
     */
    public boolean containsTarget(AbstractCreatureInPlay creatureInPlay){
        if(targets==null){
            return false;
        }else{
            return targets.containsKey(creatureInPlay.getUIN());
        }
    }

    public Map<Long,AbstractCreatureInPlay> getTriggeredTargets() {
        return triggeredTargets;
    }

    public void setTriggeredTargets(Map<Long,AbstractCreatureInPlay> triggeredTargets) {
        this.triggeredTargets = triggeredTargets;
    }

    public boolean hasTriggeredTargets() {
        return null!=triggeredTargets;
    }

    /**
     * Same rules as assignTargets, applied to the triggered set: null or empty input resets it to
     * null.
     */
    public void assignTriggeredTargets(List<AbstractCreatureInPlay> targets){
        if(null!=targets && !targets.isEmpty()){
            triggeredTargets = new HashMap<>();
            for (AbstractCreatureInPlay creatureInPlay : targets) {
                triggeredTargets.put(creatureInPlay.getUIN(),creatureInPlay);
            }
        }else{
            triggeredTargets=null;
        }
    }

    public void addTriggeredTarget(AbstractCreatureInPlay creatureInPlay) {
        if(triggeredTargets == null || triggeredTargets.isEmpty())
            triggeredTargets=new HashMap<>();
        triggeredTargets.put(creatureInPlay.getUIN(),creatureInPlay);
    }

    public void removeTriggeredTarget(AbstractCreatureInPlay creatureInPlay){
        // The null check makes removal a no-op before any triggered target exists.
        if(triggeredTargets != null)
            triggeredTargets.remove(creatureInPlay.getUIN());
    }

    public List<AbstractCreatureInPlay> accessTriggeredTargets() {
        if(null==triggeredTargets){
            return new ArrayList<>();
        }else{
            return new ArrayList<AbstractCreatureInPlay>(triggeredTargets.values());
        }
    }

    /**
     * Looks up the UIN in the triggered set and gives false when none have been assigned.
     */
    public boolean containsTriuggeredTarget(AbstractCreatureInPlay creatureInPlay){
        if(triggeredTargets==null){
            return false;
        }else{
            return triggeredTargets.containsKey(creatureInPlay.getUIN());
        }
    }
}
