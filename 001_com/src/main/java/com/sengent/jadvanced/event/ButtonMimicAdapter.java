package com.sengent.jadvanced.event;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Makes a component act as a button: a left click on it fires the action (listener), with a hand cursor.
 * The component (subject) may be given later (setSubject).
 */
public class ButtonMimicAdapter extends MouseAdapter {

	private final ActionListener _action;
	private JComponent _subject;

	public ButtonMimicAdapter(JComponent subject, ActionListener action) {
		_action = action;
		setSubject(subject);
	}

	public void setSubject(JComponent subject) {
		// One adapter serves one component. The old component loses the listener but keeps its
		// hand cursor and tooltip.
		if (null != _subject)
			_subject.removeMouseListener(this);
		_subject = subject;
		if (null != subject) {
			subject.addMouseListener(this);
			subject.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// Only an Action with a short description sets the tooltip. A plain listener leaves
			// the tooltip as it is.
			if (_action instanceof Action && null != ((Action) _action).getValue(Action.SHORT_DESCRIPTION))
				subject.setToolTipText((String) ((Action) _action).getValue(Action.SHORT_DESCRIPTION));
		}
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		// A plain ActionListener always fires. An Action fires only while enabled.
		if (SwingUtilities.isLeftMouseButton(me) && (!(_action instanceof Action) || ((Action) _action).isEnabled()))
			_action.actionPerformed(new ActionEvent(me.getSource(), ActionEvent.ACTION_PERFORMED, "click"));
	}
}
