package com.calsatro.d20.common.live;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.dlc.GMLive;
import com.calsatro.d20.laf.BlockerView;
import com.sengent.common.logging.LoggingManager;

import java.io.File;

/**
 * Fetches the Marketplace content key of the Judge's licence holder from the Live service and
 * writes it to the holder's key file.
 */
public final class LiveTask_DownloadLicense {
	public static void connectToWriteDLCKeyFile(DM dm, String password, BlockerView blocker) throws Exception {
		GMLive live = new GMLive(dm);
		// The connect call is outside the try, so a failed connect is not followed by disconnect.
		live.connect(blocker, password);
		try {
			blocker.updateMessage("Downloading Marketplace access key...");
			String key = live.peekUserHomeDetails().downloadContentKey();
			File keyFile = D20.getDLCKeyFile(dm.peekLicenseHolder());
			// The key is written in the platform's default charset.
			FileLibrary.writeDataToFile(key.getBytes(), keyFile);
			LoggingManager.info(LiveTask_DownloadLicense.class, "Wrote Marketplace access key: " + keyFile);
		} finally {
			// Once connected, disconnect runs even when the download or the write throws.
			live.disconnect();
		}
	}

	private LiveTask_DownloadLicense() {
	}
}
