/*
 * Fans out two kinds of map event, a declared target and a placed template, to every registered
 * DeclareTargetListener in registration order; a listener that throws is logged and skipped, so
 * the rest still hear the event.
 */
package com.calsatro.d20.common.target;

import com.calsatro.d20.common.map.template.MapTemplate;
import com.sengent.common.logging.LoggingManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the views waiting for targets (feature and spell target pickers) what was declared on the
 * map.
 */
public final class DeclareTargetBroadcaster {
	/**
	 * Copy-on-write lets a listener add or remove listeners while it is being notified; the loop
	 * walks the snapshot taken when it began.
	 */
	private final List<DeclareTargetListener> _listeners = new CopyOnWriteArrayList<>();

	public void addListener(DeclareTargetListener listener) {
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}

	public void removeListener(DeclareTargetListener listener) {
		_listeners.remove(listener);
	}

	public void notifyListeners_DeclareTarget(Target_Abstract target) {
		for (DeclareTargetListener l : _listeners) {
			try {
				l.recognizeDeclareTarget(target);
			} catch (Exception e) {
				LoggingManager.warn(DeclareTargetBroadcaster.class, "Listener failed on target " + target, e);
			}
		}
	}

	public void notifyListeners_TemplatePlacedOnMap(MapTemplate template) {
		for (DeclareTargetListener l : _listeners) {
			try {
				l.recognizeTemplatePlaced(template);
			} catch (Exception e) {
				LoggingManager.warn(DeclareTargetBroadcaster.class, "Listener failed on template", e);
			}
		}
	}
}
