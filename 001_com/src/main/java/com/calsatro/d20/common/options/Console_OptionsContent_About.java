/*
 * Builds the About tab: the program's version, then the Java version and vendor and the operating
 * system, read from the standard system properties each time the content is built.
 */
package com.calsatro.d20.common.options;

import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.jadvanced.panel.PanelFactory;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * The About tab: the program's version and the Java it runs on.
 */
public class Console_OptionsContent_About extends TabbedStackContent
{
	@Override
	public String getName()
	{
		return "About";
	}

	@Override
	public JComponent buildContent()
	{
		Box box = Box.createVerticalBox();
		box.add(LAF.Label.common("D20PRO version " + D20.VERSION));
		// A 4-pixel gap sets the version apart from the platform lines.
		box.add(Box.createVerticalStrut(4));
		box.add(LAF.Label.common("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"));
		box.add(LAF.Label.common(System.getProperty("os.name") + " " + System.getProperty("os.version")));
		box.setBorder(D20LF.Brdr.padded(4));
		return PanelFactory.newHuggingPanelN(box);
	}
}
