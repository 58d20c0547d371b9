package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.sengent.jadvanced.event.EliteMouseAdapter;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A single value with its label on the left; a missing (null) value is not relevant.
 */
abstract class MergeableLabeledValue<V> extends MergeableData<V> {

	private JLabel _labelValue;
	private boolean _hasValue;

	protected abstract String peekLabelText();

	protected String formatValue(V data) {
		return String.valueOf(data);
	}

	/**
	 * Lets a subclass decorate the value label or keep the shown value.
	 */
	protected void updateContentMore(JLabel label, V data) {
	}

	/**
	 * Called when the row of a creature in play is clicked.
	 */
	protected void doClick() {
	}

	@Override
	JComponent buildContent() {
		_labelValue = LAF.Label.common("");
		D20LF.F.goBold(_labelValue);

		JComponent area = LAF.Area.clear();
		area.add(MergeableBox.buildLeftLabel(peekLabelText()), BorderLayout.CENTER);
		area.add(_labelValue, BorderLayout.EAST);

		// Only data of a creature in play reacts to clicks, because a click may roll for the
		// target.
		if (hasTarget())
			area.addMouseListener(new EliteMouseAdapter() {
				protected void leftReleased(MouseEvent me) {
					doClick();
				}
			});
		return area;
	}

	@Override
	void updateContent(V data) {
		// Relevance follows the last update: null hides the row, and any other value shows it.
		_hasValue = null != data;
		_labelValue.setText(_hasValue ? formatValue(data) : "");
		// The tooltip repeats the full text, so a value too wide for the row can still be read.
		_labelValue.setToolTipText(_hasValue ? _labelValue.getText() : null);
		// This runs last, so a subclass sees the default text and may replace it.
		updateContentMore(_labelValue, data);
	}

	@Override
	public boolean isRevelant() {
		return _hasValue;
	}
}
