/*
 * Evaluates feature formulas by binding game objects into a Nashorn script engine, then resolving
 * the formula in stages: dice calls are rolled (or only normalised), library script calls are
 * evaluated, optional multipliers are applied, and the rest is evaluated to an integer. Every
 * public entry point builds a binding map and a fresh engine via getScriptEngine, then hands off
 * to processDiceAndMult or runRollEachTimeProessing. Rolled dice text is collected on the
 * publicExpression stack during a run and folded into processedExpression by
 * processPublicExpression at the end, so these stacks are shared across consecutive calls on one
 * instance.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.scripting;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.MultApplyType;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.roller.DieRollParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * Holds the mutable per-run stacks and the cached script method names, so one instance carries
 * state between evaluations.
 */
public class FeatureScriptManager {

    /**
     * Split pattern with a lookbehind and a lookahead on the same delimiter, so the delimiter
     * itself becomes its own array element instead of being dropped.
     */
    public static final String WITH_DELIMITER = "((?<=%1$s)|(?=%1$s))";
    private static final Logger lg = Logger.getLogger(FeatureScriptManager.class);
    private static volatile FeatureScriptManager instance;
    /**
     * Script method names shown to callers; getScriptEngine resets it to an empty set, and
     * getAvailableScriptMethods refills it when empty.
     */
    private Set<String> methods;

    /**
     * Only parseExpression pushes and pops these two stacks.
     */
    private Stack<String> _expression;
    private Stack<String> _callType;
    /**
     * Readable dice text from the last resolving evaluation, rebuilt by processPublicExpression;
     * "" when no dice were rolled.
     */
    private String processedExpression;
    /**
     * Dice terms pushed by processDiceEntries in reverse source order, so popping them yields
     * source order again.
     */
    private Stack<String> publicExpression;
    /**
     * Alternating "+" and individual die values for each rolled dice term.
     */
    private Stack<String> publicDice;
    private AbstractApp abstractApp;

    {
        _expression = new Stack<>();
        _callType = new Stack<>();
        processedExpression = "";
        publicExpression = new Stack<>();
        publicDice = new Stack<>();
    }

    public FeatureScriptManager(AbstractApp abstractApp) {
        this.abstractApp = abstractApp;

    }

    /**
     * Converts a script result to Integer: null gives 0, Byte and Short are read unsigned (a byte
     * of -1 gives 255), and any type not listed below gives 0.
     */
    public static Integer castToInt(Object value) throws IllegalArgumentException {
        if (value == null)
            return 0;

        if (boolean.class.equals(value.getClass()))
            throw new IllegalArgumentException("Cant cast");
        if (byte.class.equals(value.getClass()))
            return Byte.toUnsignedInt((byte) value);
        if (Byte.class.equals(value.getClass()))
            return Byte.toUnsignedInt((byte) value);
        if (Short.class.equals(value.getClass()))
            return Short.toUnsignedInt((short) value);
        if (Integer.class.equals(value.getClass()))
            return (Integer) value;
        // Math.toIntExact throws ArithmeticException when the long is outside int range, and the
        // exception propagates to the caller.
        if (Long.class.equals(value.getClass()))
            return Math.toIntExact((Long) value);
        // Float rounds to nearest (2.5f gives 3) while Double below truncates toward zero (2.9
        // gives 2, -2.9 gives -2).
        if (Float.class.equals(value.getClass()))
            return Math.round((Float) value);
        if (Double.class.equals(value.getClass()))
            return ((Double) value).intValue();
        // Integer.parseInt throws NumberFormatException for non-integer text such as "2.5".
        if (String.class.equals(value.getClass()))
            return Integer.parseInt((String) value);

        return 0;
    }

    private String[] splitKeepDelimiter(String line, String delimiter) {
        return line.split(String.format(WITH_DELIMITER, delimiter));
    }

    /**
     * Full-context evaluation: the effect, target and a new Light are bound alongside the feature
     * and caster, and the result comes from processDiceAndMult.
     */
    public Integer evalExpression(CreatureTemplate target, String expression, FeatureEffect effect, FeatureBehaviorInProgress inProgress) {

        Map<String, Object> bind = new HashMap();
        bind.put(ScriptTokens.FEATURE, inProgress);
        bind.put(ScriptTokens.CASTER, inProgress.getCaster().getTemplate());
        bind.put(ScriptTokens.LIGHT, new Light());
        bind.put(ScriptTokens.TARGET, target);
        bind.put(ScriptTokens.EFFECT, effect);

        // The multiplier and class level are bound only for multiple effects; a script naming them
        // in a single effect finds no binding.
        if (effect.isMultipleEffect()) {
            bind.put(ScriptTokens.MULT, effect.getEffectMultiplyingSettings().getCalculatedMultipler());
            bind.put(ScriptTokens.CLASS_LEVEL, effect.getEffectMultiplyingSettings().getCalculatedClassLevel());
        }
        // Scaling is applied only when the effect is multiple and its apply type is Multiply;
        // otherwise the bound multiplier is merely available to scripts.
        boolean mult = effect.isMultipleEffect() && effect.getEffectMultiplyingSettings().getMultApplyType().equals(MultApplyType.Multiply);

        ScriptEngine nashorn = getScriptEngine(bind);

        return processDiceAndMult(expression, mult, nashorn);

    }

    /**
     * Evaluates with a class binder in scope and never applies the multiplier.
     */
    public Integer evalExpression(CreatureTemplate target, String expression, FeatureBehaviorInProgress inProgress, CreatureClassBinder classBinder) {

        Map<String, Object> bind = new HashMap<String, Object>();
        bind.put(ScriptTokens.FEATURE, inProgress);
        bind.put(ScriptTokens.CASTER, inProgress.getCaster().getTemplate());
        bind.put(ScriptTokens.TARGET, target);
        bind.put(ScriptTokens.CLASS_BINDER, classBinder);

        ScriptEngine nashorn = getScriptEngine(bind);

        return processDiceAndMult(expression, false, nashorn);

    }

    /**
     * Minimal context: only the feature and its caster's template are bound.
     */
    public Integer evalExpression(String expression, FeatureBehaviorInProgress inProgress) {

        Map<String, Object> bind = new HashMap<String, Object>();
        bind.put(ScriptTokens.FEATURE, inProgress);
        bind.put(ScriptTokens.CASTER, inProgress.getCaster().getTemplate());
        ScriptEngine nashorn = getScriptEngine(bind);

        return processDiceAndMult(expression, false, nashorn);
    }

    /**
     * Evaluates the effect's own action expression and, unlike the other overloads, stores the
     * readable dice text back on the effect.
     */
    public Integer evalExpression(FeatureEffect effect, FeatureBehaviorInProgress inProgress) {

        Map<String, Object> bind = new HashMap<String, Object>();
        bind.put(ScriptTokens.FEATURE, inProgress);
        bind.put(ScriptTokens.CASTER, inProgress.getCaster().getTemplate());
        if (effect.isMultipleEffect()) {
            bind.put(ScriptTokens.MULT, effect.getEffectMultiplyingSettings().getCalculatedMultipler());
            bind.put(ScriptTokens.CLASS_LEVEL, effect.getEffectMultiplyingSettings().getCalculatedClassLevel());
        }
        boolean mult = effect.isMultipleEffect() && effect.getEffectMultiplyingSettings().getMultApplyType().equals(MultApplyType.Multiply);
        ScriptEngine nashorn = getScriptEngine(bind);
        int retv = processDiceAndMult(effect.getActionValue().getExpression(), mult, nashorn);
        // processedExpression was just rebuilt inside removeLocksAndEval during
        // processDiceAndMult, so it reflects this evaluation's dice.
        effect.setPublicExpression(processedExpression);
        return retv;
    }

    /**
     * Recursively resolves nested script calls: each call argument is resolved first (rolling any
     * dice inside it), substituted back into the expression, and then the whole expression is
     * evaluated.
     */
    private String evalFuncs(String expression, ScriptEngine engine) {
        List<String> funcEquations = parseFunctionCallArgs(expression, ScriptTokens.FUNCTION_CALL);

        for (String funcEquation : funcEquations) {
            String funcResult = "";
            //contains function name so resolve nested call first.
            if (funcEquation.contains(ScriptTokens.DICE_FUNCTION_CALL)) {
                //resolve all dice commands
                funcResult = evalFuncs(processDiceEntries(funcEquation, false, true, engine), engine);
            } else if (funcEquation.contains(ScriptTokens.FUNCTION_CALL)) {
                //resolve any internal calls.
                funcResult = evalFuncs(funcEquation, engine);
            } else {
                funcResult = evalFuncs(funcEquation, engine);
            }
            // The argument keeps its parentheses, so the call token plus argument matches the call
            // text exactly and is replaced by the inner result.
            expression = expression.replace(ScriptTokens.FUNCTION_CALL + funcEquation, funcResult);
        }

        String eval = null;
        try {
            // If the text is not valid script (for example it still holds a dice term such as
            // 2d4), the exception path returns the substituted text unevaluated.
            eval = String.valueOf(runEngine(expression, engine));
        } catch (ScriptException e) {
            return expression;
        }

        return eval;
    }

    /**
     * Results are normalised through castToInt, so a null result becomes 0 and conversion errors
     * propagate unchecked.
     */
    private Integer runEngine(String expression, ScriptEngine engine) throws ScriptException {
        Integer eval = null;
        eval = castToInt(engine.eval(expression));
        return eval;
    }

    /**
     * Builds a new engine on every call, so no script state survives between evaluations; the
     * app's script context is evaluated first, then every file in the scripts folder.
     */
    private ScriptEngine getScriptEngine(Map<String, Object> bind) {
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine nashorn = manager.getEngineByName("nashorn");
        Bindings bindings = new SimpleBindings(bind);
        try {
            // ENGINE_SCOPE makes each binding key a global name inside the scripts, which is how
            // expressions refer to the caster, the multiplier and the rest.
            nashorn.setBindings(bindings, ScriptContext.ENGINE_SCOPE);
            nashorn.eval(abstractApp.accessScriptLibrary().accessScriptContext());

            //Load all scripts in /res/scripts
            String path = new File(".").getCanonicalPath() + "/res/scripts/";

            File folder = new File(path);
            File[] fs = folder.listFiles();
            // Clearing the set here makes the next getAvailableScriptMethods call rescan the
            // folder.
            methods = new HashSet<String>();
            for (int i = 0; fs != null && i < fs.length; i++) {
                // Each reader is closed after its file is evaluated; a failure in one file stops
                // loading of the later ones.
                try (FileReader reader = new FileReader(fs[i])) {
                    nashorn.eval(reader);
                }
            }
        } catch (ScriptException | IOException e) {
            // Errors are only logged, so the caller may receive an engine with only part of the
            // library loaded.
            lg.error(e.getMessage());
        }
        return nashorn;
    }

    /**
     * Lists script names from file names only, without reading the files.
     */
    private void setMethodsArray() {
        try {
            String path = new File(".").getCanonicalPath() + "/res/scripts/";
            File folder = new File(path);
            File[] fs = folder.listFiles();
            methods = new HashSet<String>();
            for (int i = 0; fs != null && i < fs.length; i++) {
                String name = fs[i].getName();
                // A file named heal.js becomes the entry "heal()".
                methods.add(FilenameUtils.removeExtension(name) + "()");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Set<String> getAvailableScriptMethods() {
        // Lazily fills the set when it was never built or was cleared by getScriptEngine.
        if (null == methods || methods.size() <= 0)
            setMethodsArray();
        return methods;
    }

    /**
     * Scans for call openings and records each name and the remaining text on the two stacks, then
     * pops the same number of entries, so the stacks end at their starting size.
     */
    public void parseExpression(String expression) {
        // Matches a run of letters, digits and dots ending in "(", such as "Math.max(".
        String regex = "([.a-zA-Z0-9]+?[\\(])";
        Pattern funcPattern = Pattern.compile(regex);
        Matcher m = funcPattern.matcher(expression);
        int level = 0;
        String type = "";
        String content = "";
        while (m.find()) {
            level++;
            type = m.group(1);
            type.substring(0, type.length() - 1);
            content = expression.substring(m.end());
            if (type != null) _callType.push(type);
            if (content != null) _expression.push(content);

        }
        // Pops exactly as many entries as were pushed in the loop above.
        while (level > 0) {
            type = _callType.pop();
            content = _expression.pop();
            level--;
        }
    }

    /**
     * Collects the parenthesized argument of each call to the given function,
     * including the outer parentheses and preserving nested ones.
     * <p>
     * For example, for "dice" and "1 + dice(2d4 + f(3))" the result is ["(2d4 + f(3))"].
     *
     * @param expression   - Source expression
     * @param functionName - function name to be parsed.
     * @return the argument of each call, in order of appearance
     */
    public List<String> parseFunctionCallArgs(String expression, String functionName) {
        // Positions of the currently open parentheses; a stack size of 1 at a ")" means the
        // outermost call just closed.
        Stack<Integer> level = new Stack<>();
        List<String> params = new ArrayList<String>();

        for (int i = 0; i < expression.length(); i++) {
            // The name is matched as plain text at any position, so it also matches at the end of
            // a longer identifier.
            if (i + functionName.length() <= expression.length())
                if (expression.substring(i, i + functionName.length()).equals(functionName)) {
                    // Jumping past the name and then the whole argument means calls nested inside
                    // an argument are not collected separately.
                    i += functionName.length();
                    while (i < expression.length()) {
                        if (expression.charAt(i) == '(') level.add(i);
                        if (expression.charAt(i) == ')') {
                            // Only the closing parenthesis that balances the first "(" ends the
                            // argument; inner ones just pop.
                            if (level.size() == 1) {
                                String exp = expression.substring(level.pop(), i + 1);
                                params.add(exp);
                                break;
                            }
                            level.pop();
                        }
                        i++;
                    }
                }
        }
        return params;
    }

    /**
     * Like the overload below but also binds the multiplier values; dice are normalised, not
     * rolled, and no multiplier is applied.
     */
    public String processRollOnceDiceExpressions(String expression, FeatureEffect effect, FeatureBehaviorInProgress inProgress) {


        Map<String, Object> bind = new HashMap<String, Object>();
        bind.put(ScriptTokens.FEATURE, inProgress);
        bind.put(ScriptTokens.CASTER, inProgress.getCaster().getTemplate());
        if (effect.isMultipleEffect()) {
            bind.put(ScriptTokens.MULT, effect.getEffectMultiplyingSettings().getCalculatedMultipler());
            bind.put(ScriptTokens.CLASS_LEVEL, effect.getEffectMultiplyingSettings().getCalculatedClassLevel());
        }
        return runRollEachTimeProessing(expression, bind);


    }

    /**
     * Produces the dice text without wrappers: after processing, a dice call whose argument holds
     * no parentheses is replaced by its bare argument, so a call on (2d6) becomes 2d6.
     */
    public String resolveToOldDiceFormat(String expression, FeatureBehaviorInProgress inProgress) {


        Map<String, Object> bind = new HashMap<String, Object>();
        bind.put(ScriptTokens.FEATURE, inProgress);
        bind.put(ScriptTokens.CASTER, inProgress.getCaster().getTemplate());

        // The token is inserted into a regex, so it is interpreted as a pattern, not literal text.
        return runRollEachTimeProessing(expression, bind).replaceAll(ScriptTokens.DICE_FUNCTION_CALL + "\\(([^()]*)\\)", "$1");
    }

    public String processRollOnceDiceExpressions(String expression, FeatureBehaviorInProgress inProgress) {


        Map<String, Object> bind = new HashMap<String, Object>();
        bind.put(ScriptTokens.FEATURE, inProgress);
        bind.put(ScriptTokens.CASTER, inProgress.getCaster().getTemplate());
        return runRollEachTimeProessing(expression, bind);


    }

    /**
     * Non-rolling pipeline: dice arguments have inner script calls resolved but stay wrapped in
     * dice calls, then remaining script calls are evaluated.
     */
    private String runRollEachTimeProessing(String expression, Map<String, Object> bind) {
        ScriptEngine nashorn = getScriptEngine(bind);

        //SECTION - Process expression in this order
        // 1. Dice
        // 2. JS functions.

        if (null == expression)
            return "";

        // Dice go first so that script calls inside dice arguments are resolved within the
        // argument before the top-level pass, which skips anything containing a dice call.
        expression = processDiceEntries(expression, false, false, nashorn);
        expression = processJSFunctionCalls(expression, false, nashorn);

        return expression;
    }

    /**
     * Dice must be rolled before the script-call pass, which skips any call still holding a dice
     * token.
     */
    private Integer processDiceAndMult(String expression, boolean mult, ScriptEngine nashorn) {
        //SECTION - Process expression in this order
        // 1. Dice
        // 2. Multiplier - if applicable
        // 3. JS functions.
        // 4. Remove lock markers and evaluate the final expression.
        expression = processDiceEntries(expression, mult, true, nashorn);
        // In mult mode results come back wrapped in lock markers so they are recognised as already
        // scaled.
        expression = processJSFunctionCalls(expression, mult, nashorn);
        return removeLocksAndEval(expression, nashorn);
    }

    /**
     * Evaluates each top-level call found by findTopFunctions and substitutes its value; in mult
     * mode the value is scaled by the bound multiplier and locked.
     */
    private String processJSFunctionCalls(String expression, boolean mult, ScriptEngine nashorn) {
        //find top level function calls that are left.
        List<String> tops = findTopFunctions(expression);

        for (String top : tops) {
            // Locked values are already final, and dice calls are left for the dice pass.
            if (top.contains(ScriptTokens.LOCK_CALL)) continue;
            if (top.contains(ScriptTokens.DICE_FUNCTION_CALL)) continue;
            try {
                String eval = "0";
                if (mult) {
                    // With a multiplier of 3, a call returning 4 becomes a lock marker around 12.
                    eval = String.valueOf(runEngine(top + "*" + ScriptTokens.MULT, nashorn));
                    expression = expression.replace(top, ScriptTokens.LOCK_CALL + "(" + eval + ")");
                } else {
                    eval = String.valueOf(runEngine(top, nashorn));
                    // String.replace substitutes every identical occurrence of the call text, so
                    // repeated calls share one evaluation.
                    expression = expression.replace(top, eval);
                }

            } catch (ScriptException e) {
                // A failing call is only printed and its text stays in the expression for the
                // final evaluation.
                e.printStackTrace();
            }
        }

        return expression;
    }

    /**
     * Handles every dice call: resolves script calls inside its argument, optionally scales it,
     * then either rolls it (resolve) or rewrites it with the resolved argument.
     */
    private String processDiceEntries(String expression, boolean mult, boolean resolve, ScriptEngine nashorn) {
        List<String> diceEquations = parseFunctionCallArgs(expression, ScriptTokens.DICE_FUNCTION_CALL);
        // Reversing before pushing onto publicExpression lets processPublicExpression pop the
        // terms back in left-to-right order.
        Collections.reverse(diceEquations);
        for (String diceEquation : diceEquations) {
            String rollResult = expression;
            //contains function name so resolve nested call first.
            if (diceEquation.contains(ScriptTokens.FUNCTION_CALL)) {
                //resolve any internal calls.
                rollResult = evalFuncs(diceEquation, nashorn);
            } else {
                rollResult = diceEquation;
            }
            if (mult) {
                // Scaling happens before the roll so dice count and modifier are multiplied, not
                // the rolled total.
                rollResult = multDiceEquation(nashorn, rollResult);
            }

            if (resolve) {
                DieRollParser rollParser = new DieRollParser(rollResult);
                // The check is a substring test, so counts such as 10d6 also enter the cleanup
                // branch; the regex there only strips terms whose count is exactly 0.
                if (!rollResult.toLowerCase().contains("0d")) {
                    publicExpression.push(rollResult);
                } else {
                    // Removes a zero-count term preceded by + or -, or at the very start, so
                    // (2d6+0d4) becomes (2d6).
                    String regex = "((?:[+-])0(?:[dD])\\d*)|^0(?:[dD])\\d*";
                    String rr = rollResult;
                    rr = rr.replaceAll(regex, ""); // drop zero-count dice terms.
                    publicExpression.push(rr);
                }
                boolean showDice = true;
                if (showDice) {
                    // Each individual die value is pushed after a "+", so rolls 3 and 5 add "+",
                    // "3", "+", "5".
                    int[] d = rollParser.getTree().getRollValues();
                    for (int i = 0; i < d.length; i++) {
                        publicDice.push("+");
                        publicDice.push(String.valueOf(d[i]));
                    }
                }
                // The argument is replaced by the evaluated total, so later stages see only a
                // number.
                rollResult = rollParser.getTree().eval().toString();
                if (mult) {
                    // Locking marks the roll as already scaled so later multiply steps leave it
                    // alone.
                    rollResult = ScriptTokens.LOCK_CALL + "(" + rollResult + ")";
                }
                expression = expression.replace(ScriptTokens.DICE_FUNCTION_CALL + diceEquation, rollResult);

            } else {
                // Keeps the dice call but with inner script calls already resolved inside its
                // argument.
                expression = expression.replace(ScriptTokens.DICE_FUNCTION_CALL + diceEquation, ScriptTokens.DICE_FUNCTION_CALL + rollResult);
            }

        }
        return expression;
    }

    /**
     * Scales the count and constant modifier of a single parenthesised dice term by the bound
     * multiplier, evaluated through the engine; any other shape is returned unchanged.
     */
    private String multDiceEquation(ScriptEngine nashorn, String rollResult) {
        // Groups: 1 is the optional dice count, 2 the die size, 4 the optional modifier after one
        // operator; numbers cannot start with 0.
        Pattern p = Pattern.compile("\\(([1-9]\\d*)?d([1-9]\\d*)([-+/*]?([1-9]\\d*))?\\)");
        Matcher m = p.matcher(rollResult);

        try {
            String amount = null;
            String add = null;
            if (m.matches()) {
                amount = m.group(1);
                add = m.group(4);
            }

            // The modifier is replaced first because it lies after the count, so the count's
            // positions stay valid; with multiplier 2, (2d6+3) becomes (2d6+6) then (4d6+6).
            if (add != null)
                rollResult = rollResult.substring(0, m.start(4)) + String.valueOf(runEngine(add + "*" + ScriptTokens.MULT, nashorn)) + rollResult.substring(m.end(4));
            if (amount != null)
                rollResult = rollResult.substring(0, m.start(1)) + String.valueOf(runEngine(amount + "*" + ScriptTokens.MULT, nashorn)) + rollResult.substring(m.end(1));
        } catch (ScriptException | IndexOutOfBoundsException | IllegalStateException e) {
            e.printStackTrace();
            // On failure the partly rewritten text is returned.
            return rollResult;
        }
        return rollResult;
    }

    /**
     * Drains publicExpression into one readable formula and stores it in processedExpression.
     */
    private String processPublicExpression() {
        String retv = "";
        processedExpression = "";
        while (!publicExpression.isEmpty()) {
            // Pushed terms (2d6) and (1d4) pop as "(2d6)(1d4)", which the replacements below turn
            // into "2d6+1d4".
            retv += publicExpression.pop();
        }
        retv = retv.replaceAll("\\)\\(", "+");
        retv = retv.replaceAll("\\(", "");
        retv = retv.replaceAll("\\)", "");
        retv = retv.replaceAll("\\+$", "");
        if (!retv.isEmpty())
            processedExpression = retv;
        return retv;
    }

    /**
     * Final stage: lock tokens are deleted, leaving their parentheses around the already-scaled
     * values, before the expression is evaluated.
     */
    private int removeLocksAndEval(String expression, ScriptEngine nashorn) {
        expression = expression.replaceAll(ScriptTokens.LOCK_CALL, "");
        // This also drains publicExpression, so dice text from this run does not leak into the
        // next.
        processPublicExpression();
        //should have processed all locks so just return the expression before eval.
        try {
            return runEngine(expression, nashorn);
        } catch (ScriptException e) {
            e.printStackTrace();
        }
        // A failed final evaluation yields 0 rather than an exception.
        return 0;
    }

    /**
     * Multiplies each operand of the expression by the multiplier,
     * leaving operators and locked values as they are.
     *
     * @param expression the expression to process
     * @return the expression with unlocked operands multiplied, or the input if mult is false
     */
    private String multiplyNotLockedValues(String expression, boolean mult, ScriptEngine nashorn) {
        if (mult) {
            String[] split = splitKeepDelimiter(expression, "[-+*/]");
            StringBuilder builder = new StringBuilder(64);
            for (String val : split) {
                // Operators and any operand that holds a lock token are kept as they are.
                if (val.contains(ScriptTokens.LOCK_CALL) || val.matches("[-+*/]")) {
                    builder.append(val);
                    continue;
                }
                try {
                    // With multiplier 2, "3+4" becomes "6+8"; an operand whose evaluation fails is
                    // dropped from the output.
                    builder.append(String.valueOf(runEngine(val + "*" + ScriptTokens.MULT, nashorn)));
                } catch (ScriptException e) {
                    e.printStackTrace();
                }
            }
            return builder.toString();
        }
        return expression;
    }

    /**
     * Returns each call that is not inside another: a candidate starts at a letter and ends at the
     * parenthesis balancing the first "(" after it; for 3+max(1,abs(2)) the result is
     * [max(1,abs(2))].
     */
    public List<String> findTopFunctions(String expression) {
        Stack<Integer> level = new Stack();
        List<String> params = new ArrayList<String>();

        for (int i = 0; i < expression.length(); i++) {
            if (Character.isLetter(expression.charAt(i))) {
                int methodStart = i;
                while (i < expression.length()) {
                    if (expression.charAt(i) == '(') level.add(i);
                    if (expression.charAt(i) == ')') {
                        // Only the outermost closing parenthesis completes a call; the pop leaves
                        // the stack empty for the next candidate.
                        if (level.size() == 1) {
                            params.add(expression.substring(methodStart, i + 1));
                            level.pop();
                            break;
                        }
                        // A ")" with nothing open means the letter run was not a call, so the scan
                        // moves on.
                        if (level.isEmpty()) break;
                        level.pop();

                    }
                    i++;
                }
            }
        }
        return params;
    }
}
