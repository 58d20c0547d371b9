// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;

public class GetWebPreferencesMessage extends DataMessage {
	// Preferences are not written to the wire.
	private BrowserPreferences _preferences;

	public GetWebPreferencesMessage(int uid) {
		super(MessageType.GetWebPreferences, uid);
	}

	public BrowserPreferences getPreferences() {
		return _preferences;
	}

	public void setPreferences(BrowserPreferences preferences) {
		_preferences = preferences;
	}
}
