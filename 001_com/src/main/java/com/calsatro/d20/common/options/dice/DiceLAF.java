package com.calsatro.d20.common.options.dice;

import com.calsatro.d20.common.D20LF;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The look of the dice in the dice gump: the set of die images (a folder under skin/dice) the
 * user chose, remembered in the campaign's dice choice file.
 */
public class DiceLAF
{
	/**
	 * Folder name of the set used until a remembered set is read.
	 */
	private static final String DEFAULT_SET = "default";

	private String _diceSet = DEFAULT_SET;

	/**
	 * Reads the remembered set; a missing or empty file keeps the default set.
	 */
	public void initialize(File choiceFile)
	{
		if (!choiceFile.isFile())
			return;
		try
		{
			// The whole file, trimmed, is the set name, e.g. "marble\n" gives "marble". A read
			// failure is logged and the current set kept.
			String set = new String(Files.readAllBytes(choiceFile.toPath()), StandardCharsets.UTF_8).trim();
			if (!set.isEmpty())
				_diceSet = set;
		}
		catch (IOException ioe)
		{
			LoggingManager.warn(DiceLAF.class, "Failed to read dice choice: " + choiceFile.getAbsolutePath(), ioe);
		}
	}

	/**
	 * The image of a die with so many sides, or null when the set has none (the die then shows
	 * as text).
	 */
	public Icon accessIcon(int sides)
	{
		// skin() is joined with no separator, so it must end in one. A d20 in the default set
		// reads skin + "dice/default/d20.png".
		File file = new File(D20LF.Pth.skin() + "dice" + File.separator + _diceSet + File.separator + "d" + sides + ".png");
		return file.isFile() ? new ImageIcon(file.getPath()) : null;
	}
}
