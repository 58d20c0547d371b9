/*
 * Lists what a Judge pushes to one Player: handouts, map and game state, single creatures, view
 * focus, sounds, animations, log entries, the participant list, hyperlinks and messages, plus one
 * call that fetches a CryptPacket back. Every call except attachPC can fail with a
 * TransportException.
 */
package com.calsatro.d20.common.transport;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicGameModel;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.map.PublicMapModel;
import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.util.CryptPacket;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Calls the Judge makes on a Player: the Player's bridge runs them, the Judge's stub for the Player
 * sends them.
 */
public interface PCRemote {
	/**
	 * Binds the Player's local PC; unlike the remote calls, it declares no TransportException.
	 */
	void attachPC(PC pc);

	void updateHandouts(ArrayList<HandoutIdentifier> handouts) throws TransportException;

	void updateMap(PublicMapModel map) throws TransportException;

	void updateGame(PublicGameModel game) throws TransportException;

	/**
	 * Sends both models in one call instead of updateGame followed by updateMap.
	 */
	void updateGameAndMap(PublicGameModel game, PublicMapModel map) throws TransportException;

	void updateCreature(PublicCreatureInPlay creature) throws TransportException;

	void refocusMap(Point focus, int zoomLevel) throws TransportException;

	void playSound(byte soundID) throws TransportException;

	void playMapAnimation(MapAnimation_Abstract animation, int duration) throws TransportException;

	void sendGameLogEntry(GameLogEntry entry) throws TransportException;

	void sendParticipants(D20ParticipantMover mover) throws TransportException;

	void triggerHyperlink(D20Hyperlink link) throws TransportException;

	void discreteMessage(String message) throws TransportException;

	/**
	 * The only call that returns a value to the Judge.
	 */
	CryptPacket fetchCryptPacket() throws TransportException;
}
