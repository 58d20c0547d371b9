/*
 * A Swing action labelled Help, with a tooltip, that passes a fixed help address to
 * BrowserLauncher each time it is performed.
 */
package com.calsatro.d20.common.util;

import com.calsatro.util.BrowserLauncher;
import com.sengent.common.logging.LoggingManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the program's online help in the desktop's browser.
 */
public class WebHelpAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private static final String HELP_URL = "https://vendor.example/help";

	public WebHelpAction()
	{
		super("Help");
		putValue(SHORT_DESCRIPTION, "Open the online help in your browser.");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			BrowserLauncher.openURL(HELP_URL);
		}
		catch (BrowserLauncher.BrowserNotAvailbleException bnae)
		{
			// The failure is only logged, so where no browser can be launched a click shows the
			// user nothing.
			LoggingManager.warn(WebHelpAction.class, "Failed to open help: " + HELP_URL, bnae);
		}
	}
}
