/*
 * Holds one shared XStream instance, built once when the class loads, that writes objects to XML
 * and reads them back, to and from files or byte arrays, always encoded as UTF-8. Aliases
 * registered through alias or simpleAlias change the element names of every later write and the
 * names understood by every later read, so they belong before the first conversion, and a file
 * reads back only with the aliases it was written with. XStream's own failures come out as
 * XMLException, while file problems come out as IOException.
 */
package com.calsatro.d20.common.util;

import com.sengent.common.exception.XMLException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The program's XML form of its objects (XStream), with the aliases set at start up.
 */
public final class XML
{
	private static final XStream _xstream = buildXStream();

	private XML()
	{
	}

	private static XStream buildXStream()
	{
		// When reading, XStream creates only the types it allows, so an object of a package
		// outside these patterns and its defaults cannot be loaded.
		XStream xstream = new XStream();
		// the program's own types and the AWT value types it stores; XStream's defaults cover the JDK's collections
		xstream.allowTypesByWildcard(new String[] {
				"com.calsatro.**", "com.ralvavia.**", "com.evrenix.**", "com.sengent.**", "java.awt.**" });
		return xstream;
	}

	/**
	 * Aliases each class by its simple name.
	 */
	public static void simpleAlias(Class<?>[] classes)
	{
		// Example: a class whose simple name is Foo is written as an element named Foo instead of
		// its fully qualified name.
		for (Class<?> c : classes)
			alias(c.getSimpleName(), c);
	}

	public static void alias(String name, Class<?> c)
	{
		// Locking the shared instance keeps aliases registered from several threads from
		// interleaving inside XStream.
		synchronized (_xstream)
		{
			_xstream.alias(name, c);
		}
	}

	public static void toXML(Object obj, File file) throws XMLException, IOException
	{
		File parent = file.getAbsoluteFile().getParentFile();
		// Missing parent folders are created first; getParentFile gives null only for a path at a
		// filesystem root, which needs none.
		if (null != parent && !parent.isDirectory() && !parent.mkdirs())
			throw new IOException("Failed to create directory: " + parent.getAbsolutePath());
		// Closing the writer flushes its buffered characters into the file; the FileOutputStream
		// has already truncated the file, so a failure partway through leaves a partial file
		// behind.
		try (OutputStream out = new FileOutputStream(file);
				Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8))
		{
			_xstream.toXML(obj, writer);
		}
		catch (XStreamException xe)
		{
			throw new XMLException("Failed to write XML: " + file.getAbsolutePath(), xe);
		}
	}

	public static byte[] toXML(Object obj) throws XMLException
	{
		try
		{
			// The whole document is built as a String and then encoded as UTF-8, which is what
			// fromXML(byte[]) expects.
			return _xstream.toXML(obj).getBytes(StandardCharsets.UTF_8);
		}
		catch (XStreamException xe)
		{
			throw new XMLException("Failed to write XML", xe);
		}
	}

	public static Object fromXML(File file) throws XMLException, IOException
	{
		try (InputStream in = new FileInputStream(file))
		{
			return fromXML(in, file.getAbsolutePath());
		}
	}

	public static Object fromXML(byte[] data) throws XMLException
	{
		try (InputStream in = new ByteArrayInputStream(data))
		{
			// The label "data" stands in the error message where a file path would otherwise go.
			return fromXML(in, "data");
		}
		catch (IOException ioe)
		{
			throw new XMLException("Failed to read XML data", ioe);
		}
	}

	/**
	 * Shared by both public readers; source serves only to name the input in the error message.
	 */
	private static Object fromXML(InputStream in, String source) throws XMLException, IOException
	{
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
		{
			return _xstream.fromXML(reader);
		}
		catch (XStreamException xe)
		{
			throw new XMLException("Failed to read XML: " + source, xe);
		}
	}
}
