/*
 * Dialog panel that edits a product's teaser settings with a checkbox and a count field, and turns
 * them into a new ProductTeaserModel through acquire. Pressing OK runs acquire only to validate
 * and discards the model it builds.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.sengent.common.control.exception.UserVisibleException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Edits a product's teaser settings: teaser images made from its tiles and tokens, shown beneath
 * the description.
 */
final class ConfigureTeaserWRP extends D20OKCancelReadyPanel {
	private static final long serialVersionUID = 1L;

	private final JCheckBox _checkEnabled;
	private final JTextField _textMax;

	ConfigureTeaserWRP(ProductTeaserModel teaser) {
		_checkEnabled = LAF.Check.dialog("Show Teaser Images");
		_checkEnabled.setSelected(teaser.isEnabled());
		_textMax = D20LF.T.fieldNonNegInt(Integer.toString(teaser.getMaxPerKind()), 14);

		JComponent[] centers = {_checkEnabled, _textMax};
		add(D20LF.Pnl.labeled(new String[]{"Teaser", "Images per kind"}, centers));
	}

	@Override
	public String getTitle() {
		return "Teaser Images";
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		acquire();
	}

	ProductTeaserModel acquire() throws UserVisibleException {
		String max = _textMax.getText().trim();
		try {
			int count = Integer.parseInt(max);
			// A count below 1 goes through the same catch as unparsable text, so "0", "-3" and
			// "abc" all give one message. A count of "4" with the box unticked still yields a
			// model holding 4.
			if (count < 1)
				throw new NumberFormatException(max);
			return new ProductTeaserModel(_checkEnabled.isSelected(), count);
		} catch (NumberFormatException nfe) {
			throw new UserVisibleException("Please provide at least one image per kind.");
		}
	}
}
