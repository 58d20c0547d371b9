package com.calsatro.d20.common.lf;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * A button group where at most one button is selected, and the selected one may be unselected
 * again, leaving none.
 */
@SuppressWarnings("serial")
public class RelaxedButtonGroup extends ButtonGroup {

	@Override
	public void setSelected(ButtonModel model, boolean selected) {
		// ButtonGroup ignores a deselect of the selected button. Clearing here lets the user leave
		// none selected.
		if (!selected && isSelected(model))
			clearSelection();
		else
			super.setSelected(model, selected);
	}
}
