package com.calsatro.d20.pc.options;

import com.calsatro.d20.common.options.D20OptionsControlPanel;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

/**
 * The Player's combat commands: each asks the Judge, who checks that the creature up is this
 * Player's. The commands follow each game the Judge sends (PC calls update).
 */
public class D20OptionsControlPanel_PC extends D20OptionsControlPanel
{
	private final PC _pc;

	public D20OptionsControlPanel_PC(PC pc)
	{
		super(pc);
		_pc = pc;
	}

	@Override
	protected void requestInitAction(String action, long creatureUIN)
	{
		try
		{
			_pc.accessStub().initActionRequested(action, creatureUIN);
		}
		catch (TransportException te)
		{
			LoggingManager.warn(D20OptionsControlPanel_PC.class, "Failed to request init action: " + action, te);
			// Logged and shown to the Player; the request is not retried.
			_pc.displaySystemMessage("Not sent: the Judge could not be reached.");
		}
	}
}
