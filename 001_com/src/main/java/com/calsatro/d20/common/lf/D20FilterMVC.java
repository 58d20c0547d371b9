/*
 * Shows a Filter label, a text field and a small clear button in one row. Each document change the
 * adapter reports on the field fires the change listeners. The clear button empties the field
 * through clearFilter, so listeners hear of it like any typed edit.
 */
package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.mvc.D20AbstractMVC;
import com.sengent.jadvanced.event.ContentChangedAdapter;

/**
 * A filter text field with a clear button; change listeners are told on every edit.
 */
public class D20FilterMVC extends D20AbstractMVC {

	private final JTextField _text = D20LF.T.field("", 14);

	public D20FilterMVC() {
		// The listener is attached once here, so it also covers text set by code, not only typing.
		_text.getDocument().addDocumentListener(new ContentChangedAdapter() {
			@Override
			protected void recognizeChange() {
				notifyChangeListeners();
			}
		});
	}

	@Override
	protected JComponent buildContent_Initial() {
		JPanel area = LAF.Area.clear(2, 0);
		area.add(D20LF.L.labelCommon("Filter "), BorderLayout.WEST);
		area.add(_text, BorderLayout.CENTER);
		area.add(LAF.Button.miniX(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				clearFilter();
			}
		}), BorderLayout.EAST);
		return area;
	}

	public JComponent declareInitialFocus() {
		return _text;
	}

	public String getFilter() {
		return _text.getText();
	}

	/**
	 * Text of only spaces counts as no filter, though getFilter still returns it untrimmed.
	 */
	public boolean hasFilter() {
		return !_text.getText().trim().isEmpty();
	}

	/**
	 * When the field holds text, this empties it through its document, which the listener above
	 * reports.
	 */
	public void clearFilter() {
		_text.setText("");
	}
}
