// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;

public class UpdateWebPreferencesMessage extends DataMessage {
	// Preferences are not written to the wire.
	private BrowserPreferences _preferences;

	public UpdateWebPreferencesMessage(int uid, BrowserPreferences preferences) {
		super(MessageType.UpdateWebPreferences, uid);
		_preferences = preferences;
	}

	public BrowserPreferences getPreferences() {
		return _preferences;
	}
}
