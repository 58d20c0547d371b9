package com.calsatro.d20.common;

import com.sengent.common.logging.LoggingManager;

import java.awt.Component;
import java.io.File;

/**
 * Where the files of a downloaded product sit next to its encrypted content: its info file and
 * its thumbnail are named after the content file.
 */
public final class MarketplaceContentLibrary
{
	private static final String INFO_EXTENSION = ".info";
	private static final String THUMBNAIL_EXTENSION = ".png";

	private MarketplaceContentLibrary()
	{
	}

	public static File defineInfoFile(File encryptedFile)
	{
		// For example "pack" gives "pack.info".
		return new File(encryptedFile.getPath() + INFO_EXTENSION);
	}

	public static File defineEncryptedFile(File infoFile)
	{
		// The inverse of defineInfoFile. A path not ending in ".info" comes back unchanged.
		return new File(stripInfoExtension(infoFile.getPath()));
	}

	/**
	 * Takes either the content file or its info file; both give the same thumbnail.
	 */
	public static File defineThumbnailFile(File file)
	{
		// "pack" and "pack.info" both give "pack.png".
		return new File(stripInfoExtension(file.getPath()) + THUMBNAIL_EXTENSION);
	}

	private static String stripInfoExtension(String path)
	{
		// Only one trailing ".info" is removed: "a.info.info" gives "a.info".
		if (path.endsWith(INFO_EXTENSION))
			return path.substring(0, path.length() - INFO_EXTENSION.length());
		return path;
	}

	public static void showOutOfMemoryOnImport(Component parent, OutOfMemoryError oome)
	{
		LoggingManager.severe(MarketplaceContentLibrary.class, "Out of memory while importing content", oome);
		D20LF.Dlg.showError(parent, "There was not enough memory to import this content. Please close other Content or restart D20PRO with more memory and try again.");
	}
}
