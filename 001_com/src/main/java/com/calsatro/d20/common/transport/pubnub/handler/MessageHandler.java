package com.calsatro.d20.common.transport.pubnub.handler;

import com.calsatro.d20.common.transport.pubnub.message.Message;
import com.pubnub.api.PubNub;

/**
 * Receives the messages published on a channel for this participant.
 */
public interface MessageHandler {
	/**
	 * Runs on the channel's delivery thread, except responses, which run on the receiving thread.
	 */
	void onMessage(PubNub pubnub, Message message);
}
