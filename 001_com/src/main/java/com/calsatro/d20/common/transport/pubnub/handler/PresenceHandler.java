package com.calsatro.d20.common.transport.pubnub.handler;

import com.pubnub.api.PubNub;

/**
 * Receives the presence events of a channel: a participant (uuid) joined, left or timed out.
 */
public interface PresenceHandler {
	/**
	 * Runs on the channel's delivery thread; occupancy is 0 when the service gives none.
	 */
	void onPresence(PubNub pubnub, String event, String uuid, int occupancy);
}
