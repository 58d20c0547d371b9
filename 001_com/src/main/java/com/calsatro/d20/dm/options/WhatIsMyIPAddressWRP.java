/*
 * Builds a small dialog showing the Judge's reachable addresses and server port. The constructor
 * runs both lookups on the calling thread before any label is made, posting a status message to
 * the app's blocker view for each lookup. A null or blank result is shown as "not available". Both
 * static resolvers are public and can be called alone, with a null blocker to skip the messages.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKReadyPanel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.laf.BlockerView;
import com.sengent.common.logging.LoggingManager;

import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Shows the addresses Players can reach the Judge at: the public one, asked of a web service,
 * and the one on the local network. A lookup that fails gives no address.
 */
public final class WhatIsMyIPAddressWRP extends D20OKReadyPanel {

	private static final String LOOKUP_URL = "https://api.ipify.org";
	/**
	 * Milliseconds, used for both the connect and the read timeout, so the public lookup can wait
	 * up to about twice this long.
	 */
	private static final int TIMEOUT = 5000;

	public WhatIsMyIPAddressWRP(DM dm) {
		BlockerView blocker = dm.accessAppBlockerView();
		String publicIP = resolvePublicIP(blocker);
		String localIP = resolveLocalIP(blocker);

		setLayout(new GridLayout(0, 1, 0, 4));
		add(D20LF.Pnl.labeled("Internet", LAF.Label.dialog(isAvailable(publicIP) ? publicIP : "not available")));
		add(D20LF.Pnl.labeled("Local network", LAF.Label.dialog(isAvailable(localIP) ? localIP : "not available")));
		add(D20LF.Pnl.labeled("Port", LAF.Label.dialog(Integer.toString(dm.accessServerPort()))));
	}

	@Override
	public String getTitle() {
		return "IP Address";
	}

	public static boolean isAvailable(String ip) {
		// A blank string counts as unavailable, just like null.
		return null != ip && !ip.trim().isEmpty();
	}

	/**
	 * Null when the web service cannot be reached.
	 */
	public static String resolvePublicIP(BlockerView blocker) {
		if (null != blocker)
			blocker.updateMessage("Looking up public IP address...");
		try {
			URLConnection connection = new URL(LOOKUP_URL).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), StandardCharsets.US_ASCII))) {
				// Only the first line of the reply is read, and it is trimmed; an empty reply
				// gives null.
				String ip = in.readLine();
				return null != ip ? ip.trim() : null;
			}
		} catch (Exception e) {
			// Any failure, including a timeout or an unknown host, is logged at info level and
			// gives null rather than an exception.
			LoggingManager.info(WhatIsMyIPAddressWRP.class, "Public IP address not available: " + e);
			return null;
		}
	}

	/**
	 * This machine's address on its network (IPv4, not loopback); null when it has none.
	 */
	public static String resolveLocalIP(BlockerView blocker) {
		if (null != blocker)
			blocker.updateMessage("Looking up local IP address...");
		try {
			// The host's own address wins when it is IPv4 and not loopback. Otherwise the
			// interfaces are scanned, and the first IPv4 address of the first up, non-loopback
			// interface is returned, in the order the platform lists them.
			InetAddress local = InetAddress.getLocalHost();
			if (local instanceof Inet4Address && !local.isLoopbackAddress())
				return local.getHostAddress();

			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces()))
				if (nic.isUp() && !nic.isLoopback())
					for (InetAddress address : Collections.list(nic.getInetAddresses()))
						if (address instanceof Inet4Address)
							return address.getHostAddress();
		} catch (Exception e) {
			LoggingManager.warn(WhatIsMyIPAddressWRP.class, "Local IP address not available", e);
		}
		// Reached when no interface qualifies or a lookup threw.
		return null;
	}
}
