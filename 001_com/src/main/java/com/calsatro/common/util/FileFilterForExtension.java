package com.calsatro.common.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing folders and the files with one extension.
 */
public class FileFilterForExtension extends FileFilter implements java.io.FileFilter
{
	/**
	 * Implementing java.io.FileFilter as well lets File.listFiles use the same filter.
	 */
	private final String _extension;

	private final String _description;

	/**
	 * @param extension without the dot, such as "d20_map"
	 */
	public FileFilterForExtension(String extension, String description)
	{
		_extension = extension;
		_description = description;
	}

	public String getExtension()
	{
		return _extension;
	}

	/**
	 * Folders are always accepted so the chooser can still navigate. Both sides are lowercased, so
	 * "CAVE.D20_MAP" matches.
	 */
	@Override
	public boolean accept(File file)
	{
		return file.isDirectory() || file.getName().toLowerCase().endsWith("." + _extension.toLowerCase());
	}

	@Override
	public String getDescription()
	{
		// "Maps" with extension "d20_map" gives "Maps (*.d20_map)".
		return _description + " (*." + _extension + ")";
	}
}
