/*
 * Tests that the SRD locator finds add-on jars in its scan folder and starts the one named, and
 * that links clicked on a reference page go to a redirect handler. Before each test the reference
 * add-on's compiled classes are packed into a jar in SRDLocator.SRD_DIR, and after each test that
 * jar is deleted. The web test does all WebView work on the FX thread through onFx and polls until
 * the page has loaded.
 */
package com.calsatro.d20.common.srd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrenix.jfx.node.web.JFXWebCommon;
import com.evrenix.jfx.node.web.WebEngineOverride;
import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.ralvavia.plugin.srd.d20srd.CommandFactoryImpl;
import com.ralvavia.plugin.srd.d20srd.D20SRDAddOn;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The reference add-on's jar, as the build places it, in the folder the program scans (relative
 * to the working folder, as the program runs).
 */
class SRDLocatorTest {
	/**
	 * SRD_DIR is a relative path, so the jar lands under the working folder the tests run in.
	 */
	private final File _jar = new File(SRDLocator.SRD_DIR, "d20srd-test.jar");

	@BeforeEach
	void placeAddOnJar() throws Exception {
		_jar.getParentFile().mkdirs();
		// The code-source location of the add-on's classes, turned into a Path through its URI;
		// the jar's entries are built from the package folder below it.
		Path classes = Path.of(CommandFactoryImpl.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path pkg = classes.resolve("com/ralvavia/plugin/srd/d20srd");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(_jar)); Stream<Path> files = Files.walk(pkg)) {
			// Entry names are relative to the classes root and use '/' separators, as jar entries
			// require, so each class sits at the path its package names.
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				jar.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
				jar.write(Files.readAllBytes(p));
				jar.closeEntry();
			}
		}
	}

	@AfterEach
	void removeAddOnJar() {
		_jar.delete();
	}

	@Test
	void locatesTheReferenceAddOnAndStartsTheOneNamed() throws Exception {
		List<SRDPlugin> srds = SRDLocator.locatePlugins();

		// Exactly one located plugin is the reference add-on; the list's text is the failure
		// message.
		assertEquals(1, srds.stream().filter(s -> s instanceof D20SRDAddOn).count(), srds.toString());
		SRDPlugin located = srds.stream().filter(s -> s instanceof D20SRDAddOn).findFirst().get();
		SRDPlugin started = SRDLocator.instantiate(D20SRDAddOn.class.getName(), srds);
		assertTrue(started instanceof D20SRDAddOn);
		// instantiate gives a new instance, not the one the locator found.
		assertNotSame(located, started);
		assertEquals("d20 SRD", started.peekName());
	}

	@Test
	void anAddOnNoLongerInstalledIsRefused() {
		List<SRDPlugin> srds = SRDLocator.locatePlugins();

		// A class name no located plugin has is refused with an exception whose message names that
		// class.
		UserVisibleException e = assertThrows(UserVisibleException.class, () -> SRDLocator.instantiate("com.example.GoneAddOn", srds));
		assertTrue(e.getMessage().contains("com.example.GoneAddOn"), e.getMessage());
	}

	/**
	 * Runs the call on the FX thread and waits at most 30 seconds for its result; get rethrows any
	 * failure of the call and throws TimeoutException past the limit.
	 */
	private static <T> T onFx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get(30, TimeUnit.SECONDS);
	}

	@Test
	void aLinkClickedOnAReferencePageGoesToItsRedirect() throws Exception {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException started) {
			// started by another test
		}
		List<Object> redirected = new CopyOnWriteArrayList<>();
		// the redirect handles the link itself, as the one to the system's browser does
		WebView view = onFx(() -> JFXWebCommon.redirectHyperlinksToOS(new WebView(), new WebEngineOverride(url -> {
			redirected.add(url);
			return Optional.of(Optional.empty());
		})));
		onFx(() -> {
			view.getEngine().loadContent("<a id='spell' href='http://www.d20srd.org/srd/spells/fireball.htm'>Fireball</a>");
			return null;
		});
		// Polls at most 100 times, 100 ms apart, so about 10 seconds, until the load has
		// succeeded; the click below is tried even if it never does.
		for (int i = 0; i < 100 && Worker.State.SUCCEEDED != onFx(() -> view.getEngine().getLoadWorker().getState()); i++)
			Thread.sleep(100);
		onFx(() -> view.getEngine().executeScript("document.getElementById('spell').click()"));

		assertEquals(List.of("http://www.d20srd.org/srd/spells/fireball.htm"), redirected);
		// and the page stays in the view
		assertEquals("", onFx(() -> view.getEngine().getLocation()));
	}
}
