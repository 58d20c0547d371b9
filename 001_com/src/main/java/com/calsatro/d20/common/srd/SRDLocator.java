package com.calsatro.d20.common.srd;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.common.plugin.Factory;
import com.calsatro.common.plugin.HotFactoryLocator;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the rules reference add-ons: the jars in the reference add-on folder (shared by the Judge
 * and the Player).
 */
public final class SRDLocator {

	/**
	 * A relative path, resolved against the working directory.
	 */
	public static final String SRD_DIR = "addon/srd";

	private SRDLocator() {
	}

	public static List<SRDPlugin> locatePlugins() {
		HotFactoryLocator<SRDPlugin> locator = new HotFactoryLocator<SRDPlugin>(SRD_DIR);
		// The jars must be scanned before the factories are read.
		locator.scanForJarChanges();

		List<SRDPlugin> srds = new ArrayList<SRDPlugin>();
		for (Factory<SRDPlugin> fac : locator.getFactories())
			srds.addAll(fac.getPlugins());
		return srds;
	}

	/**
	 * A new instance of the add-on whose class is named, from the located ones.
	 */
	public static SRDPlugin instantiate(String className, List<SRDPlugin> srds) throws UserVisibleException {
		for (SRDPlugin srd : srds) {
			if (srd.getClass().getName().equals(className)) {
				try {
					// Returns a new instance, not the located one. The class needs a no-argument
					// constructor that can be called; the first name match wins.
					return srd.getClass().getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					throw new UserVisibleException("Failed to start the Reference Plugin: " + srd.peekName(), e);
				}
			}
		}
		throw new UserVisibleException("Reference Plugin not found: " + className);
	}
}
