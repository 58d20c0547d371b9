package com.ralvavia.common.hyperlink;

/**
 * Where a triggered hyperlink opens: on this machine, on the other participants' machines, or
 * both.
 */
public enum HyperlinkTriggerMode {
	LocalOnly, RemoteOnly, LocalAndRemote
}
