package com.calsatro.lf.gump;

import javax.swing.JComponent;

/**
 * A groupable gump that asks before its tab closes.
 */
public interface ConfirmOnCloseGroupableGump extends GroupableGump {

	/** @return true to let the tab close */
	boolean confirmOnClose(JComponent anchor);
}
