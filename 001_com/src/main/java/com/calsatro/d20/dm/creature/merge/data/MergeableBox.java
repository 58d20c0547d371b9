package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.LAF;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Data shown as a titled stack of rows, R being what one row shows; empty data is not relevant.
 */
abstract class MergeableBox<D, R> extends MergeableData<D> {

	private JComponent _area;
	private int _numRows;

	protected abstract List<R> buildRows(D data);

	protected abstract JComponent buildRow(R row);

	/**
	 * Shown above the rows, for example buttons acting on a creature in play.
	 */
	protected JComponent buildPreRowContent() {
		return null;
	}

	protected String formatValueTooltip(R row) {
		return null;
	}

	protected final JComponent buildValueRow(String text, R row) {
		JLabel label = buildLeftLabel(text);
		label.setToolTipText(formatValueTooltip(row));
		return label;
	}

	static JLabel buildLeftLabel(String text) {
		JLabel label = LAF.Label.common(text);
		label.setHorizontalAlignment(JLabel.LEFT);
		return label;
	}

	@Override
	JComponent buildContent() {
		_area = Box.createVerticalBox();
		return _area;
	}

	@Override
	void updateContent(D data) {
		// The rows are rebuilt from scratch on every update.
		_area.removeAll();
		JComponent pre = buildPreRowContent();
		if (null != pre)
			add(pre);

		List<R> rows = null != data ? buildRows(data) : null;
		// Null data or an empty list gives zero rows, which makes the data not relevant.
		_numRows = null != rows ? rows.size() : 0;
		if (null != rows)
			for (R row : rows)
				add(buildRow(row));

		_area.revalidate();
		_area.repaint();
	}

	private void add(JComponent comp) {
		// Left alignment makes every child of the vertical box line up at the same edge.
		comp.setAlignmentX(Component.LEFT_ALIGNMENT);
		_area.add(comp);
	}

	@Override
	public boolean isRevelant() {
		return _numRows > 0;
	}
}
