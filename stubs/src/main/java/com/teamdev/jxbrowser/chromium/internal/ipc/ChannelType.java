// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

/** The kinds of channel the native process opens: its main channel, one per browser, one per browser's renderer. */
public enum ChannelType {
	Main, Browser, Render
}
