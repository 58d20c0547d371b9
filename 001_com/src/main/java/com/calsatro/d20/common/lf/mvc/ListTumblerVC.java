package com.calsatro.d20.common.lf.mvc;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20Tumbler;

/**
 * Steps through a list with a tumbler, showing the current item; change listeners are told when
 * the current item changes.
 */
public class ListTumblerVC extends D20AbstractMVC {

	private final List<Object> _items;
	private int _index;
	private JLabel _label;

	public ListTumblerVC(List<?> items) {
		// The list is copied, so later changes to the caller's list cannot move the current item.
		_items = new ArrayList<Object>(items);
	}

	public Object accessCurrent() {
		// An empty list has no current item, and _index stays 0 then.
		return _items.isEmpty() ? null : _items.get(_index);
	}

	/** Makes the last item the current one. */
	public void assignCurrentToEnd() {
		assignIndex(_items.size() - 1);
	}

	private void assignIndex(int index) {
		// The index is clamped, so stepping past either end stays on the end item. With 5 items, 7
		// becomes 4 and -1 becomes 0. An empty list gives 0.
		int next = Math.max(0, Math.min(_items.size() - 1, index));
		// Listeners hear only real moves, while the label is refreshed either way.
		boolean changed = next != _index;
		_index = next;
		if (null != _label)
			_label.setText(String.valueOf(accessCurrent()));
		if (changed)
			notifyChangeListeners();
	}

	@Override
	protected JComponent buildContent_Initial() {
		_label = D20LF.L.labelCommon(String.valueOf(accessCurrent()), SwingConstants.CENTER, 16);
		JPanel area = new JPanel(new BorderLayout(2, 0));
		area.setOpaque(false);
		area.add(_label, BorderLayout.CENTER);
		// up goes to the later item
		area.add(new D20Tumbler(1, delta -> assignIndex(_index + delta)), BorderLayout.EAST);
		return area;
	}
}
