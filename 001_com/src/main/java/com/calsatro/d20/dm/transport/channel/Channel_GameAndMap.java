/*
 * Builds player-facing copies of the DM's game state and current map for the one player this
 * channel serves, and pushes them to that client through the box's stub. sendMap, sendGame and
 * sendGameAndMap each clear the per-creature visibility cache, reread the damage-reveal
 * preference, acquire a payload, and then run publicizeMap, publicizeGame or both. Each creature's
 * ownership and visibility are worked out once per send in a CreatureNug, which the initiative
 * lists and the map's creature list then share. publicizeGame also records the public copy of the
 * current creature in _currentPC as includeCreature runs. Transport failures are logged, or shown
 * in a dialog for handouts, and are not rethrown.
 */
package com.calsatro.d20.dm.transport.channel;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.evrenix.jfx.thread.ElapsedTime;
import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicGameModel;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.ShadowRepair;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.init.TopOfTheOrderMarker;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.PublicMapModel;
import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;
import com.calsatro.d20.common.map.scaling.AutoScalingImage;
import com.calsatro.d20.common.map.scaling.AutoScalingImageBundle;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.wall.GenericMapWall;
import com.calsatro.d20.common.rules.AdditionalRules;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.EffectInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.game.ItemInPlay;
import com.calsatro.d20.dm.handout.HandoutMemory;
import com.calsatro.d20.dm.handout.StoredHandoutReference;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.MapAccess;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class Channel_GameAndMap extends AbstractChannel {
	private static final Logger lg = Logger.getLogger(Channel_GameAndMap.class);
	
	private final DM _dm;
	/**
	 * Cache of ownership and visibility keyed by creature UIN, cleared at the start of each full
	 * send so results never carry over from an earlier game state.
	 */
	private final Map<Long, CreatureNug> _nugs;
	/**
	 * Reread from the DM preferences before every send and matched by exact string in
	 * revealDamageExtent.
	 */
	private String _damageRevealMode;
	/**
	 * Set by includeCreature when it meets the DM's current creature; stays null if that creature
	 * is hidden from this player.
	 */
	private PublicCreatureInPlay _currentPC;
	
	private final String _playerUsername;
	/**
	 * The same instance is handed to every payload acquisition made by this channel.
	 */
	private final ShadowRepair _repair;

	public Channel_GameAndMap(DM dm, ChannelBox box) {
		super(box);
		_dm = dm;
		_nugs = new HashMap<>();
		_playerUsername = DM.resolveUsername(box.accessClientKey());
		_repair = new ShadowRepair();
	}

	private void clearNugs() {
		_nugs.clear();
		lg.trace("Cleared nugs");
	}
	
	/**
	 * Only the first call for a UIN uses pcUsername and payload; later calls in the same send
	 * return the cached nug unchanged, whatever arguments they pass.
	 */
	private CreatureNug peekNug(CreatureInPlay ctr, String pcUsername, GameAndMapPayload payload) {
		Long uin = ctr.peekUIN();
		CreatureNug nug = _nugs.get(uin);
		if(null==nug) {
			lg.trace("Creating nug for: " + ctr);
			nug = new CreatureNug(pcUsername, ctr, payload);
			_nugs.put(uin, nug);
		}else
			lg.trace("Reusing nug for: "+ctr);
		return nug;
	}
	
	private void updateDamageRevealMode() {
		_damageRevealMode = _dm.accessPreferences().accessDamageReveal();
	}
	/* GAME AND MAP */
	
	public void sendHandouts( ArrayList<StoredHandoutReference> references) {
		// Only handouts shared with this player are listed, and the list is sent even when it is
		// empty; a failure shows an error dialog, unlike the other sends, which only log.
		try {
			ArrayList<HandoutIdentifier> idList = new ArrayList<>();
			HandoutMemory memory = _dm.accessHandoutMemory();
			for(StoredHandoutReference reference : references)
				if(memory.isSharedWith(reference.accessID(), _playerUsername))
					idList.add(new HandoutIdentifier(reference));
			
			_box.accessStub().updateHandouts(idList);
		} catch (TransportException te) {
			D20LF.Dlg.showError(_dm.accessAppBlockerView(), "Failed to send handouts to clients", te);
		}
	}
	
	public void sendMap(Long mapUIN, List<DMMapModel> maps) {
		lg.debug("sendMap: " + _playerUsername);
		// Clearing first forces visibility to be recomputed against the map being sent.
		clearNugs();
		updateDamageRevealMode();
		
		try {
			GameAndMapPayload payload = GameAndMapPayload.acquire(mapUIN, maps, _playerUsername, _repair);
			PublicMapModel mapPC = publicizeMap(payload);
			_box.accessStub().updateMap(mapPC);
		} catch (TransportException te) {
			LoggingManager.severe(Channel_GameAndMap.class, "tripped sending map", te);
		}
	}
	
	private PublicMapModel publicizeMap(GameAndMapPayload payload) {
		ElapsedTime elapsed = new ElapsedTime();
		
		DMMapModel mapDM = payload.peekMap();
		// With no map in the payload, null is returned and passed to updateMap as it is.
		if (mapDM==null)
			return null;
		
		short[][] pcFloor = mapDM.peekFloor();
		
		ArrayList<GenericMapWall> dmWalls = mapDM.getWalls();
		// Copies the list, not the walls, so the public model holds its own list of the same wall
		// objects.
		ArrayList<GenericMapWall> pcWalls = new ArrayList<>(dmWalls);
			
		// Also fills the nug cache for every creature on the map.
		List<Long> ctrUINs = resolveCreatureUINsVisibleOnMap(_playerUsername, payload);
		
		mapDM.getFOWPolygons();
		
		LinkedList<Light> pcLights = resolveLightsVisible(mapDM, _playerUsername);
		
		PublicMapModel map = new PublicMapModel(
				mapDM.getName(), 
				mapDM.getUIN(),
				pcFloor,
				
				mapDM.peekFloor0(),
				mapDM.getFOWPolygons(),
				pcLights,
				
				mapDM.peekEasyFOW(),
				mapDM.isHideNegativeSpace(),
				pcWalls,
				screenItems(payload),
				screenASIs(mapDM),
				screenTemplates(mapDM),
				screenMarkers(mapDM),
				mapDM.getGridColor(),
				mapDM.getCanvasColor(),
				mapDM.getMaskColor(),
				ctrUINs);
		
		lg.debug(elapsed.formatElapsedMessage("publicizeMap in: "));
		
		return map;
	}

	/**
	 * Lights with isVisible false are never sent. Enabled visible lights are always sent. Disabled
	 * visible lights are sent only when a creature owned by this player, or public, carries them.
	 */
	private LinkedList<Light> resolveLightsVisible(DMMapModel mapDM, String pcUsername) {
		LinkedList<Light> lights = new LinkedList<>();
		
		// Keyed by identity, not equals, so a light counts as owned only if the very object sits
		// in a creature's light list; if two creatures hold it, the later one wins.
		Map<Light, CreatureInPlay> ownedLights = new IdentityHashMap<>();
		for(AbstractCreatureInPlay creature : mapDM.getCreatures())
			for(Light light : creature.getLights()) {
				lg.trace("Light: "+light+" owned by: "+creature);
				ownedLights.put(light, (CreatureInPlay)creature);
			}
		
		for(Light light : mapDM.getLights()) {
			if(!light.isVisible())
				continue;
			if(light.isEnabled())
				lights.add(light);
			else {
				CreatureInPlay ctr = ownedLights.get(light);
				if(null!=ctr && ctr.isOwnedByOrPublic(pcUsername))
					lights.add(light);
			}
		}
		
		return lights;
	}

	/**
	 * Keeps the map's creature order and keeps only creatures the player owns or can see.
	 */
	private List<Long> resolveCreatureUINsVisibleOnMap(String pcUsername, GameAndMapPayload payload) {
		List<AbstractCreatureInPlay> ctrs = payload.peekMap().getCreatures();
		ArrayList<Long> uins = new ArrayList<>(ctrs.size());
		
		for (AbstractCreatureInPlay mob_ : ctrs) {
			// Every creature on the DM map must be a CreatureInPlay, or this cast throws.
			CreatureInPlay mob = (CreatureInPlay)mob_;
			CreatureNug info = peekNug(mob, pcUsername, payload);
			if(info.isPublic())
				uins.add(mob.getUIN());
		}
		
		return uins;
	}

	private AutoScalingImageBundle screenASIs(DMMapModel mapDM) {
		AutoScalingImageBundle dmASIs = mapDM.accessBundle_AutoScalingImage();
		AutoScalingImageBundle visibleASIs = new AutoScalingImageBundle();
		// Visible images are cloned into a fresh bundle, so the player bundle does not hold the
		// DM's image instances.
		for(AutoScalingImage asi : dmASIs.accessBundle())
			if(asi.determineIfItemIsVisible())
				visibleASIs.addASI((AutoScalingImage)asi.clone());
		
		return visibleASIs;
	}

	private ArrayList<PublicItemInPlay> screenItems(GameAndMapPayload payload) {
		ArrayList<ItemInPlay> dmItems = payload.peekMap().getItems();
		ArrayList<PublicItemInPlay> pcItems = new ArrayList<>();

		MapAccess mapAccess = payload.peekMapAccess();
		for (ItemInPlay item : dmItems) {
			// Visibility depends on the DM and the payload's map access; only visible items are
			// converted with makePublic.
			if (item.determineIfItemIsVisible(_dm, mapAccess))
				pcItems.add(item.makePublic());
		}
		
		return pcItems;
	}

	private ArrayList<MapTemplate> screenTemplates(DMMapModel mapDM) {
		ArrayList<MapTemplate> pcTemplates = new ArrayList<>();

		// Visible templates are added as the same objects, not copies.
		for (MapTemplate template : mapDM.getTemplates())
			if(template.isVisible())
				pcTemplates.add(template);

		
		return pcTemplates;
	}
	
	private ArrayList<MapMarker> screenMarkers(DMMapModel mapDM) {
		ArrayList<MapMarker> pcMarkers = new ArrayList<>();
		
		// Resolves the username from the client key again, the same call the constructor makes.
		String playerName_fromClient = DM.resolveUsername(_box.accessClientKey());
		for(MapMarker marker : mapDM.accessMarkers())
			if(marker.isVisibleTo(playerName_fromClient))
				pcMarkers.add(marker);
		
		//Ordering, so the players top markers are the ones they own
		class OwnerComparator implements Comparator<MapMarker> {
			@Override
			public int compare(MapMarker o1, MapMarker o2) {
				boolean own1 = o1.ownedBy(playerName_fromClient);
				boolean own2 = o2.ownedBy(playerName_fromClient);
				if(own1 && !own2)
					return -1;
				if(!own1 && own2)
					return 1;
				return 0;
			}
		}
		
		Collections.sort(pcMarkers, new OwnerComparator());
		
		return pcMarkers;
	}
	
	/**
	 * Snapshot of ownership and visibility taken when the nug is created; isPublic is true if
	 * either one holds.
	 */
	private class CreatureNug {
		private final boolean isVisible;
		private final boolean isOwned;
		
		private CreatureNug(String pcUsername, CreatureInPlay mob, GameAndMapPayload payload) {
			isOwned = mob.isOwnedByOrPublic(pcUsername);
			isVisible = mob.determineIfCreatureIsVisible(_dm, payload.peekMapAccess());
		}
		
		private boolean isPublic() {
			return isOwned || isVisible;
		}
	}
	
	/**
	 * Catches any Exception, including the IllegalStateException publicizeGame throws for an
	 * unknown active or passive type, so one bad entry cancels the whole update.
	 */
	public void sendGame(GameModel gameDM, Long mapUIN, List<DMMapModel> openMaps  , Set<Long> creaturesThatJustMoved) {
		lg.debug("sendGame: " + _playerUsername);
		clearNugs();
		updateDamageRevealMode();
		
		try {
			GameAndMapPayload payload = GameAndMapPayload.acquire(gameDM, mapUIN, openMaps, _playerUsername, _repair);
			PublicGameModel game = publicizeGame(payload, creaturesThatJustMoved);
			_box.accessStub().updateGame(game);
		} catch (Exception e) {
			LoggingManager.severe(Channel_GameAndMap.class, "tripped sending game", e);
		}
	}
	
	private PublicGameModel publicizeGame(GameAndMapPayload payload, Set<Long> creaturesThatJustMoved) {
		ElapsedTime elapsed = new ElapsedTime();
		
		GameModel gameDM = payload.peekGame();
		DMMapModel mapDM = payload.peekMap();
		
		CreatureInPlay currentDM = (CreatureInPlay) gameDM.accessCurrentCreature();
		// Reset before the loops, because includeCreature sets it only on an identity match with
		// the current creature.
		_currentPC = null;
		
		ArrayList<Object> actives = new ArrayList<>();
		// Creatures appear only if public to this player, effects and applied features are left
		// out of the player's initiative, top-of-order markers pass through unchanged, and any
		// other type aborts the send.
		for( Object anActive: gameDM.getActives()){
			if(anActive instanceof CreatureInPlay){
				CreatureInPlay mob = (CreatureInPlay)anActive;
				CreatureNug info = peekNug(mob, _playerUsername, payload);
				if(info.isPublic())
					actives.add( includeCreature(currentDM, _playerUsername, mob, info));
			}else if (anActive instanceof EffectInPlay){
				//Effect not show in init to PC
				LoggingManager.debug(Channel_GameAndMap.class, "Effect not show in init to PC");
			}else if(anActive instanceof AppliedFeatureBehavior){
				//Feature not show in init to PC
				LoggingManager.debug(Channel_GameAndMap.class, "Effect not show in init to PC");
			}else if(anActive instanceof TopOfTheOrderMarker){
				actives.add(anActive);
			}else
				throw new IllegalStateException("Unrecognized active object: "+anActive.getClass().getName());
		}
		
		ArrayList<PublicCreatureInPlay> passives = new ArrayList<>();
		// Passives may only be creatures; anything else throws.
		for(Object aPassive : gameDM.getPassives())
			if(aPassive instanceof CreatureInPlay){
				CreatureInPlay mob = (CreatureInPlay)aPassive;
				CreatureNug info = peekNug(mob, _playerUsername, payload);
				if(info.isPublic())
					passives.add(includeCreature(currentDM, _playerUsername, mob, info));
			}else
				throw new IllegalStateException("Unrecognized passive object: "+aPassive.getClass().getName());
		
		GenericMapView<?> mapView = _dm.accessMapView();
		// The focus comes from the DM's own map view and is null when that view has no map.
		Point focus = mapView.hasMap() ? mapView.accessState().getFocus() : null;
		
		List<Long> naturalCreatureOrder;
		if(null!=mapDM)
			naturalCreatureOrder = resolveCreatureUINsVisibleOnMap(_playerUsername, payload);
		else
			naturalCreatureOrder = null;
		
		// An empty set becomes null, and a non-empty one is copied so the public model does not
		// hold the caller's set.
		if(null!=creaturesThatJustMoved) {
			if(creaturesThatJustMoved.isEmpty())
				creaturesThatJustMoved = null;
			else
				creaturesThatJustMoved = new HashSet<>(creaturesThatJustMoved);
		}
		
		String[] customDefense = _dm.accessCustomDefense();
		// Deep-cloned through serialization, so the sent rules share no objects with the DM's
		// copy.
		AdditionalRules additionalRules = (AdditionalRules)ObjectLibrary.deepCloneUsingSerialization(_dm.getAdditionalRules());
		
		PublicGameModel game = new PublicGameModel(
				gameDM.isInInit(), 
				actives, 
				passives, 
				_currentPC,
				focus, 
				gameDM.accessCurrentRound(), 
				_dm.accessTime().formatTime(),
				customDefense,
				_dm.accessUnits(),
				_dm.accessCountDiagonalAsExtra(),
				_dm.accessParticipants().move(),
				_dm.isRotatePic(),
				_dm.isRotateArrow(),
				_dm.isRotateInverted(),
				naturalCreatureOrder, 
				additionalRules,
				creaturesThatJustMoved,
				_dm.accessGame().accessFeatureLibraryCommonData(),
				_dm.accessGameSystem()
				);
		
		lg.debug(elapsed.formatElapsedMessage("publicizeGame in: "));
		
		return game;
	}

	/**
	 * The reveal decision is made per creature; visibility is set again on the public copy after
	 * makePublic.
	 */
	private PublicCreatureInPlay includeCreature(CreatureInPlay currentDM, String pcUsername, CreatureInPlay mob, CreatureNug info) {
		boolean revealDamageExtent = revealDamageExtent(pcUsername, mob);
		PublicCreatureInPlay pmob = mob.makePublic(info.isOwned, info.isVisible, revealDamageExtent);
		pmob.setVisible(info.isVisible);
		
		if(currentDM == mob)
			_currentPC = pmob;
		
		return pmob;
	}
	
	public void sendGameAndMap(GameModel gameDM, Long mapUIN, List<DMMapModel> openMaps, Set<Long> creaturesThatJustMoved) {
		lg.debug("sendGameAndMap: " + _playerUsername);
		clearNugs();
		updateDamageRevealMode();
		
		try {
			// Game and map are built from one payload and one nug cache, so the initiative lists
			// and the map's creature list are computed from the same visibility data.
			GameAndMapPayload payload = GameAndMapPayload.acquire(gameDM, mapUIN, openMaps, _playerUsername, _repair);
			
			PublicGameModel gamePC = publicizeGame(payload, creaturesThatJustMoved);
			
			PublicMapModel mapPC = publicizeMap(payload);
			_box.accessStub().updateGameAndMap(gamePC, mapPC);
		} catch (Exception e) {
			LoggingManager.severe(Channel_GameAndMap.class, "tripped sending game", e);
		}
	}
	
	/**
	 * Only negative HP counts; a creature at exactly 0 HP is not dead or dying here.
	 */
	private static boolean isDeadOrDying(CreatureInPlay mob) {
		return mob.getTemplate().getHP()<0;
	}
	
	/**
	 * Unrecognized modes, and "Team + dead or dying" for a creature that is not dying, fall
	 * through to the team check below. For example, under "Player owned + dead or dying" an
	 * unowned creature at -3 HP returns true.
	 */
	private boolean revealDamageExtent(String pcUsername, CreatureInPlay mob) {
		if("All".equals(_damageRevealMode))
			return true;
		else if("None".equals(_damageRevealMode) || "GM only".equals(_damageRevealMode))
			return false;
		else if("Player owned".equals(_damageRevealMode))
			return mob.isOwnedByOrPublic(pcUsername);
		else if("Team + dead or dying".equals(_damageRevealMode) && isDeadOrDying(mob))
			return true;
		else if("Player owned + dead or dying".equals(_damageRevealMode)) {
			if(mob.isOwnedByOrPublic(pcUsername))
				return true;
			else if(isDeadOrDying(mob))
				return true;
			return false;
		}
		
		// For both of the team options, reveal if the creature is on the same team as one the player owns
		byte team = mob.getTemplate().getTeam();
		for(AbstractCreatureInPlay ctr : _dm.accessGameNative().getAllCreatures())
			if(team == ctr.getTemplate().getTeam())
				if(ctr.isOwnedByOrPublic(pcUsername))
					return true;
		
		return false;
	}
	
	/**
	 * Sent on its own without the nug cache, and always marked visible; ownership and damage
	 * reveal are computed fresh for this player.
	 */
	public void sendCreature(CreatureInPlay creatureDM) {
		updateDamageRevealMode();
		try {
			boolean isOwned = creatureDM.isOwnedByOrPublic(_playerUsername);
			_box.accessStub().updateCreature(creatureDM.makePublic(isOwned, true, revealDamageExtent(_playerUsername, creatureDM)));
		} catch (Exception e) {
			LoggingManager.severe(Channel_GameAndMap.class, "tripped sending creature", e);
		}
	}

	/* MAP ONLY */
	public void refocusMap(Point focus, int zoomLevel) {
		// Forwards the focus point and zoom level to the client as given; failures are only
		// logged.
		try {
			_box.accessStub().refocusMap(focus, zoomLevel);
		} catch (TransportException te) {
			LoggingManager.severe(Channel_GameAndMap.class, "tripped refocusing map", te);
		}
	}
	
	public void playMapAnimation(MapAnimation_Abstract animation, int duration) {
		// Passes the animation and its duration straight to the client; a transport failure is
		// logged and not rethrown.
		try {
			_box.accessStub().playMapAnimation(animation, duration);
		} catch (TransportException te) {
			LoggingManager.severe(Channel_GameAndMap.class, "tripped playing map animation", te);
		}
	}
}
