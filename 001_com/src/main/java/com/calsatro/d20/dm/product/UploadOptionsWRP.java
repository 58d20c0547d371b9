package com.calsatro.d20.dm.product;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * What to upload again of a product already uploaded: its description and images (to the FTP
 * server), its data (to the Live service), or both.
 */
final class UploadOptionsWRP extends D20OKCancelReadyPanel {
	private static final long serialVersionUID = 1L;

	private final JCheckBox _checkFTP, _checkProduct;

	UploadOptionsWRP() {
		// Both boxes start checked, so a plain OK uploads everything again.
		_checkFTP = LAF.Check.dialog("Description & Images");
		_checkFTP.setSelected(true);
		_checkProduct = LAF.Check.dialog("Product Data");
		_checkProduct.setSelected(true);

		JComponent area = LAF.Area.clear(new GridLayout(0, 1, 0, 4));
		area.add(LAF.Label.dialog("This Product was uploaded before. Upload again:"));
		area.add(_checkFTP);
		area.add(_checkProduct);
		add(area);
	}

	@Override
	public String getTitle() {
		return "Upload Options";
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		// OK with neither box checked is refused with this message.
		if (!doFTP() && !doProduct())
			throw new UserVisibleException("Please choose something to upload.");
	}

	boolean doFTP() {
		return _checkFTP.isSelected();
	}

	boolean doProduct() {
		return _checkProduct.isSelected();
	}
}
