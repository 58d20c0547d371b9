package com.sengent.jadvanced.mvc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A model-view-controller whose view is built by buildContent_Initial(), on
 * buildView() or the first getView(). Change listeners are told when the MVC's value changes.
 */
public abstract class AbstractMVC {

	/**
	 * Null until built, which isViewValid reports.
	 */
	private JComponent _view;
	private final List<ChangeListener> _listeners = new ArrayList<>();
	private final List<ActionListener> _actionListeners = new ArrayList<>();

	protected abstract JComponent buildContent_Initial();

	/** Builds the view (again) and keeps it as the view. */
	public JComponent buildView() {
		// Always builds a new component and keeps it. Anyone holding the old view keeps a
		// component no longer kept here.
		_view = buildContent_Initial();
		return _view;
	}

	/** The view, built on first use. */
	public JComponent getView() {
		// Built once. Later calls return the same component until buildView.
		if (null == _view)
			_view = buildContent_Initial();
		return _view;
	}

	public boolean isViewValid() {
		return null != _view;
	}

	public void addChangeListener(ChangeListener l) {
		_listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		_listeners.remove(l);
	}

	public void addActionListener(ActionListener l) {
		_actionListeners.add(l);
	}

	/** Tells the action listeners that the MVC did something (a decision committed, say). */
	public void notifyActionListeners(ActionEvent ae) {
		// Iterates over a copy, so a listener may add or remove listeners while being told.
		for (ActionListener l : new ArrayList<>(_actionListeners))
			l.actionPerformed(ae);
	}

	public void notifyChangeListeners() {
		ChangeEvent ce = new ChangeEvent(this);
		// Same copy as above, for the same reason.
		for (ChangeListener l : new ArrayList<>(_listeners))
			l.stateChanged(ce);
	}
}
