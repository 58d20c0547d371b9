/*
 * Puts a filter field above the scrolled table. On every insert, removal or attribute change of
 * the field's document, it forwards the field's whole text to the table model's recognizeFilter,
 * so the rows follow each keystroke. The table's model must be a GenericItemInventoryTableModel.
 * Only this class can create a Filter; callers reach it through getFilter to clear it or to give
 * it focus.
 */
package com.calsatro.d20.common.item;

import com.calsatro.d20.LAF;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An item table under a filter field: typing narrows the rows to the items whose name, info or
 * weight holds the text.
 */
public class ItemTableWithFilterArea extends JComponent {
	private static final long serialVersionUID = -2244391062526012839L;

	private final GenericItemInventoryTable _table;
	private final Filter _filter;

	public ItemTableWithFilterArea(GenericItemInventoryTable table) {
		_table = table;
		_filter = new Filter();
		setLayout(new BorderLayout(0, 2));
		add(_filter, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public Filter getFilter() {
		return _filter;
	}

	public boolean isFilterActive() {
		// Text made only of whitespace counts as no filter.
		return !_filter.getText().trim().isEmpty();
	}

	public GenericItemInventoryTable accessTable() {
		return _table;
	}

	public class Filter extends JComponent implements DocumentListener {
		private static final long serialVersionUID = 1L;

		private final JTextField _text = new JTextField();

		private Filter() {
			setLayout(new BorderLayout(2, 0));
			add(LAF.Label.common("Filter "), BorderLayout.WEST);
			add(_text, BorderLayout.CENTER);
			_text.getDocument().addDocumentListener(this);
		}

		public String getText() {
			return _text.getText();
		}

		public void clearFilter() {
			// Setting the text fires the document listener, so the model also learns of the empty
			// filter.
			_text.setText("");
		}

		public JComponent declareInitialFocus() {
			return _text;
		}

		private void apply() {
			((GenericItemInventoryTableModel) _table.getModel()).recognizeFilter(_text.getText());
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			apply();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			apply();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			apply();
		}
	}
}
