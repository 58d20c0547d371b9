/*
 * Models one game log message as a non-empty, ordered array of tokens tagged with a channel type.
 * The message can also carry to and from players, an outline color and per-row heights set by the
 * caller. It gives two text forms: toLogfileString joins the tokens' logfile strings, and toString
 * joins their plain text. The nested Type class lists the channel names and gives a description
 * for each one.
 */
package com.calsatro.d20.common.gamelog;

import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a logged message in the GameLog.
 */
public class GameLogEntry implements Serializable {

	private static final long serialVersionUID = -3118454299963827081L;

	// to and from are optional, default to empty string
	private String _toPlayer = "";
	private String _fromPlayer = "";

	private final GameLogEntryToken[] _tokens;
	private Color _outline;
	/**
	 * Transient and null until setRowHeights is called, so getHeight needs it set first, including
	 * after deserialization.
	 */
	private transient int[] _rowHeights;
	private String _type = null;

	/**
	 * @param tokens
	 *            must not be empty
	 * @param type
	 *            the channel type; a null type falls back to 'System'.
	 */
	public GameLogEntry(GameLogEntryToken[] tokens, String type) {
		// A null array fails on .length before this check; an empty one is rejected here.
		if (tokens.length == 0)
			throw new IllegalArgumentException("tokens can't be empty");

		// The caller's array is kept as it is, and getTokens returns that same array.
		_tokens = tokens;

		if (null == type) {
			LoggingManager.warn(GameLogEntry.class, "Registering null type fallback as System");
			_type = Type.SYSTEM;
		} else {
			_type = type;
		}
	}
	
	public GameLogEntry(List<GameLogEntryToken> tokens, String type) {
		this(processTokens(tokens), type);
	}
	
	public GameLogEntry(GameLogEntryToken token, String type) {
		// Wraps a single token; a null token still passes the length check, since the array has
		// length 1.
		this(new GameLogEntryToken[] { token }, type);
	}
	
	private static GameLogEntryToken[] processTokens(List<GameLogEntryToken> tokens) {
		if(tokens.isEmpty())
			throw new IllegalArgumentException("tokens can't be empty");
		try {
			// Copying into a typed array throws ArrayStoreException when a raw list holds objects
			// that are not tokens.
			return (GameLogEntryToken[]) tokens.toArray(new GameLogEntryToken[0]);
		}
		catch(ArrayStoreException ase) {
			// Lists each element's class name in order, e.g. "[…GameLogEntryToken_Text,
			// java.lang.String]", for the error message.
			StringBuffer msg = new StringBuffer("[");
			for(Iterator<GameLogEntryToken> i=tokens.iterator(); i.hasNext();) {
				Object token = i.next();
				msg.append(token.getClass().getName());
				if(i.hasNext())
					msg.append(", ");
				else
					msg.append("]");
			}
			throw new IllegalArgumentException("tokens contains object of class other than GameLogEntryToken: " + msg.toString());
		}
	}

	/*
	 * Type Getter and Setters
	 */
	public String getType() { return _type; }
	/**
	 * Unlike the constructor, this accepts null and does not fall back to SYSTEM.
	 */
	public void setType(String type) { _type = type; }

	/*
	 * To and From getters and setters
	 */
	public String getToPlayer() {
		return _toPlayer;
	}

	public void setToPlayer(String to) {
		_toPlayer = to;
	}

	public String getFromPlayer() {
		return _fromPlayer;
	}

	public void setFromPlayer(String from) {
		_fromPlayer = from;
	}

	/**
	 * Sets both players at once for a tell; either one may be null.
	 */
	public void setupTell(String to, String from) {
		_toPlayer = to;
		_fromPlayer = from;
	}

	public final GameLogEntryToken[] getTokens() {
		return _tokens;
	}

	public final void setOutline(Color outline) {
		_outline = outline;
	}

	public final Color getOutline() {
		return _outline;
	}

	public final void setRowHeights(int[] heights) {
		_rowHeights = heights;
	}

	public final int[] getRowHeights() {
		return _rowHeights;
	}

	public final int getHeight() {
		// Sums the row heights, e.g. {14, 16} gives 30.
		int height = 0;
		for (int i = 0; i < _rowHeights.length; ++i)
			height += _rowHeights[i];
		return height;
	}
	
	public String toLogfileString() {
		StringBuffer buf = new StringBuffer();
		
		for(int i=0; i<_tokens.length; i++)
			buf.append(_tokens[i].toLogfileString());
		
		return new String(buf);
	}
	
	/**
	 * Concatenates the plain text of the tokens, without the markup used by toLogfileString.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		for(int i=0; i<_tokens.length; i++)
			buf.append(_tokens[i].toString());
		
		return new String(buf);
	}	

	public static class Type {
		public static final String ROLLS = "Dice Rolls";
		public static final String ATTACKS = "Attacks";
		public static final String STORY = "Story";
		public static final String TELL = "Tells";
		
		/** Both normal Skills and Spell Like Abilities */
		public static final String SKILLS = "Skills and Abilities";
		public static final String GAME = "Game Events";
		public static final String SYSTEM = "System";
		public static final String CREATURE_CHAT = "Creature Chat";
		public static final String OOC = "OOC";

		/**
		 * All nine channel names, in this order.
		 */
		public static final String[] CHANNELS = { ROLLS, ATTACKS, STORY,
				TELL, SKILLS, GAME, SYSTEM, CREATURE_CHAT, OOC};	
		
		/**
		 * Returns a description of the given channel, or an empty string for an unknown one.
		 * 
		 * @param channel
		 * @return
		 */
		public static String getDescription(String channel) {
			// Matches by exact text with equals, so a null channel throws NullPointerException.
			if(channel.equals(ROLLS))
				return "All dice rolls made with core or custom dice.";
			if(channel.equals(ATTACKS))
				return "Attacks made by creatures.";
			if(channel.equals(STORY))
				return "Game story text sent by the GM.";
			if(channel.equals(TELL))
				return "Player to player tells.";
			if(channel.equals(SKILLS))
				return "Creature skill checks and ability uses.";
			if(channel.equals(GAME))
				return "In-Game events.";
			if(channel.equals(SYSTEM))
				return "Messages about the game system itself.";
			if(channel.equals(CREATURE_CHAT))
				return "Creature chat, emotes, and actions.";
			if(channel.equals(OOC))
				return "Out of character chat.";

			return "";
		}
	}
}
