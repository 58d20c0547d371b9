/*
 * Holds the names that feature scripts use for special function calls and predefined variables,
 * and gathers them with four JavaScript keywords into one set of reserved identifiers, filled once
 * when the class is initialized.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.scripting;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract with only static members, so it serves as a constant holder and is not instantiated.
 */
public abstract class ScriptTokens {

    /** Special functions */

    public static final String DICE_FUNCTION_CALL = "dice";
    public static final String FUNCTION_CALL = "func";
    public static final String LOCK_CALL = "lock";

    /** Predefined variables */
    public static final String FEATURE = "feature";
    public static final String CASTER = "caster";
    public static final String TARGET = "target";
    public static final String LIGHT = "light";
    public static final String EFFECT = "effect";
    public static final String CLASS_LEVEL = "classLevel";
    public static final String MULT = "mult";
    public static final String CLASS_BINDER = "classBinder";

    /** Reserved identifiers */
    public static final Set<String> RESERVED = new HashSet();
    /**
     * These keywords are private, so outside code sees them only through RESERVED.
     */
    private static final String JS_FUNCTION = "function";
    private static final String JS_CONST = "const";
    private static final String JS_VAR = "var";
    private static final String JS_LET = "let";

    static {
        RESERVED.add(FEATURE);
        RESERVED.add(CASTER);
        RESERVED.add(TARGET);
        RESERVED.add(LIGHT);
        RESERVED.add(EFFECT);
        RESERVED.add(MULT);
        RESERVED.add(CLASS_LEVEL);
        RESERVED.add(CLASS_BINDER);
        RESERVED.add(DICE_FUNCTION_CALL);
        RESERVED.add(FUNCTION_CALL);
        RESERVED.add(LOCK_CALL);
        RESERVED.add(JS_FUNCTION);
        RESERVED.add(JS_VAR);
        RESERVED.add(JS_LET);
        RESERVED.add(JS_CONST);


    }

}
