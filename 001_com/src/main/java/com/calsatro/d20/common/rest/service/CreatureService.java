package com.calsatro.d20.common.rest.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.rest.exceptions.CreatureNotFoundException;
import com.calsatro.d20.common.rest.util.CreatureChangesStorage;
import com.calsatro.d20.common.rest.util.JSONConstants;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

import javax.swing.SwingUtilities;

import org.springframework.stereotype.Service;

/**
 * The creatures of the game as the REST routes see them: found by UIN, owned or not by the user,
 * and their changes put into the game (Judge) or sent to the Judge (Player).
 */
@Service
public class CreatureService {

	/**
	 * Stays null until JettyServer hands the app over; every method below needs it.
	 */
	private AbstractApp<?> abstractApp;

	public void setAbstractApp(AbstractApp abstractApp) {
		this.abstractApp = abstractApp;
	}

	/**
	 * Throws rather than returning null when the game has no creature with this UIN.
	 */
	public AbstractCreatureInPlay findInPlayByUIN(Long UIN) throws CreatureNotFoundException {
		AbstractCreatureInPlay ctr = abstractApp.accessCreature(UIN);
		if (null == ctr)
			throw new CreatureNotFoundException("No creature in the game with UIN " + UIN);
		return ctr;
	}

	/**
	 * The Judge owns every creature; a Player the ones he may act for.
	 */
	public boolean checkOwnership(AbstractCreatureInPlay ctr) {
		// A null creature counts as not owned.
		return null != ctr && ctr.isActionable(abstractApp.accessUsername());
	}

	/**
	 * The Judge's creature was changed in place: the views and the Players get it.
	 */
	public void updateDM(AbstractCreatureInPlay ctr) {
		// Only for the Judge's app; in a Player's app this cast throws ClassCastException.
		final DM dm = (DM) abstractApp;
		// The UIN is read now, on the request thread.
		final long UIN = ctr.getUIN();
		// The change log, the views and the broadcast run later on the Swing event thread, after
		// this method has returned.
		SwingUtilities.invokeLater(() -> {
			CreatureChangesStorage.getInstance().logModification(UIN);
			dm.accessGameNative().notifyPopulationChanged();
			dm.broadcastGame();
		});
	}

	/**
	 * Sends the Player's changed creature to the Judge, who reviews it.
	 */
	public void updatePC(Long UIN, AbstractCreatureInPlay ctr) {
		// Only the Player's app has a stub.
		try {
			((PC) abstractApp).accessStub().submitCreature(UIN, ctr);
		} catch (TransportException e) {
			LoggingManager.warn(CreatureService.class, "Failed to submit creature " + UIN, e);
			// The failure is logged, then rethrown unchecked to the caller.
			throw new IllegalStateException("Failed to submit creature " + UIN, e);
		}
	}

	/**
	 * Lists every creature that getAllCreaturesInPlay returns, as {UIN, name}, in that order.
	 */
	public JsonNode getAllVisibleCreaturesNames() {
		ArrayNode creatures = new ObjectMapper().createArrayNode();
		for (AbstractCreatureInPlay ctr : abstractApp.getAllCreaturesInPlay())
			creatures.addObject().put(JSONConstants.UIN, ctr.getUIN()).put(JSONConstants.NAME, ctr.getName());
		return creatures;
	}
}
