package com.calsatro.lf.gump;

import javax.swing.JComponent;

/**
 * A groupable gump whose frame shows a toolbar shared by the group, beside the tabs.
 */
public interface SharedToolbarGroupableGump extends GroupableGump {

	JComponent defineSharedToolbar();
}
