/*
 * Records one feature behavior applied in play, with an id, the behavior state returned by
 * ObjectLibrary.deepCloneUsingSerialization, and a count of rounds left. The constructor works out
 * the starting count from the behavior's usage settings. After that the count is read and changed
 * through the rounds accessors, and isExpired reports when it reaches zero. Equality and hashing
 * rest on the UIN alone, while targets, names, ids and display text are read through the stored
 * behavior state.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.effect;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.HTMLTooltip;
import com.sengent.common.ObjectLibrary;
import com.sengent.jadvanced.event.Changeling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class AppliedFeatureBehavior extends Changeling implements Serializable {

    public static final long UNASSIGNED_UID = -1L;

    private static final long serialVersionUID = -7589743522759008525L;

    public AppliedFeatureBehavior(FeatureBehaviorInProgress inProgress) {
        // The UIN is based on the current time in milliseconds, moved forward when needed so
        // that each behavior created in this run gets a distinct UIN.
        this(createUIN(), inProgress);
    }


    public AppliedFeatureBehavior(Long UIN, FeatureBehaviorInProgress inProgress) {
        this.UIN = UIN;

        this.visibilityMask = DM.MASK_NONE;
        this.inProgress = (FeatureBehaviorInProgress) ObjectLibrary.deepCloneUsingSerialization(inProgress);
        // Starting rounds: an instant usage gives 0; otherwise a calculated duration is used as
        // is; failing that, the usage duration's integer value is turned into rounds by
        // accessDurationInRounds using the duration mode.
        if (!inProgress.getBehavior().getFeatureUsage().isInstant()) {
            if (null == inProgress.getCalculatedDuration()) {
                String duration = inProgress.getBehavior().getFeatureUsage().getDuration().getValueOrExpression().toString();
                inProgress.getBehavior().getFeatureUsage().setDuration(duration);
                String mode = inProgress.getBehavior().getFeatureUsage().getDurationMode();
                inProgress.getBehavior().getFeatureUsage().setDurationMode(mode);
                int dur = inProgress.getBehavior().getFeatureUsage().getDuration().getValue();
                dur = inProgress.getBehavior().getFeatureUsage().accessDurationInRounds(dur, mode);
                this.roundRemaining = dur;
            } else {
                this.roundRemaining = inProgress.getCalculatedDuration();
            }
        } else {
            this.roundRemaining = 0;
        }

    }

    /**
     * Last UIN handed out by createUIN, shared by every instance in the JVM and starting at 0.
     */
    private static final AtomicLong LAST_UIN = new AtomicLong();

    /**
     * Atomically takes the larger of the current time and the previous UIN plus one, so calls in
     * the same millisecond still differ: three calls at time 1000 return 1000, 1001 and 1002.
     */
    private static long createUIN() {
        final long now = System.currentTimeMillis();
        return LAST_UIN.updateAndGet(prev -> Math.max(now, prev + 1));
    }

    /**
     * Builds a tooltip with the behavior name in bold, a line break, then the rounds-remaining
     * text from D20LF, which also receives the unlimited flag.
     */
    public static String formatHTMLTooltip(AbstractApp app, AppliedFeatureBehavior effect) {
        HTMLTooltip ttip = new HTMLTooltip();
        ttip.bold(effect.getFeatureBehaviorInProgress().getName());
        ttip.br();
        ttip.append(D20LF.formatRoundsRemainingLonghand(effect.isUnlimited(), effect.getRoundsRemaining()));
        return ttip.conclude();
    }

    public FeatureBehaviorInProgress getFeatureBehaviorInProgress() {
        return inProgress;
    }

    public List<AbstractCreatureInPlay> getTargets() {
        return inProgress.accessTargets();
    }

    /**
     * Looks up each stored target's UIN in the app and returns the app's creatures, in
     * stored-target order, in place of the target objects held in inProgress.
     */
    public List<AbstractCreatureInPlay> getActualTargets(AbstractApp app) {
        List<AbstractCreatureInPlay> actual = new ArrayList<>();
        for (AbstractCreatureInPlay ctr : inProgress.accessTargets()) {
            actual.add(app.accessCreature(ctr.getUIN()));
        }

        return actual;
    }

    public int getRoundsRemaining() {
        return this.roundRemaining;
    }

    public void setRoundsRemaining(int rounds) {
        this.roundRemaining = rounds;
    }

    public void notifyEffectChangeListeners() {
        this.notifyChangeListeners();
    }

    /**
     * Read from the usage settings and independent of the round count.
     */
    public boolean isUnlimited() {
        return inProgress.getBehavior().getFeatureUsage().isInfinite();
    }

    /**
     * Starts with an optional line of the source pool's name and usage type name followed by a
     * newline, then adds the short description; with no pool only the description is returned.
     */
    public String formatDetail() {
        String detail = "";

        if (this.inProgress.getSourcePool() != null) {
            detail += this.inProgress.getSourcePool().getName() + " " + this.inProgress.getSourcePool().getUsageType().getName() + "\n";
        }

        detail += inProgress.getBehavior().getShortDescriptionText();
        return detail;
    }

    /**
     * True only at exactly zero, which includes behaviors built from instant usages; a negative
     * count does not count as expired.
     */
    public boolean isExpired() {
        return (getRoundsRemaining() == 0);
    }

    public String logString() {
        return this.toString() + " #" + Long.toString(UIN);
    }

    public String getFeatureBehaviorId() {
        return getFeatureBehaviorInProgress().getId();
    }

    public String getFeatureTriggerId() {
        return getFeatureBehaviorInProgress().getParentTriggerId();
    }

    public String getName() {
        return this.inProgress.getName();
    }

    private long UIN;
    private int visibilityMask;
    private int roundRemaining;
    private FeatureBehaviorInProgress inProgress;

    /**
     * Two instances are equal when their UINs match, whatever their rounds or behavior state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppliedFeatureBehavior)) return false;

        AppliedFeatureBehavior that = (AppliedFeatureBehavior) o;

        if (UIN != that.UIN) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit UIN into 32 bits by XOR of its two halves, the same scheme as
        // Long.hashCode; UIN 1 hashes to 1.
        return (int) (UIN ^ (UIN >>> 32));
    }

}
