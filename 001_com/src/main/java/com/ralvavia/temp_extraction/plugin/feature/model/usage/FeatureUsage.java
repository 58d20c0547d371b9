/*
 * Describes how a feature is used: its duration and duration mode, spell data, primary and
 * secondary saving throws, an optional attack, a type, an optional map template, and text fields.
 * Duration questions (infinite, instant, conversion to rounds, display text) are answered by
 * looking up named fields and methods on the shared Rules instance. Any failure in those lookups
 * is printed and replaced by a default rather than thrown.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.usage;

import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.map.template.MapTemplate;

import java.io.Serializable;

public class FeatureUsage implements Serializable {

    private static final long serialVersionUID = -8232511489605022485L;

    /**
     * Sentinel for "no duration"; the constructor stores it as the initial duration, and
     * accessDurationInRounds passes it through unchanged.
     */
    public static final int NO_DURATION = -1;

    public static final String INSTANT = "instant";

    private String durationMode;
    private ValueOrExpression duration;

    /**
     * Still serialized and reachable through its accessors, but left out of equals and hashCode.
     */
    @Deprecated
    private boolean autoapply;

    private FeatureUsageSpellDataHolder spellDataHolder;
    private SavingThrowDataHolder primarySave;
    private SavingThrowDataHolder secondarySave;
    /**
     * Unlike the spell and save holders, the constructor does not create this, so it is null until
     * setAttackDataHolder is called.
     */
    private AttackDataHolder attackDataHolder;
    private String type;
    /**
     * A non-null template is what makes isTemplate return true.
     */
    private MapTemplate mapTemplate;
    private String description = "";
    private String notes = "";

    public boolean isInfinite() {
        return FeatureUsage.isInfinite(this.getDurationMode());
    }

    /**
     * Compares mode against the Rules.Duration.INFINITE field. If the lookup fails, the empty
     * default is compared instead, so only an empty mode matches; a null mode always gives false.
     */
    public static boolean isInfinite(String mode) {
        String duration = "";
        try {
            duration = (String) Rules.getInstance().getFieldValue("Rules.Duration.INFINITE");
        } catch (Exception e) {
            e.printStackTrace();;
        }
        return duration.equals(mode);
    }

    /**
     * Checks run in a fixed order: with duration -1 the result is -1 even when the mode is
     * infinite; otherwise an infinite mode gives Integer.MAX_VALUE; otherwise Rules converts the
     * value. For example, (-1, any mode) returns -1, (5, infinite) returns MAX_VALUE, and a failed
     * or null conversion leaves 0.
     */
    public static int accessDurationInRounds(int duration, String mode) {
        if (duration == FeatureUsage.NO_DURATION)
            return FeatureUsage.NO_DURATION;

        if (FeatureUsage.isInfinite(mode))
            return Integer.MAX_VALUE;

        int rounds = 0;
        try {
            rounds = (Integer) Rules.getInstance().invokeMethod("Rules.Duration.convertToRounds", duration, mode);
        } catch (Exception e) {
            e.printStackTrace();;
        }
        return rounds;

    }

    /**
     * The spell data, both saves and the duration (set to NO_DURATION) are created here. The
     * attack holder, map template, type and duration mode stay null.
     */
    public FeatureUsage() {
        spellDataHolder = new FeatureUsageSpellDataHolder();
        primarySave = new SavingThrowDataHolder();
        secondarySave = new SavingThrowDataHolder();
        duration = new ValueOrExpression(NO_DURATION);
    }

    /**
     * Relies on both save holders being non-null; passing null to either setter makes this throw.
     */
    public boolean hasSavingThrow() {
        return primarySave.hasSavingThrow() || secondarySave.hasSavingThrow();
    }


    public FeatureUsageSpellDataHolder getSpellDataHolder() {
        return spellDataHolder;
    }

    public void setSpellDataHolder(FeatureUsageSpellDataHolder spellDataHolder) {
        this.spellDataHolder = spellDataHolder;
    }

    public SavingThrowDataHolder getSecondarySave() {
        return secondarySave;
    }

    public void setSecondarySave(SavingThrowDataHolder secondarySave) {
        this.secondarySave = secondarySave;
    }

    public SavingThrowDataHolder getPrimarySave() {
        return primarySave;
    }

    public void setPrimarySave(SavingThrowDataHolder primarySave) {
        this.primarySave = primarySave;
    }

    public boolean isTemplate(){
        return this.mapTemplate != null;
    }

    public MapTemplate getMapTemplate() {
        return mapTemplate;
    }

    public void setMapTemplate(MapTemplate mapTemplate) {
        this.mapTemplate = mapTemplate;
    }


    public String getDurationMode() {
        return durationMode;
    }

    public void setDurationMode(String durationMode) {
        this.durationMode = durationMode;
    }

    public ValueOrExpression getDuration() {
        return duration;
    }

    public void setDuration(ValueOrExpression duration) {
        this.duration = duration;
    }

    /**
     * Changes the current ValueOrExpression in place rather than replacing it, so it needs a
     * non-null duration, and any caller still holding the object from getDuration sees the new
     * value.
     */
    public void setDuration(Integer duration) {
        this.duration.setValueOrExpression(duration);
    }

    public void setDuration(String duration) {
        this.duration.setExpression(duration);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AttackDataHolder getAttackDataHolder() {
        return attackDataHolder;
    }

    public void setAttackDataHolder(AttackDataHolder attackDataHolder) {
        this.attackDataHolder = attackDataHolder;
    }

    @Deprecated
    public boolean isAutoapply() {
        return autoapply;
    }

    @Deprecated
    public void setAutoapply(boolean autoapply) {
        this.autoapply = autoapply;
    }

    /**
     * Covers every field except autoapply, the same set hashCode uses, so the equals/hashCode
     * contract holds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeatureUsage)) return false;

        FeatureUsage that = (FeatureUsage) o;

        if (duration != null ? !duration.equals(that.duration) :
                that.duration != null) return false;
        if (durationMode != null ? !durationMode.equals(that.durationMode) : that.durationMode != null) return false;
        if (spellDataHolder != null ? !spellDataHolder.equals(that.spellDataHolder) :
                that.spellDataHolder != null) return false;
        if (attackDataHolder != null ? !attackDataHolder.equals(that.attackDataHolder) :
                that.attackDataHolder != null) return false;
        if (primarySave != null ? !primarySave.equals(that.primarySave) : that.primarySave != null) return false;
        if (secondarySave != null ? !secondarySave.equals(that.secondarySave) :
                that.secondarySave != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (mapTemplate != null ? !mapTemplate.equals(that.mapTemplate) : that.mapTemplate != null) return false;
        if (description != null ? !description.equals(that.description) :
                that.description != null) return false;
        return notes != null ? notes.equals(that.notes) : that.notes == null;

    }

    @Override
    public int hashCode() {
        int result = durationMode != null ? durationMode.hashCode() : 0;
        result = 31 * result + (spellDataHolder != null ? spellDataHolder.hashCode() : 0);
        result = 31 * result + (primarySave != null ? primarySave.hashCode() : 0);
        result = 31 * result + (secondarySave != null ? secondarySave.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (mapTemplate != null ? mapTemplate.hashCode() : 0);
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        return result;
    }

    /**
     * A numeric duration is first converted with accessDurationInRounds and then formatted by
     * Rules.Duration.formatRounds. Because of that conversion, NO_DURATION reaches the formatter
     * as -1 and an infinite mode reaches it as Integer.MAX_VALUE. An expression is returned as
     * written. Any failure yields the empty string.
     */
    public String formatDuration() {
        String retv = "";
        try {
            if (!duration.isExpression()) {
                retv = (String) Rules.getInstance().invokeMethod("Rules.Duration.formatRounds", FeatureUsage.accessDurationInRounds(duration.getValue(), durationMode));
            } else
                return duration.getExpression();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retv;
    }

    /**
     * Same lookup-and-compare pattern as isInfinite, but against Rules.Duration.INSTANT and this
     * object's durationMode; a failed lookup means only an empty mode counts as instant.
     */
    public boolean isInstant() {
        String duration = "";
        try {
            duration = (String) Rules.getInstance().getFieldValue("Rules.Duration.INSTANT");
        } catch (Exception e) {
            e.printStackTrace();
            ;
        }
        return duration.equals(durationMode);
    }
}
