/*
 * Holds one effect's modifier groups (attack, saving throws, AC, ability scores, hit points,
 * skills) with a description, notes and optional hit point deltas, and its static methods fold the
 * modifiers of every effect on a creature into totals. Each static total method runs only when the
 * creature reports effects, casts each entry of getEffects() to GenericEffectModel and reads that
 * effect's EffectModifiers. Values are gathered into arrays indexed by modifier type, where types
 * 0, 3 and 6 add up and other types keep one winner, and the slots are then summed. AC totals are
 * also compared against the creature's template, and temporary hit points take the largest or
 * second largest value rather than a sum.
 */
package com.calsatro.d20.common.game.effect;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.sengent.common.ObjectLibrary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EffectModifiers implements EffectConstants,
        Serializable {
    private static final long serialVersionUID = -3237527836822450226L;

    private EffectModifierAttack _attackModifiers;
    private EffectModifierSaves _savingThrowModifiers;

    private EffectModifierAC _ACModifiers;
    private EffectModifierAbilityScores _abilityScoreModifiers;
    private EffectModifierHitPoints _HPModifiers;

    private EffectModifiersSkills _skillModifiers;

    private String _description;
    private String _notes;

    /**
     * Null means the effect has no hit point deltas; assignDeltaHP stores null for an empty list,
     * and accessCopyOfDeltaHP turns null into an empty list.
     */
    private EffectDeltaHP[] _deltaHP;

    /**
     * Every group starts as a freshly built object, so the getters return non-null groups until a
     * setter replaces one; _deltaHP starts null, meaning no deltas.
     */
    public EffectModifiers() {
        this._attackModifiers = new EffectModifierAttack();
        this._savingThrowModifiers = new EffectModifierSaves();

        this._ACModifiers = new EffectModifierAC();
        this._abilityScoreModifiers = new EffectModifierAbilityScores();
        this._HPModifiers = new EffectModifierHitPoints();

        this._skillModifiers = new EffectModifiersSkills();

        this._description = "No description.";
        this._notes = "No notes.";

        this._deltaHP = null;
    }

    public EffectModifierAttack getAttackModifiers() {
        return this._attackModifiers;
    }

    /**
     * The setters here store any value as given, including null; the static total methods call
     * getters on each effect's groups without null checks, so a null group makes them throw
     * NullPointerException.
     */
    public void setAttackModifiers(EffectModifierAttack attackModifiers) {
        this._attackModifiers = attackModifiers;
    }

    public EffectModifierSaves getSavingThrowModifiers() {
        return this._savingThrowModifiers;
    }

    public void setSavingThrowModifiers(EffectModifierSaves savingThrowModifiers) {
        this._savingThrowModifiers = savingThrowModifiers;
    }

    public EffectModifierAbilityScores getAbilityScoresModifiers() {
        return this._abilityScoreModifiers;
    }

    public void setAbilityScoresModifiers(
            EffectModifierAbilityScores abilityScoreModifiers) {
        this._abilityScoreModifiers = abilityScoreModifiers;
    }

    public EffectModifierAC getACModifiers() {
        return this._ACModifiers;
    }

    public void setACModifiers(EffectModifierAC ACModifiers) {
        this._ACModifiers = ACModifiers;
    }

    public EffectModifierHitPoints getHPModifiers() {
        return this._HPModifiers;
    }

    public void setHPModifiers(EffectModifierHitPoints HPModifiers) {
        this._HPModifiers = HPModifiers;
    }

    /**
     * Mutates the slot intArray[modType] in place and returns the same array. modType must lie
     * within the array bounds or an ArrayIndexOutOfBoundsException is thrown. Example: type 3
     * values +2 then +1 give slot 3 = 3; type 1 values +2 then -3 give slot 1 = -3 because |-3| >
     * |2|, and a later +1 changes nothing.
     */
    private static int[] updateIntArrayByType(int[] intArray, int modType, int modifier) {
        switch (modType) {
            // these bonus types stack; all others keep only the largest magnitude
            case 0:
            case 3:
            case 6:
                intArray[modType] += modifier;
                break;
            default:
                // A tie in magnitude keeps the earlier value, so with +2 followed by -2 the slot
                // stays +2.
                if (Math.abs(intArray[modType]) < Math.abs(modifier)) {
                    intArray[modType] = modifier;
                }
        }
        return intArray;
    }

    /**
     * Each row is one modifier type, with column 0 for bonuses and column 1 for penalties, so a
     * bonus and a penalty of the same type both count. Example for non-stacking type 1: +2, +4,
     * -1, -3 leave row 1 as [4, -3], which nets +1. For stacking type 3: +2 and -1 give [2, -1].
     */
    private static int[][] updateIntArrayByTypeBonusAndPenalty(int[][] intArray, int modType, int modifier) {
        int bonusOrPenalty = 0; //store bonus on 0, store penalty on 1

        // Zero counts as a bonus; Math.max with 0 leaves a fresh row at 0, so a zero modifier has
        // no effect.
        if (modifier < 0) {
            bonusOrPenalty = 1;
        }
        switch (modType) {
            // these bonus types stack; all others keep only the largest bonus and penalty
            case 0:
            case 3:
            case 6:
                intArray[modType][bonusOrPenalty] += modifier;
                break;
            default:
                if (bonusOrPenalty == 0) {
                    intArray[modType][0] = Math.max(intArray[modType][0], modifier);
                } else {
                    intArray[modType][1] = Math.min(intArray[modType][1], modifier);
                }
        }


        return intArray;
    }

    /**
     * Adds every type slot; with no modifiers recorded every slot is 0, so the total is 0.
     */
    private static int calculateFinalBonus(int[] intArray) {
        int bonus = 0;
        for (int i = 0; i < intArray.length; i++) {
            bonus += intArray[i];
        }
        return bonus;
    }

    /**
     * Adds both the bonus and penalty column of every row, so the kept bonus and kept penalty of
     * each type offset each other.
     */
    private static int calculateFinalBonus(int[][] intArray) {
        int bonus = 0;
        for (int i = 0; i < intArray.length; i++) {
            bonus += intArray[i][0] + intArray[i][1];
        }
        return bonus;
    }

    /**
     * Arrays of 19 slots mean attack modifier types must be 0 to 18. Without effects the totals
     * stay 0. The returned object is new, and only its modifier values are set from the totals.
     */
    public static EffectModifierAttack getFinalAttackModifiers(AbstractCreatureInPlay creature) {
        int[] toHitBonusArray = new int[19];
        int[] damageBonusArray = new int[19];
        int[] grappleBonusArray = new int[19];
        int toHitTotal = 0;
        int damageTotal = 0;
        int grappleTotal = 0;

        if (creature.hasEffects()) {
            ArrayList effects = creature.getEffects();
            for (Iterator iterator = effects.iterator(); iterator.hasNext(); ) {

                GenericEffectModel effect = (GenericEffectModel) iterator.next();
                EffectModifiers mod = effect.getEffectModifiers();

                // To-hit, damage and grapple each keep their own array, so the stacking rules
                // apply per statistic and never across them.
                toHitBonusArray = updateIntArrayByType(toHitBonusArray, mod.getAttackModifiers().getToHitModifier().getType(),
                        mod.getAttackModifiers().getToHitModifier().getModifier());
                damageBonusArray = updateIntArrayByType(damageBonusArray, mod.getAttackModifiers().getDamageModifier().getType(),
                        mod.getAttackModifiers().getDamageModifier().getModifier());
                grappleBonusArray = updateIntArrayByType(grappleBonusArray, mod.getAttackModifiers().getGrappleModifier().getType(),
                        mod.getAttackModifiers().getGrappleModifier().getModifier());

            } // for effect

            toHitTotal = calculateFinalBonus(toHitBonusArray);
            damageTotal = calculateFinalBonus(damageBonusArray);
            grappleTotal = calculateFinalBonus(grappleBonusArray);
        }

        EffectModifierAttack TotalMods = new EffectModifierAttack();
        TotalMods.getToHitModifier().setModifier(toHitTotal);
        TotalMods.getDamageModifier().setModifier(damageTotal);
        TotalMods.getGrappleModifier().setModifier(grappleTotal);

        return TotalMods;
    }

    /**
     * Same scheme as the attack totals, with one 19-slot array per save, so save modifier types
     * must be 0 to 18; fort, reflex and will are combined independently.
     */
    public static EffectModifierSaves getFinalSaveModifiers(AbstractCreatureInPlay creature) {
        int[] fortSaveBonusArray = new int[19];
        int[] reflexSaveBonusArray = new int[19];
        int[] willSaveBonusArray = new int[19];
        int fortSaveTotal = 0;
        int reflexSaveTotal = 0;
        int willSaveTotal = 0;

        if (creature.hasEffects()) {
            ArrayList effects = creature.getEffects();
            for (Iterator iterator = effects.iterator(); iterator.hasNext(); ) {

                GenericEffectModel effect = (GenericEffectModel) iterator.next();
                EffectModifiers mod = effect.getEffectModifiers();
                EffectModifierSaves saveMods = mod.getSavingThrowModifiers();

                fortSaveBonusArray = updateIntArrayByType(fortSaveBonusArray, saveMods.accessFortSave().getType(),
                        saveMods.accessFortSave().getModifier());
                reflexSaveBonusArray = updateIntArrayByType(reflexSaveBonusArray, saveMods.accessReflexSave().getType(),
                        saveMods.accessReflexSave().getModifier());
                willSaveBonusArray = updateIntArrayByType(willSaveBonusArray, saveMods.accessWillSave().getType(),
                        saveMods.accessWillSave().getModifier());

            } // for Effect

            fortSaveTotal = calculateFinalBonus(fortSaveBonusArray);
            reflexSaveTotal = calculateFinalBonus(reflexSaveBonusArray);
            willSaveTotal = calculateFinalBonus(willSaveBonusArray);
        }

        EffectModifierSaves TotalMods = new EffectModifierSaves();
        TotalMods.accessFortSave().setModifier(fortSaveTotal);
        TotalMods.accessReflexSave().setModifier(reflexSaveTotal);
        TotalMods.accessWillSave().setModifier(willSaveTotal);

        return TotalMods;
    }

    /**
     * One 19-slot array per ability, so ability modifier types must be 0 to 18. Each ability is
     * combined on its own with the stacking rules of updateIntArrayByType, and the six sums are
     * written into a new EffectModifierAbilityScores.
     */
    public static EffectModifierAbilityScores getFinalAbilityScoreModifiers(AbstractCreatureInPlay creature) {
        int[] strBonusArray = new int[19];
        int[] dexBonusArray = new int[19];
        int[] conBonusArray = new int[19];
        int[] intBonusArray = new int[19];
        int[] wisBonusArray = new int[19];
        int[] chrBonusArray = new int[19];
        int strTotal = 0;
        int dexTotal = 0;
        int conTotal = 0;
        int intTotal = 0;
        int wisTotal = 0;
        int chrTotal = 0;

        if (creature.hasEffects()) {
            ArrayList effects = creature.getEffects();
            for (Iterator iterator = effects.iterator(); iterator.hasNext(); ) {
                GenericEffectModel effect = (GenericEffectModel) iterator.next();
                EffectModifiers mod = effect.getEffectModifiers();
                EffectModifierAbilityScores abilMods = mod.getAbilityScoresModifiers();

                EffectScoreModifier str = abilMods.accessStr();
                strBonusArray = updateIntArrayByType(strBonusArray, str.getType(), str.getModifier());

                EffectScoreModifier dex = abilMods.accessDex();
                dexBonusArray = updateIntArrayByType(dexBonusArray, dex.getType(), dex.getModifier());

                EffectScoreModifier con = abilMods.accessCon();
                conBonusArray = updateIntArrayByType(conBonusArray, con.getType(), con.getModifier());

                EffectScoreModifier intScore = abilMods.accessInt();
                intBonusArray = updateIntArrayByType(intBonusArray, intScore.getType(), intScore.getModifier());

                EffectScoreModifier wis = abilMods.accessWis();
                wisBonusArray = updateIntArrayByType(wisBonusArray, wis.getType(), wis.getModifier());

                EffectScoreModifier cha = abilMods.accessChr();
                chrBonusArray = updateIntArrayByType(chrBonusArray, cha.getType(), cha.getModifier());

            } // for effect

            strTotal = calculateFinalBonus(strBonusArray);
            dexTotal = calculateFinalBonus(dexBonusArray);
            conTotal = calculateFinalBonus(conBonusArray);
            intTotal = calculateFinalBonus(intBonusArray);
            wisTotal = calculateFinalBonus(wisBonusArray);
            chrTotal = calculateFinalBonus(chrBonusArray);
        }

        EffectModifierAbilityScores TotalMods = new EffectModifierAbilityScores();
        TotalMods.accessStr().setModifier(strTotal);
        TotalMods.accessDex().setModifier(dexTotal);
        TotalMods.accessCon().setModifier(conTotal);
        TotalMods.accessInt().setModifier(intTotal);
        TotalMods.accessWis().setModifier(wisTotal);
        TotalMods.accessChr().setModifier(chrTotal);

        return TotalMods;
    }

    /**
     * Standard AC categories use 22-row bonus/penalty arrays, so their types must be 0 to 21. The
     * custom slots use one plain 22-slot array each and the single-value rule, so a custom bonus
     * and penalty of the same non-stacking type do not both count. The template is fetched before
     * any effect check.
     */
    public static EffectModifierAC getFinalACModifiers(AbstractCreatureInPlay creature) {
        EffectModifierAC totalMods = new EffectModifierAC();
        CreatureTemplate template = creature.getTemplate();

        int[][] armorBonusArray = new int[22][2];
        int[][] shieldBonusArray = new int[22][2];
        int[][] naturalBonusArray = new int[22][2];
        int[][] deflectionBonusArray = new int[22][2];
        int[][] luckBonusArray = new int[22][2];
        int[][] dodgeBonusArray = new int[22][2];
        int[][] unnamedBonusArray = new int[22][2];
        int[][] customBonusArray = new int[3][22];

        int armorTotal = 0;
        int shieldTotal = 0;
        int naturalTotal = 0;
        int deflectionTotal = 0;
        int luckTotal = 0;
        int dodgeTotal = 0;
        int unnamedTotal = 0;
        int customTotal[] = {
                0, 0, 0};

        if (creature.hasEffects()) {
            ArrayList effects = creature.getEffects();
            for (Iterator iterator = effects.iterator(); iterator.hasNext(); ) {
                GenericEffectModel effect = (GenericEffectModel) iterator.next();
                EffectModifiers mod = effect.getEffectModifiers();
                EffectModifierAC modAC = mod.getACModifiers();

                armorBonusArray = updateIntArrayByTypeBonusAndPenalty(armorBonusArray, modAC.getArmorModifier().getType(),
                        modAC.getArmorModifier().getModifier());
                shieldBonusArray = updateIntArrayByTypeBonusAndPenalty(shieldBonusArray, modAC.getShieldModifier().getType(),
                        modAC.getShieldModifier().getModifier());
                naturalBonusArray = updateIntArrayByTypeBonusAndPenalty(naturalBonusArray, modAC.getNaturalModifier().getType(),
                        modAC.getNaturalModifier().getModifier());
                deflectionBonusArray = updateIntArrayByTypeBonusAndPenalty(deflectionBonusArray, modAC.getDeflectionModifier().getType(),
                        modAC.getDeflectionModifier().getModifier());
                luckBonusArray = updateIntArrayByTypeBonusAndPenalty(luckBonusArray, modAC.getLuckModifier().getType(),
                        modAC.getLuckModifier().getModifier());
                dodgeBonusArray = updateIntArrayByTypeBonusAndPenalty(dodgeBonusArray, modAC.getDodgeModifier().getType(),
                        modAC.getDodgeModifier().getModifier());
                unnamedBonusArray = updateIntArrayByTypeBonusAndPenalty(unnamedBonusArray, modAC.getUnnamedModifier().getType(),
                        modAC.getUnnamedModifier().getModifier());

                // Walks three custom slots, the length of customTotal, so getCustomModifier() must
                // return at least three entries. The value is read through mod.getACModifiers(),
                // the same object as modAC.
                for (int customIndex = 0; customIndex < customTotal.length; customIndex++) {
                    customBonusArray[customIndex] = updateIntArrayByType(customBonusArray[customIndex],
                            modAC.getCustomModifier()[customIndex].getType(),
                            mod.getACModifiers().getCustomModifier()[customIndex].getModifier());
                }
            }
            // effect bonuses only count where they exceed the template's own value
            if (template.accessACWithMod((byte) 1) < armorBonusArray[2][0]) {
                // Example: the template's value for key 1 is 4 and the best effect bonus in row 2
                // is 6, so armorTotal is 2; with an effect bonus of 3 it stays 0.
                armorTotal = armorBonusArray[2][0] - template.accessACWithMod((byte) 1);
            }
            // Penalties are added with no template comparison, so a -1 in row 2 turns the 2 above
            // into 1.
            armorTotal += armorBonusArray[2][1];
            // Armor, shield, natural and deflection read only rows 2, 17, 12 and 5 of their
            // arrays; modifiers of any other type in these four categories are gathered but never
            // reach the totals.
            if (template.accessACWithMod((byte) 2) < shieldBonusArray[17][0]) {
                shieldTotal = shieldBonusArray[17][0] - template.accessACWithMod((byte) 2);
            }
            shieldTotal += shieldBonusArray[17][1];
            if (template.accessACWithMod((byte) 0) < naturalBonusArray[12][0]) {
                naturalTotal = naturalBonusArray[12][0] - template.accessACWithMod((byte) 0);
            }
            naturalTotal += naturalBonusArray[12][1];

            if (template.accessACWithMod((byte) 3) < deflectionBonusArray[5][0]) {
                deflectionTotal = deflectionBonusArray[5][0] - template.accessACWithMod((byte) 3);
            }
            deflectionTotal += deflectionBonusArray[5][1];
            // Luck, dodge and unnamed have no template comparison and sum every row of both
            // columns.
            luckTotal = calculateFinalBonus(luckBonusArray);
            dodgeTotal = calculateFinalBonus(dodgeBonusArray);
            unnamedTotal = calculateFinalBonus(unnamedBonusArray);

            for (int customIndex = 0; customIndex < customTotal.length; customIndex++) {
                customTotal[customIndex] = calculateFinalBonus(customBonusArray[customIndex]);
            }

            // The totals are written only inside the effects branch; with no effects the method
            // returns the AC object as its constructor built it.
            totalMods.getArmorModifier().setModifier(armorTotal);
            totalMods.getShieldModifier().setModifier(shieldTotal);
            totalMods.getNaturalModifier().setModifier(naturalTotal);
            totalMods.getDeflectionModifier().setModifier(deflectionTotal);
            totalMods.getLuckModifier().setModifier(luckTotal);
            totalMods.getDodgeModifier().setModifier(dodgeTotal);
            totalMods.getUnnamedModifier().setModifier(unnamedTotal);

            for (int customIndex = 0; customIndex < customTotal.length; customIndex++) {
                totalMods.getCustomModifier()[customIndex].setModifier(customTotal[customIndex]);
            }
        }

        return totalMods;
    }

    /**
     * Returns the single largest temporary hit point value over all effects, not a sum. Because
     * maxTemp starts at 0, zero and negative values never win, so the result is 0 or more; with no
     * effects it is 0.
     */
    public static int getFinalTempHPModifiers(AbstractCreatureInPlay creature) {
        EffectModifierAC totalMods = new EffectModifierAC();

        int maxTemp = 0;

        if (creature.hasEffects()) {
            ArrayList effects = creature.getEffects();
            for (Iterator iterator = effects.iterator(); iterator.hasNext(); ) {
                GenericEffectModel effect = (GenericEffectModel) iterator.next();
                EffectModifiers mod = effect.getEffectModifiers();

                if (mod.getHPModifiers().getTempHP().getModifier() > maxTemp) {
                    maxTemp = mod.getHPModifiers().getTempHP().getModifier();
                }
            }

        }

        return maxTemp;
    }

    /**
     * Keeps the two largest temporary hit point values in one pass and returns the second. Example
     * with values 3, 7, 5: after 3, max 3 and second 0; after 7, max 7 and second 3; after 5,
     * second 5, so 5 is returned.
     */
    public static int getSecondLargestTempHPModifiers(AbstractCreatureInPlay creature) {
        EffectModifierAC totalMods = new EffectModifierAC();

        int maxTemp = 0;
        int secondTemp = 0;

        if (creature.hasEffects()) {
            ArrayList effects = creature.getEffects();
            for (Iterator iterator = effects.iterator(); iterator.hasNext(); ) {
                GenericEffectModel effect = (GenericEffectModel) iterator.next();
                EffectModifiers mod = effect.getEffectModifiers();

                // The >= test lets an equal value push the old maximum down, so two effects of 5
                // give a second largest of 5. Values of 0 or below never exceed secondTemp, so the
                // result is 0 or more.
                if (mod.getHPModifiers().getTempHP().getModifier() >= maxTemp) {
                    secondTemp = maxTemp;
                    maxTemp = mod.getHPModifiers().getTempHP().getModifier();
                } else if (mod.getHPModifiers().getTempHP().getModifier() > secondTemp) {
                    secondTemp = mod.getHPModifiers().getTempHP().getModifier();
                }
            }

        }

        return secondTemp;
    }

    public String getDescription() {
        return this._description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public String getNotes() {
        return this._notes;
    }

    public void setNotes(String notes) {
        this._notes = notes;
    }

    /**
     * Returns the stored array itself, which is null when there are no deltas.
     */
    public EffectDeltaHP[] getDeltaHP() {
        return _deltaHP;
    }

    /**
     * @deprecated Use instead {@link #assignDeltaHP(List)}
     */
    @Deprecated
    public void setDeltaHP(EffectDeltaHP[] deltaHP) {
        _deltaHP = deltaHP;
    }

    /**
     * Builds a new list holding the array entries in array order, then returns what
     * ObjectLibrary.deepCloneUsingSerialization produces for it, cast to ArrayList. Null storage
     * gives an empty list.
     */
    public ArrayList accessCopyOfDeltaHP() {
        if (null == _deltaHP)
            return new ArrayList();

        ArrayList deltas = new ArrayList(_deltaHP.length);
        for (int i = 0; i < _deltaHP.length; i++)
            deltas.add(_deltaHP[i]);

        return (ArrayList) ObjectLibrary.deepCloneUsingSerialization(deltas);
    }

    /**
     * An empty list stores null rather than an empty array, keeping the rule that null means no
     * deltas. A null list throws NullPointerException at size(), and an entry that is not an
     * EffectDeltaHP makes toArray throw ArrayStoreException.
     */
    public void assignDeltaHP(List deltas) {
        int size = deltas.size();
        if (size > 0)
            _deltaHP = (EffectDeltaHP[]) (EffectDeltaHP[]) deltas.toArray(new EffectDeltaHP[size]);
        else
            _deltaHP = null;
    }

    public EffectModifiersSkills getSkillModifiers() {
        return _skillModifiers;
    }

    public void setSkillModifiers(EffectModifiersSkills skillModifiers) {
        _skillModifiers = skillModifiers;
    }

} // EffectModifiers
