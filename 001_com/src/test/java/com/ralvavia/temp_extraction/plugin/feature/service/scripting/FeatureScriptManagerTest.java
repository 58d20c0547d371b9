/*
 * Tests that build a Judge app by writing its private fields through reflection, then drive
 * feature behaviors through the effect handler launcher, the script manager and the script library
 * service. Each test builds its own DM, with stored objects in the per-test folder and a fresh
 * game model. The launcher needs a Spring application context set on the app before it is
 * constructed, and tests that evaluate expressions need a ScriptLibraryService_DM set on the app
 * first. Effects reach creatures through use(), which gives the target a fresh UIN, assigns it,
 * calculates and then applies. Library tests store scripts with one service instance, then build a
 * new one on the same DM to read them back.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.D20;
import com.calsatro.d20.common.AbstractApp;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.AttackDataHolder;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsage;
import com.ralvavia.temp_extraction.plugin.handler.EffectHandlerLauncher;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.util.SerializablePair;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.storedobject.StoredObjectManager;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureLibraryCommonData;
import com.ralvavia.temp_extraction.plugin.feature.service.library.script.ScriptLibraryService_DM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The Judge's features at work: expressions and library scripts evaluated on the "nashorn" engine,
 * effects applied to creatures through the handlers the Spring context names, pools spent.
 */
class FeatureScriptManagerTest {
	/**
	 * JUnit fills this instance field with a new folder for each test, so scripts and objects
	 * stored by one test are not read back by another.
	 */
	@TempDir
	Path _dir;

	/**
	 * Runs once, before any test in the class, which is why it is static and touches only
	 * process-wide state: the working folder and the FX runtime.
	 */
	@BeforeAll
	static void scriptsFolder() {
		// the program's run folder has res/scripts; the script manager reads every file in it
		new File("res/scripts").mkdirs();
		// the handlers hand the game to the Players on the FX thread after applying
		try {
			// Platform.startup throws IllegalStateException when the FX runtime is already
			// running; catching it lets this class share one runtime with other test classes in
			// the same run.
			Platform.startup(() -> {});
		} catch (IllegalStateException started) {
			// started by another test
		}
		// this Judge has no windows or Players to send the game to
		Platform.runLater(() -> Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {}));
	}

	/**
	 * getDeclaredField finds only fields declared on owner itself, not inherited ones, so callers
	 * pass the declaring class, such as AbstractApp.class for fields the DM inherits;
	 * setAccessible allows writing private fields.
	 */
	private static void set(Object target, Class<?> owner, String field, Object value) throws Exception {
		Field f = owner.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	/**
	 * The Judge's app with its stored objects and game.
	 */
	private DM judge() throws Exception {
		// No constructor arguments are given, so the stored-object manager and game are set
		// afterwards by reflection, before anything reads them.
		DM dm = new DM();
		set(dm, DM.class, "_storedObjManager", StoredObjectManager.init(_dir.toFile(), D20.VERSION, null));
		set(dm, DM.class, "_game", new GameModel(D20.VERSION, "", new FeatureLibraryCommonData()));
		return dm;
	}

	/**
	 * The caster is a creature named "Cleric", six letters long, which is where the 6 comes from
	 * in expressions that use caster.getName().length.
	 */
	private static FeatureBehaviorInProgress inProgress(FeatureBehavior behavior) {
		CreatureTemplate template = new CreatureTemplate();
		template.setName("Cleric");
		return new FeatureBehaviorInProgress(new CreatureInPlay(template), "Bless", "Use", behavior, "Judge");
	}

	/**
	 * String.valueOf turns both numbers and expression strings into expression text, so
	 * effect(..., 5) and effect(..., "dice(2d1)") go the same way; healing is on by default and
	 * tests that deal damage switch it off.
	 */
	private static FeatureEffect effect(String group, String target, String type, Object value) {
		FeatureEffect effect = new FeatureEffect();
		effect.setModifyGroup(group);
		effect.setModifyTarget(target);
		effect.setModifyType(type);
		effect.setActionValue(new ValueOrExpression(String.valueOf(value)));
		effect.setHealing(true);
		effect.setApplyImmediately(true);
		effect.setTrigger(FeatureEffectTrigger.OnTarget);
		effect.setUseSave(FeatureEffectUseSave.None);
		effect.setStatuses(new HashSet<>());
		return effect;
	}

	/**
	 * Every behavior wraps a feature named "Bless" with an empty usage; the given effects are kept
	 * in argument order, which the description test relies on.
	 */
	private static FeatureBehavior behavior(FeatureEffect... effects) {
		FeatureBehavior behavior = new FeatureBehavior();
		behavior.setFeature(new Feature("Bless"));
		behavior.getFeature().setFeatureType("Feature");
		behavior.setFeatureUsage(new FeatureUsage());
		behavior.getFeatureEffects().addAll(List.of(effects));
		return behavior;
	}

	/**
	 * The context must be on the app before the launcher is constructed, since the launcher
	 * receives only the DM.
	 */
	private EffectHandlerLauncher launcher(DM dm) throws Exception {
		set(dm, AbstractApp.class, "applicationContext", new ClassPathXmlApplicationContext("classpath:/webapp/WEB-INF/standalone-beans.xml"));
		return new EffectHandlerLauncher(dm);
	}

	/**
	 * The pool starts full: remaining charges equal total charges.
	 */
	private static Pool pool(int charges, boolean consumable) {
		Pool pool = new Pool();
		pool.setName("Domain");
		pool.setUsageType(PoolUsageTypes.PER_DAY);
		pool.setTotalCharges(charges);
		pool.setRemainingCharges(charges);
		pool.setConsumable(consumable);
		return pool;
	}

	/**
	 * As the Judge's silent apply runs it: calculated (a preview on a copy), then applied.
	 */
	private static void use(EffectHandlerLauncher launcher, FeatureBehaviorInProgress inProgress, CreatureInPlay target) {
		// A new UIN is generated on every call, so each target used gets its own.
		target.setUIN(GameModel.generateUIN(GameModel.UINType.Creature));
		inProgress.assignTargets(new ArrayList<>(List.of(target)));
		launcher.calculateBeforeApply(inProgress);
		launcher.apply(inProgress);
	}

	@Test
	void effectReachesTheTargetThroughTheContextsHandlersAndSpendsThePool() throws Exception {
		EffectHandlerLauncher launcher = launcher(judge());
		FeatureBehavior bless = behavior(effect("HP", "Temp HP", "None", 5));
		Pool pool = pool(10, false);
		// A custom cost of 3 for this feature: 10 charges less 3 leaves the 7 asserted below.
		pool.getCustomCost().add(new SerializablePair<>(bless.getFeature(), 3));
		FeatureBehaviorInProgress inProgress = inProgress(bless);
		inProgress.setSourcePool(pool);

		CreatureInPlay target = new CreatureInPlay(new CreatureTemplate());
		use(launcher, inProgress, target);
		// The effect's value of 5 lands as temporary hit points.
		assertEquals(5, target.getTemplate().getHPTemp());
		assertEquals(7, pool.getRemainingCharges());
	}

	@Test
	void fireWithoutASaveOrOnAHitIsLessenedByTheTargetsResistance() throws Exception {
		// Without an attack: 10 fire less resistance 5 is 5 hit points lost.
		assertEquals(5, fireDamageAgainstResistanceFive(null));
		// a ray of fire with +50 to hit against the target's armor class
		AttackDataHolder ray = new AttackDataHolder();
		ray.setAttackBonus(new ValueOrExpression(50));
		ray.setThrowType("AC");
		ray.setResultType("negates");
		// The same 5 as without an attack: the ray's fire is still reduced by the resistance.
		assertEquals(5, fireDamageAgainstResistanceFive(ray));
	}

	/** Hit points lost to 10 fire, with no saving throw, as a new feature in the library starts. */
	private int fireDamageAgainstResistanceFive(AttackDataHolder attack) throws Exception {
		FeatureEffect fire = effect("HP", "HP", "Fire", 10);
		fire.setHealing(false);
		// Only when an attack is given does the effect use an Attack save instead of None.
		if (null != attack)
			fire.setUseSave(FeatureEffectUseSave.Attack);
		CreatureInPlay target = new CreatureInPlay(new CreatureTemplate());
		target.getTemplate().getER().accessResistance("Fire").setResistance(5);
		int hp = target.getTemplate().getHP();
		FeatureBehavior burn = behavior(fire);
		// Both save DCs are -1, the same on both calls, so the attack alone differs between the
		// two runs.
		burn.getFeatureUsage().getPrimarySave().getSaveDC().setValueOrExpression(-1);
		burn.getFeatureUsage().getSecondarySave().getSaveDC().setValueOrExpression(-1);
		burn.getFeatureUsage().setAttackDataHolder(attack);
		use(launcher(judge()), inProgress(burn), target);
		// Hit points lost are the template's HP before the use minus HP after it.
		return hp - target.getTemplate().getHP();
	}

	@Test
	void exhaustedConsumablePoolWithoutASourceIsRested() throws Exception {
		EffectHandlerLauncher launcher = launcher(judge());
		FeatureBehavior bless = behavior(effect("HP", "Temp HP", "None", 1));
		// Cost 2 against 2 remaining charges leaves the consumable pool at 0; the expected 3 is
		// its full total, so the exhausted pool has been rested.
		bless.getFeature().setCost(2);
		Pool pool = pool(3, true);
		pool.setRemainingCharges(2);
		FeatureBehaviorInProgress inProgress = inProgress(bless);
		inProgress.setSourcePool(pool);

		use(launcher, inProgress, new CreatureInPlay(new CreatureTemplate()));
		assertEquals(3, pool.getRemainingCharges());
	}

	@Test
	void multipliedEffectMultipliesItsDice() throws Exception {
		DM dm = judge();
		set(dm, AbstractApp.class, "scriptLibraryService", new ScriptLibraryService_DM(dm));
		// A d1 always rolls 1, so the result is fixed: 2d1 with a multiplier of 3 becomes 6d1,
		// which totals 6.
		FeatureEffect effect = effect("HP", "Temp HP", "None", "dice(2d1)");
		effect.addEmptyEffectMultiplySettings();
		effect.getEffectMultiplyingSettings().setCalculatedMultipler(3);
		assertEquals(Integer.valueOf(6), new FeatureScriptManager(dm).evalExpression(effect, inProgress(behavior(effect))));
		assertEquals("6d1", effect.getPublicExpression());
	}

	@Test
	void equippedAttacksDamageExpressionResolvesToItsOldDice() throws Exception {
		DM dm = judge();
		set(dm, AbstractApp.class, "scriptLibraryService", new ScriptLibraryService_DM(dm));
		// as an item's add-attack-on-equip feature hands its damage to new Dice(...)
		String dice = new FeatureScriptManager(dm).resolveToOldDiceFormat("dice(func(caster.getName().length)d6)+3", inProgress(new FeatureBehavior()));
		// caster.getName().length is 6 for "Cleric", so func(...) turns into 6 and the whole
		// expression into "6d6+3".
		assertEquals("6d6+3", dice);
	}

	@Test
	void decisionDescribesTheEffectsInTheirOrder() {
		FeatureEffect first = effect("HP", "Temp HP", "None", 5);
		FeatureEffect second = effect("HP", "HP", "None", 2);
		// as the Apply Feature decision shows a feature that takes 5 Temp HP and 2 HP
		for (FeatureEffect effect : List.of(first, second)) {
			// With healing off, each amount is shown with a minus sign, as in "-5 Temp HP".
			effect.setHealing(false);
			effect.setActionType("None");
			effect.setStatuses(new HashSet<>(List.of("None")));
			effect.setTrigger(FeatureEffectTrigger.None);
		}
		// Each effect's text ends in a space and the texts are joined by "," in effect order: "-5
		// Temp HP " then ",-2 HP ".
		assertEquals("-5 Temp HP ,-2 HP ", inProgress(behavior(first, second)).getEffectDescription(false));
	}

	@Test
	void effectWithoutDiceShowsNoDiceOfTheEffectBefore() throws Exception {
		DM dm = judge();
		set(dm, AbstractApp.class, "scriptLibraryService", new ScriptLibraryService_DM(dm));
		FeatureScriptManager scripts = new FeatureScriptManager(dm);
		FeatureEffect dice = effect("HP", "Temp HP", "None", "dice(2d1)");
		FeatureEffect flat = effect("HP", "Temp HP", "None", "1+2");
		// The dice effect is evaluated first, so the next assertions show that its dice text is
		// not carried over to the flat effect.
		scripts.evalExpression(dice, inProgress(behavior(dice, flat)));
		// "1+2" has no dice and evaluates to 3, leaving the public expression empty.
		assertEquals(Integer.valueOf(3), scripts.evalExpression(flat, inProgress(behavior(dice, flat))));
		assertEquals("", flat.getPublicExpression());
	}

	private static void store(ScriptLibraryService_DM library, String name, String code) throws Exception {
		// Starts from the library's default script; enabled and valid are both set so that the
		// script counts among the enabled ones.
		Script script = library.buildDefaultScript();
		script.setName(name);
		script.setScript(code);
		script.setEnabled(true);
		script.setValid(true);
		library.addToStorage(script);
	}

	@Test
	void expressionCallsTheJudgesLibraryScripts() throws Exception {
		DM dm = judge();
		// Stored through one service instance and read back through another built on the same DM.
		store(new ScriptLibraryService_DM(dm), "blessing", "function blessing(c){ return c.getName().length; }");

		// the next start reads the library back from the stored objects
		ScriptLibraryService_DM library = new ScriptLibraryService_DM(dm);
		set(dm, AbstractApp.class, "scriptLibraryService", library);
		FeatureScriptManager scripts = new FeatureScriptManager(dm);
		// blessing(caster) returns 6, the length of "Cleric", plus 3 gives 9.
		assertEquals(Integer.valueOf(6 + 3), scripts.evalExpression("blessing(caster) + 3", inProgress(new FeatureBehavior())));
	}

	@Test
	void laterScriptRedefiningANameIsDisabled() throws Exception {
		DM dm = judge();
		ScriptLibraryService_DM library = new ScriptLibraryService_DM(dm);
		store(library, "bonus", "function bonus(){ return 2; }");
		store(library, "bonus again", "function bonus(){ return 7; }");

		// A new service on the same DM reads both stored scripts back.
		library = new ScriptLibraryService_DM(dm);
		// the library lists newest first: which one wins follows that order, but only one does
		assertEquals(1, library.getAllEnabled().size());
		// The script context is the one enabled script's text followed by a newline.
		assertEquals(library.getAllEnabled().get(0).getScript() + "\n", library.accessScriptContext());
	}

	@Test
	void copiedScriptIsListedAndCanBeSwitchedOn() throws Exception {
		DM dm = judge();
		store(new ScriptLibraryService_DM(dm), "bonus", "function bonus(){ return 2; }");
		ScriptLibraryService_DM library = new ScriptLibraryService_DM(dm);
		// Copies the only stored script, then switches the copy on.
		Script copy = library.copyInStorage(library.getScripts().get(0));
		library.toggleEnableInStorage(List.of(copy));
		assertTrue(copy.isEnabled());
		assertTrue(library.getScripts().contains(copy));
	}

	@Test
	void namesInsideNestedBlocksAreNotTakenAtTopLevel() throws Exception {
		DM dm = judge();
		ScriptLibraryService_DM library = new ScriptLibraryService_DM(dm);
		store(library, "bonus", "function bonus(c){ if (c) { return 1; } var extra = 2; return extra; }");
		store(library, "extra", "var extra = 5;");

		// bonus declares extra only inside its own function body, so the top-level var in the
		// second script defines no name twice and both scripts stay enabled.
		assertEquals(2, new ScriptLibraryService_DM(dm).getAllEnabled().size());
	}
}
