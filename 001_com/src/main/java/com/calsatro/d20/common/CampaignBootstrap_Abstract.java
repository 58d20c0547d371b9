package com.calsatro.d20.common;

import java.io.File;

/**
 * The folder layout of one campaign on this machine: preferences, game log, the RES content and a
 * temp area that is deleted when the app shuts down. Folders are created when first asked for.
 */
public abstract class CampaignBootstrap_Abstract
{
	private final File _root;

	protected CampaignBootstrap_Abstract(File root)
	{
		_root = root;
	}

	/**
	 * Creates missing parents too; a failed mkdirs is ignored, and the folder is returned either
	 * way.
	 */
	protected static File ensureFolder(File folder)
	{
		if (!folder.isDirectory())
			folder.mkdirs();
		return folder;
	}

	public final File getRoot()
	{
		// Every other folder goes through here, so the root is created before any subfolder.
		return ensureFolder(_root);
	}

	public final File getPrefFolder()
	{
		return ensureFolder(new File(getRoot(), "prefs"));
	}

	public final File getRES()
	{
		return ensureFolder(new File(getRoot(), "res"));
	}

	public final File getGameLogOutputFolder()
	{
		return ensureFolder(new File(getRoot(), "logs"));
	}

	public final File getGameLog()
	{
		// Only the logs folder is created; the file itself is not.
		return new File(getGameLogOutputFolder(), "gamelog.dat");
	}

	public final File getTempRootFolder()
	{
		return ensureFolder(new File(getRoot(), "temp"));
	}

	public final File getTempSubFolder(String name)
	{
		return ensureFolder(new File(getTempRootFolder(), name));
	}
}
