/*
 * Holds the game master's game state. Creatures outside initiative sit in a passive list.
 * Creatures and timed effects inside initiative sit in a sorted map of slots keyed by initiative
 * value, together with the creature whose turn it is. Activating a creature rolls its initiative
 * and moves it from the passive list into a slot. advanceInitiative walks the slots in map order,
 * decaying the effects it passes and handing the turn to the next creature, and bumps the round
 * counters when it wraps. Most mutators are synchronized on the model and end by firing the
 * inherited notify callbacks. The static UIN set is shared by every instance and by the static
 * generator.
 */
package com.calsatro.d20.dm.game;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureLibraryCommonData;
import com.ralvavia.temp_extraction.plugin.feature.service.effect.manager.AbstractAppliedFeatureBehaviorManager;
import com.ralvavia.temp_extraction.plugin.feature.service.id.IDManager;
import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.AbstractGameModel;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.common.init.TopOfTheOrderMarker;
import com.calsatro.d20.common.util.BackwardsComparator;
import com.calsatro.d20.common.util.XMLUtil;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.OpenMapMemory;
import com.calsatro.d20.laf.BlockerView;

import java.awt.Point;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.uncommons.maths.random.DefaultSeedGenerator;
import org.uncommons.maths.random.DiscreteUniformGenerator;
import org.uncommons.maths.random.MersenneTwisterRNG;

/**
 * The removal paths drop a slot from the active map once it becomes empty. A creature is kept
 * either in a slot or in the passive list. When _current is set, the code expects to find it in
 * the slot keyed by its own init value.
 */
public final class GameModel
extends AbstractGameModel
implements Serializable {
	private static final long serialVersionUID = 714340811257769066L;
	private static final Logger lg;
	static {
		lg = Logger.getLogger(GameModel.class);
	}

	/**
	 * Every UIN handed out by generateUIN and not yet released. It is static, so constructing any
	 * GameModel replaces it for all instances.
	 */
	private static volatile Set<Long> usedUINS = new HashSet<>();
	protected FeatureLibraryCommonData featureLibraryCommonData;

	/**
	 * Category of a UIN; generateUIN chooses its draw range from this. name holds a digit string
	 * that toInteger parses, so Creature gives 1.
	 */
	public enum UINType {
		Player("0"),
		Creature("1"),
		Object("2");

		public String name;

		private UINType(String name2) {
			this.name = name2;
		}

		@Override
		public String toString() {
			return this.name;
		}

		public int toInteger() {
			return Integer.valueOf(this.name);
		}

	}

	/**
	 * Draws a random id from the range for the type: 1 to 99 for players, 100 to 999 for
	 * creatures, and 1001 to 999999 for anything else. The draw uses a Mersenne Twister seeded
	 * with 16 bytes from DefaultSeedGenerator. The method is synchronized on the class, so
	 * concurrent calls don't interleave the used-check with the insert.
	 */
	public synchronized static long generateUIN(UINType type) {
		int players[] = { 1, 99 };
		int creatures[] = { 100, 999 };
		int objects[] = { 1001, 999999 };

		long result = 0;

		DiscreteUniformGenerator gen;
		Random rnd;
		int numBytes = 8;
		long time = System.nanoTime();
		byte[] timeSeed = new byte[numBytes];
		for (int i = 0; i < numBytes; i++) {
			timeSeed[(numBytes - i - 1)] = ((byte) (int) (time >>> i
					* numBytes));
		}

		DefaultSeedGenerator seeder = DefaultSeedGenerator.getInstance();
		rnd = new Random();
		rnd = new MersenneTwisterRNG(seeder.generateSeed(numBytes * 2));

		if (type == UINType.Player) {
			gen = new DiscreteUniformGenerator(players[0], players[1], rnd);
			result = gen.nextValue().intValue();
		} else if (type == UINType.Creature) {
			gen = new DiscreteUniformGenerator(creatures[0], creatures[1], rnd);
			result = gen.nextValue().intValue();
		} else {
			gen = new DiscreteUniformGenerator(objects[0], objects[1], rnd);
			result = gen.nextValue().intValue();
		}
		// A value already handed out makes the method call itself for a fresh draw. It returns
		// only once an unused value comes up. Example: a player draw of 42 while 42 is taken
		// recurses. The recursion has already recorded its own result, so adding that value again
		// below leaves the set unchanged.
		if (usedUINS.contains(Long.valueOf(result))) {
			result = generateUIN(type);
		}
		usedUINS.add(Long.valueOf(result));
		return result;
	}

	/**
	 * Frees a UIN so generateUIN may hand it out again. An id that is not in the set is ignored.
	 */
	public static void releaseUIN(long uin) {
		if (usedUINS.contains(Long.valueOf(uin))) {
			usedUINS.remove(Long.valueOf(uin));
		}
	}

	/**
	 * Starts an empty model with a fresh IDManager. It installs a new usedUINS holding only 0,
	 * reserving 0 while that set is in use.
	 */
	@Deprecated
	public GameModel() {
		usedUINS = new HashSet<>();
		usedUINS.add(Long.valueOf(0L));
		_gameSystem = null;
		this.idManager = new IDManager();
	}

	@Override
	public List<AppliedFeatureBehavior> getActiveEffects() {
		List<AppliedFeatureBehavior> effects = new ArrayList<>();
		List<Object> slot = _mapActiveCreaturesAndEffects.get(0);
		if (slot == null) {
			return effects;
		}
		for (Object o : slot) {
			if (o instanceof AppliedFeatureBehavior) {
				effects.add((AppliedFeatureBehavior) o);
			}

		}
		return effects;

	}

	/**
	 * Runs the no-argument constructor first, then installs another empty usedUINS, so the 0 entry
	 * added there does not carry over.
	 */
	public GameModel(String version, String gameSystem,
			FeatureLibraryCommonData commonData) {
		this();
		this.featureLibraryCommonData = commonData;
		usedUINS = new HashSet<>();
		_version = version;
		_gameSystem = gameSystem;
	}

	/**
	 * Every active map, including the one copyActiveMap builds, uses this comparator. Iteration
	 * order and firstKey follow it, and the rest of the class treats the first key as the top of
	 * the order.
	 */
	private static TreeMap<Integer, List<Object>> buildActiveMap() {
		return new TreeMap<>(new BackwardsComparator());
	}

	/**
	 * A creature goes in front of the first creature in the slot it isBefore, or at the end if
	 * there is none. Example: with slot [A, E, B] and a new creature C that isBefore B but not A,
	 * the result is [A, E, C, B]. Effects always go at the end: the loop appends on its first
	 * pass, and an empty slot skips the loop entirely. Other objects also end up appended.
	 */
	public static void insertActiveToSlot(List slot, Object active) {
		int numItems = slot.size();
		for (int i = 0; i < numItems; i++) {
			Object item = slot.get(i);
			if (active instanceof CreatureInPlay) {
				if ((item instanceof CreatureInPlay)
						&& ((CreatureInPlay) active)
								.isBefore((CreatureInPlay) item)) {
					slot.add(i, active);
					return;
				}
				continue;
			} else if (active instanceof EffectInPlay) {
				slot.add(active);
				return;
			}
		}

		slot.add(active);
	}

	/**
	 * Prints each slot to stderr as "key: entries;" in map order. Items that are neither creature
	 * nor effect print nothing but still get a separating comma.
	 */
	public static void _debugActiveMap(String header, TreeMap map) {
		System.err.println("=== Active Map DEBUG: " + header + " ===");

		Iterator i = map.keySet().iterator();
		while (i.hasNext()) {
			Integer key = (Integer) i.next();
			System.err.print(key.toString() + ": ");

			List slot = (List) map.get(key);
			Iterator j = slot.iterator();
			while (j.hasNext()) {
				Object item = j.next();
				if (item instanceof CreatureInPlay) {
					System.err.print(((CreatureInPlay) item).getName());
				} else if (item instanceof EffectInPlay) {
					System.err.print(((EffectInPlay) item).toString());
				}
				if (j.hasNext()) {
					System.err.print(", ");
				}
			}
			System.err.println(";");
		}
		System.err.println("");
	}

	public AbstractAppliedFeatureBehaviorManager getAppliedFeatureEffectManager() {
		return this.appliedFeatureEffectManager;
	}

	public void setAppliedFeatureEffectManager(
			AbstractAppliedFeatureBehaviorManager appliedFeatureEffectManager) {
		this.appliedFeatureEffectManager = appliedFeatureEffectManager;
	}

	/**
	 * Initiative slots. The key is an initiative value, and each list mixes CreatureInPlay,
	 * EffectInPlay and AppliedFeatureBehavior entries in their within-slot order.
	 */
	private TreeMap<Integer, List<Object>> _mapActiveCreaturesAndEffects = buildActiveMap();
	/**
	 * Creatures that are in the game but outside initiative, in insertion order;
	 * deactivateCreature puts creatures at the front.
	 */
	private ArrayList<AbstractCreatureInPlay> _listPassiveCreatures = new ArrayList<>();

	/**
	 * Creature whose turn it is. It is null when no creature is active or none has been chosen
	 * yet.
	 */
	private CreatureInPlay _current = null;
	/**
	 * transient, so it is null after deserialization until addEffectChangedListener creates it
	 * again.
	 */
	private transient ArrayList<EffectChangedListener> _listenersEffect;
	private transient AbstractAppliedFeatureBehaviorManager appliedFeatureEffectManager;
	private IDManager idManager;
	/**
	 * resetInitiative sets this to 1. It is stored as a short, so the increment in bumpRound wraps
	 * negative past 32767.
	 */
	private short _roundOfCombat = 0;
	/**
	 * Counts rounds across the whole session. resetInitiative leaves it alone; only reset clears
	 * it.
	 */
	private int _roundOfSession = 0;

	/**
	 * True only while bumpRound is notifying listeners. decayAllEffects checks it, so a listener
	 * reacting to the round change cannot decay effects a second time in the same bump.
	 */
	private boolean _isBumpRoundCascading = false;

	/**
	 * Init mode flag. accessCurrentCreature reports no creature while it is false.
	 */
	private boolean _isInInit = false;
	/**
	 * transient; readResolve recreates it after deserialization.
	 */
	private transient OpenMapMemory _mapMemory = new OpenMapMemory();
	private String _version = null;

	@Override
	public synchronized boolean isInInit() {
		return this._isInInit;
	}

	/**
	 * Leaving init mode clears every creature's movement before the flag changes and listeners are
	 * told.
	 */
	public synchronized void setInInit(boolean inInit) {
		if (!inInit) {
			clearCreatureMovement();
		}
		this._isInInit = inInit;
		notifyInitModeChanged();
	}

	/**
	 * Finds the effect by identity across all slots and drops its slot if it became empty. It then
	 * tells the effect listeners and returns, and it throws when the effect is absent. Removal
	 * goes through both iterators, so emptying a slot doesn't break the walk.
	 */
	private void removeEffect(EffectInPlay effect) {
		Iterator<Integer> i = this._mapActiveCreaturesAndEffects.keySet()
				.iterator();
		while (i.hasNext()) {
			Integer key = i.next();
			List<Object> slot = this._mapActiveCreaturesAndEffects.get(key);
			Iterator<Object> j = slot.iterator();
			while (j.hasNext()) {
				Object item = j.next();
				if (item == effect) {
					j.remove();
					if (slot.isEmpty()) {
						i.remove();
					}
					notifyEffectElapsed(effect);
					return;
				}
			}
		}
		throw new IllegalArgumentException(
				"Failed to remove effect that doesn't exist");
	}

	/**
	 * Same identity search as removeEffect. Here the expiry is reported to the applied feature
	 * manager instead of the effect listeners.
	 */
	private void removeAppliedFeatureEffect(AppliedFeatureBehavior effect) {
		Iterator<Integer> i = this._mapActiveCreaturesAndEffects.keySet()
				.iterator();
		while (i.hasNext()) {
			Integer key = i.next();
			List<Object> slot = this._mapActiveCreaturesAndEffects.get(key);
			Iterator<Object> j = slot.iterator();
			while (j.hasNext()) {
				Object item = j.next();
				if (item == effect) {
					j.remove();
					if (slot.isEmpty()) {
						i.remove();
					}
					this.appliedFeatureEffectManager
							.elapseAppliedFeatureEffect(effect);
					return;
				}
			}
		}
		throw new IllegalArgumentException(
				"Failed to remove effect that doesn't exist");
	}

	/**
	 * Decays every effect in every slot by the given number of rounds and removes those that
	 * expire. Effects are gathered first because removeEffect edits the slots being walked. The
	 * result is true whenever any EffectInPlay existed, expired or not; applied feature effects
	 * don't affect it. While bumpRound is cascading, nothing decays and false is returned.
	 */
	public synchronized boolean decayAllEffects(int roundsToAdd) {
		if (this._isBumpRoundCascading) {
			return false;
		}

		ArrayList<EffectInPlay> effects = new ArrayList<>();
		List<AppliedFeatureBehavior> featureEffects = new ArrayList<>();

		Iterator<List<Object>> i = this._mapActiveCreaturesAndEffects.values()
				.iterator();
		while (i.hasNext()) {
			Iterator<Object> j = i.next().iterator();
			while (j.hasNext()) {
				Object active = j.next();
				if (active instanceof EffectInPlay) {
					effects.add((EffectInPlay) active);
				} else if (active instanceof AppliedFeatureBehavior) {
					featureEffects.add((AppliedFeatureBehavior) active);
				}
			}
		}

		for (EffectInPlay effect : effects) {
			effect.decay(this, roundsToAdd);

			if (effect.isExpired()) {
				lg.info(effect.getName() + " has expired.");
				removeEffect(effect);
			}
		}

		for (AppliedFeatureBehavior effect : featureEffects) {
			this.appliedFeatureEffectManager.decayAppliedFeatureEffect(effect,
					roundsToAdd);

			if (effect.isExpired()) {
				lg.info(effect.getName() + " has expired.");
				removeAppliedFeatureEffect(effect);
			}
		}

		return !effects.isEmpty();
	}

	/**
	 * Applies fast healing for the given rounds to each active creature. Each creature that healed
	 * by more than zero is logged through dm, and the method returns true if any did.
	 */
	public synchronized boolean fastHealAllCreatures(int rounds, DM dm) {
		boolean dirty = false;
		for (AbstractCreatureInPlay ctr : getActiveCreatures())
			if (((CreatureInPlay) ctr).applyFastHealing(rounds, dm) > 0) {
				dm.addToGameLogFastHeal(ctr);
				dirty = true;
			}
		return dirty;
	}

	public IDManager getIdManager() {
		return this.idManager;
	}

	public void setIdManager(IDManager idManager) {
		this.idManager = idManager;
	}

	/**
	 * A creature is logged and counted when applyDamageOverTime returns a value below zero. The
	 * method returns true if any creature was counted.
	 */
	public synchronized boolean damageOverTimeAllCreatures(int rounds, DM dm) {
		boolean dirty = false;
		for (AbstractCreatureInPlay ctr : getActiveCreatures()) {
			if (((CreatureInPlay) ctr).applyDamageOverTime(rounds) < 0) {
				dm.addToGameLogDOT(ctr);
				dirty = true;
			}
		}
		return dirty;
	}

	@Override
	public synchronized ArrayList<AbstractCreatureInPlay> getActiveCreatures() {
		ArrayList<AbstractCreatureInPlay> actives = new ArrayList<>();

		Iterator<List<Object>> i = this._mapActiveCreaturesAndEffects.values()
				.iterator();
		while (i.hasNext()) {
			for (Object active : i.next()) {
				if (active instanceof CreatureInPlay) {
					actives.add((CreatureInPlay) active);
				}
			}
		}
		return actives;
	}

	/**
	 * Checks actives, then passives, and returns the first creature that matches. Returns null
	 * when none does.
	 */
	public synchronized CreatureInPlay accessMatchingCreature(
			AbstractCreatureInPlay creature) {
		for (AbstractCreatureInPlay mobDM : getAllCreatures()) {
			if (mobDM.matches(creature)) {
				return (CreatureInPlay) mobDM;
			}
		}

		return null;
	}

	/**
	 * Rotates the active creatures so the current one leads. Example: actives [A, B, C, D] with C
	 * current give [C, D, A, B]. When the current creature isn't among the actives, including when
	 * it is null, the result is an empty list.
	 */
	public synchronized List<AbstractCreatureInPlay> accessActiveCreatures_DisplayOrder() {
		List<AbstractCreatureInPlay> creaturesFromTopOfTheOrder = getActiveCreatures();
		int numCreatures = creaturesFromTopOfTheOrder.size();
		for (int i = 0; i < numCreatures; i++) {
			if (creaturesFromTopOfTheOrder.get(i) == this._current) {
				ArrayList<AbstractCreatureInPlay> creatures = new ArrayList<>();
				creatures.addAll(creaturesFromTopOfTheOrder.subList(i,
						numCreatures));
				creatures.addAll(creaturesFromTopOfTheOrder.subList(0, i));
				return creatures;
			}
		}

		return new ArrayList<>();
	}

	@Override
	public synchronized ArrayList<AbstractCreatureInPlay> getAllCreatures() {
		ArrayList<AbstractCreatureInPlay> all = new ArrayList<>();
		all.addAll(getActiveCreatures());
		all.addAll(this._listPassiveCreatures);
		return all;
	}

	/**
	 * Keyed by UIN. If two creatures share a UIN, the one later in getAllCreatures overwrites the
	 * earlier entry.
	 */
	public synchronized Map<Long, AbstractCreatureInPlay> accessMapOfAllCreatures() {
		HashMap<Long, AbstractCreatureInPlay> creatures = new HashMap<>();
		for (AbstractCreatureInPlay creature : getAllCreatures()) {
			creatures.put(new Long(creature.getUIN()), creature);
		}
		return creatures;
	}

	/**
	 * Each effect carried by a creature on the map is either bound to an equal effect already in
	 * play or placed into initiative. All the map's creatures then join the passive list. An empty
	 * creature list does nothing and sends no notification.
	 */
	public synchronized void addCreaturesFromMap(DMMapModel map) {
		ArrayList<AbstractCreatureInPlay> mobs = map.getCreatures();
		if (!mobs.isEmpty()) {
			ArrayList<EffectInPlay> effects = accessEffects();
			for (AbstractCreatureInPlay mob : mobs) {
				if (mob.hasEffects()) {
					Iterator e = mob.getEffects().iterator();
					while (e.hasNext()) {
						EffectInPlay effect = (EffectInPlay) e.next();
						bindEffectOrCreate((CreatureInPlay) mob, effect,
								effects);
					}
				}
			}

			this._listPassiveCreatures.addAll(mobs);
			notifyPopulationChanged();
		}
	}

	/**
	 * Equality, not identity, decides the match. A creature loaded with its own copy of an effect
	 * is therefore bound to the one already in play rather than placing a second copy into
	 * initiative.
	 */
	private void bindEffectOrCreate(CreatureInPlay mob,
			EffectInPlay effectToBindOrCreate, List effectsInPlay) {
		Iterator i = effectsInPlay.iterator();
		while (i.hasNext()) {
			EffectInPlay existingEffect = (EffectInPlay) i.next();
			if (effectToBindOrCreate.equals(existingEffect)) {
				lg.info("Creature " + mob.toString()
						+ " binding to existing effect: "
						+ existingEffect.logString());
				mob.bindEffect(existingEffect);
				return;
			}
		}

		placeEffectForInit(effectToBindOrCreate);
	}

	/**
	 * Builds a creature from the template with a fresh UIN: player range when the template's team
	 * is 1, creature range otherwise. It applies the owner and mimic if given and adds the
	 * creature to the passive list. The creature goes onto the map only when both map and location
	 * are non-null. With active true it then enters initiative, and activateCreature sends the
	 * population notification.
	 */
	public synchronized CreatureInPlay addCreature(CreatureTemplate template,
			DMMapModel map, Point location, CreatureInPlay mimicMe,
			boolean active, String owner) {
		CreatureInPlay mob = new CreatureInPlay(template);
		if (mob.getTemplate().getTeam() == 1) {
			mob.setUIN(generateUIN(UINType.Player));
		} else {
			mob.setUIN(generateUIN(UINType.Creature));
		}

		if (null != owner) {
			mob.setOwner(owner);
		}
		if (mimicMe != null) {
			mob.mimic(mimicMe);
		}

		this._listPassiveCreatures.add(mob);

		if (null == map || null == location) {
		} else {
			map.addCreature(mob, location);
		}

		if (active) {
			activateCreature(mob);
		} else {
			notifyPopulationChanged();
		}

		return mob;
	}

	/**
	 * Same as the full overload, with no owner set.
	 */
	public synchronized CreatureInPlay addCreature(CreatureTemplate template,
			DMMapModel map, Point location, CreatureInPlay mimicMe,
			boolean active) {
		return addCreature(template, map, location, mimicMe, active, null);
	}

	/**
	 * Adds an existing creature to the passive list without assigning a UIN or placing it on a
	 * map.
	 */
	public synchronized void addCreature(CreatureInPlay ctr) {
		this._listPassiveCreatures.add(ctr);
		notifyPopulationChanged();
	}

	public synchronized void addCreatures(CreatureInPlay[] ctrs) {
		for (int i = 0; i < ctrs.length; i++) {
			this._listPassiveCreatures.add(ctrs[i]);
		}
		notifyPopulationChanged();
	}

	/**
	 * Only places the creature on the map; its passive or active membership is unchanged. A null
	 * map is rejected.
	 */
	public synchronized void moveCreatureToMap(CreatureInPlay mob,
			DMMapModel map, Point location) {
		if (map == null) {
			throw new IllegalArgumentException(
					"null is not allowed, use moveCreatureToLimbo()");
		}
		map.addCreature(mob, location);
		notifyPopulationChanged();
	}

	/**
	 * Puts every creature at the same location and sends a single notification afterwards.
	 */
	public synchronized void moveCreaturesToMap(CreatureInPlay[] mobs,
			DMMapModel map, Point location) {

		if (map == null) {
			throw new IllegalArgumentException(
					"null is not allowed, use moveCreatureToLimbo()");
		}

		for (CreatureInPlay mob : mobs) {
			map.addCreature(mob, location);
		}
		notifyPopulationChanged();
	}

	public synchronized void moveCreatureToLimbo(CreatureInPlay mob) {
		mob.putInLimbo();
		notifyPopulationChanged();
	}

	/**
	 * If the creature is current, the turn passes first. With more than one active creature,
	 * initiative advances without game time; otherwise current becomes null. The creature is then
	 * removed by identity from its slot, dropping the slot if emptied, or else from the passive
	 * list. It throws if the creature is in neither, and the flag lets batch callers defer the
	 * notification.
	 */
	public synchronized void removeCreature(CreatureInPlay mob,
			boolean notifyPopulationChanged) {
		if (mob == this._current) {
			if (getActiveCreatures().size() > 1) {
				advanceInitiative(false);
			} else {
				this._current = null;
			}
		}

		boolean found = false;

		Iterator i = this._mapActiveCreaturesAndEffects.keySet().iterator();
		while ((i.hasNext()) && !found) {
			Object key = i.next();
			List slot = this._mapActiveCreaturesAndEffects.get(key);
			Iterator j = slot.iterator();
			while (j.hasNext()) {
				if (mob == j.next()) {
					j.remove();
					if (slot.isEmpty()) {
						i.remove();
					}
					found = true;
				}
			}
		}
		if (!found) {
			Iterator<AbstractCreatureInPlay> i1 = this._listPassiveCreatures
					.iterator();
			while (i1.hasNext()) {
				if (mob == i1.next()) {
					i1.remove();
					found = true;
					break;
				}
			}
		}

		if (!found) {
			throw new IllegalArgumentException("Creature "
					+ mob.toString()
					+ " not found in game, can't remove");
		}
		if (notifyPopulationChanged) {
			notifyPopulationChanged();
		}
	}

	/**
	 * Only a passive creature can be activated; it rolls initiative and is placed in its slot.
	 * When nobody is current, the top creature of the map becomes current, which need not be this
	 * one. Establishing it may decay effects that sit ahead of it.
	 */
	public synchronized void activateCreature(CreatureInPlay creature) {
		if (this._listPassiveCreatures.remove(creature)) {
			placeCreatureForInit(creature);
			if (this._current == null) {
				establishCurrentCreature();
			}
			notifyPopulationChanged();
		} else {
			throw new IllegalStateException(
					"Attempt to activate unknown creature prevented.");
		}
	}

	/**
	 * Searches only the slot at the creature's recorded init, matching with matches(). A current
	 * creature first passes the turn without game time; if it is still current afterwards, it was
	 * the only active creature, so current becomes null. The entry is then removed, an emptied
	 * slot dropped and delay/ready released. Throws when the slot is missing or holds no match.
	 */
	private CreatureInPlay pluckCreatureFromActives(CreatureInPlay creature) {
		Integer init = new Integer(creature.getInit());
		List<Object> slot = this._mapActiveCreaturesAndEffects.get(init);
		if (slot == null) {
			throw new IllegalStateException("slot == null");
		}

		int numCreatures = slot.size();
		for (int i = 0; i < numCreatures; i++) {
			Object item = slot.get(i);
			if ((item instanceof CreatureInPlay)
					&& creature.matches((CreatureInPlay) item)) {
				if (creature == this._current) {
					advanceInitiative(false);
					if (creature == this._current) {
						this._current = null;
					}
				}
				slot.remove(item);
				if (slot.isEmpty()) {
					this._mapActiveCreaturesAndEffects.remove(init);
				}

				creature.initReleaseDelayAndReady(this);
				return creature;
			}
		}

		throw new IllegalStateException(
				"failed to find matching creature to pluck: "
						+ creature.getUIN());
	}

	/**
	 * Releases delay/ready, plucks the creature from initiative and puts it at the front of the
	 * passive list.
	 */
	public synchronized void deactivateCreature(CreatureInPlay creature) {
		creature.initReleaseDelayAndReady(this);
		pluckCreatureFromActives(creature);
		this._listPassiveCreatures.add(0, creature);
		notifyPopulationChanged();
	}

	/**
	 * Precondition: no slot exists at init yet. The new list starts with the single entry.
	 */
	private void addActiveToNewSlot(Integer init, Object active) {
		if (this._mapActiveCreaturesAndEffects.containsKey(init)) {
			throw new IllegalArgumentException("slot at " + init
					+ " already exists");
		}
		ArrayList slot = new ArrayList(2);
		slot.add(active);
		this._mapActiveCreaturesAndEffects.put(init, slot);
	}

	/**
	 * Every effect placed here shares the fixed slot key 1270 and is appended after whatever is
	 * already there.
	 */
	private void placeEffectForInit(EffectInPlay effect) {
		lg.debug("Placing effect into init: " + effect.logString());

		Integer init = new Integer(1270);
		List slot = this._mapActiveCreaturesAndEffects.get(init);
		if (slot == null) {
			addActiveToNewSlot(init, effect);
		} else {
			insertActiveToSlot(slot, effect);
		}
	}

	/**
	 * Stores totalInit on the creature before using it as the key. This keeps getInit() and the
	 * slot key in agreement, which pluckCreatureFromActives and advanceInitiative rely on.
	 */
	private void placeCreatureForInit(CreatureInPlay creature, int totalInit) {
		creature.setInit(totalInit);

		Integer init = new Integer(creature.getInit());
		lg.debug("Placing creature " + creature + " at init: " + init.toString());

		List slot = this._mapActiveCreaturesAndEffects.get(init);
		if (slot == null) {
			addActiveToNewSlot(init, creature);
		} else {
			insertActiveToSlot(slot, creature);
		}
	}

	/**
	 * Rolls a fresh initiative and places the creature at the rolled value.
	 */
	private void placeCreatureForInit(CreatureInPlay creature) {
		creature.rollInit();
		placeCreatureForInit(creature, creature.getInit());
	}

	public synchronized void bumpCreatureUp(CreatureInPlay mob) {
		System.err.println("up");
	}

	/**
	 * Lets a creature act out of order. The current creature goes into delay, and the chosen one
	 * is plucked from its slot and reinserted directly in front of the current creature in that
	 * creature's slot. It takes that slot's init value and becomes current. Nothing happens if it
	 * is already current.
	 */
	public synchronized void makeCreatureCurrent(CreatureInPlay creature) {
		if (creature != this._current) {
			if (this._current != null)
				this._current.initDelay(this);
		} else {
			return;
		}

		pluckCreatureFromActives(creature);

		Integer init = new Integer(this._current.getInit());
		List slot = this._mapActiveCreaturesAndEffects.get(init);
		if (slot == null) {
			throw new IllegalStateException("slot == null");
		}

		int numCreatures = slot.size();
		for (int i = 0; i < numCreatures; i++) {
			Object item = slot.get(i);
			if (item == this._current) {
				creature.setInit(init);
				slot.add(i, creature);
				this._current = creature;
				notifyActivesChanged();
				return;
			}
		}

		throw new IllegalStateException("Failed to find current creature");
	}

	/**
	 * Moves a non-current active creature one place later in the order. Example with top-down
	 * slots 18 [A, B] and 12 [C, D]: bumping A gives [B, A]. Bumping B from [A, B] moves it to
	 * index 1 of slot 12, giving [C, B, D] with init 12. The last creature of the last slot wraps
	 * to index 0 of the first slot and takes that init. A creature outside the actives throws.
	 */
	public synchronized void bumpCreatureDown(CreatureInPlay mob) {
		if (mob == this._current) {
			throw new IllegalArgumentException(
					"Current creature can't be bumped");
		}

		Integer key = null;
		List slot = null;
		boolean found = false;
		Iterator i = this._mapActiveCreaturesAndEffects.keySet().iterator();
		while ((i.hasNext()) && !found) {
			key = (Integer) i.next();
			slot = this._mapActiveCreaturesAndEffects.get(key);
			Iterator j = slot.iterator();
			while (j.hasNext()) {
				if (j.next() == mob) {
					found = true;
					break;
				}
			}
		}
		if (!found) {
			throw new IllegalArgumentException("Creature not in actives");
		}
		int indexInSlot = slot.indexOf(mob);
		if (indexInSlot < slot.size() - 1) {
			slot.remove(indexInSlot);
			if (slot.isEmpty()) {
				i.remove();
			}
			slot.add(indexInSlot + 1, mob);
			notifyActivesChanged();
		} else if (i.hasNext()) {
			slot.remove(indexInSlot);
			if (slot.isEmpty()) {
				i.remove();
			}
			key = (Integer) i.next();
			slot = this._mapActiveCreaturesAndEffects.get(key);
			slot.add(1, mob);
			mob.setInit(key.intValue());
			notifyActivesChanged();
		} else {
			slot.remove(indexInSlot);
			if (slot.isEmpty()) {
				i.remove();
			}
			key = this._mapActiveCreaturesAndEffects.firstKey();
			mob.setInit(key.intValue());
			slot = this._mapActiveCreaturesAndEffects.get(key);
			slot.add(0, mob);
			notifyActivesChanged();
		}
	}

	/**
	 * Increments both round counters. While listeners hear of the new round, the cascade flag is
	 * set, which makes decayAllEffects a no-op.
	 */
	private void bumpRound() {
		this._roundOfCombat = (short) (this._roundOfCombat + 1);
		this._roundOfSession += 1;

		this._isBumpRoundCascading = true;
		notifyGameRoundChanged();
		this._isBumpRoundCascading = false;
	}

	/**
	 * Sets movement to null on every creature, active and passive.
	 */
	public final synchronized void clearCreatureMovement() {
		Iterator i = getAllCreatures().iterator();
		while (i.hasNext()) {
			AbstractCreatureInPlay creature = (AbstractCreatureInPlay) i
					.next();
			creature.setMovement(null);
		}
	}

	/**
	 * Passes the turn to the next creature in map order and returns it. Creatures that are neither
	 * delaying nor readying have their movement cleared first. With no current creature and
	 * advanceGameTime true, only a round elapses: every effect decays by one, the round bumps and
	 * null is returned. Otherwise the key iterator is walked up to the current creature's slot, so
	 * the search continues from there.
	 */
	public synchronized CreatureInPlay advanceInitiative(boolean advanceGameTime) {
		Iterator i = getAllCreatures().iterator();
		while (i.hasNext()) {
			CreatureInPlay creature = (CreatureInPlay) i.next();
			if (creature.initNeitherDelayNorReady()) {
				creature.setMovement(null);
			}
		}

		if ((this._current == null) && (advanceGameTime)) {
			if (decayAllEffects(1)) {
				notifyPopulationChanged();
			}
			lg.info("Empty round passed");
			bumpRound();
			return null;
		}

		Iterator iSlots = this._mapActiveCreaturesAndEffects.keySet()
				.iterator();

		Integer currentKey = new Integer(this._current.getInit());
		Integer key = null;
		while (!currentKey.equals(key)) {
			if (!iSlots.hasNext()) {
				throw new IllegalStateException(
						"Current creature's init not a valid slot");
			}
			key = (Integer) iSlots.next();
		}

		List slot = this._mapActiveCreaturesAndEffects.get(key);
		int spot = slot.indexOf(this._current);
		int slotSize = slot.size();
		// Scans the rest of the current slot, and the first creature found becomes current.
		// Effects passed on the way decay by one round when game time advances, and expired ones
		// are removed. i1 and slotSize step back so the entry shifted into the freed index is not
		// skipped.
		for (int i1 = spot + 1; i1 < slotSize; i1++) {
			Object item = slot.get(i1);

			if ((item instanceof CreatureInPlay)) {
				this._current = ((CreatureInPlay) item);
				if (this._current.initNeitherDelayNorReady())
					this._current.setMovement(null);
				notifyActivesChanged();
				return this._current;
			}

			if (advanceGameTime) {
				boolean expired = false;
				if ((item instanceof EffectInPlay)) {
					EffectInPlay effect = (EffectInPlay) item;
					effect.decay(this, 1);
					expired = effect.isExpired();
				} else if (item instanceof AppliedFeatureBehavior) {
					AppliedFeatureBehavior featureEffect = (AppliedFeatureBehavior) item;
					expired = this.appliedFeatureEffectManager
							.decayAppliedFeatureEffect(featureEffect, 1);
				}
				if (expired) {
					slot.remove(i1);
					i1--;
					slotSize--;
				}
			}
		}

		if (slot.isEmpty()) {
			this._mapActiveCreaturesAndEffects.remove(key);
		}

		// Continues through the later slots via selectCurrent, which decays and prunes the effects
		// it passes and drops slots it empties.
		while (iSlots.hasNext()) {
			if (selectCurrent(
					this._mapActiveCreaturesAndEffects.get(iSlots.next()),
					iSlots, advanceGameTime)) {
				notifyActivesChanged();
				return this._current;
			}
		}

		// No creature follows the current one, so the order has wrapped. On-equip applied features
		// decay by one and the round counters increase, but only when game time advances.
		if (advanceGameTime) {

			this.appliedFeatureEffectManager.decayOnEquipAppliedFeatures(1);

			bumpRound();
		}

		// Restarts from the top of the order with a fresh iterator. A sole active creature is
		// found again here and stays current.
		iSlots = this._mapActiveCreaturesAndEffects.keySet().iterator();
		while (iSlots.hasNext()) {
			if (selectCurrent(
					this._mapActiveCreaturesAndEffects.get(iSlots.next()),
					iSlots, advanceGameTime)) {
				notifyActivesChanged();
				return this._current;
			}
		}

		// Reached when no slot holds a creature; the last selectCurrent call has already set
		// current to null.
		if (this._current == null) {
			lg.info("No creature available to be current");
			return null;
		}
		throw new IllegalStateException(
				"Unexpected end of advanceInitiative()");
	}

	/**
	 * Takes the first creature in the slot as current and returns true. Effects before it decay by
	 * one round when game time advances, and expired ones are removed. A slot left empty is
	 * removed through the caller's key iterator, which must be positioned on this slot. With no
	 * creature, current is set to null and false is returned.
	 */
	private boolean selectCurrent(List slot, Iterator iter,
			boolean advanceGameTime) {
		Iterator i = slot.iterator();
		while (i.hasNext()) {
			Object item = i.next();
			if ((item instanceof CreatureInPlay)) {
				this._current = ((CreatureInPlay) item);
				if (this._current.initNeitherDelayNorReady())
					this._current.setMovement(null);
				return true;
			}
			if (advanceGameTime) {
				if ((item instanceof EffectInPlay)) {
					EffectInPlay effect = (EffectInPlay) item;
					effect.decay(this, 1);
					if (effect.isExpired()) {
						i.remove();
					}
				}
				if ((item instanceof AppliedFeatureBehavior)) {
					AppliedFeatureBehavior appliedFeatureBehavior = (AppliedFeatureBehavior) item;
					boolean expire = this.appliedFeatureEffectManager
							.decayAppliedFeatureEffect(
									appliedFeatureBehavior, 1);
					if (expire) {
						i.remove();
					}
				}
			}
		}

		if (slot.isEmpty()) {
			iter.remove();
		}

		this._current = null;
		return false;
	}

	/**
	 * Clears delay and ready on every creature, active or passive.
	 */
	private void removeInitRelatedEffects() {
		Iterator i = getAllCreatures().iterator();
		while (i.hasNext()) {
			CreatureInPlay creature = (CreatureInPlay) i.next();
			creature.initReleaseDelayAndReady(this);
		}
	}

	/**
	 * Re-rolls initiative for every active creature. Delay/ready is released, creatures are
	 * stripped from their slots while effects stay, emptied slots are dropped, and each former
	 * active is placed again from a new roll. The combat round restarts at 1 and current is taken
	 * from the top. A count mismatch before and after is only logged.
	 */
	public synchronized void resetInitiative() {
		lg.info(" ===resetInitiative()===");
		removeInitRelatedEffects();
		List actives = getActiveCreatures();

		Iterator iSlots = this._mapActiveCreaturesAndEffects.keySet()
				.iterator();
		while (iSlots.hasNext()) {
			List slot = this._mapActiveCreaturesAndEffects.get(iSlots.next());
			Iterator iElements = slot.iterator();
			while (iElements.hasNext()) {
				Object item = iElements.next();
				if ((item instanceof CreatureInPlay)) {
					CreatureInPlay creature = (CreatureInPlay) item;
					creature.initReleaseDelayAndReady(this);
					iElements.remove();
				}
			}
			if (slot.isEmpty()) {
				iSlots.remove();
			}
		}

		Iterator i = actives.iterator();
		while (i.hasNext()) {
			CreatureInPlay mob = (CreatureInPlay) i.next();
			placeCreatureForInit(mob);
		}

		if (actives.size() != getActiveCreatures().size()) {
			lg.error("At least 1 active creature was lost in resetInitiative()");
		}

		this._roundOfCombat = 1;
		this._current = null;
		establishCurrentCreature();
	}

	/**
	 * Makes the first creature in map order current. Effects ahead of it decay by one round,
	 * expired ones are removed and slots emptied along the way are dropped. With no creature
	 * anywhere, current is left as it was; all three callers set it to null first.
	 */
	private void establishCurrentCreature() {

		Iterator iSlots = this._mapActiveCreaturesAndEffects.keySet()
				.iterator();
		while (iSlots.hasNext()) {
			List slot = this._mapActiveCreaturesAndEffects.get(iSlots.next());
			Iterator iSpots = slot.iterator();
			while (iSpots.hasNext()) {
				Object item = iSpots.next();
				if ((item instanceof CreatureInPlay)) {
					this._current = ((CreatureInPlay) item);
					lg.info("Current Creature: " + this._current);
					return;
				}
				if ((item instanceof GenericEffectModel)) {
					EffectInPlay effect = (EffectInPlay) item;
					effect.decay(this, 1);
					if (effect.isExpired()) {
						iSpots.remove();
					}

					if (slot.isEmpty()) {
						iSlots.remove();
					}
				}
				if ((item instanceof AppliedFeatureBehavior)) {
					AppliedFeatureBehavior appliedFeatureBehavior = (AppliedFeatureBehavior) item;
					this.appliedFeatureEffectManager.decayAppliedFeatureEffect(
							appliedFeatureBehavior, 1);
					if (appliedFeatureBehavior.isExpired()) {
						iSpots.remove();
					}

					if (slot.isEmpty()) {
						iSlots.remove();
					}
				}
			}
		}
		lg.info("Current Creature: " + this._current);
	}

	/**
	 * Compares by identity with the current creature.
	 */
	public synchronized boolean isCreatureUp(CreatureInPlay creature) {
		return creature == this._current;
	}

	/**
	 * EffectInPlay entries from every slot, in slot order.
	 */
	public synchronized ArrayList<EffectInPlay> accessEffects() {
		ArrayList<EffectInPlay> effects = new ArrayList<EffectInPlay>();

		Iterator iterInits = this._mapActiveCreaturesAndEffects.values()
				.iterator();
		while (iterInits.hasNext()) {
			Iterator iterSlot = ((List) iterInits.next()).iterator();
			while (iterSlot.hasNext()) {
				Object active = iterSlot.next();
				if ((active instanceof EffectInPlay)) {
					effects.add((EffectInPlay) active);
				}
			}
		}
		return effects;
	}

	/**
	 * Applied feature effects from every slot, unlike getActiveEffects, which reads slot 0 only.
	 */
	public synchronized List<AppliedFeatureBehavior> accessAppliedFeatureEffects() {
		List<AppliedFeatureBehavior> effects = new ArrayList<>();

		Iterator iterInits = this._mapActiveCreaturesAndEffects.values()
				.iterator();
		while (iterInits.hasNext()) {
			Iterator iterSlot = ((List) iterInits.next()).iterator();
			while (iterSlot.hasNext()) {
				Object active = iterSlot.next();
				if ((active instanceof AppliedFeatureBehavior)) {
					effects.add((AppliedFeatureBehavior) active);
				}
			}
		}
		return effects;
	}

	/**
	 * Produces the same result as accessAppliedFeatureEffects.
	 */
	public synchronized List<AppliedFeatureBehavior> accessApliedFeatuerEffects() {
		List<AppliedFeatureBehavior> effects = new ArrayList<>();

		Iterator iterInits = this._mapActiveCreaturesAndEffects.values()
				.iterator();
		while (iterInits.hasNext()) {
			Iterator iterSlot = ((List) iterInits.next()).iterator();
			while (iterSlot.hasNext()) {
				Object active = iterSlot.next();
				if ((active instanceof AppliedFeatureBehavior)) {
					effects.add((AppliedFeatureBehavior) active);
				}
			}
		}
		return effects;
	}

	/**
	 * With no current creature, the effect goes into slot 0, which is created on demand. Otherwise
	 * it goes directly in front of the current creature in its slot. advanceInitiative scans only
	 * entries after the current one, so it reaches the effect a full round later. Throws if the
	 * current creature's init has no slot or the creature is missing from it.
	 */
	public synchronized void addEffect(Object effect) {
		if (this._current == null) {
			Integer key = 0;
			List slot = this._mapActiveCreaturesAndEffects.get(key);
			if (slot == null) {
				slot = new ArrayList(1);
				this._mapActiveCreaturesAndEffects.put(key, slot);
			}
			slot.add(effect);
		} else {
			Integer key = new Integer(this._current.getInit());
			if (!this._mapActiveCreaturesAndEffects.containsKey(key)) {
				throw new IllegalArgumentException(
						"Creature is at an invalid init slot");
			}

			List slot = this._mapActiveCreaturesAndEffects.get(key);
			int spot = slot.indexOf(this._current);
			if (spot < 0) {
				throw new IllegalArgumentException(
						"Creature is AWOL from its init slot");
			}
			slot.add(spot, effect);
		}
		notifyActivesChanged();
	}

	/**
	 * Failures while cancelling or removing are logged, not thrown. The population notification
	 * fires either way.
	 */
	public synchronized void cancelEffect(EffectInPlay effect) {
		try {
			effect.cancel(this);
			removeEffect(effect);
		} catch (Exception e) {
			lg.error("Failed to cancel effect " + effect.getName());
		}
		notifyPopulationChanged();
	}

	/**
	 * Same pattern as cancelEffect, with cancellation going through the applied feature manager.
	 */
	public synchronized void cancelAppliedFeatureEffect(
			AppliedFeatureBehavior effect) {
		try {
			this.appliedFeatureEffectManager.cancelAppliedFeatureEffect(effect);
			removeAppliedFeatureEffect(effect);
		} catch (Exception e) {
			lg.error("Failed to cancel effect "
					+ effect.getFeatureBehaviorInProgress().getName());
		}
		notifyPopulationChanged();
	}

	/**
	 * Uses list contains, so the check goes by equals rather than identity.
	 */
	public synchronized boolean isCreatureActive(CreatureInPlay mob) {
		return getActiveCreatures().contains(mob);
	}

	public synchronized boolean isCreaturePassive(CreatureInPlay creature) {
		return this._listPassiveCreatures.contains(creature);
	}

	@Override
	public synchronized ArrayList getActives() {
		ArrayList actives = new ArrayList();

		Iterator iterInits = this._mapActiveCreaturesAndEffects.values()
				.iterator();
		while (iterInits.hasNext()) {
			Iterator iterSlot = ((List) iterInits.next()).iterator();
			while (iterSlot.hasNext()) {
				actives.add(iterSlot.next());
			}
		}

		int numActives = actives.size();
		if (numActives == 0) {
			return actives;
		}

		// Sized one larger than the entries to leave room for the marker.
		ArrayList arranged = new ArrayList(numActives + 1);

		// Rotate so the current creature leads, with a marker at the top of the order
		int currentIndex = actives.indexOf(this._current);
		// When the current creature isn't found, no marker is added and the order is kept.
		// Example: [A, B, C] with B current gives [B, C, marker, A]. With A current the result is
		// [marker, A, B, C].
		if (currentIndex < 0) {
			arranged.addAll(actives);
		} else {
			if (currentIndex == 0) {
				arranged.add(new TopOfTheOrderMarker());
			}
			arranged.addAll(actives.subList(currentIndex, numActives));
			if (currentIndex != 0) {
				arranged.add(new TopOfTheOrderMarker());
				arranged.addAll(actives.subList(0, currentIndex));
			}
		}
		return arranged;
	}

	private String _gameSystem;

	@Override
	public String accessGameSystem() {
		return this._gameSystem;
	}

	@Override
	public void setGameSystem(String rules) {
		this._gameSystem = rules;
	}

	/**
	 * Returns the live passive list, so changes made by a caller change the model without any
	 * notification.
	 */
	@Override
	public synchronized ArrayList getPassives() {
		return this._listPassiveCreatures;
	}

	@Override
	public FeatureLibraryCommonData accessFeatureLibraryCommonData() {
		return getFeatureLibraryCommonData();
	}

	@Override
	public synchronized GenericCreatureModel accessCurrentCreature() {
		// Returns null outside init mode even when a current creature is recorded.
		return this._isInInit ? this._current : null;
	}

	/**
	 * Clears the slots, the passive list, the current creature and both round counters. The UIN
	 * set, the listeners and the map memory are left as they are.
	 */
	public synchronized void reset() {
		this._mapActiveCreaturesAndEffects.clear();
		this._listPassiveCreatures.clear();
		this._current = null;
		this._roundOfCombat = 0;
		this._roundOfSession = 0;
		notifyPopulationChanged();
	}

	@Override
	public synchronized short accessCurrentRound() {
		return this._roundOfCombat;
	}

	/**
	 * Each creature is sanity-checked and then put in limbo; a failure is printed and the loop
	 * moves on. Each remembered map then gets handleLegacyFogOfWar followed by its own sanity
	 * check.
	 */
	public synchronized void sanityCheck(DM dm, BlockerView blocker) {
		Iterator i = getAllCreatures().iterator();
		while (i.hasNext()) {
			CreatureInPlay mob = (CreatureInPlay) i.next();
			try {
				mob.sanityCheck(dm);
				mob.putInLimbo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Iterator i1 = this._mapMemory.getMaps().iterator();
		while (i1.hasNext()) {
			DMMapModel map = (DMMapModel) i1.next();
			map.handleLegacyFogOfWar(dm, blocker);
			map.sanityCheck(dm, blocker);
		}
	}

	/**
	 * Stamps the current version, encodes to a temp file and copies it over the target only when
	 * encoding succeeded. A failed or out-of-memory encode therefore leaves the previous save in
	 * place. The temp file is deleted after the copy. If no temp file can be created, the model is
	 * encoded straight to the target. The elapsed time is recorded at the end.
	 */
	public synchronized void saveGame(File file) {
		this._version = D20.VERSION;
		this._mapMemory.accessCurrentMap();
		long time = System.currentTimeMillis();

		File tempFile;
		try {
			tempFile = File.createTempFile("d20ProGameState", ".tmp");
		} catch (Exception e) {
			lg.warn("Failed to create temp file", e);
			tempFile = null;
		}
		if (null != tempFile) {
			boolean success = false;
			try {
				XMLUtil.encode(this, tempFile);
				success = true;
			} catch (Exception e) {
				lg.error("Failed to encode GameModel", e);
			} catch (OutOfMemoryError oome) {
				lg.warn("Unable to save due to out of memory. Game state not saved to avoid corrupting file.");
			}

			if (success) {
				try {
					FileLibrary.copyFile(tempFile, file);
					success = true;
					if (!tempFile.delete()) {
						lg.warn("Failed to delete: " + tempFile.getAbsolutePath());
					}
				} catch (Exception e) {
					lg.error("Failed to copy: " + tempFile.getAbsolutePath()
							+ " to: " + file.getAbsolutePath());
				}
			}
		} else {
			lg.warn("Saving directly to: " + file.getAbsolutePath());
			try {
				XMLUtil.encode(this, file);
			} catch (Throwable t) {
				lg.error("Failed to encode GameModel", t);
			}
		}
		D20LF.recordTimeDelta(getClass(), " saved in ", time);
	}

	/**
	 * Builds a new map with the same comparator and a new list per slot, but the entries
	 * themselves are shared. Reordering the copy leaves this model alone, while changing a
	 * creature in it changes the model's creature.
	 */
	public synchronized TreeMap copyActiveMap() {
		TreeMap copy = buildActiveMap();

		ArrayList keys = new ArrayList(this._mapActiveCreaturesAndEffects.keySet());
		Collections.reverse(keys);

		Iterator i = keys.iterator();
		while (i.hasNext()) {
			Integer key = (Integer) i.next();

			ArrayList copySlot = new ArrayList();
			copy.put(key, copySlot);

			List slot = this._mapActiveCreaturesAndEffects.get(key);
			Iterator j = slot.iterator();
			while (j.hasNext()) {
				copySlot.add(j.next());
			}
		}

		return copy;
	}

	/**
	 * Installs the given map as is, without copying it. Current is recomputed from the top, which
	 * can decay effects that sit ahead of the first creature.
	 */
	public synchronized void assignActiveMap(TreeMap map) {
		this._mapActiveCreaturesAndEffects = map;
		this._current = null;
		establishCurrentCreature();
		notifyActivesChanged();
	}

	public FeatureLibraryCommonData getFeatureLibraryCommonData() {
		return this.featureLibraryCommonData;
	}

	public void setFeatureLibraryCommonData(
			FeatureLibraryCommonData featureLibraryCommonData) {
		this.featureLibraryCommonData = featureLibraryCommonData;
	}

	public synchronized OpenMapMemory getMapMemory() {
		return this._mapMemory;
	}

	// the map memory is transient: a game read back by XStream (the autosave) comes without one
	private Object readResolve() {
		// Returning this makes the deserialized object itself the result.
		if (null == this._mapMemory)
			this._mapMemory = new OpenMapMemory();
		return this;
	}

	@Deprecated
	public void setMapMemory(OpenMapMemory memory) {
		this._mapMemory = memory;
	}

	/**
	 * The list is created lazily because the field is transient.
	 */
	public void addEffectChangedListener(EffectChangedListener listener) {
		if (this._listenersEffect == null) {
			this._listenersEffect = new ArrayList<EffectChangedListener>();
		}
		this._listenersEffect.add(listener);
	}

	/**
	 * Listeners are called in the order they were added; none are called while the list is null.
	 */
	public synchronized void notifyEffectElapsed(EffectInPlay effect) {
		if (this._listenersEffect != null) {
			for (EffectChangedListener listener : this._listenersEffect) {
				listener.recognizeEffectElapsed(effect);
			}
		}
	}

	/**
	 * Drops all effect listeners. notifyEffectElapsed does nothing until a listener is added
	 * again.
	 */
	public synchronized void dispose() {
		this._listenersEffect = null;
	}

	public String getVersion() {
		return this._version;
	}

	@Deprecated
	public void setVersion(String version) {
		this._version = version;
	}

	/**
	 * These deprecated accessors expose the raw fields. getActiveMap and getPassiveList return the
	 * live collections. The setters bypass notifications and don't recompute the current creature.
	 */
	@Deprecated
	public TreeMap getActiveMap() {
		return this._mapActiveCreaturesAndEffects;
	}

	@Deprecated
	public void setActiveMap(TreeMap map) {
		this._mapActiveCreaturesAndEffects = map;
	}

	@Deprecated
	public ArrayList getPassiveList() {
		return this._listPassiveCreatures;
	}

	@Deprecated
	public void setPassiveList(ArrayList list) {
		this._listPassiveCreatures = list;
	}

	@Deprecated
	public CreatureInPlay getCurrentCreature() {
		return this._current;
	}

	@Deprecated
	public void setCurrentCreature(CreatureInPlay current) {
		this._current = current;
	}

	@Deprecated
	public short getRoundOfCombat() {
		return this._roundOfCombat;
	}

	@Deprecated
	public void setRoundOfCombat(short round) {
		this._roundOfCombat = round;
	}

	@Deprecated
	public int getRoundOfSession() {
		return this._roundOfSession;
	}

	@Deprecated
	public void setRoundOfSession(int round) {
		this._roundOfSession = round;
	}

}
