package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.AbstractApp;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the game log tabs (subscription models) from one run to the next, in the app's fixed
 * preference folder. With none saved there is one "Game Log" tab showing every channel.
 */
public class GameLogStorageManager {
	private static final String FILE_NAME = "gamelog_tabs.ser";

	private final AbstractApp _app;
	private final List<EnhancedGameLogSubscriptionModel> _models = new ArrayList<>();

	public GameLogStorageManager(AbstractApp app) {
		_app = app;
	}

	private File accessFile() {
		return new File(_app.getFixedPrefFolder(), FILE_NAME);
	}

	/**
	 * Reads the saved tabs; called once when the app starts.
	 */
	@SuppressWarnings("unchecked")
	public void loadGameLogStorageModels() {
		// Clears first, so loading twice does not double the tabs.
		_models.clear();
		File file = accessFile();
		if (file.isFile()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				// If reading fails, nothing is added and the default tab below takes the place of
				// the saved ones.
				_models.addAll((List<EnhancedGameLogSubscriptionModel>) in.readObject());
			} catch (Exception e) {
				LoggingManager.warn(GameLogStorageManager.class, "Failed to read game log tabs", e);
			}
		}
		// After loading there is always at least one tab.
		if (_models.isEmpty())
			_models.add(new EnhancedGameLogSubscriptionModel("Game Log"));
	}

	public void saveGameLogStorageModels() {
		File file = accessFile();
		// Creates the preference folder on the first save.
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(new ArrayList<>(_models));
		} catch (Exception e) {
			LoggingManager.warn(GameLogStorageManager.class, "Failed to save game log tabs", e);
		}
	}

	/**
	 * The gumps of the saved tabs, built once when the main menu starts.
	 */
	public List<EnhancedGameLogGump> accessInitialGumps() {
		// Loads on demand if nothing is loaded yet; the list is never empty after this.
		if (_models.isEmpty())
			loadGameLogStorageModels();
		List<EnhancedGameLogGump> gumps = new ArrayList<>();
		for (EnhancedGameLogSubscriptionModel model : _models)
			gumps.add(_app.accessMenu().buildGameLogGump(model));
		return gumps;
	}

	public void addModel(EnhancedGameLogSubscriptionModel model) {
		_models.add(model);
		saveGameLogStorageModels();
	}

	public void removeModel(EnhancedGameLogSubscriptionModel model) {
		// Saves only when the model was in the list.
		if (_models.remove(model))
			saveGameLogStorageModels();
	}

	public List<EnhancedGameLogSubscriptionModel> accessModels() {
		// The live list: changes made through it are saved only on the next add, remove or save.
		return _models;
	}
}
