package com.calsatro.lf.gump;

import javax.swing.JComponent;

/**
 * A groupable gump whose frame shows a footer shared by the group.
 */
public interface SharedFooterGroupableGump extends GroupableGump {

	JComponent defineSharedFooter();
}
