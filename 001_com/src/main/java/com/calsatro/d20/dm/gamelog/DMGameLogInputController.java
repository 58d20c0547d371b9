package com.calsatro.d20.dm.gamelog;

import com.calsatro.d20.common.command.CommandTemplate;
import com.calsatro.d20.common.gamelog.EnhancedGameLogInputPanel;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.command.DMDrawCardCommand;
import com.calsatro.d20.dm.command.DMSaveGameAndMapsCommand;
import com.calsatro.d20.dm.command.DMShuffleDeckCommand;
import com.calsatro.d20.dm.transport.EnhancedChatHelper;
import com.sengent.common.logging.LoggingManager;

/**
 * What the Judge types into the game log: "/w name text" or "/tell name text" is a tell to one
 * player, "/draw", "/shuffle" and "/save" are the Judge's commands, anything else is said to
 * everyone.
 */
public final class DMGameLogInputController implements EnhancedGameLogInputPanel.Controller {

	private final DM _dm;
	private final CommandTemplate[] _commands;

	public DMGameLogInputController(DM dm) {
		_dm = dm;
		_commands = new CommandTemplate[] { new DMDrawCardCommand(dm), new DMShuffleDeckCommand(dm),
				new DMSaveGameAndMapsCommand(dm) };
	}

	@Override
	public void submitInput(String text) {
		// Text without a leading slash is said to everyone as "GM".
		if (!text.startsWith("/")) {
			_dm.addToGameLog(GameLogTokenFactory.buildChatToAllMessage(text, "GM"));
			return;
		}

		int space = text.indexOf(' ');
		// The name is what follows the slash up to the first space, lower-cased. For example, "/W
		// Bob hi" gives name "w" and argument "Bob hi". A lone "/" gives an empty name.
		String name = (space < 0 ? text.substring(1) : text.substring(1, space)).toLowerCase();
		String argument = space < 0 ? "" : text.substring(space + 1).trim();

		if ("w".equals(name) || "tell".equals(name)) {
			try {
				// The tell is given the whole text, slash and name included, not just the
				// argument.
				EnhancedChatHelper.sendTell(text, _dm);
			} catch (Exception e) {
				LoggingManager.warn(DMGameLogInputController.class, "Failed to send tell", e);
				_dm.accessGameLog().addEntry(GameLogTokenFactory.buildChatErrorMessage(e.getMessage()));
			}
			return;
		}

		for (CommandTemplate command : _commands)
			if (command.getName().equals(name)) {
				command.execute(argument);
				return;
			}

		// Reached by a lone "/" as well as by unknown names.
		_dm.accessGameLog().addEntry(GameLogTokenFactory.buildChatErrorMessage("Unknown command: /" + name));
	}

	/**
	 * The Judge sees which players are busy on the network.
	 */
	@Override
	public boolean showNetworkBusy() {
		return true;
	}
}
