// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.MediaStreamDevice;
import com.teamdev.jxbrowser.chromium.MediaStreamType;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** Reads the devices the native process lists: "id,name,type|id,name,type", type 0 audio, 1 video. */
public final class MediaStreamDeviceParser {
	private MediaStreamDeviceParser() {
	}

	public static List<MediaStreamDevice> parse(String devices) {
		List<MediaStreamDevice> result = new ArrayList<>();
		StringTokenizer st = new StringTokenizer(devices, "|");
		while (st.hasMoreTokens()) {
			String[] parts = st.nextToken().split(",", 3);
			result.add(new MediaStreamDevice(parts[0], parts[1], toMediaStreamType(Integer.parseInt(parts[2]))));
		}
		return result;
	}

	public static MediaStreamType toMediaStreamType(int mediaType) {
		return mediaType == 0 ? MediaStreamType.AUDIO : MediaStreamType.VIDEO;
	}
}
