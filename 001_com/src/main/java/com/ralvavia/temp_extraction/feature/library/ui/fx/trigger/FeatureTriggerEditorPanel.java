package com.ralvavia.temp_extraction.feature.library.ui.fx.trigger;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.AbstractLibEditorWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;

import javafx.scene.layout.Pane;

/**
 * The form for a trigger's own fields (name, source, description...) in the trigger's editor
 * window, one subclass per kind of trigger.
 */
public abstract class FeatureTriggerEditorPanel {

	/**
	 * Null until setParent is called.
	 */
	protected AbstractLibEditorWindow parent;

	public void setParent(AbstractLibEditorWindow parent) {
		this.parent = parent;
	}

	/**
	 * Builds the form, filled from the trigger.
	 */
	public abstract Pane buildPane(FeatureTrigger trigger);

	/**
	 * Fills an already built form from the trigger.
	 */
	public abstract void loadData(FeatureTrigger trigger);

	/**
	 * Writes the form into the trigger.
	 */
	public abstract void saveData(FeatureTrigger trigger);

	/**
	 * Tells the window's listeners that the trigger was written.
	 */
	protected void notifyListeners(FeatureTrigger trigger) {
		// Without a parent window there is no one to tell, so nothing happens.
		if (parent == null)
			return;
		for (TableUpdateRequiredListener listener : parent.getListeners())
			listener.update(trigger);
	}
}
