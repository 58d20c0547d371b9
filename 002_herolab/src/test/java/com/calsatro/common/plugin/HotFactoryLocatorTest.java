package com.calsatro.common.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrenix.d20pro.herolab.CommandFactoryImpl;
import com.evrenix.d20pro.herolab.HeroLabImporter;
import com.ralvavia.plugin.api.ImportCreaturePlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The creature importer's jar in the Judge's creature add-on folder, scanned as the creature
 * library's import does.
 */
class HotFactoryLocatorTest {
	@TempDir
	Path _dir;

	private static byte[] importerJar() throws Exception {
		Path classes = Path.of(CommandFactoryImpl.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes); Stream<Path> files = Files.walk(classes.resolve("com/evrenix/d20pro/herolab"))) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				jar.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
				jar.write(Files.readAllBytes(p));
				jar.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static List<ImportCreaturePlugin> plugins(HotFactoryLocator<ImportCreaturePlugin> locator) {
		List<ImportCreaturePlugin> plugins = new ArrayList<ImportCreaturePlugin>();
		for (Factory<ImportCreaturePlugin> fac : locator.getFactories())
			plugins.addAll(fac.getPlugins());
		return plugins;
	}

	@Test
	void findsTheCreatureImporterAndRescansOnlyOnChange() throws Exception {
		Path jar = _dir.resolve("herolab.jar");
		Files.write(jar, importerJar());
		HotFactoryLocator<ImportCreaturePlugin> locator = new HotFactoryLocator<ImportCreaturePlugin>(_dir.toString());

		assertTrue(locator.scanForJarChanges());
		List<ImportCreaturePlugin> plugins = plugins(locator);
		assertEquals(1, plugins.size());
		assertTrue(plugins.get(0) instanceof HeroLabImporter);

		assertFalse(locator.scanForJarChanges(), "nothing changed");

		Files.delete(jar);
		assertTrue(locator.scanForJarChanges(), "the add-on was removed");
		assertTrue(locator.getFactories().isEmpty());
	}

	@Test
	void anInjectedJarTakesThePlaceOfTheFoldersAndABrokenJarIsSkipped() throws Exception {
		byte[] jarBytes = importerJar();
		Files.write(_dir.resolve("herolab.jar"), jarBytes);
		Files.write(_dir.resolve("broken.jar"), new byte[] { 1, 2, 3 });
		HotFactoryLocator<ImportCreaturePlugin> locator = new HotFactoryLocator<ImportCreaturePlugin>(_dir.toString());
		locator.scanForJarChanges();
		assertEquals(1, locator.getFactories().size());

		locator.injectOrReplaceJarBytes("herolab.jar", jarBytes);
		assertTrue(locator.scanForJarChanges(), "an injected jar is a change");
		List<ImportCreaturePlugin> plugins = plugins(locator);
		assertEquals(1, plugins.size(), "the injected jar replaces the folder's, not joins it");
		assertTrue(plugins.get(0) instanceof HeroLabImporter);
	}
}
