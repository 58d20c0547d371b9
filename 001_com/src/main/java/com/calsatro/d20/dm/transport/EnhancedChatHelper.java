package com.calsatro.d20.dm.transport;

import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.dm.DM;
import com.calsatro.transport.server.ClientToServerBridge;
import com.calsatro.transport.server.ConnectionToClient;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the participants type into the game log: "/w name text" (or "/tell name text") is a tell for
 * the named participant alone, anything else a message to all. The sender is the Player whose call
 * is running, or the Judge when none is.
 */
public final class EnhancedChatHelper {
	private static final String JUDGE = "GM";

	public static void sendTell(String input, DM dm) throws UserVisibleException {
		String from = resolveSender();
		// The command word before the first space is dropped. Input with no space leaves an empty
		// rest, which matches no name.
		int space = input.indexOf(' ');
		String rest = space < 0 ? "" : input.substring(space + 1).trim();

		// names may hold spaces: the longest participant name the text starts with is the recipient
		List<String> names = new ArrayList<String>(dm.resolveAllPlayerUsernames());
		names.addAll(Arrays.asList(PlayerMessenger.JUDGE_ALIASES));
		String to = null;
		for (String name : names)
			if (rest.toLowerCase().startsWith(name.toLowerCase() + " ") && (to == null || name.length() > to.length()))
				to = name;
		if (to == null)
			throw new UserVisibleException("A tell needs the name of a participant and a message: /w name message");

		// Never empty: rest is trimmed, and the match needs a space after the name.
		String text = rest.substring(to.length()).trim();
		// Every Judge alias is sent as the single name JUDGE.
		if (Arrays.asList(PlayerMessenger.JUDGE_ALIASES).contains(to))
			to = JUDGE;
		GameLogEntry entry = GameLogTokenFactory.buildTellPlayerMessage(text, from, to);
		entry.setupTell(to, from);
		dm.addToGameLog(entry);
	}

	public static void sendPlayerMessageToAll(String input, DM dm) {
		dm.addToGameLog(GameLogTokenFactory.buildChatToAllMessage(input, resolveSender()));
	}

	private static String resolveSender() {
		ConnectionToClient.ClientKey key = ClientToServerBridge.getInvokingClient();
		// A null key means no Player call is running, so the Judge is the sender.
		return key == null ? JUDGE : DM.resolveUsername(key);
	}

	private EnhancedChatHelper() {
	}
}
