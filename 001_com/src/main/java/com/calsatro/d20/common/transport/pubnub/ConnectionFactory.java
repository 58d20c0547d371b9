/*
 * Lazily builds one PubNub client for the whole program, with a fresh random user id each run, and
 * registers a Router that passes each incoming message or presence event to the Channel registered
 * under that channel name. Channels register through createChannel and drop out through forget;
 * the root channel is made once and wraps the lobby channel. Events for names with no registered
 * Channel are dropped.
 */
package com.calsatro.d20.common.transport.pubnub;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.UserId;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the channels of the session service: the lobby (root channel) where Judges announce their
 * games, and the game channels. One service connection (and one participant UUID) serves the whole
 * program. The service's address is the setting "d20.sessionService" (host:port, default
 * localhost:9400).
 */
public final class ConnectionFactory {
	private static final Logger logger = LoggerFactory.getLogger(ConnectionFactory.class);

	public static final String SESSION_SERVICE_KEY = "d20.sessionService";
	private static final String DEFAULT_SESSION_SERVICE = "localhost:9400";
	private static final String KEY = "d20";

	private static PubNub _pubnub;
	private static RootChannel _rootChannel;
	private static final Map<String, Channel> _channels = new ConcurrentHashMap<>();

	/**
	 * Synchronized so that concurrent first calls build only one client; if setup throws, the
	 * field stays null and the next call tries again.
	 */
	static synchronized PubNub accessPubNub() {
		if (null == _pubnub) {
			try {
				PNConfiguration config = new PNConfiguration(new UserId(UUID.randomUUID().toString()));
				// The system property overrides the default origin, so the program reaches a
				// different session service when started with that property set.
				config.setOrigin(System.getProperty(SESSION_SERVICE_KEY, DEFAULT_SESSION_SERVICE));
				config.setSecure(false);
				config.setSubscribeKey(KEY);
				config.setPublishKey(KEY);
				config.setPresenceTimeout(20);
				_pubnub = new PubNub(config);
				_pubnub.addListener(new Router());
			} catch (PubNubException e) {
				throw new IllegalStateException("Unable to set up the session service connection", e);
			}
		}
		return _pubnub;
	}

	/**
	 * This program's participant UUID on the service.
	 */
	static String accessUuid() {
		// Reading the id through accessPubNub creates the client if it does not exist yet.
		return accessPubNub().getConfiguration().getUserId().getValue();
	}

	public static synchronized RootChannel getRootChannel(boolean isServer) {
		// Only the first call creates the lobby channel; later calls return the same RootChannel
		// whatever isServer they pass.
		if (null == _rootChannel)
			_rootChannel = new RootChannel(createChannel(RootChannel.LOBBY, isServer));
		return _rootChannel;
	}

	/**
	 * A game channel; the Judge (isServer) and the Players reach the same channel by its id.
	 */
	public static Channel createChannel(String channelId, boolean isServer) {
		Channel channel = new Channel(channelId);
		// A second channel with the same id replaces the first in the map, so the router then
		// delivers only to the newer one.
		_channels.put(channelId, channel);
		return channel;
	}

	static void forget(Channel channel) {
		// Removes the entry only while it still maps to this exact channel, so shutting down a
		// replaced channel does not unregister the channel that replaced it.
		_channels.remove(channel.getChannelId(), channel);
	}

	private static String baseName(String channel) {
		// Presence events arrive on the channel name with this suffix, for example game-7-pnpres
		// becomes game-7, so they reach the same Channel as that channel's messages.
		return channel.endsWith("-pnpres") ? channel.substring(0, channel.length() - "-pnpres".length()) : channel;
	}

	/**
	 * Hands what the service delivers to the channel it belongs to.
	 */
	private static final class Router extends SubscribeCallback {
		@Override
		public void status(PubNub pubnub, PNStatus status) {
			logger.debug("Session service status: {}", status.getCategory());
		}

		@Override
		public void message(PubNub pubnub, PNMessageResult result) {
			Channel channel = _channels.get(baseName(result.getChannel()));
			if (null != channel)
				channel.receive(pubnub, result.getMessage().getAsString());
		}

		@Override
		public void presence(PubNub pubnub, PNPresenceEventResult result) {
			Channel channel = _channels.get(baseName(result.getChannel()));
			if (null != channel)
				channel.receivePresence(pubnub, result.getEvent(), result.getUuid(), null == result.getOccupancy() ? 0 : result.getOccupancy());
		}

		@Override
		public void signal(PubNub pubnub, PNSignalResult result) {
		}

		@Override
		public void uuid(PubNub pubnub, PNUUIDMetadataResult result) {
		}

		@Override
		public void channel(PubNub pubnub, PNChannelMetadataResult result) {
		}

		@Override
		public void membership(PubNub pubnub, PNMembershipResult result) {
		}

		@Override
		public void messageAction(PubNub pubnub, PNMessageActionResult result) {
		}

		@Override
		public void file(PubNub pubnub, PNFileEventResult result) {
		}
	}

	private ConnectionFactory() {
	}
}
