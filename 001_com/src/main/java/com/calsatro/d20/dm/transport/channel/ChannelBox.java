/*
 * Holds what the Judge needs to reach one connected Player: the Player's client key, the remote
 * stub fetched once from the Judge's transport, and the game-and-map channel. The constructor
 * throws NotConnectedException when that stub cannot be had.
 */
package com.calsatro.d20.dm.transport.channel;

import com.calsatro.d20.common.transport.PCRemote;
import com.calsatro.d20.dm.DM;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.calsatro.transport.server.ConnectionToClient;

/**
 * The Judge's channels to one connected Player, and the stub they send through.
 */
public class ChannelBox {
	private final ConnectionToClient.ClientKey _clientKey;
	private final PCRemote _stub;
	private final Channel_GameAndMap _gameAndMap;

	public ChannelBox(DM dm, ConnectionToClient.ClientKey clientKey) throws NotConnectedException {
		_clientKey = clientKey;
		_stub = (PCRemote) dm.accessTransport().accessStubForClient(clientKey);
		// The key and stub are assigned first, so they are already set when the channel is handed
		// this box before the constructor returns.
		_gameAndMap = new Channel_GameAndMap(dm, this);
	}

	public ConnectionToClient.ClientKey accessClientKey() {
		return _clientKey;
	}

	public PCRemote accessStub() {
		return _stub;
	}

	public Channel_GameAndMap accessGameAndMap() {
		return _gameAndMap;
	}

	/**
	 * Resolved from the client key on each call, not stored.
	 */
	public String accessUsername() {
		return DM.resolveUsername(_clientKey);
	}
}
