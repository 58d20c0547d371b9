package com.calsatro.lf.gump;

import javax.swing.JComponent;

/**
 * A groupable gump whose frame shows a panel on its east side shared by the group.
 */
public interface SharedEastPopGroupableGump extends GroupableGump {

	JComponent defineSharedEastPop();
}
