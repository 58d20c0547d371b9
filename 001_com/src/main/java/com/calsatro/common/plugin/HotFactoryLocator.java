/*
 * Keeps a list of plugin factories loaded from the add-on jars of one folder and from jars held as
 * bytes. scanForJarChanges compares each folder jar's last-modified time and length with the last
 * scan. When those or the injected set have changed, it builds a new list: folder jars first, each
 * through its own URLClassLoader, then injected jars through BytesJarClassLoader. A folder jar
 * with the same name as an injected one is skipped. A jar that fails is logged and its factories
 * are left out, and an injection only takes effect at the next scan.
 */
package com.calsatro.common.plugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

import org.apache.log4j.Logger;

/**
 * Finds the add-on factories of the jars in one folder, plus jars handed over as bytes (decrypted
 * add-ons). Each add-on jar names its factory class CommandFactoryImpl; every such class of a jar
 * is instantiated. A rescan reloads the jars only when the folder or the injected jars changed.
 */
public class HotFactoryLocator<T> {
	private static final Logger lg = Logger.getLogger(HotFactoryLocator.class);

	/**
	 * Matched against entry names at the jar root or after a '/', so a class such as
	 * MyCommandFactoryImpl does not match.
	 */
	static final String FACTORY_CLASS = "CommandFactoryImpl.class";

	private final File _dir;
	/** Jar name to last-modified and length, as last scanned. */
	private Map<String, List<Long>> _scanned;
	/**
	 * LinkedHashMap keeps injection order, which is the order in which their factories follow the
	 * folder ones.
	 */
	private final Map<String, byte[]> _injected = new LinkedHashMap<String, byte[]>();
	/**
	 * Set by every injection, even of identical bytes, so the next scan always reloads.
	 */
	private boolean _injectedChanged;
	private List<Factory<T>> _factories = new ArrayList<Factory<T>>();

	public HotFactoryLocator(String dir) {
		_dir = new File(dir);
	}

	/**
	 * An injected jar replaces a jar of the same name in the folder.
	 */
	public synchronized void injectOrReplaceJarBytes(String jarName, byte[] jarBytes) {
		_injected.put(jarName, jarBytes);
		_injectedChanged = true;
	}

	public synchronized List<Factory<T>> getFactories() {
		return new ArrayList<Factory<T>>(_factories);
	}

	/**
	 * @return true when the jars changed since the last scan, and the factories were reloaded
	 */
	public synchronized boolean scanForJarChanges() {
		Map<String, List<Long>> jars = new HashMap<String, List<Long>>();
		// listFiles gives null when the folder is missing or unreadable; the scan then sees no
		// folder jars, and any factories they gave before drop out.
		File[] files = _dir.listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
		if (null != files)
			for (File file : files)
				if (file.isFile())
					jars.put(file.getName(), List.of(file.lastModified(), file.length()));

		// _scanned starts null, so the first scan always reloads and returns true, even for an
		// empty folder.
		if (jars.equals(_scanned) && !_injectedChanged)
			return false;
		_scanned = jars;
		_injectedChanged = false;

		List<Factory<T>> factories = new ArrayList<Factory<T>>();
		// HashMap key order is unspecified, so folder factories come in no fixed order.
		for (String name : jars.keySet()) {
			if (_injected.containsKey(name))
				continue;
			File jar = new File(_dir, name);
			try {
				List<String> classes;
				try (JarFile jarFile = new JarFile(jar)) {
					// The jar is opened only to list its entry names, and it is closed before the
					// class loader reads it.
					classes = factoryClasses(jarFile.stream().map(JarEntry::getName).toList());
				}
				// Each jar gets its own loader whose parent is this class's loader, so add-on
				// classes resolve Factory to the same interface that the instanceof check uses.
				ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, HotFactoryLocator.class.getClassLoader());
				instantiate(loader, classes, name, factories);
			} catch (IOException e) {
				lg.error("Failed to read add-on jar: " + jar, e);
			}
		}
		for (Map.Entry<String, byte[]> entry : _injected.entrySet()) {
			try {
				BytesJarClassLoader loader = new BytesJarClassLoader(entry.getValue());
				instantiate(loader, loader.factoryClasses(), entry.getKey(), factories);
			} catch (IOException e) {
				lg.error("Failed to read injected add-on jar: " + entry.getKey(), e);
			}
		}
		// The new list replaces the old one whole; a scan that reloads with every jar failing
		// leaves an empty list.
		_factories = factories;
		lg.debug("Found " + factories.size() + " add-on factories in " + _dir);
		return true;
	}

	private static List<String> factoryClasses(Iterable<String> entryNames) {
		List<String> classes = new ArrayList<String>();
		for (String name : entryNames) {
			if (name.equals(FACTORY_CLASS) || name.endsWith('/' + FACTORY_CLASS))
				classes.add(name.substring(0, name.length() - 6).replace('/', '.'));
		}
		return classes;
	}

	@SuppressWarnings("unchecked")
	private void instantiate(ClassLoader loader, List<String> classes, String jarName, List<Factory<T>> factories) {
		for (String className : classes) {
			try {
				// Needs an accessible no-argument constructor; without one, reflection throws, and
				// the class is logged and skipped.
				Object factory = loader.loadClass(className).getDeclaredConstructor().newInstance();
				// The type argument T cannot be checked here, so a factory of another plugin kind
				// is still accepted.
				if (factory instanceof Factory)
					factories.add((Factory<T>) factory);
				else
					lg.warn(className + " in " + jarName + " is not a " + Factory.class.getName());
			} catch (Exception | LinkageError e) {
				lg.error("Failed to load add-on factory " + className + " from " + jarName, e);
			}
		}
	}

	/**
	 * Loads the classes and resources of a jar held in memory.
	 */
	private static final class BytesJarClassLoader extends ClassLoader {
		private final Map<String, byte[]> _entries = new HashMap<String, byte[]>();

		BytesJarClassLoader(byte[] jarBytes) throws IOException {
			// Delegation is parent-first: a class the parent loader can find comes from there, and
			// findClass only runs for the rest.
			super(HotFactoryLocator.class.getClassLoader());
			try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jarBytes))) {
				// Directory entries carry no bytes and are skipped; when a name appears twice, the
				// later entry's bytes win.
				for (JarEntry entry; null != (entry = in.getNextJarEntry());) {
					if (entry.isDirectory())
						continue;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					in.transferTo(out);
					_entries.put(entry.getName(), out.toByteArray());
				}
			}
		}

		List<String> factoryClasses() {
			return HotFactoryLocator.factoryClasses(_entries.keySet());
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			// Class names map back to entry paths: a.b.C looks up a/b/C.class.
			byte[] bytes = _entries.get(name.replace('.', '/') + ".class");
			if (null == bytes)
				throw new ClassNotFoundException(name);
			return defineClass(name, bytes, 0, bytes.length);
		}

		@Override
		public InputStream getResourceAsStream(String name) {
			// The jar's own resources are looked up before the parent's, the reverse of the order
			// used for classes.
			byte[] bytes = _entries.get(name);
			return null != bytes ? new ByteArrayInputStream(bytes) : super.getResourceAsStream(name);
		}
	}
}
