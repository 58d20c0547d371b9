package com.calsatro.lf.gump;

import java.util.HashMap;

/**
 * The remembered frame models (bounds and whether open), by frame title; saved with the
 * preferences as XML.
 */
public class TabletopGumpPersistModel {

	/**
	 * Both methods check for null, so an instance restored without this map still works.
	 */
	private HashMap<String, TabletopGumpModel> _models = new HashMap<String, TabletopGumpModel>();

	public void assignModel(String title, TabletopGumpModel model) {
		if (null == _models)
			_models = new HashMap<String, TabletopGumpModel>();
		// A later model under the same title replaces the earlier one.
		_models.put(title, model);
	}

	/** @return the model stored under the title, or null */
	public TabletopGumpModel accessModel(String title) {
		return null == _models ? null : _models.get(title);
	}
}
