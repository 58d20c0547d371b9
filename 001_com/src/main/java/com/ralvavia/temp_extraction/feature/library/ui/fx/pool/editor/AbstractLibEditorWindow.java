package com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.evrenix.jfx.thread.BlockerRegion;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.stage.Stage;

/**
 * A window editing one library object (pool, trigger, script). Its listeners are told of each
 * saved object; its content can be blocked while a dialog of its own runs.
 */
public abstract class AbstractLibEditorWindow {

	private static final double WIDTH = 800;
	private static final double HEIGHT = 600;

	/**
	 * The edited object's name is appended to make the window title.
	 */
	protected String title = "Library Editor ";
	protected Stage stage;
	protected Button ok;
	protected Button cancel;
	/**
	 * Set by the subclass in build; blocking calls do nothing until then.
	 */
	protected BlockerRegion _blocker;
	/**
	 * Starts as a new list, but a subclass may replace it with the caller's, which getListeners
	 * then returns.
	 */
	protected List<TableUpdateRequiredListener> listeners = new ArrayList<>();

	/**
	 * Builds and shows the window.
	 */
	public abstract Stage build();

	public Stage getStage() {
		return stage;
	}

	public List<TableUpdateRequiredListener> getListeners() {
		return listeners;
	}

	/**
	 * The scene size, 800 by 600.
	 */
	public Double getWidth() {
		return WIDTH;
	}

	public Double getHeight() {
		return HEIGHT;
	}

	/**
	 * Does nothing while the window holds no blocker.
	 */
	public void addBlocking() {
		if (_blocker != null)
			_blocker.addBlocking();
	}

	public void removeBlocking() {
		if (_blocker != null)
			_blocker.removeBlocking();
	}
}
