package com.calsatro.d20.common.transport.pubnub;

import com.calsatro.d20.common.serialization.StateSerializer;
import com.calsatro.d20.common.transport.pubnub.handler.MessageHandler;
import com.calsatro.d20.common.transport.pubnub.handler.PresenceHandler;
import com.calsatro.d20.common.transport.pubnub.message.Message;
import com.calsatro.transport.Response;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.calsatro.transport.exceptions.TransportException;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.sengent.common.util.HasContent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A channel of the session service. Messages travel serialized (StateSerializer); each carries
 * its sender's UUID, and one with a recipient reaches only that participant. A participant does not
 * receive its own messages. The channel is subscribed (with presence) once a handler is added.
 * Handlers run one message at a time, in order, on the channel's own thread, which carries content
 * a handler may set (the server marks it with the client whose request it runs); responses are
 * handed over at once.
 */
public class Channel {
	private static final Logger logger = LoggerFactory.getLogger(Channel.class);

	private final String _channelId;
	private final List<MessageHandler> _messageHandlers = new CopyOnWriteArrayList<>();
	private final List<PresenceHandler> _presenceHandlers = new CopyOnWriteArrayList<>();
	/**
	 * Read and written only in the synchronized subscribe and shutdown.
	 */
	private boolean _subscribed;
	/**
	 * One thread, so non-response messages and presence events reach handlers in arrival order,
	 * never two at once.
	 */
	private final ExecutorService _delivery = Executors.newSingleThreadExecutor(DeliveryThread::new);

	Channel(String channelId) {
		_channelId = channelId;
	}

	public String getChannelId() {
		return _channelId;
	}

	/**
	 * This participant's UUID on the service.
	 */
	public String getUuid() {
		return ConnectionFactory.accessUuid();
	}

	public void publish(Message message) throws TransportException {
		// Stamps the sender so every receiver, this one included, can drop its own echo.
		message.setFromConnUuid(getUuid());
		String state = StateSerializer.getInstance().serialize(message);
		try {
			ConnectionFactory.accessPubNub().publish().channel(_channelId).message(state).sync();
		} catch (PubNubException e) {
			throw new NotConnectedException("Unable to publish on session channel " + _channelId + ": " + e.getMessage(), e);
		}
	}

	public void addMessageHandler(MessageHandler handler) {
		_messageHandlers.add(handler);
		subscribe();
	}

	public void addPresenceHandler(PresenceHandler handler) {
		_presenceHandlers.add(handler);
		subscribe();
	}

	private synchronized void subscribe() {
		if (_subscribed)
			return;
		_subscribed = true;
		// withPresence also subscribes to the "-pnpres" presence channel; the Router strips that
		// suffix to find this channel.
		ConnectionFactory.accessPubNub().subscribe().channels(Collections.singletonList(_channelId)).withPresence().execute();
	}

	void receive(PubNub pubnub, String state) {
		Message message;
		try {
			message = (Message) StateSerializer.getInstance().deserialize(state);
		} catch (Exception e) {
			logger.warn("Unreadable message on channel {}", _channelId, e);
			return;
		}
		String me = getUuid();
		if (me.equals(message.getFromConnUuid()))
			return;
		// A message with no recipient goes to everyone; one with a recipient goes only to that
		// UUID.
		if (null != message.getToConnUuid() && !me.equals(message.getToConnUuid()))
			return;
		Runnable delivery = () -> {
			for (MessageHandler handler : _messageHandlers)
				handler.onMessage(pubnub, message);
		};
		// a response goes at once: a handler running a request may be waiting for it
		if (message instanceof Response)
			delivery.run();
		else
			_delivery.execute(delivery);
	}

	void receivePresence(PubNub pubnub, String event, String uuid, int occupancy) {
		// Presence events share the delivery queue, so they keep their order relative to queued
		// messages.
		_delivery.execute(() -> {
			for (PresenceHandler handler : _presenceHandlers)
				handler.onPresence(pubnub, event, uuid, occupancy);
		});
	}

	/**
	 * Leaves the channel.
	 */
	public synchronized void shutdown() {
		if (_subscribed) {
			ConnectionFactory.accessPubNub().unsubscribe().channels(Collections.singletonList(_channelId)).execute();
			_subscribed = false;
		}
		// Dropped from routing before the executor stops; deliveries already queued still run,
		// since ExecutorService.shutdown lets them finish.
		ConnectionFactory.forget(this);
		_delivery.shutdown();
	}

	@Override
	public String toString() {
		return _channelId;
	}

	/**
	 * The thread is reused, so content a handler sets stays visible to later messages until a
	 * handler resets it.
	 */
	private static final class DeliveryThread extends Thread implements HasContent {
		private Object _content;

		DeliveryThread(Runnable r) {
			super(r, "Channel.Delivery");
			// Daemon, so an open channel does not keep the JVM running.
			setDaemon(true);
		}

		@Override
		public Object getContent() {
			return _content;
		}

		@Override
		public void setContent(Object content) {
			_content = content;
		}
	}
}
