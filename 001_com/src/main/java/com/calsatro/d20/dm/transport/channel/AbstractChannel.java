package com.calsatro.d20.dm.transport.channel;

/**
 * One kind of traffic from the Judge to one Player, sent through the Player's box.
 */
public abstract class AbstractChannel {
	/**
	 * The box of the one Player this channel sends to.
	 */
	protected final ChannelBox _box;

	protected AbstractChannel(ChannelBox box) {
		_box = box;
	}
}
