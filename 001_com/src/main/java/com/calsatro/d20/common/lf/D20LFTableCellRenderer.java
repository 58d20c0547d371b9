package com.calsatro.d20.common.lf;

import javax.swing.table.DefaultTableCellRenderer;

import com.calsatro.d20.common.D20LF;

/**
 * The d20 look for table cells (font).
 */
@SuppressWarnings("serial")
public class D20LFTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Only the font differs from the default renderer; colours and alignment are inherited.
	 */
	public D20LFTableCellRenderer() {
		setFont(D20LF.F.common(13f));
	}
}
