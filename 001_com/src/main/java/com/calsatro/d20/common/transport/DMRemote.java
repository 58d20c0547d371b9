/*
 * Declares the remote requests the program can make to the game master's side, beyond the
 * RESRemote calls. These cover campaign and handout access, dice and combat requests, movement,
 * items, map templates and markers, creature rotation and changes, and file uploads. Every method
 * except dropItems declares TransportException, so callers must handle transport failure on nearly
 * every call.
 */
package com.calsatro.d20.common.transport;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.calsatro.d20.common.CampaignDefinition;
import com.calsatro.d20.common.creature.SpecialAbilityInProgress;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.change.CreatureTemplateChange;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.dice.SavingThrow;
import com.calsatro.d20.common.dice.TouchAttack;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.handout.HandoutData;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.res.RESRemote;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.RESEntity;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface DMRemote extends RESRemote {

	CampaignDefinition accessCampaign(  ) throws TransportException;

	/**
	 * Callers must handle UserVisibleException as well as TransportException.
	 */
	void submitPlayerToPlayerTell(String tell) throws UserVisibleException, TransportException;

	/**
	 * Callers must handle UserVisibleException as well as TransportException.
	 */
	HandoutData requestHandout(HandoutIdentifier identifier) throws UserVisibleException, TransportException;

	/**
	 * rollRequested is the only request here that returns a number to the caller.
	 */
	int rollRequested(Dice dice)  throws TransportException;

	void initActionRequested(String gid, long sequence)  throws TransportException;

	void attackRequested(DeclaredCreatureAttack attack)  throws TransportException;

	void skillRequested(long uin, GenericSkill skill)  throws TransportException;

	void spellRequested(SpellBeingCast spell)  throws TransportException;

	void savingThrowRequested(long uin, SavingThrow savingThrow) throws TransportException;

	void abilityRollRequested(long uin, AbilityRoll roll) throws TransportException;

	void touchAttackRequested(long uin, TouchAttack touchAttack) throws TransportException;

	void grappleRequested(long uin) throws TransportException;

	/**
	 * Moves are sent as one list in a single call, and one boolean comes back for the whole batch.
	 */
	boolean makeMove(List<MakeMoveRequest> makeMoveRequests) throws TransportException;

	void takeItems(long uin, Map<Long, Integer> items) throws TransportException;

	void addDialogToGameLog(GameLogEntry di) throws TransportException;

	/**
	 * IOException is declared besides TransportException, and the file content travels as a byte
	 * array.
	 */
	void uploadFileToGM(String filename, String description, byte[] bytes, String detectMimeType, boolean merge) throws TransportException, IOException;

	void createTemplate(MapTemplate mapTemplate, long UIN)  throws TransportException;

	void useSpecialAbility(SpecialAbilityInProgress specialAbilityInProgress) throws TransportException;

	void useFeatureBehavior(FeatureBehaviorInProgress featureBehaviorInProgress) throws TransportException;

	void modifyMapMarker(MapMarker.MarkerKey markerKey, MapMarker marker) throws TransportException;

	/**
	 * rotateCreatures and setCreatureRotation both take a list of creature ids and an int. They
	 * differ only in name and parameter names.
	 */
	void rotateCreatures(List<Long> moatMonsters, int snapAngle) throws TransportException;

	void setCreatureRotation(List<Long> monsteruINs, int degree) throws TransportException;

	void requestCreatureChange(CreatureTemplateChange<?> change) throws TransportException;

	void triggerHyperlink(D20Hyperlink hyperlink) throws TransportException;

	void submitCreature(Long UIN, AbstractCreatureInPlay creature) throws TransportException;

	/**
	 * This call can fail with three separate checked exceptions.
	 */
	Collection<RESEntity> fetchAllEntitiesForCategory(String string) throws IOException,
			UnknownEntityException, TransportException;

	/**
	 * No checked exception is declared, so implementations cannot throw TransportException here
	 * and must handle such failures themselves or rethrow them unchecked.
	 */
	void dropItems(long uin, List<ItemTemplate> items, List<Integer> counts);


}
