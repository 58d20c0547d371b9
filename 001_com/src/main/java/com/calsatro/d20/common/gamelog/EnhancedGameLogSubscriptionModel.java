/*
 * Holds one tab's name and the set of channel names it subscribes to, and accepts a game log entry
 * when the entry's type is in that set. The pane's popup toggles channels here and saves the model
 * afterwards.
 */
package com.calsatro.d20.common.gamelog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What one game log tab shows: its name and the channels (entry types) it subscribes to.
 */
public class EnhancedGameLogSubscriptionModel implements Serializable {
	private static final long serialVersionUID = -6622530870591364318L;

	private String _name;
	private final Set<String> _channels;

	/**
	 * A tab showing every channel.
	 */
	public EnhancedGameLogSubscriptionModel(String name) {
		this(name, GameLogEntry.Type.CHANNELS);
	}

	public EnhancedGameLogSubscriptionModel(String name, String[] channels) {
		_name = name;
		// The set is a copy in the given order with duplicates dropped, so later edits never reach
		// the array passed in.
		_channels = new LinkedHashSet<>(Arrays.asList(channels));
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public boolean isSubscribed(String channel) {
		return _channels.contains(channel);
	}

	public void setSubscribed(String channel, boolean subscribed) {
		// Adding a channel already held, or removing one not held, leaves the set unchanged.
		if (subscribed)
			_channels.add(channel);
		else
			_channels.remove(channel);
	}

	public boolean accepts(GameLogEntry entry) {
		// A null entry is never accepted.
		return null != entry && isSubscribed(entry.getType());
	}

	@Override
	public String toString() {
		return _name;
	}
}
