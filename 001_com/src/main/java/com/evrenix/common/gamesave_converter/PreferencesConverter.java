package com.evrenix.common.gamesave_converter;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.common.util.XMLUtil;
import com.sengent.common.exception.XMLException;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Brings a saved preferences file to the current form before it is read: a file written as Java
 * bean XML (java.beans.XMLEncoder, root element "java") is read that way and written back in the
 * program's XML form. A file already in the current form is left as it is.
 */
public final class PreferencesConverter
{
	private static final String BEAN_XML_ROOT = "<java ";

	private PreferencesConverter()
	{
	}

	public static void convert(File file) throws IOException, XMLException
	{
		// The whole file is read and decoded as UTF-8 only to look for the bean XML root; a file
		// in the current form returns here untouched.
		String head = new String(FileLibrary.getBytesFromSmallFile(file), StandardCharsets.UTF_8);
		if (!head.contains(BEAN_XML_ROOT))
			return;

		LoggingManager.info(PreferencesConverter.class, "Converting bean XML preferences: " + file.getAbsolutePath());
		Object prefs = XMLUtil.decode(file);
		// An empty decode fails rather than overwrite the file.
		if (null == prefs)
			throw new XMLException("No preferences found in: " + file.getAbsolutePath());
		XML.toXML(prefs, file);
	}
}
