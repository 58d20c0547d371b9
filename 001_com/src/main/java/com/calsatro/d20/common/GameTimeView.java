package com.calsatro.d20.common;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The game time shown at the bottom of the main view (e.g. "Day 2, 13:05:30"); the Judge's clock
 * feeds it the formatted time.
 */
public class GameTimeView extends JComponent {
	private static final long serialVersionUID = -3395745512883311702L;

	private final JLabel _label;

	public GameTimeView() {
		setLayout(new BorderLayout());
		_label = new JLabel("", SwingConstants.CENTER);
		_label.setFont(D20LF.F.common(14f));
		_label.setForeground(Color.WHITE);
		_label.setOpaque(true);
		// Alpha 160 of 255 gives a translucent black behind the white text.
		_label.setBackground(new Color(0, 0, 0, 160));
		_label.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
		add(_label, BorderLayout.CENTER);
	}

	/**
	 * Revalidates because the new text may change the label's width.
	 */
	public void refresh(String time) {
		_label.setText(time);
		revalidate();
		repaint();
	}

	/**
	 * The text last given to refresh; empty before the first call.
	 */
	public String accessTime() {
		return _label.getText();
	}
}
