/*
 * Scans the class path in two steps. First it collects fully qualified class names from every
 * folder or jar that holds the package root. Then it loads each name that starts with the prefix,
 * without initializing it, and keeps the concrete subtypes of the given type. The prefix may end
 * partway through a package name: the root is cut back to the last '/', and the exact prefix test
 * is applied to the names afterwards. Scan errors are logged, and whatever was found is returned,
 * so the set may be empty but is never null.
 */
package com.calsatro.d20.common.serialization;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * Finds the concrete classes below a package (in folders and jars of the class path) that
 * implement or extend a given type.
 */
class ClassFinder<T>
{
	private static final Logger lg = Logger.getLogger(ClassFinder.class);

	private final Class<T> _type;

	private final String _packagePrefix;

	/**
	 * @param packagePrefix a package name prefix such as "com.calsatro."
	 */
	ClassFinder(Class<T> type, String packagePrefix)
	{
		_type = type;
		_packagePrefix = packagePrefix;
	}

	Set<Class<T>> getClasses()
	{
		Set<String> names = new HashSet<>();
		String path = _packagePrefix.replace('.', '/');
		// For "com.calsatro." the root stays "com/calsatro/". For "com.calsatro.d20.Rule" it
		// becomes "com/calsatro/d20/". A prefix with no dots gives "", which means the class path
		// roots.
		String root = path.endsWith("/") ? path : path.substring(0, Math.max(0, path.lastIndexOf('/') + 1));
		ClassLoader loader = ClassFinder.class.getClassLoader();
		try
		{
			// getResources returns one URL for each class path entry that holds the root. A
			// package split across several folders and jars is therefore scanned in each of them.
			for (Enumeration<URL> urls = loader.getResources(root); urls.hasMoreElements();)
				collectNames(urls.nextElement(), root, names);
		}
		catch (IOException ioe)
		{
			lg.warn("Failed to scan the class path for " + _packagePrefix, ioe);
		}

		Set<Class<T>> classes = new HashSet<>();
		for (String name : names)
		{
			if (!name.startsWith(_packagePrefix))
				continue;
			try
			{
				// Passing false loads the class without running its static initializers. Only the
				// type test needs the Class object.
				Class<?> c = Class.forName(name, false, loader);
				// Interfaces and abstract classes are dropped. _type itself is kept if it is
				// concrete, because isAssignableFrom is true for the same class.
				if (_type.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers()))
				{
					@SuppressWarnings("unchecked")
					Class<T> found = (Class<T>) c;
					classes.add(found);
				}
			}
			catch (Throwable t)
			{
				// a class whose dependencies are not present cannot be one of ours to register
				lg.trace("Skipped " + name + ": " + t);
			}
		}
		return classes;
	}

	private static void collectNames(URL url, String root, Set<String> names) throws IOException
	{
		if ("file".equals(url.getProtocol()))
		{
			// The URL path is percent-encoded, so a space in a folder name arrives as %20 and must
			// be decoded before it becomes a File.
			File dir = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name()));
			// The dotted root, for example "com.calsatro.", becomes the start of each name found
			// below the folder.
			collectFromDirectory(dir, root.replace('/', '.'), names);
		}
		else if ("jar".equals(url.getProtocol()))
		{
			URLConnection connection = url.openConnection();
			if (!(connection instanceof JarURLConnection))
				return;
			// Turning off caching gives this connection its own JarFile, so closing it below does
			// not close one shared with other users of the class path.
			connection.setUseCaches(false);
			try (JarFile jar = ((JarURLConnection) connection).getJarFile())
			{
				for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();)
				{
					String entry = entries.nextElement().getName();
					// Jar entry names are '/'-separated paths, so "com/calsatro/x/Y.class" becomes
					// "com.calsatro.x.Y".
					if (entry.startsWith(root) && entry.endsWith(".class"))
						names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
				}
			}
		}
	}

	private static void collectFromDirectory(File dir, String pkg, Set<String> names)
	{
		File[] files = dir.listFiles();
		// listFiles returns null for a missing or unreadable folder, which then adds nothing.
		if (null == files)
			return;
		for (File file : files)
		{
			if (file.isDirectory())
				collectFromDirectory(file, pkg + file.getName() + ".", names);
			else if (file.getName().endsWith(".class"))
				names.add(pkg + file.getName().substring(0, file.getName().length() - ".class".length()));
		}
	}
}
