package com.calsatro.d20.pc.options;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.util.XML;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.io.File;

/**
 * The Player's choice of reference add-on (SRD), kept for every game the Player joins. A
 * missing or unreadable file means no add-on chosen.
 */
public class PlayerAddOnOptions
{
	private String _srd;

	private static File defineFile()
	{
		// One file for every game, under player in the user directory.
		return new File(new File(D20.getUserDir(), "player"), "addon_options.xml");
	}

	public static PlayerAddOnOptions load()
	{
		File file = defineFile();
		if (file.isFile())
		{
			try
			{
				return (PlayerAddOnOptions) XML.fromXML(file);
			}
			catch (Exception e)
			{
				// An unreadable file is logged and defaults are used. The file stays as it is
				// until save.
				LoggingManager.warn(PlayerAddOnOptions.class, "Failed to read add-on options: " + file.getAbsolutePath(), e);
			}
		}
		return new PlayerAddOnOptions();
	}

	public void save() throws UserVisibleException
	{
		File file = defineFile();
		try
		{
			// Makes any missing parent folders first.
			FileLibrary.ensurePathExists(file);
			XML.toXML(this, file);
		}
		catch (Exception e)
		{
			throw new UserVisibleException("Failed to save the add-on choice to " + file.getAbsolutePath(), e);
		}
	}

	/**
	 * The name of the chosen add-on, or null for none.
	 */
	public String getSRD()
	{
		return _srd;
	}

	public void setSRD(String srd)
	{
		_srd = srd;
	}
}
