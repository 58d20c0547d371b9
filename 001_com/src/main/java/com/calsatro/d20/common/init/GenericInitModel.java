/*
 * Declares read and query access to an initiative tracker's state: whether initiative is running,
 * the active, passive and full creature lists, teams, the game system name, the current round and
 * creature, and lookup of a creature by UIN or of the creature before or after a given UIN. The
 * CMD_ constants are shared command name strings.
 */
package com.calsatro.d20.common.init;

import com.ralvavia.temp_extraction.plugin.feature.service.FeatureLibraryCommonData;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.ArrayList;
import java.util.Set;

public interface GenericInitModel {
	public static final String CMD_DONE="Done";
	public static final String CMD_READY="Ready";
	public static final String CMD_DELAY="Delay";
	public static final String CMD_CHARGE="Charge";
	
	public boolean isInInit();
	public ArrayList getActives();
	public String accessGameSystem();
	public void setGameSystem(String gameSystem);
	public ArrayList<AbstractCreatureInPlay> getActiveCreatures();
	public ArrayList<AbstractCreatureInPlay> getPassives();
	public FeatureLibraryCommonData accessFeatureLibraryCommonData();
	public ArrayList<AbstractCreatureInPlay> getAllCreatures();
	public ArrayList<AbstractCreatureInPlay> getAllCreatures(byte type);
	public Set getAllTeams();
	public GenericCreatureModel accessCurrentCreature();
	public GenericCreatureModel accessCreatureByUIN(long uin);
	public short accessCurrentRound();
	public GenericCreatureModel accessNextCreature(long afterUIN);
	public GenericCreatureModel accessPrevCreature(long beforeUIN);
}
