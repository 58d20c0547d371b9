package com.calsatro.d20.common.game.effect;

import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The effects the user saved, by name, kept in a file of each app ("user/<app>_effects.dat").
 */
public class EffectCatalogModel implements Serializable {
	private static final long serialVersionUID = 2750796104294802101L;

	/**
	 * Shared by every catalog and used to pick the file, so set it before load or save.
	 */
	private static String _tag = "app";

	private final List<SavedEffectModel> _effects = new ArrayList<>();

	/**
	 * Names the app whose catalog is used; call before load.
	 */
	public static void assignTag(String tag) {
		_tag = tag;
	}

	private static File accessFile() {
		// The path is relative to the working directory: tag "player" gives
		// user/player_effects.dat.
		return new File("user", _tag + "_effects.dat");
	}

	/**
	 * The saved catalog, or an empty one when none was saved or it cannot be read.
	 */
	public static EffectCatalogModel load() {
		File file = accessFile();
		if (file.isFile()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				// Any read failure, including a class change that breaks deserialization, is
				// logged and gives an empty catalog.
				return (EffectCatalogModel) in.readObject();
			} catch (Exception e) {
				LoggingManager.warn(EffectCatalogModel.class, "Failed to read saved effects " + file, e);
			}
		}
		return new EffectCatalogModel();
	}

	public void save() {
		File file = accessFile();
		// Creates the user folder on first save, since the write fails without it.
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(this);
		} catch (Exception e) {
			// Failures are only logged. The list in memory keeps the change even when the file
			// does not.
			LoggingManager.warn(EffectCatalogModel.class, "Failed to save effects " + file, e);
		}
	}

	public List<SavedEffectModel> accessEffects() {
		return _effects;
	}

	/**
	 * Adds the effect, replacing one of the same name, keeps the catalog sorted by name and saves it.
	 */
	public void addEffect(SavedEffectModel effect) {
		// The match ignores case, so saving "Bless" over "bless" replaces the entry rather than
		// adding a second one.
		_effects.removeIf(e -> e.getName().equalsIgnoreCase(effect.getName()));
		_effects.add(effect);
		// Sorted on every add, so the list, and any combo built from it, stays in name order.
		_effects.sort(Comparator.comparing(SavedEffectModel::getName, String.CASE_INSENSITIVE_ORDER));
		save();
	}

	public void removeEffect(SavedEffectModel effect) {
		// Removal goes by equals, which SavedEffectModel does not override, so only the same
		// instance is removed. The catalog is saved only when something was removed.
		if (_effects.remove(effect))
			save();
	}
}
