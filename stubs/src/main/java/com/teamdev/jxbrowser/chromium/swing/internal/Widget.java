// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

import javax.swing.JComponent;

/** A Swing component that shows a browser channel's view. */
public abstract class Widget extends JComponent {
	private static final long serialVersionUID = 1L;

	public abstract Channel getChannel();
}
