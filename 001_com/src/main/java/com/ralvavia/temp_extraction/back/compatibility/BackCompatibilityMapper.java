/*
 * Repairs objects whose stored property values no longer match the current field types by routing
 * an object's class and a property name to a static fix method in this class. Two tables, filled
 * once in the static initializer, map the object's exact runtime class and a property name to a
 * fix method name. The mappers table serves properties whose setting failed with an error, and
 * fixEvenNoErrors serves properties that load wrongly without any error. Callers ask
 * checkFixRequired or checkErrorFixRequired, then call forceFix or
 * fixArgumentTypeMissMatchException, which look the fix up reflectively and invoke it with the
 * object and the raw value.
 */
package com.ralvavia.temp_extraction.back.compatibility;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.calsatro.d20.common.creature.CreatureDamageReduction;
import com.calsatro.d20.common.creature.CreatureElementalResistance;
import com.calsatro.d20.common.creature.ResistanceModel;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class BackCompatibilityMapper {

    /**
     * Keys are matched by the exact runtime class, so a subclass of a listed class gets no fix.
     * Both spellings of the reduction-qualities property lead to the same fix method.
     */
    private static Map<Class, Map<String, String>> mappers = new HashMap<>();

    /**
     * Each entry here also appears in mappers under the same method name, so forceFix, which reads
     * mappers, can run any fix that checkFixRequired reports.
     */
    private static Map<Class, Map<String, String>> fixEvenNoErrors;

    static {
        Map<String, String> creatureAttackProp = new HashMap<>();
        creatureAttackProp.put("toHit", "fixCreatureAttackToHit");
        mappers.put(CreatureAttack.class, creatureAttackProp);

        Map<String, String> creatureDamageReduction = new HashMap<>();
        creatureDamageReduction.put("_reductionQualities", "fixDRQualitiesNoEr");
        creatureDamageReduction.put("reductionQualities", "fixDRQualitiesNoEr");
        mappers.put(CreatureDamageReduction.class, creatureDamageReduction);

        Map<String, String> qualities = new HashMap<>();
        qualities.put("qualities", "fixCreatureAttackDamageQualitiesNoEr");
        mappers.put(CreatureAttackDamage.class, qualities);

        Map<String, String> res = new HashMap<>();
        res.put("resistances", "fixCreatureEReQualitiesNoEr");
        mappers.put(CreatureElementalResistance.class, res);

        Map<String, String> traits = new HashMap<>();
        traits.put("castAsClass", "fixPoolcastAsClass");
        mappers.put(Pool.class, traits);

        Map<String, String> feature = new HashMap<>();
        feature.put("attack", "fixFeatureAttack");
        mappers.put(FeatureBehavior.class, feature);

        fixEvenNoErrors = new HashMap<>();
        Map<String, String> creatureDamageReductionNoEr = new HashMap<>();
        creatureDamageReductionNoEr.put("reductionQualities", "fixDRQualitiesNoEr");
        fixEvenNoErrors.put(CreatureDamageReduction.class, creatureDamageReductionNoEr);

        Map<String, String> qualitiesAt = new HashMap<>();
        qualitiesAt.put("qualities", "fixCreatureAttackDamageQualitiesNoEr");
        fixEvenNoErrors.put(CreatureAttackDamage.class, qualitiesAt);

        Map<String, String> resER = new HashMap<>();
        resER.put("resistances", "fixCreatureEReQualitiesNoEr");
        fixEvenNoErrors.put(CreatureElementalResistance.class, resER);
    }

    /**
     * Due to backcompatibility reasons some fields fail with no error.
     * This method checks for that
     */
    public static boolean checkFixRequired(Object object, String property) {
        return fixEvenNoErrors.containsKey(object.getClass()) && fixEvenNoErrors.get(object.getClass()).containsKey(property);
    }

    public static boolean checkErrorFixRequired(Object object, String property) {
        // A true result means fixArgumentTypeMissMatchException will find a method name for this
        // pair.
        return mappers.containsKey(object.getClass()) && mappers.get(object.getClass()).containsKey(property);
    }

    /**
     * Call a method reflectively to execute the fix
     */
    public static boolean forceFix(Object object, Object value, String property) {
        // Precondition: the object's class must have an entry in mappers, because runFix reads
        // classmappers without a null check.
        return runFix(object, value, property, mappers.get(object.getClass()));
    }

    /**
     * The fix is invoked as a static method with a null receiver, and its boolean result is
     * returned. An exception thrown inside a fix, such as a bad cast, arrives as
     * InvocationTargetException and becomes false.
     */
    private static boolean runFix(Object object, Object value, String property, Map<String, String> classmappers) {
        try {
            // The fix method's parameter types must accept the runtime classes. For
            // example, a HashSet value will not match a LinkedHashSet parameter and ends in
            // NoSuchMethodException. A null value throws NullPointerException here, outside the
            // caught types.
            Object o = findFix(classmappers.get(property), object.getClass(), value.getClass()).invoke(null, object, value);
            return (Boolean)o;
        } catch (NoSuchMethodException |InvocationTargetException| IllegalAccessException e) {
        }
        return false;
    }

    /**
     * Matches on the name and on parameter assignability, not on exact types, so a fix declared
     * with a Map parameter accepts any Map subtype. The first match in getDeclaredMethods order is
     * returned.
     */
    private static Method findFix(String name, Class<?> ownerClass, Class<?> valueClass) throws NoSuchMethodException {
        for (Method m : BackCompatibilityMapper.class.getDeclaredMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (name.equals(m.getName()) && p.length == 2 && p[0].isAssignableFrom(ownerClass) && p[1].isAssignableFrom(valueClass)) {
                return m;
            }
        }
        throw new NoSuchMethodException(name);
    }


    /**
     * Works like forceFix, but returns false when the class or the property has no entry instead
     * of needing a prior check.
     */
    public static boolean fixArgumentTypeMissMatchException(Object object, Object value, String property) {
        if (mappers.containsKey(object.getClass())) {
            Map<String, String> classmappers = mappers.get(object.getClass());
            if (classmappers.containsKey(property)) {
                return runFix(object, value, property, classmappers);
            }
        }
        return false;
    }

    /**
     * Uses an existing Set in a creature to simply capitalize all string in quality set
     */
    private static boolean fixCreatureAttackDamageQualitiesNoEr(CreatureAttackDamage reduction, LinkedHashSet qualities) {
        try {
            boolean contains = false;
            // Elements that are not qualities are skipped. Each quality's capitalized name is
            // added to the damage's own attack-quality set, so a name "slashing" is added as
            // "Slashing".
            for (Object quality : qualities) {
                if (quality instanceof CreatureAttackQuality) {
                    CreatureAttackQuality qq = (CreatureAttackQuality) quality;
                    String q = capitalize(qq);
                    reduction.getAttackQualities().add(q);
                    contains = true;
                }
            }
            return contains;
        } catch (Exception e) {
        }
        return false;
    }

    private static String capitalize(CreatureAttackQuality qq) {
        String q = qq.declareName();
        // Only the first character is uppercased, so "cold iron" becomes "Cold iron". An empty
        // name throws StringIndexOutOfBoundsException, which each calling fix catches and turns
        // into false.
        q = Character.toUpperCase(q.charAt(0)) + q.substring(1);
        return q;
    }

    private static boolean fixCreatureEReQualitiesNoEr(CreatureElementalResistance reduction, Map res) {
        try {
            boolean contains = false;
            // Only entries keyed by a CreatureAttackQuality are copied, under the capitalized
            // name. A value that is not a ResistanceModel throws, the catch returns false, and
            // entries already put stay in the resistances map.
            for (Object quality : res.entrySet()) {
                if (quality instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry)quality;
                    if (entry.getKey() instanceof CreatureAttackQuality) {
                        CreatureAttackQuality qq = (CreatureAttackQuality) entry.getKey();
                        String q = capitalize(qq);
                        reduction.getResistances().put(q, (ResistanceModel)entry.getValue());
                        contains = true;
                    }
                }
            }
            return contains;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * This field was an arraylist prior and the proper intention was a text string. This method
     * ensures only the first element is maintained
     */
    public static boolean fixPoolcastAsClass(Pool object, ArrayList value) {
        if (value!=null && !value.isEmpty()) {
            // A first element that is not a String throws ClassCastException. Because this fix
            // runs through runFix, the exception reaches it as InvocationTargetException and
            // yields false. All elements after the first are dropped.
            object.setCastAsClass((String) value.get(0));
            return true;
        }
        return false;
    }

    /**
     * Classs changes of the attack field to modern array field
     */
    public static boolean fixFeatureAttack(FeatureBehavior object, CreatureAttack value) {
        if (value != null) {
            // The old single attack is appended to whatever attacks list the object already holds;
            // it replaces nothing.
            object.getAttacks().add(value);
            return true;
        }
        return false;
    }

    /**
     * Uses an existing Set in a creature to simply capitalize all string in quality set
     */
    private static boolean fixDRQualitiesNoEr(CreatureDamageReduction dr, LinkedHashSet qualities) {
        try {
            boolean contains = false;
            for (Object quality : qualities) {
                if (quality instanceof CreatureAttackQuality) {
                    CreatureAttackQuality qq = (CreatureAttackQuality) quality;
                    String q = capitalize(qq);
                    dr.getReductionQualities().add(q);
                    contains = true;
                }
            }
            return contains;
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean fixCreatureAttackToHit(CreatureAttack object, Short value) {
        try {
            // The value is widened through its decimal string, so a Short 5 becomes "5" and then
            // Integer 5. A null value throws NullPointerException here, which is caught and
            // returns false.
            object.getToHit().setValueOrExpression((Integer.valueOf(value.toString())));
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
