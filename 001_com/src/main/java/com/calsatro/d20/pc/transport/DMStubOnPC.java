/*
 * Client-side proxy that forwards game requests to a remote server over the transport layer. Each
 * method packs the remote method name, the exact parameter types and the argument values into a
 * RemoteStatement, then hands it to the inherited invokeServerMethod with a timeout and two
 * boolean flags. Value-returning calls cast or unbox the returned Object. A server-side failure
 * arrives as an InvocationTargetException whose cause is the real throwable. Most methods only log
 * it and return a default, while the fetch and upload calls rethrow the checked causes they
 * declare.
 */
package com.calsatro.d20.pc.transport;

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
import com.calsatro.d20.common.transport.DMRemote;
import com.calsatro.res.ManifestData;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.RESEntity;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.client.ClientToServerStub;
import com.calsatro.transport.client.TransportClient;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DMRemote by turning each interface call into a remote invocation; it declares no
 * fields, so the only state in play is the TransportClient handed to the superclass.
 */
public class DMStubOnPC extends ClientToServerStub implements DMRemote
{

	public DMStubOnPC(TransportClient client) {
		// The client passed here is the connection every later invokeServerMethod call runs
		// through.
		super(client);
	}
	
	public HandoutData requestHandout(HandoutIdentifier identifier) throws TransportException {
		try
		{
			final HandoutData result;
			{
				// The name string, the Class array and the Object array must line up position by
				// position with the server's method signature, or the server cannot match the
				// call. The timeout argument uses the same units the upload call documents, where
				// 120000 is two minutes, so 20000 here is twenty seconds.
				Object r = invokeServerMethod(new RemoteStatement("requestHandout", new Class[]{HandoutIdentifier.class}, new Object[]{identifier}),
				        20000L, true, true); 
				// A null reply passes through this cast unchanged, so callers can receive null
				// even when nothing failed.
				result = (HandoutData) r;
			}
			return result;
		}
		catch (InvocationTargetException ite)
		{
			// The wrapper only carries the exception thrown on the server, so the cause is what
			// gets logged. The method then returns null instead of propagating, so callers must
			// handle a null handout.
			Throwable t = ite.getCause();
			LoggingManager.severe(DMStubOnPC.class, "Threw an impossible exception", t);
			return null;
		}
	}
	
	public int rollRequested(Dice dice) throws TransportException {
		try
		{
			final int result;
			{
				Object r = invokeServerMethod(new RemoteStatement("rollRequested", new Class[]{Dice.class}, new Object[]{dice}),
				        20000L, true, true);
				// Unboxing means a null reply from the server would throw NullPointerException
				// here rather than returning a number.
				result = ((Integer) r).intValue();
			}
			return result;
		}
		catch (InvocationTargetException ite)
		{
			Throwable t = ite.getCause();
			LoggingManager.severe(DMStubOnPC.class, "Threw an impossible exception", t);
			// -1 is what callers receive when the server-side call threw.
			return -1;
		}
	}
	
	@Override
	public void initActionRequested(String actionName, long creatureUIN)
		throws TransportException {
		try {
			// The signature names the primitive long.class, while the value is boxed into a Long
			// because an Object array cannot hold primitives. The timeout is -1L, not the fixed
			// values used by calls that return data.
			invokeServerMethod(new RemoteStatement("initActionRequested", new Class[]{String.class,long.class}, new Object[]{actionName, new Long(creatureUIN)}),
			                   -1L, true, true);
		} catch (InvocationTargetException ite) {
			// Unlike requestHandout, this logs the wrapper itself, so the server's exception
			// appears nested as its cause in the log.
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	@Override
	public void attackRequested(DeclaredCreatureAttack declaredAttack)
			throws TransportException {
		try {
			// The whole declared attack object travels as the single argument; nothing is
			// returned, so any server-side failure ends in a log entry only.
			invokeServerMethod(new RemoteStatement("attackRequested", new Class[]{DeclaredCreatureAttack.class}, new Object[]{declaredAttack}),
			                   -1L, true, true);
		} catch (InvocationTargetException ite) {
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	@Override
	public void skillRequested(long creatureUIN, GenericSkill skill)
			throws TransportException {
		try {
			// Creature identifiers are always sent first as a boxed Long, with long.class in the
			// type array; the same pattern repeats in the saving throw, ability roll, touch attack
			// and grapple calls.
			invokeServerMethod(new RemoteStatement("skillRequested", new Class[]{long.class,GenericSkill.class}, new Object[]{new Long(creatureUIN), skill}),
			                   -1L, true, true);
		} catch (InvocationTargetException ite) {
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	
	@Override
	public void savingThrowRequested(long creatureUIN, SavingThrow savingThrowSummary)
			throws TransportException {
		try {
			invokeServerMethod(new RemoteStatement("savingThrowRequested", new Class[]{long.class,SavingThrow.class}, new Object[]{new Long(creatureUIN), savingThrowSummary}),
			                   -1L, true, true);
		} catch (InvocationTargetException ite) {
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	@Override
	public void abilityRollRequested(long creatureUIN,AbilityRoll score)
			throws TransportException {
		try {
			invokeServerMethod(new RemoteStatement("abilityRollRequested", new Class[]{long.class,AbilityRoll.class}, new Object[]{new Long(creatureUIN), score}),
			                   -1L, true, true);
		} catch (InvocationTargetException ite) {
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	@Override
	public void touchAttackRequested(long creatureUIN, TouchAttack touchAttack) throws TransportException {
		try
		{
			invokeServerMethod(new RemoteStatement("touchAttackRequested", new Class[]{long.class,TouchAttack.class}, new Object[]{new Long(creatureUIN), touchAttack}),
			                   -1L, true, true );
		}
		catch(InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	
	public void grappleRequested(long creatureUIN) throws TransportException {
		try
		{
			// Takes only the creature identifier, so the type and argument arrays each have one
			// element.
			invokeServerMethod(new RemoteStatement("grappleRequested", new Class[]{long.class}, new Object[]{new Long(creatureUIN)}),
			                   -1L, true, true );
		}
		catch(InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	
	@Override
	public void spellRequested(SpellBeingCast spell) throws TransportException {
		try {
			// Waits up to 45000, more than twice the twenty seconds given to handout and dice
			// requests. Here the cause is unwrapped before logging.
			invokeServerMethod(new RemoteStatement("spellRequested", new Class[]{SpellBeingCast.class}, new Object[]{spell}),
			                   45000L, true, true );
		} catch (InvocationTargetException ite) {
			Throwable t = ite.getCause();
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", t);
		}
	}
	
	@Override
	public boolean makeMove(List requests)
		throws TransportException {
		try {
			final boolean result;
			{
				Object r = invokeServerMethod(new RemoteStatement("makeMove", new Class[]{List.class}, new Object[]{requests}),
				                              45000L, true, true );
				// Boolean unboxing, so a null reply would throw. The false returned below is also
				// what callers see when the server side threw, so a false result alone does not
				// say which happened.
				result = ((Boolean) r).booleanValue();
			}
			return result;
		} catch (InvocationTargetException ite) {
			Throwable t = ite.getCause();
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", t);
			return false;
		}
	}
	
	public void takeItems(long creatureUIN, Map<Long, Integer> counts )
		throws TransportException
	{
		try
		{
			// The counts are copied into a new HashMap, so the server receives a HashMap whatever
			// Map implementation the caller passed. A null counts map would make this constructor
			// throw NullPointerException before anything is sent.
			invokeServerMethod(new RemoteStatement("takeItems", new Class[]{long.class, Map.class},
					new Object[]{ new Long(creatureUIN), new HashMap(counts)} ),
					-1L, true, true );
		}
		catch(InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	
	public List<RESEntity> fetchAllEntitiesForCategory( String category)
		throws java.io.IOException, UnknownEntityException,TransportException
	{
		try {
			// 600000 is ten minutes in the same units, the longest timeout here. The cast to a
			// List of RESEntity is unchecked, so a wrongly typed element would only fail later
			// when it is read.
			return (List<RESEntity>) (invokeServerMethod(new RemoteStatement("fetchAllEntitiesForCategory", new Class[]{String.class}, new Object[]{category}),
			                                             600000L, true, true ) );
		} catch (InvocationTargetException ite) {
			final Throwable t = ite.getCause();
			// The two checked types the method declares are rethrown as the original server
			// exception. Any other cause cannot be thrown through this signature, so it is logged
			// and null is returned.
			if (t instanceof IOException)
			{
				throw (IOException) t;
			}
			else if (t instanceof UnknownEntityException)
			{
				throw (UnknownEntityException) t;
			}
			else
			{
				LoggingManager.severe(DMStubOnPC.class, "Threw an impossible exception", t);
				return null;
			}
		}
	}
	
	/**
	 * Client has requested to drop items.
	 * 
	 */
	@Override
	public void dropItems( long uin, List<ItemTemplate> items, List<Integer> quantities )
	{

		// The method declares no checked exceptions, so TransportException is caught alongside
		// InvocationTargetException. A lost connection is therefore only logged, and the caller
		// returns normally.
		try
		{
			invokeServerMethod(new RemoteStatement("dropItems", new Class[]{long.class, List.class, List.class},
					new Object[]{ Long.valueOf(uin), items, quantities } ),
					-1L, true, true );
		} 
		catch (TransportException | InvocationTargetException e)
		{
			LoggingManager.severe(DMStubOnPC.class, "Threw an impossible exception", e);
		}
	}
	
	public ManifestData fetchManifest( String category, String manifestChkSum, String credentialChkSum, String ownershipChkSum )
		throws java.io.IOException,TransportException
	{
		try
		{
			// All four strings are sent as given. Only IOException is rethrown; an
			// UnknownEntityException cause would fall to the else branch, since this signature
			// does not declare it.
			return (ManifestData) (invokeServerMethod(new RemoteStatement("fetchManifest", new Class[]{String.class,String.class,String.class,String.class}, new Object[]{category, manifestChkSum, credentialChkSum, ownershipChkSum}),
			                           20000L, true, true ) );
		}
		catch (InvocationTargetException ite)
		{
			Throwable t = ite.getCause();
			if ( t instanceof IOException ) {
				throw (IOException) t;}
			else
			{
				LoggingManager.severe(DMStubOnPC.class, "Threw an impossible exception", t);
				return null;
			}
		}
	}
	
	public byte[] fetchEntityData( String category, short ID )
		throws IOException, UnknownEntityException,TransportException
	{
		try
		{
			// The short ID is boxed into a Short to match short.class in the type array. The
			// result is cast straight to a byte array, and it uses the same ten-minute timeout as
			// the category fetch.
			return (byte[]) (byte[]) (invokeServerMethod(new RemoteStatement("fetchEntityData", new Class[]{String.class,short.class}, new Object[]{category, new Short(ID)}),
			                                             600000L, true, true ) );
		}
		catch (InvocationTargetException ite)
		{
			final Throwable t = ite.getCause();
			if (t instanceof IOException){
				throw (IOException) t;}
			else if (t instanceof UnknownEntityException){
				throw (UnknownEntityException) t;}
			else
			{
				LoggingManager.severe(DMStubOnPC.class, "Threw an impossible exception", t);
				return null;
			}
		}
	}
	
	public void addDialogToGameLog(GameLogEntry entry) throws TransportException {
		try {
			// From here on most calls pass false for both flags, where the earlier calls passed
			// true.
			invokeServerMethod(new RemoteStatement("addDialogToGameLog", new Class[]{GameLogEntry.class}, new Object[]{entry}),
			                          -1L, false, false);
		} catch (InvocationTargetException ite) {
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	
	public void uploadFileToGM(String subsystem, String symbolicFilename, byte[] fileData, String fileMD5, boolean encrypted) throws TransportException, java.io.IOException
	{
		try
		{
			// fileData.getClass() is evaluated while the statement is built, so a null array
			// throws NullPointerException before any request goes out. The encrypted flag is
			// autoboxed into a Boolean.
			invokeServerMethod(
			                          new RemoteStatement("uploadFileToGM",
			                                              new Class[]{String.class,String.class,fileData.getClass(),String.class, boolean.class},
			                                              new Object[]{subsystem,symbolicFilename,fileData,fileMD5, encrypted}),

			                          120000L, //2min for upload files
			                          false,
			                          false);
		}
		catch (InvocationTargetException ite)
		{
			Throwable t = ite.getCause();
			if ( t instanceof IOException ){
				throw (IOException) t;}
			else
			{
				// There is no return value, so a cause other than IOException is logged and the
				// upload call returns as if it had completed.
				LoggingManager.severe(DMStubOnPC.class, "Threw an impossible exception", t);
			}
		}
	}
	
	public void createTemplate(MapTemplate newTemplate, long mapUIN) throws TransportException
	{
		try
		{
			// The map identifier is boxed into a Long to match long.class, and the template object
			// is sent unchanged.
			invokeServerMethod(
			                          new RemoteStatement("createTemplate",
			                                              new Class[]{MapTemplate.class,long.class},
			                                              new Object[]{newTemplate,new Long(mapUIN)}),
			                          -1L, false, false);
		}
		catch (InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	
	public void useSpecialAbility(SpecialAbilityInProgress abilityUsed) throws TransportException
	{
		try
		{
			// Like the other fire-and-forget calls after addDialogToGameLog, this passes -1L and
			// false for both flags, and nothing is returned to the caller.
			invokeServerMethod(
			                          new RemoteStatement("useSpecialAbility",
			                                              new Class[]{SpecialAbilityInProgress.class},
			                                              new Object[]{abilityUsed}),
			                          -1L, false, false);
		}
		catch (InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	@Override
	public void useFeatureBehavior( FeatureBehaviorInProgress declarationInProgress) throws TransportException {
		try{
			invokeServerMethod(
			                          new RemoteStatement("useFeatureBehavior",
			                                              new Class[]{FeatureBehaviorInProgress.class},
			                                              new Object[]{declarationInProgress}),
			                          -1L, false, false);
		}
		catch(InvocationTargetException ite){
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	public void modifyMapMarker(MapMarker.MarkerKey key, MapMarker mapMarker) throws TransportException
	{
		try
		{
			// The marker key and the marker are sent as two separate arguments, so the server
			// signature must take MapMarker.MarkerKey first and MapMarker second.
			invokeServerMethod(
			                          new RemoteStatement("modifyMapMarker",
			                                              new Class[]{MapMarker.MarkerKey.class,MapMarker.class},
			                                              new Object[]{key,mapMarker}),
			                          -1L, false, false);
		}
		catch (InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	
	public void submitPlayerToPlayerTell(String tell) throws TransportException
	{
		try
		{
			// The text is sent as given with no checks; an empty or null string goes to the server
			// as is.
			invokeServerMethod(
			                          new RemoteStatement("submitPlayerToPlayerTell", new Class[]{String.class},
			                                              new Object[]{tell}),
			                          -1L,
			                          false,
			                          false);
		}
		catch (InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	public void submitPlayerBroadcastMessage(String message) throws TransportException
	{
		try
		{
			invokeServerMethod(
			                          new RemoteStatement("submitPlayerBroadcastMessage", new Class[]{String.class},
			                                              new Object[]{message}),
			                          -1L,
			                          false,
			                          false);
		}
		catch (InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	
	@Override
	public CampaignDefinition accessCampaign()
		throws TransportException
	{
		try {
			final CampaignDefinition definition;
			{
				// A method with no parameters is described by empty type and argument arrays, not
				// by null.
				Object r = invokeServerMethod(new RemoteStatement("accessCampaign",new Class[0],new Object[0]),
				                              20000L, false, false );
				definition = (CampaignDefinition) r;
			}
			return definition;
		} catch (InvocationTargetException ite) {
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
			// Unlike the other methods, a server-side failure here is rethrown as an unchecked
			// RuntimeException, so callers never receive a silent null campaign on that path.
			throw new RuntimeException("Failed to accessCampaign", ite);
		}
	}

	public void rotateCreatures( List<Long> creatureUINs, int degrees )
	throws TransportException
	{
		try
		{
			// Degrees are boxed into an Integer to match int.class. This call and
			// setCreatureRotation build identical statements except for the remote method name.
			invokeServerMethod(
			                          new RemoteStatement("rotateCreatures",
			                                              new Class[]{List.class,int.class},
			                                              new Object[]{creatureUINs,new Integer(degrees)}),
			                          -1L, false, false);
		}
		catch (InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}
	public void setCreatureRotation( List<Long> creatureUINs, int degrees )
			throws TransportException
	{
		try
		{
			invokeServerMethod(
			                          new RemoteStatement("setCreatureRotation",
			                                              new Class[]{List.class,int.class},
			                                              new Object[]{creatureUINs,new Integer(degrees)}),
			                          -1L, false, false);
		}
		catch (InvocationTargetException ite)
		{
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	@Override
	public void requestCreatureChange(CreatureTemplateChange<?> change) throws TransportException {
		try{
			// The type array names the raw CreatureTemplateChange class, since the wildcard type
			// parameter does not exist at runtime.
			invokeServerMethod(new RemoteStatement("requestCreatureChange", new Class[]{CreatureTemplateChange.class}, new Object[]{change}),-1L,false,false);
		}
		catch(InvocationTargetException ite){
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	@Override
	public void triggerHyperlink(D20Hyperlink link) throws TransportException {
		try{
			invokeServerMethod(new RemoteStatement("triggerHyperlink", new Class[]{D20Hyperlink.class}, new Object[]{link}),-1L,false,false);
		}
		catch(InvocationTargetException ite){
			LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
		}
	}

	@Override
	public void submitCreature( Long creatureUIN, AbstractCreatureInPlay creature)
	throws TransportException
		{
			try
			{
				// The type array uses Long.class, not long.class, because the parameter is the
				// boxed type, so the server method must also declare Long. A null identifier is
				// sent as null rather than failing during boxing.
				invokeServerMethod(new RemoteStatement("submitCreature",
						                                     new Class[]{Long.class, AbstractCreatureInPlay.class},
						                                     new Object[]{creatureUIN, creature}),
						                    -1L, true, true );
			}
			catch(InvocationTargetException ite)
			{
				LoggingManager.severe(DMStubOnPC.class, "Unexpected exception", ite);
			}
		}
}
