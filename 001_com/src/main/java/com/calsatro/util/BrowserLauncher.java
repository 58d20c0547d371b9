/*
 * Opens a web address in the desktop's browser, or a local file or folder with its associated
 * program, through java.awt.Desktop. Both openURL overloads first get the Desktop from desktop(),
 * which checks that the needed action is supported. Every failure, including an unsupported
 * action, is reported as the user-visible BrowserNotAvailbleException with the cause kept.
 */
package com.calsatro.util;

import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Hands a web address or a local file/folder to the desktop's browser or file manager.
 */
public final class BrowserLauncher
{
	private BrowserLauncher()
	{
	}

	public static void openURL(String url) throws BrowserNotAvailbleException
	{
		Desktop desktop = desktop(Desktop.Action.BROWSE);
		try
		{
			// trim drops surrounding whitespace, which the URI constructor would otherwise reject
			// with URISyntaxException.
			desktop.browse(new URI(url.trim()));
		}
		catch (IOException | URISyntaxException | IllegalArgumentException e)
		{
			throw new BrowserNotAvailbleException("Failed to open: " + url, e);
		}
	}

	public static void openURL(File file) throws BrowserNotAvailbleException
	{
		Desktop desktop = desktop(Desktop.Action.OPEN);
		try
		{
			// open throws IllegalArgumentException for a file that does not exist, so a missing
			// file is reported through the same exception.
			desktop.open(file);
		}
		catch (IOException | IllegalArgumentException e)
		{
			throw new BrowserNotAvailbleException("Failed to open: " + file.getAbsolutePath(), e);
		}
	}

	private static Desktop desktop(Desktop.Action action) throws BrowserNotAvailbleException
	{
		// isDesktopSupported must come first, since getDesktop throws
		// UnsupportedOperationException where there is no desktop support.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action))
			throw new BrowserNotAvailbleException("No browser is available on this system.", null);
		return Desktop.getDesktop();
	}

	public static class BrowserNotAvailbleException extends UserVisibleException
	{
		private static final long serialVersionUID = 1L;

		public BrowserNotAvailbleException(String message, Throwable cause)
		{
			super(message, cause);
		}
	}
}
