package com.calsatro.d20.common.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs a command, without an argument, from a button or menu item named after it.
 */
public class CommandAsAction extends AbstractAction
{
	private final CommandTemplate _command;

	public CommandAsAction(CommandTemplate command)
	{
		// The label is the name capitalized: "save" gives "Save". An empty name throws here.
		super(Character.toUpperCase(command.getName().charAt(0)) + command.getName().substring(1));
		_command = command;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// A command run from a button or menu always gets a null argument.
		_command.execute(null);
	}
}
