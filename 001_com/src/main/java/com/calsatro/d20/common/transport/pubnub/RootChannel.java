package com.calsatro.d20.common.transport.pubnub;

import com.calsatro.d20.common.transport.pubnub.handler.GetAllChannelsHandler;
import com.calsatro.d20.common.transport.pubnub.message.ChannelInfo;
import com.calsatro.d20.common.transport.pubnub.message.RequestChannels;
import com.calsatro.d20.common.transport.pubnub.message.UpdateChannels;
import com.calsatro.transport.exceptions.TransportException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The session service's lobby. A Judge hosting a game announces its game channel there (and its
 * end), and answers the Players' requests for the games; a Player asks for them and hears the
 * announcements.
 */
public class RootChannel {
	private static final Logger logger = LoggerFactory.getLogger(RootChannel.class);

	static final String LOBBY = "d20-lobby";

	private final Channel _lobby;
	private volatile Channel _gameChannel;
	/**
	 * The last occupancy reported on the game channel, sent in every announcement; it is 0 until
	 * the first presence event.
	 */
	private volatile int _participants;

	RootChannel(Channel lobby) {
		_lobby = lobby;
	}

	/**
	 * Announces the Judge's game channel, and keeps answering requests for it until shutdown.
	 */
	public void setGameChannel(Channel gameChannel) {
		_gameChannel = gameChannel;
		// Presence events arrive on the delivery thread; volatile makes the count visible to
		// announce on other threads.
		gameChannel.addPresenceHandler((pubnub, event, uuid, occupancy) -> _participants = occupancy);
		_lobby.addMessageHandler((pubnub, message) -> {
			if (message instanceof RequestChannels)
				announce(message.getFromConnUuid(), false);
		});
		// A null recipient announces to everyone in the lobby.
		announce(null, false);
	}

	private void announce(String toConnUuid, boolean deleted) {
		// Read once, so a concurrent shutdown clearing the field cannot change it partway through
		// the announcement.
		Channel game = _gameChannel;
		if (null == game)
			return;
		UpdateChannels update = new UpdateChannels();
		update.setDeleted(deleted);
		update.addChannelsInfo(new ChannelInfo(game.getChannelId(), _participants, game.getUuid()));
		update.setToConnUuid(toConnUuid);
		try {
			_lobby.publish(update);
		} catch (TransportException e) {
			logger.warn("Unable to announce game channel {}", game.getChannelId(), e);
		}
	}

	/**
	 * Publishes a request on the lobby; the games announced in answer (and later) go to the handler.
	 */
	public void publish(RequestChannels request, GetAllChannelsHandler handler) throws TransportException {
		// Registered before publishing so the answer cannot arrive first. It stays registered, so
		// later announcements, deletions included, also reach the handler.
		_lobby.addMessageHandler((pubnub, message) -> {
			if (message instanceof UpdateChannels) {
				UpdateChannels update = (UpdateChannels) message;
				handler.updateChannel(update.getChannelsInfo(), update.isDeleted());
			}
		});
		_lobby.publish(request);
	}

	/**
	 * Announces the end of the Judge's game (if any) and leaves the lobby and the game channel.
	 */
	public void shutdown() {
		Channel game = _gameChannel;
		if (null != game) {
			// The end is announced while the lobby is still subscribed, before the channels are
			// left.
			announce(null, true);
			game.shutdown();
			_gameChannel = null;
		}
		_lobby.shutdown();
	}
}
