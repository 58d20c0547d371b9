/*
 * Holds the settings and per-use state of an attack: an attack bonus that may be a number or an
 * expression, free-form throw and result types, and flags for whether it has been rolled and
 * whether it rolls on each use. The processed expression and calculated attack are stored for
 * callers but play no part in equality.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.usage;

import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;

import java.io.Serializable;

public class AttackDataHolder implements Serializable {

    /**
     * Starts as an empty ValueOrExpression, so getAttackBonus returns a non-null holder unless
     * setAttackBonus(null) is called; equals and hashCode still handle a null bonus.
     */
    private ValueOrExpression attackBonus = new ValueOrExpression();
    private String throwType;
    private String resultType;
    private String processedExpression;

    /**
     * Like processedExpression, this is plain storage and is left out of equals and hashCode, so
     * two holders that differ only in these results compare equal.
     */
    private Integer calclulatedAttack;

    private boolean rollEachTime;

    private boolean rolled;

    public Integer getCalclulatedAttack() {
        return calclulatedAttack;
    }

    public void setCalclulatedAttack(Integer calclulatedAttack) {
        this.calclulatedAttack = calclulatedAttack;
    }

    public boolean isRollEachTime() {
        return rollEachTime;
    }

    public void setRollEachTime(boolean rollEachTime) {
        this.rollEachTime = rollEachTime;
    }

    /**
     * Compares exactly the five fields that hashCode mixes (bonus, throw type, result type,
     * rolled, rollEachTime), which keeps equal objects on equal hash codes; the order of
     * comparison differs from the hash order but does not matter.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttackDataHolder)) return false;

        AttackDataHolder that = (AttackDataHolder) o;

        if (rolled != that.rolled) return false;
        if (rollEachTime != that.rollEachTime) return false;
        if (attackBonus != null ? !attackBonus.equals(that.attackBonus) : that.attackBonus != null) return false;
        if (resultType != null ? !resultType.equals(that.resultType) : that.resultType != null) return false;
        if (throwType != null ? !throwType.equals(that.throwType) : that.throwType != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = attackBonus != null ? attackBonus.hashCode() : 0;
        result = 31 * result + (throwType != null ? throwType.hashCode() : 0);
        result = 31 * result + (resultType != null ? resultType.hashCode() : 0);
        result = 31 * result + (rolled ? 1 : 0);
        result = 31 * result + (rollEachTime ? 1 : 0);
        return result;
    }



    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public boolean isRolled() {
        return rolled;
    }

    public void setRolled(boolean rolled) {
        this.rolled = rolled;
    }

    public String getThrowType() {
        return throwType;
    }

    public void setThrowType(String throwType) {
        this.throwType = throwType;
    }

    public ValueOrExpression getAttackBonus() {
        return attackBonus;
    }

    public void setAttackBonus(ValueOrExpression attackBonus) {
        this.attackBonus = attackBonus;
    }

    public String getProcessedExpression() {
        return processedExpression;
    }

    public void setProcessedExpression(String processedExpression) {
        this.processedExpression = processedExpression;
    }
}
