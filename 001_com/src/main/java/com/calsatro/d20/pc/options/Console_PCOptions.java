/*
 * Builds the Player's options window as a tabbed pane holding the General options, which work from
 * this PC, and the About tab.
 */
package com.calsatro.d20.pc.options;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.calsatro.d20.common.options.Console_AbstractOptions;
import com.calsatro.d20.common.options.Console_OptionsContent_About;
import com.calsatro.d20.common.options.Console_OptionsContent_General;
import com.calsatro.d20.pc.PC;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The Player's options: the general ones and the About tab. The rules are the Judge's.
 */
public class Console_PCOptions extends Console_AbstractOptions
{
	private final PC _pc;

	public Console_PCOptions(PC pc)
	{
		_pc = pc;
	}

	@Override
	protected JComponent buildContent_Initial()
	{
		// Tabs are added in array order, so General comes first and About second; each tab is
		// titled by its own getName.
		TabbedStackContent[] content = { new Console_OptionsContent_General(_pc), new Console_OptionsContent_About() };

		JTabbedPane tabs = D20LF.Spcl.tabs();
		for (TabbedStackContent tab : content)
			tabs.addTab(tab.getName(), tab.accessContent());
		return tabs;
	}
}
