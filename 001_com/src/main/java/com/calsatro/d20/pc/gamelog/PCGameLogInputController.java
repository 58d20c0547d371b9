package com.calsatro.d20.pc.gamelog;

import com.calsatro.d20.common.gamelog.EnhancedGameLogInputPanel;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

/**
 * What a Player types into the game log goes to the Judge, who puts it in everyone's log. A
 * line starting with /w or /tell is a tell to one player, passed whole to the Judge.
 */
public class PCGameLogInputController implements EnhancedGameLogInputPanel.Controller
{
	private final PC _pc;

	public PCGameLogInputController(PC pc)
	{
		_pc = pc;
	}

	private static boolean isTell(String text)
	{
		// Case does not matter, so "/W ann hi" is a tell. The space is required, so "/whisper hi"
		// is sent as a broadcast.
		String lower = text.toLowerCase();
		return lower.startsWith("/w ") || lower.startsWith("/tell ");
	}

	@Override
	public void submitInput(String text)
	{
		try
		{
			if (isTell(text))
				_pc.accessStub().submitPlayerToPlayerTell(text);
			else
				_pc.accessStub().submitPlayerBroadcastMessage(text);
		}
		catch (TransportException te)
		{
			LoggingManager.warn(PCGameLogInputController.class, "Failed to send game log input to the Judge", te);
			// The Player is told in its own log, since the text did not get through.
			_pc.displaySystemMessage("Not sent: the Judge could not be reached.");
		}
	}

	/**
	 * Only the Judge learns which players are busy on the network.
	 */
	@Override
	public boolean showNetworkBusy()
	{
		return false;
	}
}
