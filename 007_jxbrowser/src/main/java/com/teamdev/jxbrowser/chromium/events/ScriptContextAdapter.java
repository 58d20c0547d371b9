// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

public abstract class ScriptContextAdapter implements ScriptContextListener {
	@Override
	public void onScriptContextCreated(ScriptContextEvent event) {
	}

	@Override
	public void onScriptContextDestroyed(ScriptContextEvent event) {
	}
}
