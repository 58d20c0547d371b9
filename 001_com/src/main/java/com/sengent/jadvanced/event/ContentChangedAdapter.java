package com.sengent.jadvanced.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document (and action) listener that reports any insert, remove, change or action as one
 * recognizeChange().
 */
public abstract class ContentChangedAdapter implements DocumentListener, ActionListener {

	/**
	 * Gets no event detail and runs once per event, so a burst of edits calls it many times.
	 */
	protected abstract void recognizeChange();

	@Override
	public void insertUpdate(DocumentEvent e) {
		recognizeChange();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		recognizeChange();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		recognizeChange();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		recognizeChange();
	}
}
