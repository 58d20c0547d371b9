/*
 * Keeps at most one open creature dialog per UIN, mapping each UIN to its dialog and view window.
 * show builds and displays the dialog and registers a listener that drops the entry when the
 * window closes. refresh and dispose look the entry up and forward to the view on the Swing event
 * thread, silently skipping a UIN with no open view, whereas demand throws
 * IllegalArgumentException for one.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.sengent.common.logging.LoggingManager;
import com.calsatro.common.threading.SafeRunnable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class CreatureViewManager {

	private final AbstractApp<?> _app;

	/**
	 * Plain HashMap with no locking; refresh and dispose only touch it from the event dispatch
	 * thread.
	 */
	private final Map<Long, ViewWrapper> _views;

	@SuppressWarnings("unused")
	private class ViewWrapper {
		private JDialog _dlg;
		private CreatureViewWindow _view;
	}

	public CreatureViewManager(AbstractApp<?> app) {
		_app = app;
		_views = new HashMap<Long, ViewWrapper>();
	}

	public boolean isShowing(long UIN) {
		// A freshly boxed Long equals the autoboxed keys by value, so lookup matches any entry for
		// that UIN.
		return _views.containsKey(new Long(UIN));
	}

	private ViewWrapper access(long UIN) {
		ViewWrapper vw = _views.get(UIN);

		if (vw == null)
			throw new IllegalArgumentException("UIN " + UIN + " does not have a CreatureView");

		return vw;
	}

	public void demand(long UIN) {
		ViewWrapper vw = access(UIN);
		vw._dlg.toFront();
	}

	public void refresh(final long UIN, final GenericCreatureModel creature) {

		final Runnable logic = new SafeRunnable("CreatureViewManager.refresh") {
			protected void safeRun() {

				// Checked inside the runnable, because with invokeLater the dialog may have closed
				// before this runs.
				if (CreatureViewManager.this.isShowing(UIN)) {
					ViewWrapper vw = CreatureViewManager.this.access(UIN);
					vw._view.refresh(creature);
				}
			}
		};

		
		// make sure it runs on the UI
		if (SwingUtilities.isEventDispatchThread()){
			logic.run();
		}
		else{
			SwingUtilities.invokeLater(logic);
		}

	}

	public void show(final long UIN, CreatureViewWindow view) {
		// Duplicates are rejected rather than replaced; callers can check isShowing or call demand
		// to raise the existing dialog.
		if (isShowing(UIN))
			throw new IllegalArgumentException("UIN " + UIN + " already has a shown CreatureView");

		ViewWrapper vw = new ViewWrapper();
		vw._view = view;
		vw._dlg = view.buildDialog(_app.accessFrame());
		vw._dlg.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent we) {
				LoggingManager.info(CreatureViewManager.class, "UIN " + UIN + " is closing");
				// Removed on both closing and closed; the second remove finds nothing and does
				// nothing.
				_views.remove(new Long(UIN));
			}

			public void windowClosed(WindowEvent we) {
				LoggingManager.info(CreatureViewManager.class, "UIN " + UIN + " is closed");
				_views.remove(new Long(UIN));
			}

		});
		// Registered before the dialog becomes visible, so isShowing is already true once it
		// appears.
		_views.put(UIN, vw);

		vw._dlg.setVisible(true);
	}

	public void dispose(final long UIN) {

		final Runnable logic = new SafeRunnable("CreatureViewManager.dispose") {
			protected void safeRun() {
				if (CreatureViewManager.this.isShowing(UIN)) {
					ViewWrapper vw = CreatureViewManager.this.access(UIN);
					vw._view.disposeWindow();
				}
			}
		};

		// make sure it runs on the UI
		if (SwingUtilities.isEventDispatchThread())
			logic.run();
		else
			SwingUtilities.invokeLater(logic);

	}
}
