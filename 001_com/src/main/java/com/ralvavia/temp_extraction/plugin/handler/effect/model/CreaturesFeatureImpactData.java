/*
 * Per-target record of what one feature behaviour does to a creature. It holds one impacted-effect
 * entry per effect, a nested group→target→type delta map that handlers merge into, an HP delta,
 * and primary and secondary save flags with their roll log entries. clearRoundDeltas resets only
 * the delta map and the HP delta.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect.model;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.calsatro.d20.common.gamelog.GameLogEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreaturesFeatureImpactData implements Serializable {
    private static final long serialVersionUID = 7311234466244884938L;

    /**
     * Sole identity used by equals and hashCode. It defaults to 0, so instances whose UIN is never
     * set compare equal.
     */
    private long UIN;

    /**
     * Keyed by modify group, then modify target, then modify type, holding the combined delta for
     * the current round.
     */
    private Map<String, Map<String, Map<String, Integer>>> effectsDeltaFromFeature;

    private int hpDelta = 0;

    private Map<Integer, CreatureImpactedEffect> effectsImpacted = new HashMap<>();

    private boolean primarySaveResultOnRound;
    private GameLogEntry primaryRoll;

    private boolean secondarySaveResultOnRound;
    private GameLogEntry secondaryRoll;

    /**
     * Builds one entry per effect in progress, keyed by processing id. If two effects share an id,
     * the later one replaces the earlier.
     */
    public CreaturesFeatureImpactData(FeatureBehaviorInProgress behavior) {
        effectsDeltaFromFeature = new HashMap<>();
        FeatureEffect effect;
        for (FeatureEffectInProgress effectInProgress : behavior.getEffectInProgresses()) {
            effect = effectInProgress.getEffect();
            effectsImpacted.put(effect.getProcessingId(), new CreatureImpactedEffect(effect));
        }
    }

    public Map<String, Map<String, Map<String, Integer>>> getEffectsDeltaFromFeature() {
        return effectsDeltaFromFeature;
    }

    /**
     * Returns null when no effect of that group has produced a delta.
     */
    public Map<String, Map<String, Integer>> getEffectsGroupDeltaFromFeature(String group) {
        return effectsDeltaFromFeature.get(group);
    }

    public void setEffectsDeltaFromFeature(Map<String, Map<String, Map<String, Integer>>> effectsDeltaFromFeature) {
        this.effectsDeltaFromFeature = effectsDeltaFromFeature;
    }

    public GameLogEntry getSecondaryRoll() {
        return secondaryRoll;
    }

    public void setSecondaryRoll(GameLogEntry secondaryRoll) {
        this.secondaryRoll = secondaryRoll;
    }

    public GameLogEntry getPrimaryRoll() {
        return primaryRoll;
    }

    public void setPrimaryRoll(GameLogEntry primaryRoll) {
        this.primaryRoll = primaryRoll;
    }

    public boolean isPrimarySaveResultOnRound() {
        return primarySaveResultOnRound;
    }

    public void setPrimarySaveResultOnRound(boolean primarySaveResultOnRound) {
        this.primarySaveResultOnRound = primarySaveResultOnRound;
    }

    public boolean isSecondarySaveResultOnRound() {
        return secondarySaveResultOnRound;
    }

    public void setSecondarySaveResultOnRound(boolean secondarySaveResultOnRound) {
        this.secondarySaveResultOnRound = secondarySaveResultOnRound;
    }

    public int getHpDelta() {
        return hpDelta;
    }

    public void setHpDelta(int hpDelta) {
        this.hpDelta = hpDelta;
    }

    public List<FeatureEffect> getEffectsWithFailedSave() {
        return getFeatureEffectsWithSaveResult(false);
    }

    public List<FeatureEffect> getEffectsSaved() {
        return getFeatureEffectsWithSaveResult(true);
    }

    /**
     * Filters on each effect's current-round save result. The order follows HashMap iteration, not
     * effect order.
     */
    private List<FeatureEffect> getFeatureEffectsWithSaveResult(boolean saveResult) {
        List<FeatureEffect> effects = new ArrayList<>();
        for (Map.Entry<Integer, CreatureImpactedEffect> entry : effectsImpacted.entrySet()) {
            if (entry.getValue().isCurretRoundSaveResult() == saveResult) {
                effects.add(entry.getValue().getEffect());
            }
        }
        return effects;
    }

    /**
     * Clears the map in place, so callers holding it see it emptied. Impacted effects, their
     * histories and the save flags are kept.
     */
    public void clearRoundDeltas() {
        effectsDeltaFromFeature.clear();
        hpDelta = 0;
    }

    public Map<Integer, CreatureImpactedEffect> getEffectsImpacted() {
        return effectsImpacted;
    }

    public void setEffectsImpacted(Map<Integer, CreatureImpactedEffect> effectsImpacted) {
        this.effectsImpacted = effectsImpacted;
    }

    /**
     * Only UIN is compared; every other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CreaturesFeatureImpactData)) return false;

        CreaturesFeatureImpactData that = (CreaturesFeatureImpactData) o;

        if (UIN != that.UIN) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit UIN into 32 bits by XOR of its high and low halves, matching equals,
        // which also uses UIN alone.
        return (int) (UIN ^ (UIN >>> 32));
    }

    public long getUIN() {
        return UIN;
    }

    public void setUIN(long UIN) {
        this.UIN = UIN;
    }
}
