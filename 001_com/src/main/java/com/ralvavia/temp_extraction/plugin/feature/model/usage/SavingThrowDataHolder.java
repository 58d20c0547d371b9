/*
 * Holds one saving throw: a DC that may be a number or an expression, a byte save type, a result
 * text, a rolled flag and a post-save delta. Whether a save exists is derived from the DC, and
 * display text is built with the save's name looked up through the Rules instance.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.usage;

import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.calsatro.d20.common.Rules;

import java.io.Serializable;
import java.util.Objects;

public class SavingThrowDataHolder implements Serializable {
    private static final long serialVersionUID = -7837581938824540758L;

    /**
     * DC value meaning "no saving throw"; any other numeric DC, or any expression, counts as a
     * save.
     */
    public static final int NO_SAVE = -1;

    private ValueOrExpression saveDC = new ValueOrExpression();
    private byte saveType;
    private String saveResult;

    private boolean rolled = false;
    private int deltaAfterSave = 0;

    /**
     * An expression DC counts as a save regardless of content; only a numeric DC equal to NO_SAVE
     * does not. This needs saveDC to be non-null.
     */
    public boolean hasSavingThrow(){
        return saveDC.isExpression() || saveDC.getValue() != SavingThrowDataHolder.NO_SAVE;
    }

    /**
     * Builds "DC <dc> <save name> <result>". If the name lookup fails, the name stays empty, which
     * leaves two spaces in a row. A null saveResult is appended as the text "null", because
     * StringBuffer writes null that way.
     */
    public String formatSave(){
        StringBuffer msg = new StringBuffer("DC ");
        String name = "";
        try {
            name = (String) Rules.getInstance().invokeMethod("Rules.Save.getName",saveType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.append(saveDC.getValueOrExpression()).append(' ').append(name);
        msg.append(' ').append(saveResult);
        return msg.toString();
    }


    public byte getSaveType() {
        return saveType;
    }

    public void setSaveType(byte saveType) {
        this.saveType = saveType;
    }

    public String getSaveResult() {
        return saveResult;
    }

    public void setSaveResult(String saveResult) {
        this.saveResult = saveResult;
    }

    public int getDelta() {
        return deltaAfterSave;
    }

    public void setDelta(int delta) {
        this.deltaAfterSave = delta;
    }

    public boolean getRolled() {
        return rolled;
    }

    public void setRolled(boolean r) {
        this.rolled = r;
    }

    public ValueOrExpression getSaveDC() {
        return saveDC;
    }

    public void setSaveDC(ValueOrExpression saveDC) {
        this.saveDC = saveDC;
    }

    /**
     * All five fields take part here and in hashCode, so holders that differ only in rolled state
     * or delta are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SavingThrowDataHolder)) return false;
        SavingThrowDataHolder that = (SavingThrowDataHolder) o;
        return saveType == that.saveType && rolled == that.rolled && deltaAfterSave == that.deltaAfterSave
                && Objects.equals(saveDC, that.saveDC) && Objects.equals(saveResult, that.saveResult);
    }

    @Override
    public int hashCode() {
        return Objects.hash(saveDC, saveType, saveResult, rolled, deltaAfterSave);
    }
}
