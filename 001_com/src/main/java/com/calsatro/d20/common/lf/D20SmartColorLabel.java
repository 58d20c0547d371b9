/*
 * Shows a message in a read-only editor pane inside a scroll pane of the given preferred size,
 * rendering it as HTML when it starts with an html tag and as plain text otherwise.
 */
package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.calsatro.d20.common.D20LF;

/**
 * Shows a message, HTML (with its own colours) or plain text, scrolled within the given size.
 */
@SuppressWarnings("serial")
public class D20SmartColorLabel extends JPanel {

	public D20SmartColorLabel(String message, Dimension size) {
		super(new BorderLayout());
		setOpaque(false);
		// Leading spaces and case are ignored, so " <HTML>" still counts as HTML; a null message
		// becomes empty plain text.
		boolean html = null != message && message.trim().toLowerCase().startsWith("<html");
		JEditorPane pane = new JEditorPane(html ? "text/html" : "text/plain", null == message ? "" : message);
		pane.setEditable(false);
		pane.setFont(D20LF.F.common(14f));
		// The caret goes to the start, so the view opens at the top of the message.
		pane.setCaretPosition(0);
		JScrollPane sPane = new JScrollPane(pane);
		sPane.setPreferredSize(size);
		add(sPane, BorderLayout.CENTER);
	}
}
