/*
 * Dialog panel with an HTML text area beside a read-only HTML preview, which is redrawn from the
 * full text on every insertion or removal. peekDescription returns the text exactly as typed,
 * untrimmed.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits a product's description (HTML) beside a preview of it.
 */
final class EditProductDescriptionWRP extends D20OKCancelReadyPanel {
	private static final long serialVersionUID = 1L;

	private final JTextArea _text;

	EditProductDescriptionWRP(String description) {
		_text = LAF.Text.area();
		_text.setText(description);
		// The preview starts from the same description as the editor.
		JEditorPane preview = new JEditorPane("text/html", description);
		preview.setEditable(false);
		_text.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent de) {
				preview.setText(_text.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent de) {
				preview.setText(_text.getText());
			}

			// A plain text document reports no attribute changes, so only inserts and removes need
			// to redraw the preview.
			@Override
			public void changedUpdate(DocumentEvent de) {
			}
		});

		JComponent split = LAF.Area.split(false, LAF.Area.sPane(_text), LAF.Area.sPane(preview));
		split.setPreferredSize(new Dimension(900, 500));
		add(split, BorderLayout.CENTER);
		// Resizable, since the split pane asks for 900 by 500.
		setResizable(true);
	}

	@Override
	public String getTitle() {
		return "Product Description (HTML)";
	}

	String peekDescription() {
		return _text.getText();
	}
}
