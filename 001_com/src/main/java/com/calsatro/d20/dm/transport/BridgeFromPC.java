/*
 * Handles requests that player clients send to the GM side, implementing DMRemote by answering
 * some calls directly from the DM or its resource server and deferring the rest. Deferred work
 * runs on the Swing event thread, through SwingUtilities.invokeLater or D20LF.swingSafe with one
 * of the inner SafeRunnable classes. There it resolves creatures by UIN, checks existence or
 * ownership, and then updates the game, game log or map, or raises a decision for the GM to
 * approve. Where the player's name or client key is needed, it is read from getInvokingClient
 * before the work is handed off, and the deferred code uses that captured value. File uploads are
 * written under a per-player directory, checksum-verified, and then routed by subsystem on a
 * separate SafeThread.
 */
package com.calsatro.d20.dm.transport;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_ApproveItemsDrop;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.common.CampaignDefinition;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.creature.DecisionVC_UseSpecialAbility;
import com.calsatro.d20.common.creature.GenericCreatureModel;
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
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.handout.HandoutData;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.rest.util.CreatureChangesStorage;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.transport.DMRemote;
import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.common.transport.MakeMoveRequest;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.creature.Console_AbstractLibrary;
import com.calsatro.d20.dm.decision.DecisionVC_ApproveTemplate;
import com.calsatro.d20.dm.decision.DecisionVC_ConfirmCreatureChange;
import com.calsatro.d20.dm.decision.DecisionVC_ReviewUpdatedCreature;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.instrument.MapInstrument_Default_DM;
import com.calsatro.d20.dm.map.instrument.fow.MapInstrument_FogOfWar;
import com.calsatro.d20.dm.portable.DecisionVC_AcceptUploadedCreature;
import com.calsatro.d20.dm.portable.DecisionVC_AcceptUploadedMarker;
import com.calsatro.res.ManifestData;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.RESEntity;
import com.calsatro.res.server.RESServer;
import com.calsatro.res.server.ResWiring;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.transport.server.ClientToServerBridge;
import com.calsatro.transport.server.ConnectionToClient;
import com.calsatro.util.CryptPacket;
import com.calsatro.common.FileLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;
import com.calsatro.common.threading.SafeRunnable;
import com.sengent.common.threading.SafeThread;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class BridgeFromPC extends ClientToServerBridge implements DMRemote {
	private static final Logger lg = Logger.getLogger(BridgeFromPC.class);
	private final DM _dm;
	/**
	 * Taken from the DM once at construction and used for manifest and entity fetches; upload
	 * handling asks the DM for the resource server again inside its thread.
	 */
	private final RESServer _res;

	public BridgeFromPC(DM dm) {
		_dm = dm;
		_res = dm.accessRES();
	}

	@Override
	public HandoutData requestHandout(HandoutIdentifier handoutId) throws UserVisibleException {
		return _dm.provideHandoutData(handoutId);
	}

	/**
	 * Rolls a GM-side copy of the client's dice, logs the roll under the invoking player's name,
	 * and returns that roll's total, so the caller gets the GM's result rather than one it
	 * computed itself.
	 */
	@Override
	public int rollRequested(Dice dice) {
		Dice dmDice = new Dice(dice);
		// Sets the AD flag on the copy from the incoming dice after construction, so the copy
		// rolls with the caller's AD setting.
		dmDice.setAD(dice.isAD());

		ConnectionToClient.ClientKey clientKey = getInvokingClient();
		Dice.RollResult roll = dmDice.roll();
		_dm.addToGameLog(GameLogTokenFactory.buildDice(GameLogTokenFactory.buildPlayer(clientKey), roll, true));
		_dm.playSoundOnGMandPCs((byte) 10);
		return roll.total();
	}

	/**
	 * A request is honoured only when mobUIN is the creature currently up in initiative and the
	 * requester owns it or its owner is "Publicly Owned"; for example "alice" asking for a
	 * creature owned by "bob" is logged and dropped. The check runs on the Swing thread against
	 * the game state at that moment.
	 */
	@Override
	public void initActionRequested(final String action, final long mobUIN) {
		ConnectionToClient.ClientKey clientKey = this.getInvokingClient();
		// The name is resolved here, before invokeLater, so the Runnable captures it as a final
		// value.
		final String requestingPlayer = DM.resolveUsername(clientKey);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				CreatureInPlay active = (CreatureInPlay) BridgeFromPC.this._dm.accessGameNative().accessCurrentCreature();
				if ((null != active) && (active.getUIN() == mobUIN)) {
					String owner = active.getOwner();
					if ((!"Publicly Owned".equals(owner)) && (!requestingPlayer.equals(owner)))
						BridgeFromPC.lg.warn("Ignoring attempt by " + requestingPlayer + " in initActionRequested to control creature they don't control");
					else
						BridgeFromPC.this._dm.initActionRequested(action, mobUIN);
				} else {
					BridgeFromPC.lg.warn("Ignoring attempt by " + requestingPlayer + " in initActionRequested to control creature not up in init");
				}
			}
		});
	}

	@Override
	public void attackRequested(DeclaredCreatureAttack attack) {
		D20LF.swingSafe(new AttackRequestedLogic(attack), false);
	}

	/**
	 * Callers treat a null result as an unknown creature and log it rather than acting.
	 */
	private CreatureInPlay resolveCreature(long mobUIN) {
		GameModel game = _dm.accessGameNative();
		return (CreatureInPlay) game.accessCreatureByUIN(mobUIN);
	}
	
	@Override
	public void skillRequested(long mobUIN, GenericSkill skill) {
		D20LF.swingSafe(new SkillRequestedLogic(mobUIN, skill), false);
	}

	@Override
	public void savingThrowRequested(long mobUIN, SavingThrow save) {
		D20LF.swingSafe(new SavingThrowRequestedLogic(mobUIN, save), false);
	}

	@Override
	public void abilityRollRequested(long mobUIN, AbilityRoll roll) {
		D20LF.swingSafe(new AbilityRollRequestedLogic(mobUIN, roll), false);
	}
	@Override
	public void touchAttackRequested(long mobUIN, TouchAttack touchAttack) throws TransportException {
		D20LF.swingSafe(new TouchAttackRequestedLogic(mobUIN, touchAttack), false);
	}

	@Override
	public void grappleRequested(long mobUIN) {
		D20LF.swingSafe(new GrappleRequestedLogic(mobUIN), false);
	}

	@Override
	public void spellRequested(SpellBeingCast spell) {
		D20LF.swingSafe(new SpellRequestedLogic(spell), false);
	}

	/**
	 * Returns true as soon as the work is queued; the result says nothing about whether any
	 * creature actually moved.
	 */
	@Override
	public boolean makeMove(final List<MakeMoveRequest> requests) {
		D20LF.swingSafe(new MakeMoveLogic(requests), false);
		return true;
	}
	
    @Override
    public void takeItems(long creatureUIN, Map<Long,Integer> pickedCount) throws TransportException {
        D20LF.swingSafe(new TakeItemsLogic(creatureUIN, pickedCount), false );
    }
    
	@Override
	public ManifestData fetchManifest(String category, String manifestChkSum, String credentialChkSum, String ownershipChkSum) throws IOException {
		return _res.fetchManifest(category, manifestChkSum, credentialChkSum, ownershipChkSum);
	}

	@Override
	public List<RESEntity> fetchAllEntitiesForCategory(String category) throws IOException, UnknownEntityException, TransportException {
		// Copies the listing into a fresh ArrayList, so the caller receives its own list rather
		// than the server's listing object.
		return new ArrayList<>(_res.getListing(category));
	}

	/**
	 * Raises the GM approval decision directly on the calling thread, without the Swing deferral
	 * used by most other requests.
	 */
	@Override
	public void dropItems(long uin, List<ItemTemplate> itemsDropped, List<Integer> counts){
		DecisionVC_ApproveItemsDrop dc = new DecisionVC_ApproveItemsDrop(_dm, uin, itemsDropped, counts);
		_dm.demandDecision(dc);
	}
	
	@Override
	public byte[] fetchEntityData(String category, short ID) throws IOException, UnknownEntityException {
		return _res.fetchEntityData(category, ID);
	}

	/**
	 * Besides logging the entry, plays sound 18 on every connected channel and on the GM's own
	 * sound player.
	 */
	@Override
	public void addDialogToGameLog(final GameLogEntry entry) throws TransportException {
		_dm.addToGameLog(entry);
		_dm.accessChannels().playSoundOnAll((byte) 18);
		_dm.accessSound().play((byte) 18);
	}

	/**
	 * Builds campaignRoot/uploads/<username>/<name>, validating each directory on the way; for a
	 * filename of "../maps/x.dat" only "x.dat" survives, so the result is
	 * uploads/<username>/x.dat.
	 */
	private File locateUploadFile(String filename) throws IOException {
		ConnectionToClient.ClientKey clientKey = BridgeFromPC.this.getInvokingClient();
		File root = new File(_dm.accessCampaign().getRoot(), "uploads");
		FileLibrary.validateDirectory(root);
		// Expects the client ID to be a LogonID; any other type would fail this cast with a
		// ClassCastException.
		String pcUsername = ((LogonID) clientKey.getClientID()).getUsername();
		File userRootDir = new File(root, pcUsername);
		FileLibrary.validateDirectory(userRootDir);
		// keep only the last path element so uploads stay inside the user's directory
		return new File(userRootDir, new File(filename).getName());
	}

	/**
	 * Writes the bytes first, then hashes the written file and compares it to the client's MD5; on
	 * a mismatch the IOException reaches the caller and no processing thread is started.
	 */
	@Override
	public void uploadFileToGM(final String subsystem, final String filename, byte[] rawFileData, String fileMD5, boolean encrypted) throws IOException {
		final File destFile = locateUploadFile(filename);

		FileLibrary.writeDataToFile(rawFileData, destFile);
		String destMD5 = FileLibrary.md5File(destFile);

		if (!destMD5.equals(fileMD5)) {
			throw new IOException("MD5 mismatch on GM for file: " + destFile.getAbsolutePath());
		}

		// Processing moves to its own SafeThread, so the remote call returns once the write and
		// checksum have succeeded.
		final ConnectionToClient.ClientKey clientKey = BridgeFromPC.this.getInvokingClient();
		final String playerName = DM.resolveUsername(clientKey);
		SafeThread thread = new SafeThread("FileUploadHandler") {
			protected final void safeRun() {

				lg.info("Received file: " + destFile.getAbsolutePath());

				// Creature uploads: a legacy file is converted to a GlavBall first, and if
				// conversion throws, the original file is read instead. The bytes are then
				// imported with the player's CryptPacket, and the resulting wiring is offered to
				// the GM as a decision.
				if ("d20_ctr".equals(subsystem)) {
					File file = destFile;
					if (Console_AbstractLibrary.isLegacy(destFile))
						try {
							file = Console_AbstractLibrary.convertZipToGlavBall(destFile);
						} catch (Exception e) {
							lg.warn("Failed to convert legacy Creature", e);
						}
					
					try {
						byte[] data = FileLibrary.getBytesFromSmallFile(file);
						GlavBall glavball = new GlavBall(data);
						
						RESServer res = _dm.accessRES();
						CryptPacket packet = res.findCryptPacket(DM.resolveUsername(clientKey));
						ResWiring wiring = res.importCategoryEntities(glavball, packet, false);
						_dm.demandDecision(new DecisionVC_AcceptUploadedCreature(_dm, wiring, glavball, clientKey));
					} catch (IOException ioe) {
						lg.warn("Failed to accept creature", ioe);
					} catch(XMLException xmle) {
						// An XMLException is treated as an out-of-date creature and reported to
						// the GM as a system message as well as being logged.
						_dm.displaySystemMessage("Failed to accept out of date creature.");
						lg.warn("Failed to accept creature", xmle);
					}
				} else if ("markers".equals(subsystem)) {
					if (_dm.accessBinder_MapMarkers().checkFileNameExists(filename)) {
						// duplicate file names are not handled yet
					}
					
					// The marker decision is built from the in-memory rawFileData and the original
					// filename, not from the file just written to disk.
					try {
						final DecisionVC_AcceptUploadedMarker approve = new DecisionVC_AcceptUploadedMarker(_dm.accessBinder_MapMarkers(), rawFileData, filename, playerName);
						_dm.demandDecision(approve);
					} catch (IOException e) {
						BridgeFromPC.lg.warn("Failed to accept marker", e);
					} catch(XMLException e) {
						
					}
				}
				else if("status".equals(subsystem)) {
					// Status uploads reuse the same marker approval decision and marker binder as
					// the "markers" branch.
					try {
						final DecisionVC_AcceptUploadedMarker approve = new DecisionVC_AcceptUploadedMarker(_dm.accessBinder_MapMarkers(), rawFileData, filename, playerName);
						_dm.demandDecision(approve);
					}
					catch(IOException e) { 
						BridgeFromPC.lg.warn("Failed to accept status", e); 
					}
					catch(XMLException e) {}
				}
				else {
					// An unknown subsystem is only logged; the file written earlier stays in the
					// upload directory.
					BridgeFromPC.lg.error("Unknown upload subsystem: " + subsystem);
				}
			}
		};

		thread.start();
	}

	/**
	 * A template is accepted only when the GM currently has a map open whose UIN equals mapUIN;
	 * otherwise the request is logged and ignored.
	 */
	@Override
	public void createTemplate(MapTemplate template, long mapUIN) {
		DMMapModel map = (DMMapModel) _dm.accessMapView().accessMap();
		if ((null != map) && (map.getUIN().longValue() == mapUIN)) {
			ConnectionToClient.ClientKey clientKey = this.getInvokingClient();
			_dm.demandDecision(new DecisionVC_ApproveTemplate(_dm, template, map, DM.resolveUsername(clientKey)));
		} else {
			lg.warn("Ignoring invalid attempt to add template to map");
		}
	}

	/**
	 * Prepares a player-declared attack for the GM. It initializes and verifies the target against
	 * this DM, and any UserVisibleException drops the attack. It then swaps in the GM's own
	 * instance of the attacker, looked up by UIN, marks the attack as coming from a player and
	 * hands it to the DM.
	 */
	private class AttackRequestedLogic extends SafeRunnable {
		private final DeclaredCreatureAttack _attack;

		private AttackRequestedLogic(DeclaredCreatureAttack attack) {
			super(AttackRequestedLogic.class.getName());
			this._attack = attack;
		}

		@Override
		protected void safeRun() {
			Target_Abstract target = this._attack.getTarget();
			// Initialization runs before verify so the target is set up against this DM before it
			// is checked.
			target.initializeTransient(_dm);
			try {
				target.verify(_dm);
			} catch (UserVisibleException uve) {
				lg.warn("Ignoring attack: " + uve.getMessage());
				return;
			}
			long attackerUIN = this._attack.getAttacker().getUIN();
			AbstractCreatureInPlay attacker = (AbstractCreatureInPlay) _dm.accessGame().accessCreatureByUIN(attackerUIN);
			if (null == attacker) {
				lg.warn("Ignoring attack: attacker " + attackerUIN + " does not exist");
				return;
			}
			// Replaces the attacker object sent by the client with the GM-side creature, so later
			// processing works on the game's own instance.
			this._attack.setAttacker(attacker);

			this._attack.markPlayer();
			_dm.recognizeAttack(this._attack);
		}
	}

	/**
	 * Resolves the creature on the Swing thread and passes the save to the DM; an unknown UIN is
	 * logged as an error and the request dropped.
	 */
	private class SavingThrowRequestedLogic extends SafeRunnable {
		private final long _mobUIN;
		private final SavingThrow _save;

		private SavingThrowRequestedLogic(long _mobUIN, SavingThrow save) {
			super(SavingThrowRequestedLogic.class.getName());
			this._mobUIN = _mobUIN;
			this._save = save;
		}

		@Override
		protected void safeRun() {
			CreatureInPlay mob = resolveCreature(this._mobUIN);
			if (mob != null)
				_dm.recognizeSave(mob, this._save, true);
			else
				lg.error("savingThrowRequested(): Creature does not exist for id: " + this._mobUIN);
		}
	}

	/**
	 * Same resolve-or-log pattern as saving throws, handing the ability roll to the DM.
	 */
	private class AbilityRollRequestedLogic extends SafeRunnable {
		private final long _mobUIN;
		private final AbilityRoll _roll;

		private AbilityRollRequestedLogic(long _mobUIN, AbilityRoll roll) {
			super(AbilityRollRequestedLogic.class.getName());
			this._mobUIN = _mobUIN;
			this._roll = roll;
		}

		@Override
		protected void safeRun() {
			CreatureInPlay mob = resolveCreature(this._mobUIN);
			if (mob != null)
				_dm.recognizeAbilityRoll(mob, this._roll, true);
			else
				lg.error("abilityRollRequested(): Creature does not exist for id: " + this._mobUIN);
		}
	}
	
	/**
	 * Same resolve-or-log pattern, handing the touch attack to the DM.
	 */
	private class TouchAttackRequestedLogic extends SafeRunnable {
		private final long _mobUIN;
		private final TouchAttack _touchAttack;

		private TouchAttackRequestedLogic(long _mobUIN, TouchAttack touchAttack) {
			super(TouchAttackRequestedLogic.class.getName());
			this._mobUIN = _mobUIN;
			this._touchAttack = touchAttack;
		}

		@Override
		protected void safeRun() {
			CreatureInPlay mob = (CreatureInPlay) resolveCreature(this._mobUIN);
			if (mob != null)
				_dm.recognizeTouchAttack(mob, this._touchAttack, true);
			else
				lg.error("touchAttackRequested(): Creature does not exist for id: " + this._mobUIN);
		}
	}

	/**
	 * Unlike the other roll requests, the skill is written straight to the game log as a skill
	 * token and a sound is played, with no DM recognize call.
	 */
	private class SkillRequestedLogic extends SafeRunnable {
		private final long _mobUIN;
		private final GenericSkill _skill;

		private SkillRequestedLogic(long _mobUIN, GenericSkill skill) {
			super(SkillRequestedLogic.class.getName());
			this._mobUIN = _mobUIN;
			this._skill = skill;
		}

		@Override
		protected void safeRun() {
			CreatureInPlay mob = resolveCreature(this._mobUIN);
			if (mob != null) {
				GameLogEntry entry = GameLogTokenFactory.buildSkill(mob, this._skill, true);
				_dm.addToGameLog(entry);
				_dm.playSoundOnGMandPCs((byte)10);
			} else {
				lg.error("skillRequested(): Creature does not exist for id: " + this._mobUIN);
			}
		}
	}

	
	/**
	 * Resolves the creature and asks the DM to recognize a grapple; unknown UINs are logged.
	 */
	private class GrappleRequestedLogic extends SafeRunnable {
		private final long _mobUIN;

		private GrappleRequestedLogic(long _mobUIN) {
			super(GrappleRequestedLogic.class.getName());
			this._mobUIN = _mobUIN;
		}

		@Override
		protected void safeRun() {
			CreatureInPlay mob = resolveCreature(this._mobUIN);
			if (mob != null)
				_dm.recognizeGrapple(mob, true);
			else
				lg.error("grappleRequested(): Creature does not exist for id: " + this._mobUIN);
		}
	}

	/**
	 * Turns the cast into a GM decision built by DecisionVC_UseSpecialAbility.buildSpellCast, so
	 * the spell takes effect only through that decision.
	 */
	private class SpellRequestedLogic extends SafeRunnable {
		private final SpellBeingCast _spell;

		private SpellRequestedLogic(SpellBeingCast spell) {
			super(SpellRequestedLogic.class.getName());
			this._spell = spell;
		}

		@Override
		protected void safeRun() {
			_dm.demandDecision(DecisionVC_UseSpecialAbility.buildSpellCast(_dm, this._spell));
		}
	}

	/**
	 * Applies a batch of player moves on the Swing thread. A null batch instead cancels any
	 * pending movement of the creature currently up.
	 */
	private class MakeMoveLogic extends SafeRunnable {
		private final List<MakeMoveRequest> _requests;

		private MakeMoveLogic(List<MakeMoveRequest> requests) {
			super(MakeMoveLogic.class.getName());
			this._requests = requests;
		}

		@Override
		protected void safeRun() {

		    if ( this._requests == null ) {
                CreatureInPlay current = ( CreatureInPlay ) _dm.accessGame().accessCurrentCreature();
                if ( current != null && current.getMovement() != null ){
                    MapInstrument_Default_DM.cancelMove( _dm, current );
                }
		        
		    } else {
    			// Collects the UINs of creatures that actually moved; this set is passed to
    			// broadcastGameAndMap after the loop.
    			Set<Long> creaturesThatJustMoved = new HashSet<>();
    			boolean didMovementOccur = false;
    			boolean inInit = _dm.accessGame().isInInit();
    			GameModel game = _dm.accessGameNative();
    
    			DMMapModel currentMap = game.getMapMemory().accessCurrentMap();
    
    			MapInstrument_FogOfWar fowInstrument = _dm.peekFowInstrument();
    			boolean prompt = false;
    
    			for (MakeMoveRequest request : this._requests) {
    				CreatureInPlay creature = (CreatureInPlay) game.accessCreatureByUIN(request.getUIN());
    				if (creature != null) {
    					Point destination = request.getDestination();
    					// Each move sets the location first and then attaches the movement model
    					// to the creature. If the creature is on the map being shown, it is also
    					// brought to the front.
    					creature.setLocation(destination);
    					
    					game.getMapMemory();
    					MapObjectMovementModel movement = request.getMovement();
    					movement.assignMOB(creature);
    					if (((null != currentMap) && (currentMap.getUIN().equals(creature.getMapUIN()))))
    						currentMap.creatureToFront(creature);
    
    					// The logged distance depends on the DM's setting for counting diagonals
    					// as extra, so the same path can log different distances.
    					int distance = movement.resolveDistance(_dm.accessCountDiagonalAsExtra());
    					_dm.addToGameLog(GameLogTokenFactory.buildMovement(_dm, creature, distance));
    					
    					// In initiative the movement model stays on the creature; outside
    					// initiative it is cleared, so nothing is left pending.
    					if (inInit)
    						creature.setMovement(movement);
    					else {
    						creature.setMovement(null);
    					}
    					
    					didMovementOccur = true;
    
    					creaturesThatJustMoved.add(creature.peekUIN());
    
    					// The |= keeps prompt true once any creature triggers the fog-of-war
    					// monitor, so prompt() runs at most once per batch, after the loop.
    					prompt |= fowInstrument.activityMonitor.consider(creature, currentMap);
    				} else {
    					// Requests for unknown UINs are logged and skipped; the rest of the batch
    					// still applies.
    					lg.error("Illegal PC access to unknown creature: " + request.getUIN());
    				}
    			}
    
    			if (didMovementOccur) {
    				_dm.playSoundOnGMandPCs((byte) 30);
    			}
    
    			if (prompt) {
    				fowInstrument.activityMonitor.prompt();
    			}
    
    			// Shadows, the instrument bar and the floor are refreshed once per batch rather
    			// than once per creature, then the game and map are broadcast.
    			GenericMapView mapView = _dm.accessMapView();
    			mapView.computeShadows();
    			mapView.refreshInstrumentDropBar();
    			mapView.repaintFloor();
    
    			_dm.broadcastGameAndMap(creaturesThatJustMoved);
		    }
		}
	}
	
    /**
     * Declares items a creature takes. Nothing happens when the creature is unknown, when it is
     * not on the map the GM is showing, or when the picked map is null or empty.
     */
    private class TakeItemsLogic extends SafeRunnable {
		private final long _creatureUIN;
		private final Map<Long,Integer> _picked;
		
		private TakeItemsLogic( long creatureUIN, Map picked ) {
			super( TakeItemsLogic.class.getName() );
			_creatureUIN=creatureUIN;
			_picked=picked;
		}

		@Override
		protected void safeRun() {
            final CreatureInPlay creature = ( CreatureInPlay ) _dm.accessGameNative().accessCreatureByUIN(_creatureUIN);
            if ( creature == null ) return;
            
			//dont allow pick up if they are not on same map as your party
			final DMMapModel map=(DMMapModel)_dm.accessMapView().accessMap();
			if(!map.getUIN().equals(creature.getMapUIN())||_picked==null||_picked.isEmpty())
				return;

			_dm.declareItemForCreatureToTake(creature, _picked);
		}
	}

    /**
     * Builds the special-ability decision from the in-progress data and raises it on the calling
     * thread.
     */
    @Override
    public void useSpecialAbility(SpecialAbilityInProgress inProgress) {
        DecisionVC_UseSpecialAbility vc = new DecisionVC_UseSpecialAbility( _dm, inProgress );
        _dm.demandDecision( vc );
	}
    
    @Override
	public void useFeatureBehavior(FeatureBehaviorInProgress inProgress) throws TransportException
	{		
		// Hands the feature behaviour to the manager as a decision; the true flag is passed as
		// given.
		_dm.accessFeatureBehaviorManager().demandApplyFeatureDecision(inProgress, true);
	}
	
    /**
     * Accepts the change if the player owns the incoming marker or, failing that, the key. For
     * example, a null marker with a key owned by the player is allowed. The change runs on the
     * Swing thread, and a UserVisibleException is shown to the GM as a system message.
     */
    @Override
    public void modifyMapMarker(final MapMarker.MarkerKey key, final MapMarker marker ) {
        final ConnectionToClient.ClientKey clientKey = this.getInvokingClient();
        final String playerName = DM.resolveUsername(clientKey);
        
        boolean ownedBy = false;
        if(marker!=null&&marker.ownedBy(playerName))
            ownedBy=true;
        else
        if(key!=null&&key.ownedBy(playerName))
            ownedBy=true; 
        
        if(ownedBy)
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        _dm.modifyMapMarker(key, marker);
                        _dm.displaySystemMessage(playerName+" has modified a marker.");
                    }
                    catch(UserVisibleException uve) {
                        _dm.displaySystemMessage(uve.getMessage());
                    }
                }
            });
        else
            _dm.displaySystemMessage("Ignoring attempt by Player " + playerName + " to control marker.");
	}

	@Override
	public void submitPlayerToPlayerTell(String input) throws UserVisibleException, TransportException {		
		// Tells are parsed and delivered by EnhancedChatHelper using this DM.
		EnhancedChatHelper.sendTell(input, _dm);
	}
	
	/**
	 * Broadcast messages go through EnhancedChatHelper to all players.
	 */
	public void submitPlayerBroadcastMessage(String input) throws UserVisibleException, TransportException {
		EnhancedChatHelper.sendPlayerMessageToAll(input, _dm);
	}

	/**
	 * Each call builds a new CampaignDefinition from the campaign's identifier as encoded for this
	 * DM.
	 */
	@Override
	public CampaignDefinition accessCampaign() {
		String campaignID = _dm.accessCampaignConcrete().encodeIdentifier(_dm);
		CampaignDefinition def = new CampaignDefinition(campaignID);
		return def;
	}
	
	/**
	 * Adds delta to each creature's current facing; unknown UINs are skipped, and the view is
	 * refreshed and broadcast even when none were found.
	 */
	@Override
	public void rotateCreatures(final List<Long> creatureUINs, int delta) throws TransportException {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (Long UIN : creatureUINs) {
					CreatureInPlay creature = resolveCreature(UIN);
					
					if (null != creature) {
						creature.getTemplate().rotate(delta);
					}
				}
				
				_dm.accessMapView().refresh();
				_dm.broadcastGameAndMap();
			}
		});
        
    }

	/**
	 * Sets an absolute facing in degrees rather than the relative change used by rotateCreatures,
	 * with the same refresh and broadcast afterwards.
	 */
	@Override
	public void setCreatureRotation(final List<Long> creatureUINs, int degrees) throws TransportException {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (Long UIN : creatureUINs) {
					CreatureInPlay creature = resolveCreature(UIN);
					
					if (null != creature) {
						creature.getTemplate().setFacing(degrees);
					}
				}
				
				_dm.accessMapView().refresh();
				_dm.broadcastGameAndMap();
			}
		});
	}

	/**
	 * The target creature is looked up when the Runnable runs, so a creature removed after the
	 * request is logged instead of producing a decision.
	 */
	@Override
	public void requestCreatureChange(final CreatureTemplateChange<?> change) throws TransportException {
		ConnectionToClient.ClientKey clientKey = BridgeFromPC.this.getInvokingClient();
		final String playerName = DM.resolveUsername(clientKey);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				long uin = change.getTargetUIN();
				GenericCreatureModel ctr = _dm.accessGameNative().accessCreatureByUIN(uin);
				if (null != ctr) {
					_dm.demandDecision(new DecisionVC_ConfirmCreatureChange(_dm, playerName, change, ctr));
				} else {
					lg.warn("Creature no longer present: " + uin);
				}
			}
		});
	}

	@Override
	public void triggerHyperlink(D20Hyperlink link) throws TransportException {
		// Opens the link on the GM's side first, then shows a system message and forwards the link
		// to the channels along with the invoking client's key.
		link.browseLocal();
		
		final ConnectionToClient.ClientKey clientKey = this.getInvokingClient();
		
		_dm.displaySystemMessage("PC Trigger: " + link.getName() + " (" + link.getUri() + ')');
		_dm.accessChannels().triggerHyperlink(link, clientKey);
	}

	/**
	 * When the autoMerge preference is off, the GM reviews the submitted creature in a decision.
	 * When it is on, the template and applied feature behaviours are copied straight onto the GM's
	 * creature. In that case creatureUIN is recorded in CreatureChangesStorage, population
	 * listeners are notified and the game is broadcast.
	 */
	@Override
	public void submitCreature(final Long creatureUIN, final AbstractCreatureInPlay abstractCreatureInPlay) throws TransportException {	
		final String requestingPlayer = DM.resolveUsername(getInvokingClient());
		
		SwingUtilities.invokeLater(() -> {
			CreatureInPlay creature = (CreatureInPlay) _dm.accessGameNative().accessCreatureByUIN(creatureUIN);
			
			if (null == creature) {
				lg.warn("No Creature found for: " + creatureUIN);
				return;
			}
			
			// The preference is read at run time on the Swing thread, so a change to autoMerge
			// affects the next submission.
			boolean isAutoSync = _dm.accessPreferences().accessBoolean("autoMerge");
			
			if (!isAutoSync) {
				_dm.demandDecision(new DecisionVC_ReviewUpdatedCreature(requestingPlayer, abstractCreatureInPlay, _dm));
			} else {
				CreatureInPlay original = _dm.accessCreatureNative(abstractCreatureInPlay.getUIN());
				original.setTemplate(abstractCreatureInPlay.getTemplate());
				original.setAppliedFeatureBehaviorList(abstractCreatureInPlay.getAppliedFeatureBehaviorList());
				
				CreatureChangesStorage.getInstance().logModification(creatureUIN);
				_dm.accessGameNative().notifyPopulationChanged();;
				_dm.broadcastGame();
			}
		});
	}
}
