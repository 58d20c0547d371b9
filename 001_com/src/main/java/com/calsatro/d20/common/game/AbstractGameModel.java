/*
 * Keeps the shared creature lookups, turn order and listener dispatch for a game model, and leaves
 * the creature lists to subclasses through getAllCreatures, getActives and getPassives. Team,
 * limbo and UIN lookups each walk a freshly built list, so a result never aliases the subclass's
 * storage. Next and previous creature are chosen on a copy sorted by ascending UIN that wraps at
 * either end. Population, actives, init-mode and round changes are pushed to listeners held in
 * transient lists, so deserialized models lose their listeners and must have them added again.
 */
package com.calsatro.d20.common.game;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.init.GenericInitModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractGameModel implements GenericInitModel {
	/**
	 * Transient and created on the first add, so null means no listener; every notify method
	 * checks for that.
	 */
	private transient ArrayList _listeners;
	private transient ArrayList _listenersRound;
	/**
	 * While true, notifyPopulationChanged sends nothing; the other notifications are not affected.
	 */
	private transient boolean _suppressPopulationChanged = false;

	protected AbstractGameModel() {
		_listenersRound = new ArrayList();
	}

	@Override
	public ArrayList<AbstractCreatureInPlay> getAllCreatures(byte team) {
		// Filters the full creature list by the template's team, keeping the order getAllCreatures
		// gives.
		ArrayList<AbstractCreatureInPlay> matches = new ArrayList<AbstractCreatureInPlay>();
		for (AbstractCreatureInPlay creature : getAllCreatures()) {
			if (creature.getTemplate().getTeam() == team) {
				matches.add(creature);
			}
		}
		return matches;
	}
    
    public abstract List<AppliedFeatureBehavior> getActiveEffects();

	@Override
	public Set<Byte> getAllTeams() {
		// A LinkedHashSet drops duplicates and keeps the order in which each team first appears,
		// so teams 2,1,2 give {2,1}.
		LinkedHashSet<Byte> teams = new LinkedHashSet<Byte>();
		for (AbstractCreatureInPlay creature : getAllCreatures()) {
			teams.add(new Byte(creature.getTemplate().getTeam()));
		}
		return teams;
	}

	/**
	 * This method takes a Identification Number earlier assigned to
	 * the Play Mob, and returns the PlayMob if found, or null if not found.
	 */
	@Override
	public AbstractCreatureInPlay accessCreatureByUIN(long uin) {
		// Actives can also hold non-creature entries such as effects, so only creatures are
		// compared here; actives are searched before passives.
		for (Object item : getActives()) {
			if (!(item instanceof AbstractCreatureInPlay))
				continue;
			AbstractCreatureInPlay pmob = (AbstractCreatureInPlay) item;
			if (pmob.getUIN() == uin)
				return pmob;
		}
		for (Object item : getPassives()) {
			AbstractCreatureInPlay pmob = (AbstractCreatureInPlay) item;
			if (pmob.getUIN() == uin)
				return pmob;
		}
		return null;
	}

	public ArrayList<AbstractCreatureInPlay> buildAllCreaturesInAscendingUINOrder() {
		ArrayList<AbstractCreatureInPlay> all = new ArrayList<AbstractCreatureInPlay>(
				getAllCreatures());

		// Sorting a copy leaves the subclass lists in their own order.
		Collections.sort(all, new CreatureByUINComparator());

		return all;
	}

	@Override
	public final GenericCreatureModel accessNextCreature(long fromUIN) {
		ArrayList all = buildAllCreaturesInAscendingUINOrder();

		boolean wrap = false;
		// With exactly one creature it is returned whatever fromUIN is; with none the loop does
		// nothing and the exception below is thrown.
		if (all.size() == 1)
			wrap = true;
		else for (Iterator i = all.iterator(); i.hasNext();) {
			GenericCreatureModel mob = (GenericCreatureModel) i.next();
			// For UINs 3, 7, 9: from 7 the result is 9, from 9 the iterator is exhausted so it
			// wraps to 3, and from 5 nothing matches so an IllegalArgumentException follows.
			if (fromUIN == mob.getUIN()) {
				if (i.hasNext())
					return (GenericCreatureModel) i.next();
				else {
					wrap = true;
					break;
				}
			}
		}

		if (wrap)
			return (GenericCreatureModel) all.get(0);
		else
			throw new IllegalArgumentException("Mob does not exist by UIN: "
					+ fromUIN);
	}

	@Override
	public final GenericCreatureModel accessPrevCreature(long fromUIN) {
		ArrayList all = buildAllCreaturesInAscendingUINOrder();

		boolean wrap = false;
		int count = all.size();
		if (count == 1)
			wrap = true;
		else for (int i = count - 1; i >= 0; i--) {
			GenericCreatureModel mob = (GenericCreatureModel) all.get(i);
			if (fromUIN == mob.getUIN()) {
				if (i > 0)
					return (GenericCreatureModel) all.get(i - 1);
				else {
					wrap = true;
					break;
				}
			}
		}

		if (wrap)
			return (GenericCreatureModel) all.get(count - 1);
		else
			throw new IllegalArgumentException("Mob does not exist by UIN: "
					+ fromUIN);
	}

	/**
	 * Collects creatures whose inLimbo flag is set into a new list; the lock is this model's
	 * monitor.
	 */
	public synchronized Collection getCreaturesInLimbo() {
		ArrayList inLimbo = new ArrayList();
		for (AbstractCreatureInPlay mob : getAllCreatures()) {
			if (mob.inLimbo())
				inLimbo.add(mob);
		}
		return inLimbo;
	}

	public void addGameModelListener(GameModelListener listener) {
		if (_listeners == null)
			_listeners = new ArrayList();
		_listeners.add(listener);
	}

	public void addGameRoundListener(GameRoundListener listener) {
		// A game read back by XStream (the autosave) skips the constructor: the list is made here.
		if (_listenersRound == null)
			_listenersRound = new ArrayList();
		_listenersRound.add(listener);
	}

	public void suppressAlert_PopulationChanged(boolean suppress) {
		_suppressPopulationChanged = suppress;
	}

	/**
	 * Only population changes can be muted, through suppressAlert_PopulationChanged.
	 */
	public void notifyPopulationChanged() {
		if ((!_suppressPopulationChanged) && (_listeners != null)) {
			for (Iterator i = _listeners.iterator(); i.hasNext();) {
				((GameModelListener) i.next()).populationChanged(this);
			}
		}
	}

	public void notifyActivesChanged() {
		if (_listeners != null) {
			for (Iterator i = _listeners.iterator(); i.hasNext();) {
				((GameModelListener) i.next()).activesChanged(this);
			}
		}
	}

	public void notifyInitModeChanged() {
		if (_listeners != null) {
			for (Iterator i = _listeners.iterator(); i.hasNext();) {
				((GameModelListener) i.next()).initModeChanged(this);
			}
		}
	}

	/**
	 * Round listeners have their own list and receive gameRoundAdvanced with no model argument.
	 */
	public void notifyGameRoundChanged() {
		if (_listenersRound == null)
			return;
		for (Iterator iter = _listenersRound.iterator(); iter.hasNext();) {
			((GameRoundListener) iter.next()).gameRoundAdvanced();
		}
	}
}
