/*
 * A non-opaque BorderLayout panel that keeps change listeners in JComponent's listenerList.
 * notifyChangeListeners, which callers invoke themselves, sends one ChangeEvent with this panel as
 * its source to each listener.
 */
package com.sengent.jadvanced.panel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A clear panel that tells its change listeners when its content changes.
 */
@SuppressWarnings("serial")
public class ChangeEventPanel extends JPanel {

	public ChangeEventPanel() {
		super(new BorderLayout());
		setOpaque(false);
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	public void notifyChangeListeners() {
		ChangeEvent ce = new ChangeEvent(this);
		// getListeners returns an array, so adding or removing listeners while they are being
		// notified does not disturb the loop.
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
			l.stateChanged(ce);
	}
}
