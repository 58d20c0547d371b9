/*
 * Wraps a combo box in a transparent panel that fills with it, selecting the given item first;
 * accessComboBox returns that same box.
 */
package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Holds a combo box with the given item selected.
 */
@SuppressWarnings("serial")
public class D20ComboBox extends JPanel {

	private final JComboBox _combo;

	public D20ComboBox(JComboBox combo, Object selected) {
		super(new BorderLayout());
		setOpaque(false);
		_combo = combo;
		// A null selection leaves the box's current selection alone.
		if (null != selected)
			combo.setSelectedItem(selected);
		add(combo, BorderLayout.CENTER);
	}

	public JComboBox accessComboBox() {
		return _combo;
	}
}
