package com.sengent.common.util;

import com.calsatro.common.FileLibrary;

import java.io.File;
import java.util.Properties;

/**
 * The folders last used by the file choosers, kept in a property file.
 */
public class FilePathMemory
{
	/**
	 * The file is read once, here; later edits to it are not picked up.
	 */
	private final File _file;

	private final Properties _paths = new Properties();

	public FilePathMemory(File file)
	{
		_file = file;
		// Fills _paths from the file before any folder is asked for.
		FileLibrary.loadProperties(_paths, _file);
	}
}
