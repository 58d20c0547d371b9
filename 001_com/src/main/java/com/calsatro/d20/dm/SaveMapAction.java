/*
 * Saves the map shown to the Judge, either overwriting the stored reference its reference ID
 * points at or creating a new stored reference and recording the new ID on the map. The action
 * runs the save on a background blocker thread and shows a user-visible failure as an error
 * dialog. saveMap can also be called directly from other background work. It finishes by queuing a
 * refresh of the map library console on the Swing event thread.
 */
package com.calsatro.d20.dm;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.console.mapeditor.Console_MapLibrary;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.laf.BlockerControl;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Saves the map on the Judge's screen to the map library: over the library entry it was opened
 * from, or as a new entry.
 */
public final class SaveMapAction extends AbstractAction {

	private final DM _dm;

	public SaveMapAction(DM dm) {
		_dm = dm;
		putValue(SHORT_DESCRIPTION, "Save this Map to the Map Library");
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		final DMMapModel map = (DMMapModel) _dm.accessMapView().accessMap();
		// With no map open there is nothing to save, so the action returns quietly.
		if (null == map)
			return;

		new BlockerControl("SaveMapTask", "Saving " + map.getName() + "...", _dm.accessAppBlockerView(), false) {
			{
				// The instance initializer starts the worker thread as soon as the blocker is
				// built, so constructing it is all that is needed to run work().
				startThread();
			}

			@Override
			protected void work() {
				try {
					saveMap(_dm, map);
				} catch (UserVisibleException uve) {
					D20LF.Dlg.showError(_dm.accessAppBlockerView(), uve);
				}
			}
		};
	}

	/**
	 * Must run off the event thread, as the stored objects do.
	 */
	public static void saveMap(final DM dm, DMMapModel map) throws UserVisibleException {
		Short referenceID = map.getReferenceID();
		try {
			// A non-null reference ID means the map already has a library entry, so that entry is
			// refreshed and overwritten rather than duplicated.
			if (null != referenceID) {
				StoredMapReference reference = dm.refreshStoredMapReference(referenceID);
				reference.assignMap(map);
				reference.commit(true);
			} else {
				StoredMapReference reference = new StoredMapReference(map);
				dm.addStoredMap(reference);
				// Storing the new ID makes the next save of this map take the overwrite branch
				// above.
				map.setReferenceID(reference.accessIDAsShort());
			}
		} catch (UserVisibleException uve) {
			// User-visible failures pass through unchanged; any other exception is wrapped with
			// the map's name.
			throw uve;
		} catch (Exception e) {
			throw new UserVisibleException("Failed to save Map: " + map.getName(), e);
		}

		// The library console is Swing UI, so its refresh is queued to the event thread instead of
		// running on this worker thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Console_MapLibrary.peek(dm).refresh();
			}
		});
	}
}
