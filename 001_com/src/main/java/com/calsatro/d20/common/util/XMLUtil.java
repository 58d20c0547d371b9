package com.calsatro.d20.common.util;

import com.sengent.common.logging.LoggingManager;

import java.awt.geom.Point2D;
import java.beans.DefaultPersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Java bean XML (java.beans.XMLEncoder) for objects kept through their bean properties, such as
 * the game state.
 */
public final class XMLUtil
{
	private XMLUtil()
	{
	}

	public static void encode(Object obj, File file) throws IOException
	{
		try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file))))
		{
			// Encoding problems go to this listener and are only logged; writeObject carries on
			// and the file is still written.
			encoder.setExceptionListener(e -> LoggingManager.warn(XMLUtil.class, "While encoding " + file.getName(), e));
			// a point has no bean setters: it is rebuilt through its constructor
			encoder.setPersistenceDelegate(Point2D.Double.class, new DefaultPersistenceDelegate(new String[] { "x", "y" }));
			encoder.writeObject(obj);
		}
	}

	public static Object decode(File file) throws IOException
	{
		// The decoder resolves classes through XMLUtil's class loader, so the program's own
		// classes are found.
		try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)), null,
				e -> LoggingManager.warn(XMLUtil.class, "While decoding " + file.getName(), e),
				XMLUtil.class.getClassLoader()))
		{
			// Reads only the first object; a file with none makes readObject throw
			// ArrayIndexOutOfBoundsException, not IOException.
			return decoder.readObject();
		}
	}
}
