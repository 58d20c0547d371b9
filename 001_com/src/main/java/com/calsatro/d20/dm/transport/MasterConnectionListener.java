package com.calsatro.d20.dm.transport;

import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.dm.DM;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.server.ConnectionListener;
import com.calsatro.transport.server.ConnectionToClient;
import com.sengent.common.logging.LoggingManager;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The Judge's view of the Players coming and going: it answers the authenticator's questions about
 * aliases, and when a Player is in (or out) it updates the participants and the channels to the
 * Players.
 */
public class MasterConnectionListener implements ConnectionListener {
	private final DM _dm;

	public MasterConnectionListener(DM dm) {
		_dm = dm;
	}

	/**
	 * Called once the authenticator relies on this listener.
	 */
	public void bridged() {
		LoggingManager.debug(MasterConnectionListener.class, "Bridged to the authenticator");
	}

	/**
	 * Whether a connected Player goes by this alias.
	 */
	public boolean isUsernameKnown(String username) {
		// Only authenticated clients carry a LogonID. Aliases are compared ignoring case.
		List keys = _dm.accessTransport().getClientKeys();
		for (Object key : keys) {
			Object id = ((ConnectionToClient.ClientKey) key).getClientID();
			if (id instanceof LogonID && username.equalsIgnoreCase(((LogonID) id).getUsername()))
				return true;
		}
		return false;
	}

	public boolean isUsernameUsedByJudge(String username) {
		return username.equalsIgnoreCase(_dm.accessUsername());
	}

	/**
	 * Notes the licence name the Player connects under in the Judge's log.
	 */
	public void authorizeLicenseName(String hostAddress, LogonID id) throws AuthenticationException {
		LoggingManager.info(MasterConnectionListener.class, "Player '" + id.getUsername() + "' from " + hostAddress + " under licence name: " + id.getLicenseName());
	}

	@Override
	public void clientConnected(ConnectionToClient.ClientKey clientKey) {
		LoggingManager.info(MasterConnectionListener.class, "Connected: " + clientKey);
	}

	@Override
	public void clientAuthenticated(final ConnectionToClient.ClientKey clientKey) {
		// The alias is read on the calling thread; participants and channels are updated on the
		// event thread.
		final String username = DM.resolveUsername(clientKey);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The Player is activated and its channel added before the participants are sent,
				// so the newcomer receives the list that includes itself.
				_dm.accessParticipants().activatePlayer(username);
				_dm.accessChannels().addClient(clientKey);
				_dm.accessChannels().sendParticipants();
				_dm.displaySystemMessage(username + " joined the game.");
			}
		});
	}

	@Override
	public void clientFailedAuthentication(ConnectionToClient.ClientKey clientKey, AuthenticationException reason) {
		LoggingManager.info(MasterConnectionListener.class, "Refused " + clientKey + ": " + reason.getMessage());
	}

	@Override
	public void clientDisconnected(final ConnectionToClient.ClientKey clientKey) {
		// a client that never authenticated has no alias and no channel
		if (!(clientKey.getClientID() instanceof LogonID))
			return;
		// As on join, the alias is read here and the rest runs on the event thread.
		final String username = DM.resolveUsername(clientKey);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The rest runs only when removeClient reports that the client was held, so a
				// repeated disconnect is not announced twice.
				if (_dm.accessChannels().removeClient(clientKey)) {
					_dm.accessParticipants().deactivatePlayer(username);
					_dm.accessChannels().sendParticipants();
					_dm.displaySystemMessage(username + " left the game.");
				}
			}
		});
	}
}
