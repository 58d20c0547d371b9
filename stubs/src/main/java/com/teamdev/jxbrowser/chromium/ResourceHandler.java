// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Decides whether a resource may load. */
public interface ResourceHandler {
	boolean canLoadResource(ResourceParams params);
}
