/*
 * Takes the "text" property of a JSON record and adds it to the game log, either as a creature's
 * entry or as a system message. The entry is handed to the app on the Swing event thread. Both
 * public methods check the record through readText before anything is queued, so a bad record
 * throws IncorrectJSONException and adds nothing to the log.
 */
package com.calsatro.d20.common.rest.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.rest.exceptions.IncorrectJSONException;
import com.calsatro.d20.common.rest.util.JSONConstants;

import javax.swing.SwingUtilities;

import org.springframework.stereotype.Service;

/**
 * Adds the "text" of a JSON record to the game log, as said by a creature or as a system message.
 */
@Service
public class GameLogService {

	private AbstractApp abstractApp;

	public void setAbstractApp(AbstractApp abstractApp) {
		this.abstractApp = abstractApp;
	}

	public void addToGamelog(JsonNode root, AbstractCreatureInPlay ctr) throws IncorrectJSONException {
		add(GameLogTokenFactory.buildCtr(ctr, " " + readText(root)));
	}

	public void addToGamelog(JsonNode root) throws IncorrectJSONException {
		add(GameLogTokenFactory.buildSystemMessage(readText(root)));
	}

	private static String readText(JsonNode root) throws IncorrectJSONException {
		// A null root, a missing property and a non-string value such as a number all fail the
		// same way. An empty string passes.
		JsonNode text = null == root ? null : root.get(JSONConstants.TEXT);
		if (null == text || !text.isTextual())
			throw new IncorrectJSONException("A game log record needs its \"" + JSONConstants.TEXT + "\"");
		return text.asText();
	}

	private void add(GameLogEntry entry) {
		// Queued instead of run here because the REST calls arrive on Jetty's threads. The entry
		// is added later on the event thread, in order with the other queued events.
		SwingUtilities.invokeLater(() -> abstractApp.addToGameLog(entry));
	}
}
